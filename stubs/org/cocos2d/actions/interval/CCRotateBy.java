/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Turns the target by an angle in degrees (clockwise for positive), from its rotation at the start.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    private final float angle;
    private float startAngle;

    public static CCRotateBy action(float duration, float angle) {
        return new CCRotateBy(duration, angle);
    }

    protected CCRotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    @Override
    public CCRotateBy copy() {
        return new CCRotateBy(duration, angle);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        startAngle = aTarget.getRotation();
    }

    @Override
    public void update(float t) {
        target.setRotation(startAngle + angle * t);
    }
}
