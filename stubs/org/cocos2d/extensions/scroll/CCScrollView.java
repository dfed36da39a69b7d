/*
 * Stand-in for the cocos2d-android engine's scroll view extension (org.cocos2d): not the
 * engine, no drawing. A layer showing a window (the view size) onto a container of its
 * children, which a drag moves along the allowed direction.
 */
package org.cocos2d.extensions.scroll;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCScrollView extends CCLayer {
    public static final int CCScrollViewDirectionHorizontal = 0;
    public static final int CCScrollViewDirectionVertical = 1;
    public static final int CCScrollViewDirectionBoth = 2;

    /** Whether the content may be dragged past its edges. */
    public boolean bounces = true;
    /** Which way the content moves: horizontal, vertical or both. */
    public int direction = CCScrollViewDirectionBoth;

    private final CCNode container_;
    private final CGSize viewSize_ = CGSize.zero();
    private boolean clipToBounds_ = true;
    private final CGPoint lastTouch_ = CGPoint.zero();
    private boolean dragging_;

    public static CCScrollView view(CGSize size) {
        return new CCScrollView(size);
    }

    protected CCScrollView(CGSize size) {
        container_ = CCNode.node();
        container_.setAnchorPoint(0, 0);
        super.addChild(container_, 0, -1);
        setViewSize(size);
        setIsTouchEnabled(true);
    }

    public void setViewSize(CGSize size) {
        viewSize_.set(size);
    }

    /** The size of the scrolled content. */
    @Override
    public void setContentSize(CGSize size) {
        if (container_ != null)
            container_.setContentSize(size);
    }

    @Override
    public CGSize getContentSize() {
        return container_.getContentSize();
    }

    public void setClipToBounds(boolean clip) {
        // This stub draws nothing, so the flag is only stored. In the engine it clips the scrolled
        // content's drawing to the view rectangle.
        clipToBounds_ = clip;
    }

    /** Children go into the scrolled container. */
    @Override
    public CCNode addChild(CCNode child, int z, int tag) {
        container_.addChild(child, z, tag);
        return this;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        CGPoint p = convertTouchToNodeSpace(event);
        dragging_ = getVisible() && CGRect.make(0, 0, viewSize_.width, viewSize_.height).contains(p.x, p.y);
        lastTouch_.set(CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY())));
        return dragging_;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (!dragging_)
            return false;
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        float dx = direction == CCScrollViewDirectionVertical ? 0 : p.x - lastTouch_.x;
        float dy = direction == CCScrollViewDirectionHorizontal ? 0 : p.y - lastTouch_.y;
        lastTouch_.set(p);
        CGPoint pos = container_.getPosition();
        float x = pos.x + dx, y = pos.y + dy;
        if (!bounces) {
            CGSize content = container_.getContentSizeRef();
            x = Math.max(Math.min(x, 0), Math.min(0, viewSize_.width - content.width));
            y = Math.max(Math.min(y, 0), Math.min(0, viewSize_.height - content.height));
        }
        container_.setPosition(x, y);
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        boolean was = dragging_;
        dragging_ = false;
        return was;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        return ccTouchesEnded(event);
    }
}
