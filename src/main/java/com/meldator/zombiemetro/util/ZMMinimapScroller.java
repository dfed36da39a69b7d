/*
 * Drags a layer opposite to the finger at one fifth of the finger's travel, with no bounds. start
 * records where the touch began, and each follow shifts the layer and remembers the new point.
 */
package com.meldator.zombiemetro.util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public final class ZMMinimapScroller {
    private final CCLayer scrollee;
    private final CGSize screenSize;
    
    private final CGPoint scrollPos;
    
    private final CGPoint prevPos;
    
    private STATE state;
    
    private static final int kCenterMargin = 10;
    
    private enum STATE {
        START, // the user starts to touch the map
        STOP, // the user stops to touch the map
        
        FOLLOWING, // the user is touching the map
    }
    
    public ZMMinimapScroller(CCLayer scrollee) {
        this.scrollee = scrollee;
        
        screenSize = CCDirector.sharedDirector().winSize();
        
        scrollPos = CGPoint.zero();
        prevPos = CGPoint.zero();
        
        state = STATE.STOP;
    }
    
    /**
     * Must precede follow, or the first step measures from the origin.
     */
    public void start(CGPoint initPos) {
        prevPos.set(initPos);
        
        state = STATE.START;
    }

    public void follow(CGPoint currPos) {
        // Example: the finger moves 50 right, so the layer moves 10 left.
        scrollPos.x -= (currPos.x - prevPos.x) * 0.2;
        scrollPos.y -= (currPos.y - prevPos.y) * 0.2;
        state = STATE.FOLLOWING;
        
        scrollee.setPosition(scrollPos);
        
        prevPos.set(currPos);
    }

}
