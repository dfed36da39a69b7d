/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A sprite menu item; only CCMenuItemSprite's static item(...) is used through it.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/**
 * There is no item(String, String, target, selector) that loads image files here, unlike the
 * engine's CCMenuItemImage.
 */
public class CCMenuItemImage extends CCMenuItemSprite {
    protected CCMenuItemImage(CCNode normalSprite, CCNode selectedSprite, CCNode target, String selector) {
        super(normalSprite, selectedSprite, target, selector);
    }
}
