/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A menu item shown by a label (its child, from the item's bottom left); its size is the label's.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;

public class CCMenuItemLabel extends CCMenuItem {
    private static final String kDefaultFontName = "DroidSans";
    private static final float kDefaultFontSize = 32;

    /** A label of text in the default font. */
    public static CCMenuItemLabel item(String text, CCNode target, String selector) {
        return new CCMenuItemLabel(CCLabel.makeLabel(text, kDefaultFontName, kDefaultFontSize), target, selector);
    }

    protected CCMenuItemLabel(CCLabel label, CCNode target, String selector) {
        super(target, selector);
        label.setAnchorPoint(0, 0);
        addChild(label);
        setContentSize(label.getContentSizeRef());
    }
}
