/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Calls selector(Object node) with the node running the action.
 */
package org.cocos2d.actions.instant;

import org.cocos2d.utils.CCSelector;

public class CCCallFuncN extends CCCallFunc {
    public static CCCallFuncN action(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }

    protected CCCallFuncN(Object target, String selector) {
        super(target, selector);
    }

    @Override
    public CCCallFuncN copy() {
        return new CCCallFuncN(targetCallback, selector);
    }

    @Override
    protected void execute() {
        CCSelector.invoke(targetCallback, selector, new Class<?>[] { Object.class }, target);
    }
}
