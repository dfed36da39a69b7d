/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A rectangle: origin (bottom left) and size, with the engine's tests on it.
 */
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin;
    public CGSize size;

    private CGRect(float x, float y, float w, float h) {
        origin = CGPoint.make(x, y);
        size = CGSize.make(w, h);
    }

    public static CGRect make(float x, float y, float w, float h) {
        return new CGRect(x, y, w, h);
    }

    public static CGRect make(CGPoint origin, CGSize size) {
        return new CGRect(origin.x, origin.y, size.width, size.height);
    }

    public void set(float x, float y, float w, float h) {
        origin.set(x, y);
        size.set(w, h);
    }

    public void set(CGRect r) {
        set(r.origin.x, r.origin.y, r.size.width, r.size.height);
    }

    /** Half-open: [x, x+w) by [y, y+h); never true for an empty rect. */
    public boolean contains(float x, float y) {
        return size.width > 0 && size.height > 0
                && x >= origin.x && x < origin.x + size.width
                && y >= origin.y && y < origin.y + size.height;
    }

    public static boolean containsPoint(CGRect r, CGPoint p) {
        return r.contains(p.x, p.y);
    }

    /** b is not empty and lies inside a, edges included. */
    public static boolean containsRect(CGRect a, CGRect b) {
        return b.size.width > 0 && b.size.height > 0
                && minX(b) >= minX(a) && maxX(b) <= maxX(a)
                && minY(b) >= minY(a) && maxY(b) <= maxY(a);
    }

    /** Closed: rects that only touch intersect. */
    public static boolean intersects(CGRect a, CGRect b) {
        return !(maxX(a) < minX(b) || maxX(b) < minX(a) || maxY(a) < minY(b) || maxY(b) < minY(a));
    }

    public static float minX(CGRect r) {
        return r.origin.x;
    }

    public static float maxX(CGRect r) {
        return r.origin.x + r.size.width;
    }

    public static float minY(CGRect r) {
        return r.origin.y;
    }

    public static float maxY(CGRect r) {
        return r.origin.y + r.size.height;
    }

    @Override
    public String toString() {
        return "((" + origin.x + ", " + origin.y + "),(" + size.width + ", " + size.height + "))";
    }
}
