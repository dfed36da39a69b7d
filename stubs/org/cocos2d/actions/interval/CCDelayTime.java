/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Only takes its time (a pause in a sequence).
 */
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
    public static CCDelayTime action(float duration) {
        return new CCDelayTime(duration);
    }

    protected CCDelayTime(float duration) {
        super(duration);
    }

    @Override
    public CCDelayTime copy() {
        return new CCDelayTime(duration);
    }

    @Override
    public void update(float t) {
    }
}
