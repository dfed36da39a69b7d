/*
 * Scrolls a list of nodes inside a clipping rectangle by moving a single inner node, listNode,
 * along the list's axis. The setup calls add or place items and lay them all out again, recording
 * contentLength; the offset limits use it to keep the first and last items inside the scissor
 * rect. The touch handlers share state for each gesture. Began records the start point and offset;
 * moved turns the touch into a drag and tracks its speed; ended either flings, springs back or
 * passes a tap to onItemTouched, which subclasses override. Drawing wraps the children in a GL
 * scissor test converted to display pixels.
 */
package com.meldator.util.ui.layer;

import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A row (or column) of items that scrolls by drag or fling inside a scissor rect.
 *
 * Items are laid out in addItem order from the start position with margin between them: a
 * horizontal list anchors them at their bottom-left and goes right, a vertical one anchors them
 * at their top-left and goes down. The start position and the scissor rect are in this layer's
 * own coordinates, so both move with the layers above it. Scrolling moves an inner node that
 * holds the items; the layer itself stays put.
 *
 * A touch only counts when it starts inside the scissor rect. Once it has moved more than
 * kDragThreshold it is a drag and scrolls; released fast it flings on, and past either end it
 * springs back. A touch that never became a drag and ends on an item calls the listeners with
 * that item's addItem index.
 */
public class FlingListLayer extends CCLayer {

	/**
	 * Called once for each tap that lands on an item, with the item's index in addItem order and
	 * the item node itself.
	 */
	public interface TouchListener {
		/**
		 * @return a node for the list to show with the item (only ExpandableListLayer uses it), or
		 *         null
		 */
		CCNode touchedItem(int index, CCNode item);
	}

	/**
	 * These values are passed to the constructor. isHorizontal compares only with kHorizontal, so
	 * any other value gives a vertical list.
	 */
	protected static final int kVertical = 0;
	protected static final int kHorizontal = 1;

	// A touch that moves less than this (in layer units) is still a tap.
	private static final float kDragThreshold = 10.0f;
	// Releases slower than this (units per second) stop where they are.
	private static final float kFlingMinSpeed = 300.0f;
	// A fling glides on for the release speed times this long.
	private static final float kFlingGlideTime = 0.25f;
	private static final float kFlingDuration = 0.4f;
	private static final float kBounceDuration = 0.2f;
	// A finger that rests this long before lifting has no speed left.
	private static final long kVelocityTimeout = 100;

	protected final int direction;

	/** Holds the items; its position along the list's axis is the scroll offset. */
	protected final CCNode listNode;
	/**
	 * The index in this list is the index listeners receive and the order in which layoutItems
	 * places the items.
	 */
	protected final ArrayList<CCNode> items = new ArrayList<CCNode>();
	private final ArrayList<TouchListener> listeners = new ArrayList<TouchListener>();

	protected final CGPoint itemStartPos = CGPoint.zero();
	protected float margin = 0.0f;
	/** Null until set: no clipping, and the whole window counts as inside. */
	private CGRect scissorRect = null;

	/** Length of the laid out items along the axis, margins included. */
	protected float contentLength = 0.0f;

	// touch
	private boolean isTracking = false;
	/**
	 * isDragging becomes true at most once per gesture and stays true until the touch ends or is
	 * cancelled.
	 */
	private boolean isDragging = false;
	/**
	 * The drag is tied to where it began: each move computes the offset again from touchStartPt
	 * and touchStartOffset instead of adding up small steps.
	 */
	private CGPoint touchStartPt;
	private float touchStartOffset;
	/**
	 * prevAxisPos and prevTime hold the previous move sample; velocity is the speed along the axis
	 * between the last two samples, in units per second.
	 */
	private float prevAxisPos;
	private long prevTime;
	private float velocity;

	/**
	 * @param direction 1 for a horizontal list, 0 for a vertical one
	 */
	public FlingListLayer(int direction) {
		this.direction = direction;

		// listNode starts at the origin, so its position is the scroll offset directly; _setOffset
		// keeps the other coordinate at 0.
		listNode = CCNode.node();
		addChild(listNode);

		setIsTouchEnabled(true);
	}

