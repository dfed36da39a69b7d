/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The engine's angle macros.
 */
package org.cocos2d.config;

public final class ccMacros {
    private ccMacros() {
    }

    public static float CC_DEGREES_TO_RADIANS(float deg) {
        return deg * (float) Math.PI / 180f;
    }

    public static float CC_RADIANS_TO_DEGREES(float rad) {
        return rad * 180f / (float) Math.PI;
    }
}
