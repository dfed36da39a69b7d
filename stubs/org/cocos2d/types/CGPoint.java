/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A mutable 2D point or vector, with the engine's static point helpers.
 */
package org.cocos2d.types;

public class CGPoint {
    public float x;
    public float y;

    public CGPoint() {
    }

    private CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CGPoint ccp(float x, float y) {
        return new CGPoint(x, y);
    }

    public static CGPoint make(float x, float y) {
        return new CGPoint(x, y);
    }

    /** A new (0,0) every time: callers change it. */
    public static CGPoint zero() {
        return new CGPoint();
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(CGPoint p) {
        x = p.x;
        y = p.y;
    }

    public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
        return new CGPoint(a.x + b.x, a.y + b.y);
    }

    public static CGPoint ccpSub(CGPoint a, CGPoint b) {
        return new CGPoint(a.x - b.x, a.y - b.y);
    }

    public static CGPoint ccpMult(CGPoint v, float s) {
        return new CGPoint(v.x * s, v.y * s);
    }

    /** v scaled to length 1; a zero vector gives NaN. */
    public static CGPoint ccpNormalize(CGPoint v) {
        float len = (float) Math.sqrt(v.x * v.x + v.y * v.y);
        return new CGPoint(v.x / len, v.y / len);
    }

    public static float ccpDistance(CGPoint a, CGPoint b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static boolean equalToPoint(CGPoint a, CGPoint b) {
        return a.x == b.x && a.y == b.y;
    }

    /**
     * Rotation in degrees (clockwise, 0 along +y) that turns a node at from towards to:
     * atan(dx/dy), and 180 added when the target lies below.
     */
    public static float ccpCalcRotate(CGPoint from, CGPoint to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float at = (float) Math.toDegrees(Math.atan(dx / dy));
        if (dy < 0)
            at += 180;
        return at;
    }

    /**
     * Intersection of the lines p1-p2 and p3-p4: out.x is the parameter s on p1->p2, out.y the
     * parameter t on p3->p4. False for parallel lines or a zero-length segment.
     */
    public static boolean ccpLineIntersect(CGPoint p1, CGPoint p2, CGPoint p3, CGPoint p4, CGPoint out) {
        if ((p1.x == p2.x && p1.y == p2.y) || (p3.x == p4.x && p3.y == p4.y))
            return false;
        float ax = p2.x - p1.x, ay = p2.y - p1.y;
        float bx = p4.x - p3.x, by = p4.y - p3.y;
        float cx = p1.x - p3.x, cy = p1.y - p3.y;
        float d = ax * by - ay * bx;
        if (d == 0)
            return false;
        out.x = (bx * cy - by * cx) / d;
        out.y = (ax * cy - ay * cx) / d;
        return true;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
