package com.meldator.zombiemetro.util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Scrolls a layer against touch movement and, when an area rectangle is given, clamps the layer
 * position to that area.
 */
public final class ZMScroller {
    private final CCLayer scrollee;
    private final CGSize screenSize;
    
    private final CGPoint scrollPos; //스크롤될 layer의 좌표
    
    private final CGPoint prevPos;
    
    private final float halfWidth;
    private final float halfHeight;
    
    private STATE state;
    
    private CGRect areaRect;
    
    private float diffX = 0, diffY = 0;
    
    private static final int kCenterMargin = 10;
    
    private enum STATE {
        START, // the user starts to touch the map
        STOP, // the user stops to touch the map
        
        FOLLOWING, // the user is touching the map
        
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
    }
    
    public ZMScroller(CCLayer scrollee) {
        this.scrollee = scrollee;
        
        screenSize = CCDirector.sharedDirector().winSize();
        
        scrollPos = CGPoint.zero();
        prevPos = CGPoint.zero();
        
        state = STATE.STOP;
        
        halfWidth = screenSize.width / 2;
        halfHeight = screenSize.height / 2;
    }
    
    /**
     * Sets no initial state, so state stays null until start or stop is called.
     */
    public ZMScroller(CCLayer scrollee, CGRect rect) {
        this.scrollee = scrollee;
        
        screenSize = CCDirector.sharedDirector().winSize();
        
        scrollPos = CGPoint.zero();
        prevPos = CGPoint.zero();
        
        areaRect = rect;
        
        halfWidth = screenSize.width / 2;
        halfHeight = screenSize.height / 2;
    }
    
    public void start(CGPoint initPos) {
        prevPos.set(initPos);
        
        state = STATE.START;
    }
    
    public void stop() {
        // Resetting to zero means a follow without a new start measures its delta from the origin.
        prevPos.set(0, 0);
        
        state = STATE.STOP;
    }

    /**
     * delta is passed where getNextPos expects a touch position, so it is combined with prevPos
     * before clamping.
     */
    public void moveBy(CGPoint delta) {
        scrollPos.set(getNextPos(CGPoint.ccpAdd(prevPos, delta)));
        
        scrollee.setPosition(scrollPos);
    }
    
    public void follow(CGPoint currPos) {
        // The layer stays put while the touch is within the margin of screen centre, but prevPos
        // still updates so no jump builds up.
        if (!isCenterOfScreen(currPos)) { // 현재 터치 point가 화면 중심에 있으면 움직이지 않게 설정
            // calculate the position of the module.
            scrollPos.set(getNextPos(currPos));
            
            state = STATE.FOLLOWING;
            
            scrollee.setPosition(scrollPos);
        }
        
        prevPos.set(currPos);
    }
    
    /**
     * 터치한 point가 화면의 중심으로부터 margin 이내에 있는지 검사
     * @param currPos 현재 터치한 좌표
     * @return 화면 중심으로부터 margin 이내에 있으면 true, 아니면 false
     */
    private boolean isCenterOfScreen(CGPoint currPos) {
        // Adds the scroll offset to turn the touch into layer space, then checks both axes against
        // the 10-point margin.
        return Math.abs(halfWidth - (currPos.x + scrollPos.x)) < kCenterMargin
                && Math.abs(halfHeight - (currPos.y + scrollPos.y)) < kCenterMargin;
    }
    
    private CGPoint getNextPos(CGPoint currPos) {
        // calculate the position of the module.
        CGPoint nextPos = CGPoint.ccpSub(scrollPos, CGPoint.ccpSub(currPos, prevPos));
        
        if (areaRect != null) {
            // 이동 제한을 벗어나는지 여부 검사
            if (nextPos.x >= 0) {
                nextPos.x = 0;
            } else if (nextPos.x <= (areaRect.origin.x + screenSize.width)) {
                nextPos.x = areaRect.origin.x + screenSize.width;
            }
            
            // Near either edge of the area the position snaps to that bound, overriding the clamp
            // above.
            if (currPos.x < halfWidth) { // 중심으로부터 left 방향으로 마진이내로 이동시에만 그 방향으로 이동할 수 있도록 제한한다.
                nextPos.x = 0;
            } else if (currPos.x > (areaRect.size.width - halfWidth)) { // 중심으로 부터 right 방향으로 마진을 이동시 이동할 수 있도록 한다.
                nextPos.x = areaRect.origin.x + screenSize.width;
            }
            
            if (nextPos.y >= 0) {
                nextPos.y = 0;
            } else if (nextPos.y <= (areaRect.origin.y + screenSize.height)) {
                nextPos.y = areaRect.origin.y + screenSize.height;
            }
            
            if (currPos.y < halfHeight) {
                nextPos.y = 0;
            } else if (currPos.y > (areaRect.size.height - halfHeight)) {
                nextPos.y = areaRect.origin.y + screenSize.height;
            }
        }
        
        return nextPos;
    }
}
