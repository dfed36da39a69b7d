/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A mutable width and height.
 */
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;

    private CGSize() {
    }

    private CGSize(float w, float h) {
        width = w;
        height = h;
    }

    public static CGSize make(float w, float h) {
        return new CGSize(w, h);
    }

    /** A new 0x0 every time: callers change it. */
    public static CGSize zero() {
        return new CGSize();
    }

    public void set(float w, float h) {
        width = w;
        height = h;
    }

    public void set(CGSize s) {
        width = s.width;
        height = s.height;
    }

    @Override
    public String toString() {
        return "<" + width + ", " + height + ">";
    }
}
