/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A rectangle of a texture, shown by a sprite (animation frames).
 */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
    private final CCTexture2D texture;
    private final CGRect rect;

    /** The offset only moves the drawn image; it is not kept. */
    public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, CGPoint offset) {
        return new CCSpriteFrame(texture, rect, offset);
    }

    protected CCSpriteFrame(CCTexture2D texture, CGRect rect, CGPoint offset) {
        this.texture = texture;
        this.rect = CGRect.make(rect.origin, rect.size);
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    /** A copy of the rect. */
    public CGRect getRect() {
        return CGRect.make(rect.origin, rect.size);
    }
}
