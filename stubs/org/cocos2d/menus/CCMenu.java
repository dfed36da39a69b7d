/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A layer of menu items. It is a targeted touch handler that swallows what it claims: a touch
 * beginning on a visible, enabled item selects it, moving re-selects under the finger, ending
 * activates the selected item. Screen-sized and centred, placed by its origin.
 */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    private static final float kDefaultPadding = 5;

    private CCMenuItem selectedItem_;
    private boolean tracking_;

    public static CCMenu menu() {
        return new CCMenu((CCMenuItem[]) null);
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    /** Adds the items with z = their index; items may be null for an empty menu. */
    protected CCMenu(CCMenuItem... items) {
        isTouchEnabled_ = true;
        CGSize s = CCDirector.sharedDirector().winSize();
        setContentSize(s);
        setPosition(s.width / 2, s.height / 2);
        if (items != null)
            for (int i = 0; i < items.length; i++)
                addChild(items[i], i);
    }

    @Override
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE + 1, true);
    }

    public CCMenuItem getSelectedItem() {
        return selectedItem_;
    }

    /** The first visible, enabled item under the event's first pointer, or null. */
    private CCMenuItem itemForTouch(MotionEvent event) {
        CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        for (CCNode child : getChildren()) {
            if (!(child instanceof CCMenuItem))
                continue;
            CCMenuItem item = (CCMenuItem) child;
            if (!item.getVisible() || !item.isEnabled())
                continue;
            CGPoint local = item.convertToNodeSpace(touch);
            CGSize size = item.getContentSizeRef();
            if (CGRect.make(0, 0, size.width, size.height).contains(local.x, local.y))
                return item;
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (tracking_ || !getVisible())
            return false;
        selectedItem_ = itemForTouch(event);
        if (selectedItem_ == null)
            return false;
        selectedItem_.selected();
        tracking_ = true;
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (!tracking_)
            return false;
        CCMenuItem item = itemForTouch(event);
        if (item != selectedItem_) {
            if (selectedItem_ != null)
                selectedItem_.unselected();
            selectedItem_ = item;
            if (selectedItem_ != null)
                selectedItem_.selected();
        }
        return true;
    }

    /** Unselects the selected item and activates it. */
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (!tracking_)
            return false;
        tracking_ = false;
        if (selectedItem_ != null) {
            selectedItem_.unselected();
            selectedItem_.activate();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        if (!tracking_)
            return false;
        tracking_ = false;
        if (selectedItem_ != null)
            selectedItem_.unselected();
        return true;
    }

    /** A touch being tracked is dropped when the menu leaves. */
    @Override
    public void onExit() {
        if (tracking_) {
            tracking_ = false;
            if (selectedItem_ != null)
                selectedItem_.unselected();
        }
        super.onExit();
    }

    public void alignItemsVertically() {
        alignItemsVertically(kDefaultPadding);
    }

    /** Stacks the items top to bottom, centred on the menu's origin. */
    public void alignItemsVertically(float padding) {
        float height = -padding;
        for (CCNode item : getChildren())
            height += item.getContentSizeRef().height * item.getScaleY() + padding;
        float y = height / 2;
        for (CCNode item : getChildren()) {
            float h = item.getContentSizeRef().height * item.getScaleY();
            item.setPosition(0, y - h / 2);
            y -= h + padding;
        }
    }

    public void alignItemsHorizontally() {
        alignItemsHorizontally(kDefaultPadding);
    }

    /** Lines the items up left to right, centred on the menu's origin. */
    public void alignItemsHorizontally(float padding) {
        float width = -padding;
        for (CCNode item : getChildren())
            width += item.getContentSizeRef().width * item.getScaleX() + padding;
        float x = -width / 2;
        for (CCNode item : getChildren()) {
            float w = item.getContentSizeRef().width * item.getScaleX();
            item.setPosition(x + w / 2, 0);
            x += w + padding;
        }
    }
}
