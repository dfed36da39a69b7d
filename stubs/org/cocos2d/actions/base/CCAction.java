/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * An action on a node. CCActionManager starts it with its target, steps it every frame
 * with dt until it is done, then stops it.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    public static final int kCCActionTagInvalid = -1;

    /** The node it runs on: set by startWithTarget, null after stop or cancel. */
    protected CCNode target;
    /** Counts starts and cancels, so an action that runs parts sees a callback restart or drop it. */
    protected int runs;
    private int tag = kCCActionTagInvalid;

    protected CCAction() {
    }

    /** A new action with the same settings, not started. */
    public abstract CCAction copy();

    public void startWithTarget(CCNode aTarget) {
        target = aTarget;
        runs++;
    }

    /** Called once when the action has finished. */
    public void stop() {
        target = null;
    }

    /**
     * The manager dropped it before it finished (stopAllActions, removal): nothing more of it
     * runs, not even the callbacks still ahead. Unlike stop(), it leaves the node as it is.
     */
    public void cancel() {
        target = null;
        runs++;
    }

    public boolean isDone() {
        return true;
    }

    /** One frame of dt seconds. */
    public abstract void step(float dt);

    /** The state at t, 0 at the start and 1 at the end. */
    public abstract void update(float t);

    public CCNode getTarget() {
        return target;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
