/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A menu item shown by one node normally and another while selected. Both are its children,
 * placed from its bottom left; its content size is the normal image's.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

/**
 * The engine's sprite item also takes a disabled image and shows it while disabled; this stub has
 * none, so setIsEnabled leaves both images as they are.
 */
public class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
    private CCNode normalImage_;
    private CCNode selectedImage_;

    public static CCMenuItemSprite item(CCNode normalSprite, CCNode selectedSprite) {
        return new CCMenuItemSprite(normalSprite, selectedSprite, null, null);
    }

    public static CCMenuItemSprite item(CCNode normalSprite, CCNode selectedSprite, CCNode target, String selector) {
        return new CCMenuItemSprite(normalSprite, selectedSprite, target, selector);
    }

    protected CCMenuItemSprite(CCNode normalSprite, CCNode selectedSprite, CCNode target, String selector) {
        super(target, selector);
        setNormalImage(normalSprite);
        setSelectedImage(selectedSprite);
    }

    public CCNode getNormalImage() {
        return normalImage_;
    }

    public void setNormalImage(CCNode image) {
        CCNode old = normalImage_;
        normalImage_ = image;
        replaceImage(old, image, selectedImage_);
        if (image != null)
            setContentSize(image.getContentSizeRef());
        showImages();
    }

    public void setSelectedImage(CCNode image) {
        CCNode old = selectedImage_;
        selectedImage_ = image;
        replaceImage(old, image, normalImage_);
        showImages();
    }

    /** Adds image as a child and removes old, unless the other image is old. */
    private void replaceImage(CCNode old, CCNode image, CCNode other) {
        if (old != null && old != image && old != other)
            removeChild(old, true);
        if (image != null && image.getParent() != this) {
            image.setAnchorPoint(0, 0);
            addChild(image);
        }
    }

    /** The selected image while selected (when there is one), else the normal one. */
    private void showImages() {
        boolean showSelected = isSelected() && selectedImage_ != null;
        if (normalImage_ != null)
            normalImage_.setVisible(!showSelected);
        if (selectedImage_ != null)
            selectedImage_.setVisible(showSelected || selectedImage_ == normalImage_);
    }

    @Override
    public void selected() {
        super.selected();
        showImages();
    }

    @Override
    public void unselected() {
        super.unselected();
        showImages();
    }

    @Override
    public void setOpacity(int opacity) {
        for (CCNode image : new CCNode[] { normalImage_, selectedImage_ })
            if (image instanceof CCRGBAProtocol)
                ((CCRGBAProtocol) image).setOpacity(opacity);
    }

    @Override
    public int getOpacity() {
        return normalImage_ instanceof CCRGBAProtocol ? ((CCRGBAProtocol) normalImage_).getOpacity() : 255;
    }

    @Override
    public void setColor(ccColor3B color) {
        for (CCNode image : new CCNode[] { normalImage_, selectedImage_ })
            if (image instanceof CCRGBAProtocol)
                ((CCRGBAProtocol) image).setColor(color);
    }

    @Override
    public ccColor3B getColor() {
        return normalImage_ instanceof CCRGBAProtocol ? ((CCRGBAProtocol) normalImage_).getColor()
                : new ccColor3B(ccColor3B.ccWHITE);
    }
}
