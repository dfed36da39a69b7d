/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Runs another interval action over the same time along an elastic curve that overshoots and
 * settles at the end (period: the length of one swing, as a part of the duration).
 */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseElasticOut extends CCIntervalAction {
    private final CCIntervalAction other;
    private final float period;

    public static CCEaseElasticOut action(CCIntervalAction action, float period) {
        return new CCEaseElasticOut(action, period);
    }

    protected CCEaseElasticOut(CCIntervalAction action, float period) {
        super(action.getDuration());
        other = action;
        this.period = period;
    }

    @Override
    public CCEaseElasticOut copy() {
        return new CCEaseElasticOut(other.copy(), period);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        other.startWithTarget(aTarget);
    }

    @Override
    public void update(float t) {
        float eased = t;
        // The period > 0 test is this stub's own: the engine's curve runs for any period, so a
        // zero period there gives NaN, while here t passes unchanged.
        if (t > 0 && t < 1 && period > 0) {
            double s = period / 4;
            eased = (float) (Math.pow(2, -10 * t) * Math.sin((t - s) * 2 * Math.PI / period) + 1);
        }
        other.update(eased);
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
