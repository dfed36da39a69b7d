/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A node showing a rectangle of a texture; its content size is that rectangle's size.
 * Placed by its anchor point, (0.5,0.5) by default.
 */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
    private CCTexture2D texture_;
    private final CGRect rect_ = CGRect.make(0, 0, 0, 0);
    private boolean flipX_;
    private boolean flipY_;
    private int opacity_ = 255;
    private final ccColor3B color_ = new ccColor3B(ccColor3B.ccWHITE);

    public static CCSprite sprite(CCTexture2D texture) {
        return new CCSprite(texture);
    }

    public static CCSprite sprite(CCTexture2D texture, CGRect rect) {
        CCSprite sprite = new CCSprite(texture);
        sprite.setTextureRect(rect);
        return sprite;
    }

    /** The image at path in the assets, through the texture cache. */
    public static CCSprite sprite(String path) {
        return new CCSprite(CCTextureCache.sharedTextureCache().addImage(path));
    }

    /** A rect of the sheet's texture; the caller adds it to the sheet. */
    public static CCSprite sprite(CCSpriteSheet sheet, CGRect rect) {
        return sprite(sheet.getTexture(), rect);
    }

    /** The whole texture. */
    public CCSprite(CCTexture2D texture) {
        setAnchorPoint(0.5f, 0.5f);
        texture_ = texture;
        if (texture != null)
            setTextureRect(CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
    }

    /** Keeps the current rect. */
    public void setTexture(CCTexture2D texture) {
        texture_ = texture;
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    /** Shows rect of the texture; the content size becomes the rect's size. */
    public void setTextureRect(CGRect rect) {
        rect_.set(rect);
        setContentSize(rect.size.width, rect.size.height);
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        texture_ = frame.getTexture();
        setTextureRect(frame.getRect());
    }

    /** A frame of what the sprite shows now. */
    public CCSpriteFrame displayedFrame() {
        return CCSpriteFrame.frame(texture_, rect_, CGPoint.zero());
    }

    public void setFlipX(boolean flip) {
        flipX_ = flip;
    }

    public void setFlipY(boolean flip) {
        flipY_ = flip;
    }

    @Override
    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    @Override
    public int getOpacity() {
        return opacity_;
    }

    @Override
    public void setColor(ccColor3B color) {
        color_.r = color.r;
        color_.g = color.g;
        color_.b = color.b;
    }

    @Override
    public ccColor3B getColor() {
        return new ccColor3B(color_);
    }
}
