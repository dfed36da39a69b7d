/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Runs its actions one after the other. Each starts when the one before has finished, so an
 * instant action (a CCCallFunc) fires at its place in the line, even at the start or the end.
 * A callback that stops the node's actions stops the rest of the line.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    /** When each action starts, in seconds from the start of the sequence. */
    private final float[] starts;
    /** The running action, -1 before the first. */
    private int current = -1;

    public static CCSequence actions(CCFiniteTimeAction action1, CCFiniteTimeAction... actions) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[actions.length + 1];
        all[0] = action1;
        System.arraycopy(actions, 0, all, 1, actions.length);
        return new CCSequence(all);
    }

    protected CCSequence(CCFiniteTimeAction[] actions) {
        super(0);
        this.actions = actions;
        starts = new float[actions.length];
        float d = 0;
        for (int i = 0; i < actions.length; i++) {
            starts[i] = d;
            d += actions[i].getDuration();
        }
        duration = d;
    }

    @Override
    public CCSequence copy() {
        CCFiniteTimeAction[] copies = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < actions.length; i++)
            copies[i] = actions[i].copy();
        return new CCSequence(copies);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        current = -1;
    }

    @Override
    public void update(float t) {
        int run = runs;
        CCNode node = target;
        float time = t * duration;
        if (current < 0) {
            current = 0;
            actions[0].startWithTarget(node);
            if (run != runs)
                return;
        }
        // finish the actions whose time is over and start the next ones
        while (current < actions.length - 1 && (t >= 1 || time >= starts[current] + actions[current].getDuration())) {
            CCFiniteTimeAction done = actions[current];
            done.update(1);
            if (run != runs)
                return;
            done.stop();
            current++;
            actions[current].startWithTarget(node);
            if (run != runs)
                return;
        }
        CCFiniteTimeAction a = actions[current];
        float d = a.getDuration();
        a.update(d <= 0 ? 1 : clamp01((time - starts[current]) / d));
    }

    @Override
    public void stop() {
        if (current >= 0)
            actions[current].stop();
        super.stop();
    }

    @Override
    public void cancel() {
        if (current >= 0)
            actions[current].cancel();
        super.cancel();
    }
}
