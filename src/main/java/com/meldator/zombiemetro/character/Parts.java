/*
 * Holds the drawing data for one character part: a type constant, an image path, z-order, size,
 * rotation, anchor point, rotation point and position. Positions are stored with y negated, and
 * getPosition adds the rotation-point offset when one has been set.
 */
package com.meldator.zombiemetro.character;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class Parts {
    /**
     * Default type of a part; the particle constants below are the values passed as a part's type.
     */
    public static final int NONE = 0;
    
    /**
     * values for particle type
     */
    public static final int 
      HEAD                  = 1,
      ARM_LEFT              = 2,
      ARM_RIGHT             = 3,
      BAG                   = 4,
      BODY                  = 5,
      LEG_LEFT              = 6,
      LEG_RIGHT             = 7,
      SHOULDER_LEFT         = 8,
      SHOULDER_RIGHT        = 9,
      
      SHOTGUN_1             = 16,
      SHOTGUN_2             = 17,
      RIFLE                 = 18,
      SAW                   = 19,
      GUN                   = 20,
      BOMB                  = 23,
      
      UPPER_BODY            = 160,
      ARM_LEFT_SAW          = 176,
      ARM_LEFT_BOMB         = 177,
      ARM_RIGHT_SAW         = 178,
      
      HEAD_YOA_EQUIP        = 179,
    LAUNCHER = 22;
    
    private int mType = NONE; 
    private String mPath;
    private int mZorder = 0;
    /**
     * Stays null until one of the setSize overloads is called.
     */
    private CGSize mSize = null;
    private float mRotate;
    private CGPoint mAnchorPoint;
    /**
     * Stays null until setRotPoint is called, and while it is null getPosition returns the stored
     * position unchanged.
     */
    private CGPoint mRotPt;
    private CGPoint mPosition;
    
       
    public Parts(int particle, String path) 
    {
      mType = particle;
      mPath = path;
      mRotate = 0;
      // In cocos2d's normalized anchor space, (0, 1) is the top-left corner of the part.
      mAnchorPoint = CGPoint.ccp(0, 1);
      mPosition = CGPoint.ccp(0, 0);
    }
    
    public int getType()
    {
      return mType;
    }
    
    public String getPath()
    {
      return mPath;
    }
    

    
    public CGSize getSize()
    {
      return mSize;
    }
    
    public void setSize(CGSize size)
    {
      mSize = size;
    }
    
    public void setSize(float w, float h)
    {
      setSize(CGSize.make(w,h));
    }
    
    public void setAnchorPoint(CGPoint p)
    {
      mAnchorPoint = p;
    }
    
    public CGPoint getAnchorPoint()
    {
      return mAnchorPoint;
    }
    
    public void setPosition(CGPoint p)
    {
      // The point is stored through convertPos, so (10, 20) becomes (10, −20).
      mPosition = convertPos(p.x, p.y);
    }
    
    public void setPosition(int x, int y)
    {
      // The int overload passes through convertPos once, so y is negated as in the CGPoint overload.
      setPosition(CGPoint.ccp(x, y));
    }
    
    private CGPoint convertPos(float x, float y)
    {
      // Only y is negated; x passes through unchanged.
      return CGPoint.ccp(x, -y);
    }
    
    public CGPoint getPosition()
    {
      // The rotation point is added to x and subtracted from y. For example, a position set as
      // (10, 20) and a rotation point of (4, 6) give (14, −26).
      return mRotPt==null? mPosition : CGPoint.ccp(mPosition.x + mRotPt.x, mPosition.y - mRotPt.y);
    }
    
    public void setRotPoint(CGPoint p)
    {
      // Stored as given, with no y flip; the flip is applied later in getPosition.
      mRotPt = p;
    }
    
    public CGPoint getRotPoint()
    {
      return mRotPt;
    }
    
    public void setRotPoint(int x, int y)
    {
      setRotPoint(CGPoint.ccp(x, y));
    }
    
    public float getRotation()
    {
      return mRotate;
    }
    
    public void setRotation(float r)
    {
      mRotate = r;
    }
    
    public void setZorder(int z)
    {
      mZorder = z;
    }
    
    public int getZorder()
    {
      return mZorder;
    }
}
