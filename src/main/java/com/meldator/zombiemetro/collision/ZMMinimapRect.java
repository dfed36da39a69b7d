/*
 * Rect-shaped area used only to draw minimap tile borders. Like ZMRect it is centred on its
 * position, but contain, containArea and intersect always return false, so it never takes part in
 * hit tests. Each draw*Line method strokes one edge of the rect with whatever GL line width and
 * colour are current; ZMMinimapTileNode sets these before calling them.
 */
package com.meldator.zombiemetro.collision;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public final class ZMMinimapRect extends ZMArea {

    private ZMMinimapRect(CGPoint pos, CGSize size) {
        super(ZMArea.Shape.RECT, pos,
                CGRect.make(pos.x - (size.width / 2), pos.y - (size.height / 2), size.width, size.height));
    }

    public static ZMMinimapRect make(CGPoint pos, CGSize size) {
        return new ZMMinimapRect(pos, size);
    }

    @Override
    public boolean contain(CGPoint point) {
        return false;
    }

    @Override
    public boolean containArea(ZMArea area) {
        return false;
    }

    @Override
    public boolean intersect(ZMArea area) {
        return false;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glLineWidth(3);
        gl.glColor4f(1, 0, 1, 1);
    }

    @Override
    public void drawMinimapNode(GL10 gl) {}

    @Override
    public void drawLeftLine(GL10 gl) {
        CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x, rect.origin.y),
                CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height));
    }
    
    @Override
    public void drawRightLine(GL10 gl) {
        CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y),
                CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height));
    }
    
    @Override
    public void drawUpLine(GL10 gl) {
        CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height),
                CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height));
    }
    
    @Override
    public void drawDownLine(GL10 gl) {
        CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x, rect.origin.y),
                CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y));
    }

}
