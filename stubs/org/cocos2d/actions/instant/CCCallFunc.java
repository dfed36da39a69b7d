/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * An instant action that calls selector() on an object when it starts: at runAction when run
 * alone, at its place when in a sequence.
 */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.CCSelector;

public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object targetCallback;
    protected final String selector;

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    protected CCCallFunc(Object target, String selector) {
        super(0);
        targetCallback = target;
        this.selector = selector;
    }

    @Override
    public CCCallFunc copy() {
        return new CCCallFunc(targetCallback, selector);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        if (selector != null)
            execute();
    }

    /** Calls the selector; the node running the action is target. */
    protected void execute() {
        CCSelector.invoke(targetCallback, selector, new Class<?>[0]);
    }

    @Override
    public void step(float dt) {
        update(1);
    }

    @Override
    public void update(float t) {
    }
}
