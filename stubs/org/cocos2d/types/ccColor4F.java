/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * An RGBA colour, 0..1 each (particle and debug colours).
 */
package org.cocos2d.types;

public class ccColor4F {
    public float r;
    public float g;
    public float b;
    public float a;

    public ccColor4F() {
    }

    public ccColor4F(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public String toString() {
        return "< r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + " >";
    }
}
