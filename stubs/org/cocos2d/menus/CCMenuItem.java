/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A menu entry: activate() calls the selector m(Object) on the target with the item itself,
 * unless the item is disabled or has no selector. Placed by its anchor point, (0.5,0.5).
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.CCSelector;

public class CCMenuItem extends CCNode {
    private final Object target_;
    private final String selector_;
    private boolean isEnabled_ = true;
    private boolean isSelected_;

    protected CCMenuItem(Object target, String selector) {
        target_ = target;
        selector_ = selector;
        setAnchorPoint(0.5f, 0.5f);
    }

    /** Calls the selector with this item; a RuntimeException from it goes on to the caller. */
    public void activate() {
        if (isEnabled_ && selector_ != null)
            CCSelector.invoke(target_, selector_, new Class<?>[] { Object.class }, this);
    }

    public void selected() {
        isSelected_ = true;
    }

    public void unselected() {
        isSelected_ = false;
    }

    public boolean isSelected() {
        return isSelected_;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled_ = enabled;
    }

    public boolean isEnabled() {
        return isEnabled_;
    }

    /** The selector's name, or null (stand-in only). */
    public String getSelectorName() {
        return selector_;
    }
}