	// ===================================================
	// set up
	// ===================================================

	public void addItem(CCNode item) {
		items.add(item);
		// Each add lays out all items again, so positions and contentLength are current after
		// every call.
		listNode.addChild(item);

		layoutItems();
	}

	public void addListener(TouchListener listener) {
		listeners.add(listener);
	}

	/**
	 * Bottom-left of the first item for a horizontal list, top-left for a vertical one.
	 */
	public void setItemStartPos(CGPoint pos) {
		itemStartPos.set(pos);

		layoutItems();
	}

	public void setMargin(float margin) {
		this.margin = margin;

		layoutItems();
	}

	/**
	 * Bottom-left origin and size, in this layer's coordinates.
	 */
	public void setScissorRect(float x, float y, float w, float h) {
		scissorRect = CGRect.make(x, y, w, h);
	}

	// ===================================================
	// layout
	// ===================================================

	/**
	 * Places every item from the start position and updates contentLength.
	 */
	protected void layoutItems() {
		// Vertical example: start y 400, margin 10, heights 50 and 60. The first item goes at 400
		// and pos drops to 350; after the margin the second goes at 340 and pos drops to 280, so
		// contentLength is 120.
		float pos = isHorizontal() ? itemStartPos.x : itemStartPos.y;

		for (int i = 0; i < items.size(); i++) {
			CCNode item = items.get(i);
			if (i > 0) {
				// The margin goes only between items, never before the first or after the last.
				pos += isHorizontal() ? margin : -margin;
			}

			if (isHorizontal()) {
				item.setAnchorPoint(0, 0);
				item.setPosition(pos, itemStartPos.y);
				pos += item.getBoundingBox().size.width;
			} else {
				item.setAnchorPoint(0, 1);
				item.setPosition(itemStartPos.x, pos);
				pos -= item.getBoundingBox().size.height;
			}
		}

		// Horizontal example: start x 20, margin 5, widths 100 and 80. pos ends at 20 + 100 + 5 +
		// 80 = 205, so contentLength is 185.
		contentLength = isHorizontal() ? pos - itemStartPos.x : itemStartPos.y - pos;
	}

	protected boolean isHorizontal() {
		return direction == kHorizontal;
	}

	// ===================================================
	// scissor
	// ===================================================

	/**
	 * How far the scissor rect has been carried away from where it was set; nothing here.
	 */
	protected CGPoint getScissorOffset() {
		return CGPoint.zero();
	}

	/**
	 * The scissor rect in this layer's coordinates, or the window when none was set.
	 */
	private CGRect _getScissorRect() {
		if (scissorRect == null) {
			// With no rect set, the window is used: its bottom-left corner converted into this
			// layer's space, plus the window size, so a touch anywhere counts as inside.
			return CGRect.make(convertToNodeSpace(CGPoint.zero()), CCDirector.sharedDirector().winSize());
		}
		// The subclass offset moves only the origin; the size stays as it was set.
		return CGRect.make(CGPoint.ccpAdd(scissorRect.origin, getScissorOffset()), scissorRect.size);
	}

	private boolean _isInScissorRect(CGPoint nodePt) {
		return CGRect.containsPoint(_getScissorRect(), nodePt);
	}

