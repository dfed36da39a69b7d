/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A texture: the asset image it was loaded from and that image's pixel size; no GL state.
 * CCTextureCache makes them.
 */
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private final String path;
    private final float width;
    private final float height;

    public CCTexture2D(String path, float width, float height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Nearest-pixel sampling in the engine; nothing to do without GL. */
    public void setAliasTexParameters() {
    }

    /** The asset path the texture was loaded from. */
    @Override
    public String toString() {
        return path;
    }
}
