/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A GL blend function (source and destination factors); kept, never applied.
 */
package org.cocos2d.types;

public class ccBlendFunc {
    public int src;
    public int dst;

    public ccBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
