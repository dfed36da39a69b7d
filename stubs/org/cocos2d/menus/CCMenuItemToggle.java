/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A menu item that cycles through sub-items: only the selected one is its child, and the
 * toggle takes that one's size. activate() moves to the next sub-item, then calls the selector.
 */
package org.cocos2d.menus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCMenuItemToggle extends CCMenuItem {
    /** The tag of the shown sub-item, apart from the tags callers give their own children. */
    private static final int kCurrentItem = 0xc0c05001;

    private final List<CCMenuItem> subItems_ = new ArrayList<CCMenuItem>();
    private int selectedIndex_ = -1;

    public static CCMenuItemToggle item(CCNode target, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(target, selector, items);
    }

    protected CCMenuItemToggle(CCNode target, String selector, CCMenuItem... items) {
        super(target, selector);
        if (items != null)
            subItems_.addAll(Arrays.asList(items));
        setSelectedIndex(0);
    }

    public int selectedIndex() {
        return selectedIndex_;
    }

    private CCMenuItem selectedItem() {
        return selectedIndex_ < 0 ? null : subItems_.get(selectedIndex_);
    }

    /** Shows sub-item index; the toggle takes its size. */
    public void setSelectedIndex(int index) {
        if (index == selectedIndex_ || index < 0 || index >= subItems_.size())
            return;
        CCNode shown = getChildByTag(kCurrentItem);
        if (shown != null)
            removeChild(shown, false);
        selectedIndex_ = index;
        CCMenuItem item = subItems_.get(index);
        addChild(item, 0, kCurrentItem);
        CGSize s = item.getContentSizeRef();
        setContentSize(s.width, s.height);
        item.setPosition(s.width / 2, s.height / 2);
    }

    @Override
    public void selected() {
        super.selected();
        if (selectedItem() != null)
            selectedItem().selected();
    }

    @Override
    public void unselected() {
        super.unselected();
        if (selectedItem() != null)
            selectedItem().unselected();
    }

    /** The next sub-item (wrapping) is shown first, then the selector runs. */
    @Override
    public void activate() {
        if (isEnabled() && !subItems_.isEmpty())
            setSelectedIndex((selectedIndex_ + 1) % subItems_.size());
        super.activate();
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        super.setIsEnabled(enabled);
        for (CCMenuItem item : subItems_)
            item.setIsEnabled(enabled);
    }
}
