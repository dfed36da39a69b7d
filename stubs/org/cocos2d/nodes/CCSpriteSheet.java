/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A node whose children are sprites cut from one texture (the engine draws them in one batch).
 */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteSheet extends CCNode {
    private final CCTexture2D texture_;

    public static CCSpriteSheet spriteSheet(CCTexture2D texture) {
        return new CCSpriteSheet(texture);
    }

    public static CCSpriteSheet spriteSheet(CCTexture2D texture, int capacity) {
        // The capacity is ignored here; in the engine it only sizes the starting texture atlas,
        // which grows as needed.
        return new CCSpriteSheet(texture);
    }

    public static CCSpriteSheet spriteSheet(String path, int capacity) {
        return new CCSpriteSheet(CCTextureCache.sharedTextureCache().addImage(path));
    }

    protected CCSpriteSheet(CCTexture2D texture) {
        texture_ = texture;
    }

    public CCTexture2D getTexture() {
        return texture_;
    }
}
