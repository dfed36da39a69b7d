/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * An action that takes its duration: each step adds dt to the elapsed time and updates with
 * elapsed/duration. As in the engine, the first step after a start takes no time.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;
    private boolean firstTick;

    protected CCIntervalAction(float duration) {
        super(duration);
    }

    @Override
    public abstract CCIntervalAction copy();

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    @Override
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    static float clamp01(float t) {
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }
}
