/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Colour helpers that write into a given colour.
 */
package org.cocos2d.types.util;

import org.cocos2d.types.ccColor4F;

public final class ccColor4FUtil {
    private ccColor4FUtil() {
    }

    public static void copy(ccColor4F src, ccColor4F dst) {
        dst.r = src.r;
        dst.g = src.g;
        dst.b = src.b;
        dst.a = src.a;
    }
}
