/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Moves the target by an offset from where it is at the start.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
    private final CGPoint by;

    public static CCMoveBy action(float duration, CGPoint offset) {
        return new CCMoveBy(duration, offset);
    }

    protected CCMoveBy(float duration, CGPoint offset) {
        super(duration, offset);
        by = CGPoint.make(offset.x, offset.y);
    }

    @Override
    public CCMoveBy copy() {
        return new CCMoveBy(duration, by);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        delta.set(by);
    }
}
