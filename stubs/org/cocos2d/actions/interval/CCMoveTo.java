/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Moves the target in a straight line from where it is at the start to a position.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint endPosition;
    protected final CGPoint startPosition = CGPoint.zero();
    protected final CGPoint delta = CGPoint.zero();

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    protected CCMoveTo(float duration, CGPoint position) {
        super(duration);
        endPosition = CGPoint.make(position.x, position.y);
    }

    @Override
    public CCMoveTo copy() {
        return new CCMoveTo(duration, endPosition);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        startPosition.set(aTarget.getPositionRef());
        delta.set(endPosition.x - startPosition.x, endPosition.y - startPosition.y);
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
    }
}
