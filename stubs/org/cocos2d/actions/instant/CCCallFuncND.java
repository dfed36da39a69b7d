/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Calls selector(Object node, Object data) with the node running the action and the given data.
 */
package org.cocos2d.actions.instant;

import org.cocos2d.utils.CCSelector;

public class CCCallFuncND extends CCCallFuncN {
    private final Object data;

    public static CCCallFuncND action(Object target, String selector, Object data) {
        return new CCCallFuncND(target, selector, data);
    }

    protected CCCallFuncND(Object target, String selector, Object data) {
        super(target, selector);
        this.data = data;
    }

    @Override
    public CCCallFuncND copy() {
        return new CCCallFuncND(targetCallback, selector, data);
    }

    @Override
    protected void execute() {
        CCSelector.invoke(targetCallback, selector, new Class<?>[] { Object.class, Object.class }, target, data);
    }
}