	/**
	 * Clips the items to the scissor rect, turned into display pixels as glScissor wants them.
	 * The rect is carried to the screen by this layer's translation (the layers holding lists are
	 * not scaled or rotated).
	 */
	@Override
	public void visit(GL10 gl) {
		if (scissorRect == null) {
			super.visit(gl);
			return;
		}

		CGRect rect = _getScissorRect();
		// The rect's origin minus the node-space position of the screen origin gives the rect's
		// origin in window points.
		CGPoint screenOrigin = CGPoint.ccpSub(rect.origin, convertToNodeSpace(CGPoint.zero()));

		CGSize winSize = CCDirector.sharedDirector().winSize();
		CGSize displaySize = CCDirector.sharedDirector().displaySize();
		// Window points are scaled to pixels. A 480 by 320 window on a 960 by 640 display gives
		// scales of 2, so a rect at (10, 20) sized 100 by 50 becomes glScissor(20, 40, 200, 100).
		float scaleX = displaySize.width / winSize.width;
		float scaleY = displaySize.height / winSize.height;

		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor((int) (screenOrigin.x * scaleX), (int) (screenOrigin.y * scaleY),
				(int) (rect.size.width * scaleX), (int) (rect.size.height * scaleY));

		super.visit(gl);

		// Turning the test off again keeps the clip from applying to anything drawn after this
		// layer.
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	// ===================================================
	// scrolling
	// ===================================================

	private float _getOffset() {
		return isHorizontal() ? listNode.getPositionRef().x : listNode.getPositionRef().y;
	}

	private void _setOffset(float offset) {
		if (isHorizontal()) {
			listNode.setPosition(offset, 0);
		} else {
			listNode.setPosition(0, offset);
		}
	}

	/**
	 * Horizontal lists scroll left (offset down to a negative value), vertical ones scroll up
	 * (offset up to a positive value). At the far end the last item keeps the same gap to the
	 * scissor edge as the first item has at the start.
	 */
	private float _getMinOffset() {
		// A vertical list never goes below 0, so only a horizontal list has a negative limit.
		if (!isHorizontal()) {
			return 0.0f;
		}
		CGRect rect = _getScissorRect();
		// Example: rect x 0, width 400, start x 20, content 1000. The gap is 20 and visibleEnd is
		// 380, so the minimum is 380 - 1020 = -640. With content 300 the result would be 60, so
		// the minimum stays 0 and the list cannot scroll.
		float gap = Math.max(0.0f, itemStartPos.x - rect.origin.x);
		float visibleEnd = rect.origin.x + rect.size.width - gap;
		return Math.min(0.0f, visibleEnd - (itemStartPos.x + contentLength));
	}

	private float _getMaxOffset() {
		if (isHorizontal()) {
			return 0.0f;
		}
		CGRect rect = _getScissorRect();
		// Example: rect y 0, height 400, start y 380. The gap is 20, so visibleEnd is 20; with
		// content 1000 the bottom is at -620, giving a maximum of 640.
		float gap = Math.max(0.0f, rect.origin.y + rect.size.height - itemStartPos.y);
		float visibleEnd = rect.origin.y + gap;
		return Math.max(0.0f, visibleEnd - (itemStartPos.y - contentLength));
	}

	private float _clampOffset(float offset) {
		// The minimum is at most 0 and the maximum at least 0, so the range is never empty and the
		// unscrolled offset 0 is always allowed.
		return Math.max(_getMinOffset(), Math.min(_getMaxOffset(), offset));
	}

	private void _scrollTo(float offset, float duration) {
		// Stopping first lets a new target replace a running fling or bounce instead of
		// overlapping it. If the list is already at the target, nothing new starts and the list
		// stays stopped.
		listNode.stopAllActions();
		if (offset == _getOffset()) {
			return;
		}
		CGPoint target = isHorizontal() ? CGPoint.ccp(offset, 0) : CGPoint.ccp(0, offset);
		listNode.runAction(CCMoveTo.action(duration, target));
	}

	/**
	 * Springs back when the offset is outside the items, e.g. after the list got shorter.
	 */
	protected void scrollIntoBounds() {
		_scrollTo(_clampOffset(_getOffset()), kBounceDuration);
	}

	private void _fling() {
		float offset = _getOffset();
		float target = _clampOffset(offset);

		// A fling starts only from inside the bounds. Example: 1200 units per second times 0.25
		// gives 300 units more, clamped to the limits, covered in 0.4 seconds.
		if (target == offset && Math.abs(velocity) > kFlingMinSpeed) {
			target = _clampOffset(offset + velocity * kFlingGlideTime);
			_scrollTo(target, kFlingDuration);
		} else {
			// A slow release inside the bounds has its own offset as the target, so _scrollTo does
			// nothing.
			_scrollTo(target, kBounceDuration);
		}
	}

	// ===================================================
	// touch
	// ===================================================

	private CGPoint _getTouchPoint(MotionEvent event) {
		// Android's y grows downward; convertToGL changes the point to the engine's bottom-left
		// origin before it is converted into node space.
		return CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
	}

	private float _axisPos(CGPoint pt) {
		return isHorizontal() ? pt.x : pt.y;
	}

	/**
	 * Hidden lists, or lists inside a hidden layer, take no touches.
	 */
	private boolean _isShown() {
		for (CCNode node = this; node != null; node = node.getParent()) {
			if (!node.getVisible()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint pt = convertToNodeSpace(_getTouchPoint(event));

		// isDragging is cleared even for touches outside the rect, so nothing from an earlier
		// gesture carries over.
		isDragging = false;
		isTracking = _isShown() && _isInScissorRect(pt);

		if (isTracking) {
			// Stopping listNode lets a touch catch a list that is still flinging or bouncing, and
			// the drag starts from the offset where it stopped.
			listNode.stopAllActions();

			touchStartPt = pt;
			touchStartOffset = _getOffset();
			prevAxisPos = _axisPos(pt);
			prevTime = event.getEventTime();
			velocity = 0.0f;
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (isTracking) {
			CGPoint pt = convertToNodeSpace(_getTouchPoint(event));

			// The threshold is a straight-line distance over both axes, so sideways movement on a
			// vertical list can also start a drag.
			if (!isDragging && CGPoint.ccpDistance(pt, touchStartPt) > kDragThreshold) {
				isDragging = true;
			}

			if (isDragging) {
				// The offset follows the finger without clamping, so the list can be pulled past
				// either end; the release then springs it back.
				_setOffset(touchStartOffset + _axisPos(pt) - _axisPos(touchStartPt));

				long time = event.getEventTime();
				// Two events with the same time would divide by zero, so velocity keeps its last
				// value then. Example: 15 units in 20 ms gives 750 units per second.
				if (time > prevTime) {
					velocity = (_axisPos(pt) - prevAxisPos) * 1000.0f / (time - prevTime);
				}
				prevAxisPos = _axisPos(pt);
				prevTime = time;
			}
		}

		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (isTracking) {
			isTracking = false;
			CGPoint glPt = _getTouchPoint(event);

			if (isDragging) {
				// If the finger rests more than 100 ms before lifting, its last speed is dropped,
				// so _fling only springs the list into bounds.
				if (event.getEventTime() - prevTime > kVelocityTimeout) {
					velocity = 0.0f;
				}
				_fling();
			} else if (_isInScissorRect(convertToNodeSpace(glPt))) {
				_touchItemAt(glPt);
			}
			isDragging = false;
		}

		return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (isTracking) {
			isTracking = false;
			isDragging = false;
			// A cancelled gesture never taps; it only springs back from wherever a drag left the
			// list.
			scrollIntoBounds();
		}

		return super.ccTouchesCancelled(event);
	}

	/**
	 * The first item whose box holds the point gets the tap.
	 */
	private void _touchItemAt(CGPoint glPt) {
		// Converting through listNode removes the scroll offset, which puts the point in the same
		// space as the items' bounding boxes.
		CGPoint pt = listNode.convertToNodeSpace(glPt);

		for (int i = 0; i < items.size(); i++) {
			CCNode item = items.get(i);
			// Hidden items are skipped, so a tap on one can go to a later visible item that
			// overlaps it. Only entries in items are tested, not other children of listNode.
			if (item.getVisible() && CGRect.containsPoint(item.getBoundingBox(), pt)) {
				onItemTouched(i, item);
				return;
			}
		}
	}

	/**
	 * Tells every listener; returns the last node a listener gave back, or null.
	 */
	protected CCNode onItemTouched(int index, CCNode item) {
		CCNode result = null;
		// Looping over a copy lets a listener add or remove listeners during the call without
		// disturbing this loop.
		for (TouchListener listener : new ArrayList<TouchListener>(listeners)) {
			CCNode node = listener.touchedItem(index, item);
			if (node != null) {
				result = node;
			}
		}
		return result;
	}
}
