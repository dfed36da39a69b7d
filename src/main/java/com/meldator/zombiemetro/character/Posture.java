/*
 * Abstract table of body-part positions and angles for each weapon posture. init runs every base
 * posture from NONE to FIRE, setting mType before calling the subclass hooks, which record values
 * through savePosition and saveAngle under that current type. It then resets mType to NONE and
 * fills the rotation points, which are shared by all types. Lookups first map extended weapon
 * types to their base type with getBaseType, and return zero when an entry is missing.
 */
package com.meldator.zombiemetro.character;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGPoint;

public abstract class Posture {

  /**
   * 객체 타입
   */
  public static final int 
    NONE            = 0,
    SHOTGUN         = 1,
    RIFLE           = 2,
    GUN             = 3,
    SAW             = 4,
    BOMB            = 5,
    FIRE            = 6,
    PISTOL_BOW      = 7,
    
    PISTOL_ELEC     = 8,
    PISTOL_GGUEN    = 9,
    RIFLE_LAZER     = 10,
    RIFLE_V3        = 11,
    SHOTGUN_BOW     = 12,
    SHOTGUN_GRENADE = 13,
    LAUNCHER_LAZER = 14,
    LAUNCHER_NUCLEAR = 15,
    LAUNCHER_RPG = 16,
    LAST_TYPE       = 16
    
    ;
    
  /**
   * Holds the posture used for lookups, and during init it is also the key under which the save
   * methods store values.
   */
  protected int mType = 0; 
  
  /**
   * Maps each base type to an inner map from particle to CGPoint.
   */
  private Map<Integer, Map> mPositionMap;
  /**
   * Rotation points keyed only by particle, shared across all posture types.
   */
  private Map<Integer, CGPoint> mRPosMap;
  /**
   * Maps each base type to an inner map from particle to a Float angle.
   */
  private Map<Integer, Map> mAngleMap;
  
  public Posture() 
  {
    // The abstract hooks run from this constructor, before any subclass field initializers, so the
    // hooks must not depend on subclass instance fields.
    init();
  }
  
  public void setType(int type)
  {
    mType = type;
  }
  
  public int getType()
  {
    return mType;
  }
  
  /**
   * init position map
   */
  private void initMap()
  {
    mPositionMap = new HashMap<Integer,Map>();
    mRPosMap = new HashMap<Integer, CGPoint>();
    mAngleMap = new HashMap<Integer, Map>();
  }
  
  public void init()
  {
    initMap();
    
    // Covers types 0 to 6 only; the extended types 7 to 16 get no entries of their own and are
    // read through their base type.
    for (int i = NONE; i <= FIRE; i++)
      initPosition(i);
    
    // The loop leaves mType at FIRE, so it is reset here; initRPos is unaffected because saveRPos
    // does not key by type.
    mType = Posture.NONE;
    initRPos();
  } 
  
  /** 기본 포지션 값 입력 */
  private void initPosition(int type)
  {
    // Setting mType first makes the hooks' save calls file their values under this type. The NONE
    // case calls only the position hook.
    mType = type;

    switch (mType) {
      case NONE:
          initNormalPos();
          break;
      case SHOTGUN:
          initShotgunPos();
          initShotgunAngle();
          break;
      case RIFLE:
          initRiflePos();
          initRifleAngle();
          break;
      case GUN:
          initGunPos();
          initGunAngle();
          break;
      case SAW:
          initSawPos();
          initSawAngle();
          break;
      case BOMB:
          initBombPos();
          initBombAngle();
          break;
      case FIRE:
          initFirePos();
          initFireAngle();
          break;
    }
  }
  
  public int getBaseType()
  {
    return getBaseType(mType);
  }
  
  public int getBaseType(int type)
  {

    // Types 7–9 map to GUN, 10–11 to RIFLE, 12–13 to SHOTGUN, 14–16 to FIRE, and anything above 16
    // to NONE; values below 7 come back unchanged. For example, RIFLE_V3 (11) maps to RIFLE (2).
    if(type >= PISTOL_BOW)
    {
      if(type >= PISTOL_BOW && type <= PISTOL_GGUEN)
        type = GUN;
      else if(type >= RIFLE_LAZER && type <= RIFLE_V3)
        type = RIFLE;
      else if(type >= SHOTGUN_BOW && type <= SHOTGUN_GRENADE)
        type = SHOTGUN;
      else if(type >= LAUNCHER_LAZER && type <= LAUNCHER_RPG)
        type = FIRE;
      else
        type = NONE;  
      
    }
    return type;
  }
  
