/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Point helpers that write into a given point instead of allocating.
 */
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;

public final class CGPointUtil {
    private CGPointUtil() {
    }

    /** out = v rotated around pivot by rad radians, counter-clockwise. out may be v. */
    public static void rotateByAngle(CGPoint v, CGPoint pivot, float rad, CGPoint out) {
        float dx = v.x - pivot.x;
        float dy = v.y - pivot.y;
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        out.set(pivot.x + dx * c - dy * s, pivot.y + dx * s + dy * c);
    }

    public static void sub(CGPoint a, CGPoint b, CGPoint out) {
        out.set(a.x - b.x, a.y - b.y);
    }

    /** out = v scaled to length 1; a zero vector gives NaN. */
    public static void normalize(CGPoint v, CGPoint out) {
        float len = (float) Math.sqrt(v.x * v.x + v.y * v.y);
        out.set(v.x / len, v.y / len);
    }

    public static float distance(CGPoint a, CGPoint b) {
        return CGPoint.ccpDistance(a, b);
    }

    /** Scales v in place. */
    public static void mult(CGPoint v, float s) {
        v.x *= s;
        v.y *= s;
    }
}
