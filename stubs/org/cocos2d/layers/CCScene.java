/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The root of a node tree that the director runs; as big as the screen, placed by its origin.
 */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCScene extends CCNode {
    public static CCScene node() {
        return new CCScene();
    }

    protected CCScene() {
        CGSize s = CCDirector.sharedDirector().winSize();
        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(s);
    }
}
