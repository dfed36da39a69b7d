/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The engine's GL line, polygon and circle helpers; called only from draw(GL10), which the
 * stand-in never calls, so they draw nothing.
 */
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public final class CCDrawingPrimitives {
    private CCDrawingPrimitives() {
    }

    public static void ccDrawLine(GL10 gl, CGPoint origin, CGPoint destination) {
    }

    public static void ccDrawPoly(GL10 gl, CGPoint[] poli, int points, boolean closePolygon) {
    }

    public static void ccDrawCircle(GL10 gl, CGPoint center, float r, float a, int segments, boolean drawLineToCenter) {
    }
}
