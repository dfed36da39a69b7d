/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * An action with a duration in seconds (0 for the instant ones); the parts of sequences and spawns.
 */
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    @Override
    public abstract CCFiniteTimeAction copy();

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
