/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Runs an interval action again and again; the time left over from one run goes into the next.
 */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    protected CCRepeatForever(CCIntervalAction action) {
        other = action;
    }

    @Override
    public CCRepeatForever copy() {
        return new CCRepeatForever(other.copy());
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        other.startWithTarget(aTarget);
    }

    @Override
    public void step(float dt) {
        int run = runs;
        other.step(dt);
        if (run != runs || !other.isDone())
            return;
        float diff = other.getElapsed() - other.getDuration();
        other.startWithTarget(target);
        // the first step of a run takes no time
        other.step(0);
        if (run != runs)
            return;
        other.step(diff);
    }

    @Override
    public void update(float t) {
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }

    @Override
    public void cancel() {
        other.cancel();
        super.cancel();
    }
}
