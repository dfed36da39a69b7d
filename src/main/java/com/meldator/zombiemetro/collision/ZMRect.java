/*
 * Axis-aligned rectangular collision area whose position is its centre and whose bounding rect is
 * the shape itself. Hit tests skip GONE areas, and intersect picks the rect-rect or rect-circle
 * helper in ZMArea from the other area's shape tag. draw outlines the rect for debugging,
 * drawMinimapNode reduces it to one centre line along its longer side, and the edge-line hooks
 * draw nothing here.
 */
package com.meldator.zombiemetro.collision;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public final class ZMRect extends ZMArea {

    /**
     * The origin is the centre minus half the size, so pos (100,50) with size 40×20 gives origin
     * (80,40).
     */
    private ZMRect(CGPoint pos, CGSize size) {
        super(ZMArea.Shape.RECT, pos,
                CGRect.make(pos.x - (size.width / 2), pos.y - (size.height / 2), size.width, size.height));
    }

    public static ZMRect make(CGPoint pos, CGSize size) {
        return new ZMRect(pos, size);
    }

    @Override
    public boolean contain(CGPoint point) {
        // Uses the rect's own containment test, so whether points exactly on an edge count is left
        // to CGRect.contains.
        return (getVisibility() == Visibility.GONE)
                ? false : rect.contains(point.x, point.y);
    }

    @Override
    public boolean containArea(ZMArea area) {
        // A circle is judged by its bounding box, so it counts as inside only when that whole box
        // fits in this rect.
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
        // AssertionError.
        switch (area.shape) {
            case RECT:
                return ZMArea.collisionRectRect(this, (ZMRect) area);
            case CIRCLE:
                return ZMArea.collisionRectCircle(this, (ZMCircle) area);
            default:
                throw new AssertionError("Not supported shape");
        }
    }

    @Override
    public void draw(GL10 gl) {
        // Outlines all four corners in magenta at width 3, wider than the circle's debug outline.
        gl.glLineWidth(3);
        gl.glColor4f(1, 0, 1, 1);
        CGPoint[] vertices = new CGPoint[]{
            rect.origin,
            CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height),
            CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height),
            CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y)
        };
        CCDrawingPrimitives.ccDrawPoly(gl, vertices, 4, true);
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
        // Drawn in the area's colour only when VISIBLE; other states that are not GONE still
        // collide.
        if(getVisibility() == Visibility.VISIBLE) {
            gl.glColor4f(color.r, color.g, color.b, color.a);
            // The longer side sets the line's direction. The 40×20 rect above gives a horizontal
            // line at y=50 from x=80 to x=120. Square rects take the vertical branch.
            if(rect.size.width > rect.size.height) {
                CCDrawingPrimitives.ccDrawLine(gl,
                        CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height / 2),
                        CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height / 2));
            } else {
                CCDrawingPrimitives.ccDrawLine(gl,
                        CGPoint.make(rect.origin.x + rect.size.width / 2, rect.origin.y),
                        CGPoint.make(rect.origin.x + rect.size.width / 2, rect.origin.y + rect.size.height));
            }
        }
    }

}