  /**
   * 포지션 지정 
   * @param particle
   * @param pos
   */
  protected void savePosition(int particle, CGPoint pos)
  {
    Map map;
    
    // The inner map is created on first use, and a repeated particle overwrites its earlier point.
    // The key is mType as it stands, without mapping through getBaseType.
    if(!mPositionMap.containsKey(mType))
    {
      mPositionMap.put(mType, new HashMap<Integer, CGPoint>());
    }
    map = mPositionMap.get(mType);
    map.put(particle, pos);
  }
  
  /**
   * 로테이션 포지션 지정
   * @param particle
   * @param pos
   */
  protected void saveRPos(int particle, CGPoint pos)
  {
    // A repeated particle replaces the earlier rotation point.
    mRPosMap.put(particle, pos);
    
  }
  
  /**
   * 포지션값 가져오기
   * @param particle
   */
  public CGPoint getPosition(int particle)
  {
    CGPoint p = null;
    // For example, with mType SHOTGUN_GRENADE (13) this reads SHOTGUN's map; a missing type or
    // particle gives CGPoint.zero().
    Map map = mPositionMap.get(getBaseType(mType));
    
    if(map != null)
    {
      if(map.containsKey(particle))
      {
        p = (CGPoint)map.get(particle);
      }
      else
        p = CGPoint.zero();
    }
    else
    {
      p = CGPoint.zero();
    }
    
    return p;
  }
  
  /**
   * 로테이션 포지션 가져오기
   * @param particle
   */
  public CGPoint getRotPos(int particle)
  {
     // Returns CGPoint.zero() for any particle that has no saved rotation point.
     return   mRPosMap.containsKey(particle) ? mRPosMap.get(particle) 
         : CGPoint.zero();
  }

  
  /**
   * 앵글 지정
   * @param particle
   * @param angle
   */
  protected void saveAngle(int particle, float angle)
  {
    Map map;
    // The inner map is created on first use, keyed by the current mType, and later values for the
    // same particle overwrite earlier ones.
    if(!mAngleMap.containsKey(mType))
    {
      mAngleMap.put(mType, new HashMap<Integer, Float>());
    }
    map = mAngleMap.get(mType);
    map.put(particle, angle);
  }
  
  /**
   * 앵글값을 가져온다
   * @param particle
   */
  public float getAngle(int particle)
  {
    float result = 0;
    // Reads the base type's angle map, so an extended type uses its base type's angles. A missing
    // type or particle yields 0.
    Map map = mAngleMap.get(getBaseType(mType));
    
    if(map != null)
    {
      if(map.containsKey(particle))
        result = (Float)map.get(particle);
      else
        result = 0;
    }
    else
    {
      result = 0;
    }
    
    return result;
  }
  
  
  
  /**
   * init position for normal posture
   */
  protected abstract void initNormalPos();
  
  /**
   * init position for shotgun
   */
  protected abstract void initShotgunPos();
  
  /**
   * init posifion for rifle
   */
  protected abstract void initRiflePos();
  
  /**
   * init posifion for Gun(pistol)
   */
  protected abstract void initGunPos();
  
  /**
   * saw
   */
  protected abstract void initSawPos();
  
  /**bomb
   */
  protected abstract void initBombPos();
  
  /**
   * fire
   */
  protected abstract void initFirePos();
  
  /**
   * 총, 칼, 기타 로테이션값
   */
  protected abstract void initRPos();
  
  /**
   * init angle for shotgun
   */
  protected abstract void initShotgunAngle();
  
  /**
   * init Angle for rifle
   */
  protected abstract void initRifleAngle();
  
  /**
   * init Angle for Gun(pistol)
   */
  protected abstract void initGunAngle();
  
  /**
   * saw
   */
  protected abstract void initSawAngle();
  
  /**bomb
   */
  protected abstract void initBombAngle();
  
  /**
   * fire
   */
  protected abstract void initFireAngle();
  
}
