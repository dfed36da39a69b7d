/*
 * Circular collision area centred on a point, kept both as its radius and as the square bounding
 * rect passed to ZMArea. Point tests reject GONE areas, try the bounding rect first and then the
 * exact distance, while area containment compares bounding rects only. intersect picks a shared
 * ZMArea collision helper from the other area's shape tag. draw renders a debug outline and
 * drawMinimapNode renders a minimap circle; the four edge-line hooks draw nothing.
 */
package com.meldator.zombiemetro.collision;

import com.meldator.zombiemetro.cocos2d.ExtendsCCDrawingPrimitives;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.config.ccMacros;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public final class ZMCircle extends ZMArea {
    
    protected final float radius;
    
    /**
     * The bounding rect spans pos ± rd on both axes, so pos (10,10) with rd 5 gives origin (5,5)
     * and size 10×10.
     */
    private ZMCircle(CGPoint pos, float rd) {
        super(ZMArea.Shape.CIRCLE, pos,
                CGRect.make(pos.x - rd, pos.y - rd, 2 * rd, 2 * rd));
        this.radius = rd;
    }
    
    public static ZMCircle make(CGPoint pos, float radius) {
        return new ZMCircle(pos, radius);
    }

    @Override
    public boolean contain(CGPoint point) {
        return getVisibility() != Visibility.GONE
                && rect.contains(point.x, point.y)
                && CGPoint.ccpDistance(position, point) <= radius;
    }

    @Override
    public boolean containArea(ZMArea area) {
        return (getVisibility() != Visibility.GONE
                && area.getVisibility() != Visibility.GONE)
                ? CGRect.containsRect(rect, area.rect) : false;
    }

    @Override
    public boolean intersect(ZMArea area) {
        if (getVisibility() == Visibility.GONE
                || area.getVisibility() == Visibility.GONE) {
            return false;
        }
        // Each cast relies on the shape tag matching the concrete class, and any other tag raises
        // AssertionError. The rect-circle helper takes the rect first, in the same order ZMRect
        // uses.
        switch (area.shape) {
            case RECT:
                return ZMArea.collisionRectCircle((ZMRect) area, this);
            case CIRCLE:
                return ZMArea.collisionCircleCircle(this, (ZMCircle) area);
            default:
                throw new AssertionError("Not supported shape");
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glLineWidth(1);
        gl.glColor4f(1, 0, 1, 1);
        CGPoint[] vertices = new CGPoint[]{
            rect.origin,
            CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height),
            CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height),
            CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y)
        };
        CCDrawingPrimitives.ccDrawPoly(gl, vertices, 4, true);
        gl.glColor4f(0, 1, 1, 1);
        CCDrawingPrimitives.ccDrawCircle(gl, position, radius, ccMacros.CC_DEGREES_TO_RADIANS(90), 360, true);
    }
    
    @Override
    public void drawLeftLine(GL10 gl) {
    }

    @Override
    public void drawRightLine(GL10 gl) {
    }

    @Override
    public void drawUpLine(GL10 gl) {
    }

    @Override
    public void drawDownLine(GL10 gl) {
    }

    @Override
    public void drawMinimapNode(GL10 gl) {
        if(getVisibility() == Visibility.VISIBLE) {
            gl.glColor4f(color.r, color.g, color.b, color.a);
            ExtendsCCDrawingPrimitives.ccDrawCircleTower(gl, rect.origin, radius, 0.0F, 360, 360);
        }
    }

}
