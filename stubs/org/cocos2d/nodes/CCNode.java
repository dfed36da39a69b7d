/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A node of the scene tree: children ordered by z-order (then by insertion), tag, parent,
 * position, anchor point, content size, scale, rotation (degrees, clockwise) and visibility.
 * Its timers and actions run while it is part of the running scene (onEnter to onExit).
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    private static final int kCCNodeTagInvalid = -1;

    /** The children, by z-order; never null. */
    protected List<CCNode> children_ = new ArrayList<CCNode>();

    private CCNode parent_;
    private int tag_ = kCCNodeTagInvalid;
    private int zOrder_;
    private final CGPoint position_ = CGPoint.zero();
    private final CGPoint anchorPoint_ = CGPoint.zero();
    private final CGSize contentSize_ = CGSize.zero();
    private float scaleX_ = 1;
    private float scaleY_ = 1;
    private float rotation_;
    private boolean visible_ = true;
    private boolean isRunning_;
    private boolean relativeAnchorPoint_ = true;

    public static CCNode node() {
        return new CCNode();
    }

    protected CCNode() {
    }

    // children

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    /** Adds child behind the children of a higher z; a child added to a running node enters at once. */
    public CCNode addChild(CCNode child, int z, int tag) {
        if (child == null)
            throw new IllegalArgumentException("addChild: child is null");
        if (child.parent_ != null)
            Log.w("cocos2d", "addChild: " + child + " already has a parent");
        insertChild(child, z);
        child.tag_ = tag;
        child.parent_ = this;
        if (isRunning_)
            child.onEnter();
        return this;
    }

    private void insertChild(CCNode child, int z) {
        int i = 0;
        while (i < children_.size() && children_.get(i).zOrder_ <= z)
            i++;
        children_.add(i, child);
        child.zOrder_ = z;
    }

    public void reorderChild(CCNode child, int z) {
        if (children_.remove(child))
            insertChild(child, z);
    }

    /** The first child with this tag, or null. */
    public CCNode getChildByTag(int tag) {
        for (CCNode child : children_)
            if (child.tag_ == tag)
                return child;
        return null;
    }

    /**
     * Never null in this stub, unlike the engine's node, which allocates its children list on the
     * first addChild and returns null before that.
     */
    public List<CCNode> getChildren() {
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children_.remove(child))
            return;
        detachChild(child, cleanup);
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        CCNode child = getChildByTag(tag);
        if (child == null)
            Log.w("cocos2d", "removeChildByTag: no child with tag " + tag);
        else
            removeChild(child, cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        List<CCNode> old = new ArrayList<CCNode>(children_);
        children_.clear();
        for (CCNode child : old)
            detachChild(child, cleanup);
    }

    private void detachChild(CCNode child, boolean cleanup) {
        if (isRunning_)
            child.onExit();
        if (cleanup)
            child.cleanup();
        child.parent_ = null;
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent_ != null)
            parent_.removeChild(this, cleanup);
    }

    /** removeFromParentAndCleanup(true): its actions and timers stop for good. */
    public void removeSelf() {
        removeFromParentAndCleanup(true);
    }

    /** Stops the actions and timers of this node and its children. */
    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.cleanup();
    }

    // geometry

    public void setPosition(CGPoint pos) {
        position_.set(pos);
    }

    public void setPosition(float x, float y) {
        position_.set(x, y);
    }

    /** A copy. */
    public CGPoint getPosition() {
        return CGPoint.make(position_.x, position_.y);
    }

    /** The live position. */
    public CGPoint getPositionRef() {
        return position_;
    }

    public void setAnchorPoint(CGPoint anchor) {
        anchorPoint_.set(anchor);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_.set(x, y);
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
    }

    public CGPoint getAnchorPointRef() {
        return anchorPoint_;
    }

    /** False for layers, scenes and menus: the anchor point is then only the centre of scale and rotation. */
    public void setRelativeAnchorPoint(boolean relative) {
        relativeAnchorPoint_ = relative;
    }

    public void setContentSize(CGSize size) {
        contentSize_.set(size);
    }

    public void setContentSize(float w, float h) {
        contentSize_.set(w, h);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public CGSize getContentSizeRef() {
        return contentSize_;
    }

    public void setRotation(float rotation) {
        rotation_ = rotation;
    }

    public float getRotation() {
        return rotation_;
    }

    public void setScale(float scale) {
        scaleX_ = scale;
        scaleY_ = scale;
    }

    public float getScale() {
        return scaleX_;
    }

    public void setScaleX(float sx) {
        scaleX_ = sx;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleY(float sy) {
        scaleY_ = sy;
    }

    public float getScaleY() {
        return scaleY_;
    }

    /**
     * The affine transform {a, b, c, d, tx, ty} from this node's space to its parent's:
     * x' = a*x + c*y + tx, y' = b*x + d*y + ty. Scale and rotation turn around the anchor point;
     * the position places the anchor point, or the node's origin when the anchor is not relative.
     */
    private float[] nodeToParentTransform() {
        double rad = Math.toRadians(rotation_);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float a = cos * scaleX_, b = -sin * scaleX_;
        float c = sin * scaleY_, d = cos * scaleY_;
        float ax = anchorPoint_.x * contentSize_.width;
        float ay = anchorPoint_.y * contentSize_.height;
        float tx = position_.x - (a * ax + c * ay);
        float ty = position_.y - (b * ax + d * ay);
        if (!relativeAnchorPoint_) {
            tx += ax;
            ty += ay;
        }
        return new float[] { a, b, c, d, tx, ty };
    }

    /** From this node's space to the root's (the scene's). */
    private float[] nodeToWorldTransform() {
        float[] t = nodeToParentTransform();
        for (CCNode p = parent_; p != null; p = p.parent_) {
            float[] m = p.nodeToParentTransform();
            t = new float[] {
                    m[0] * t[0] + m[2] * t[1], m[1] * t[0] + m[3] * t[1],
                    m[0] * t[2] + m[2] * t[3], m[1] * t[2] + m[3] * t[3],
                    m[0] * t[4] + m[2] * t[5] + m[4], m[1] * t[4] + m[3] * t[5] + m[5] };
        }
        return t;
    }

    private static void apply(float[] t, float x, float y, CGPoint out) {
        out.set(t[0] * x + t[2] * y + t[4], t[1] * x + t[3] * y + t[5]);
    }

    /** The (0,0,contentSize) rectangle in the parent's space, through position, anchor, scale and rotation. */
    public CGRect getBoundingBox() {
        float[] t = nodeToParentTransform();
        float w = contentSize_.width, h = contentSize_.height;
        CGPoint p = CGPoint.zero();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float[][] corners = { { 0, 0 }, { w, 0 }, { 0, h }, { w, h } };
        for (float[] corner : corners) {
            apply(t, corner[0], corner[1], p);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    public CGPoint convertToNodeSpace(CGPoint worldPoint) {
        CGPoint out = CGPoint.zero();
        convertToNodeSpace(worldPoint, out);
        return out;
    }

    /** Writes worldPoint in this node's space into out (out may be worldPoint). */
    public void convertToNodeSpace(CGPoint worldPoint, CGPoint out) {
        float[] t = nodeToWorldTransform();
        float det = t[0] * t[3] - t[1] * t[2];
        float x = worldPoint.x - t[4];
        float y = worldPoint.y - t[5];
        out.set((t[3] * x - t[2] * y) / det, (t[0] * y - t[1] * x) / det);
    }

    /** The point (x, y) of this node's space in the world's (the phone stand-in's screen print). */
    public CGPoint convertToWorldSpace(float x, float y) {
        CGPoint out = CGPoint.zero();
        apply(nodeToWorldTransform(), x, y, out);
        return out;
    }

    /** The event's first pointer, from view pixels to this node's space. */
    public CGPoint convertTouchToNodeSpace(MotionEvent event) {
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        return convertToNodeSpace(p);
    }

    // state

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public int getTag() {
        return tag_;
    }

    /** True between onEnter and onExit, i.e. while part of the running scene. */
    public boolean isRunning() {
        return isRunning_;
    }

    // actions and timers

    /** Runs action on this node; it waits until the node enters when the node is not running yet. */
    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this, !isRunning_);
        return action;
    }

    public void stopAction(CCAction action) {
        CCActionManager.sharedManager().removeAction(action);
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    /** Calls selector(float dt) every frame. */
    public void schedule(String selector) {
        schedule(selector, 0);
    }

    /** Calls selector(float dt) every interval seconds. */
    public void schedule(String selector, float interval) {
        CCScheduler.sharedScheduler().schedule(this, selector, interval, !isRunning_);
    }

    public void unschedule(String selector) {
        CCScheduler.sharedScheduler().unschedule(this, selector);
    }

    public void unscheduleAllSelectors() {
        CCScheduler.sharedScheduler().unscheduleAll(this);
    }

    // life cycle

    /** The node joins the running scene: its children enter, then its timers and actions resume. */
    public void onEnter() {
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.onEnter();
        CCScheduler.sharedScheduler().resumeTarget(this);
        CCActionManager.sharedManager().resumeTarget(this);
        isRunning_ = true;
    }

    /** The scene's transition into this node has finished. */
    public void onEnterTransitionDidFinish() {
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.onEnterTransitionDidFinish();
    }

    /** The node leaves the running scene: its timers and actions pause, then its children exit. */
    public void onExit() {
        CCScheduler.sharedScheduler().pauseTarget(this);
        CCActionManager.sharedManager().pauseTarget(this);
        isRunning_ = false;
        for (CCNode child : new ArrayList<CCNode>(children_))
            child.onExit();
    }

    // drawing: the stand-in never draws; nothing calls these

    public void draw(GL10 gl) {
    }

    /** Draws the children behind (z < 0), the node, then the children in front, when visible. */
    public void visit(GL10 gl) {
        if (!visible_)
            return;
        int i = 0;
        for (; i < children_.size() && children_.get(i).zOrder_ < 0; i++)
            children_.get(i).visit(gl);
        draw(gl);
        for (; i < children_.size(); i++)
            children_.get(i).visit(gl);
    }
}
