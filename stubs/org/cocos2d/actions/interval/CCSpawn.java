/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Runs its actions together; it lasts as long as the longest, the shorter ones hold their end.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Starts and updates its actions in turn, but stops as soon as runs changes during one of those
 * calls, so the later actions are not started or updated; the engine's CCSpawn starts and updates
 * both of its halves with no such check.
 */
public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;

    public static CCSpawn actions(CCFiniteTimeAction action1, CCFiniteTimeAction... actions) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[actions.length + 1];
        all[0] = action1;
        System.arraycopy(actions, 0, all, 1, actions.length);
        return new CCSpawn(all);
    }

    protected CCSpawn(CCFiniteTimeAction[] actions) {
        super(0);
        this.actions = actions;
        for (CCFiniteTimeAction a : actions)
            duration = Math.max(duration, a.getDuration());
    }

    @Override
    public CCSpawn copy() {
        CCFiniteTimeAction[] copies = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < actions.length; i++)
            copies[i] = actions[i].copy();
        return new CCSpawn(copies);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        int run = runs;
        for (CCFiniteTimeAction a : actions) {
            a.startWithTarget(aTarget);
            if (run != runs)
                return;
        }
    }

    @Override
    public void update(float t) {
        int run = runs;
        float time = t * duration;
        for (CCFiniteTimeAction a : actions) {
            float d = a.getDuration();
            a.update(d <= 0 ? 1 : clamp01(time / d));
            if (run != runs)
                return;
        }
    }

    @Override
    public void stop() {
        for (CCFiniteTimeAction a : actions)
            a.stop();
        super.stop();
    }

    @Override
    public void cancel() {
        for (CCFiniteTimeAction a : actions)
            a.cancel();
        super.cancel();
    }
}
