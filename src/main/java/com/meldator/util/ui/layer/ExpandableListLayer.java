/*
 * Turns the vertical fling list into rows that open a detail node below them. Each row index has a
 * matching slot in details, filled with the node the touch listeners return. A tap runs the
 * listeners through the base class, toggles the slot, lays out every row again and springs the
 * scroll back into range. The scissor rect can also be made to follow a separate layer, measured
 * from where that layer was when it was tied.
 */
package com.meldator.util.ui.layer;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Vertical FlingListLayer whose rows open a detail node under them.
 *
 * The start position is the top-left of the first row. A row's tag tells its state: 0 when
 * collapsed, 1 when open. A tap on a row asks the listeners; a node they return is put right under
 * the row (top-left anchored, the rows below pushed down) and the row's tag becomes 1. A tap on
 * an open row removes its detail node, closes the gap and sets the tag back to 0; if the listener
 * returns a node then too, it takes the old one's place.
 */
public class ExpandableListLayer extends FlingListLayer {

	private static final int kTagCollapsed = 0;
	private static final int kTagExpanded = 1;

	/** Detail node under each row, by row index; null while the row is collapsed. */
	private final ArrayList<CCNode> details = new ArrayList<CCNode>();

	/**
	 * The layer the scissor rect follows and that layer's position when the tie was made; a null
	 * layer means no tie.
	 */
	private CCLayer scissorLockLayer = null;
	private final CGPoint scissorLockPos = CGPoint.zero();
	private boolean isScissorRectMovable = false;

	public ExpandableListLayer() {
		super(kVertical);
	}

	@Override
	public void addItem(CCNode item) {
		// The detail slot must exist before super.addItem runs, because super.addItem calls
		// layoutItems, which reads details at the new index.
		item.setTag(kTagCollapsed);
		details.add(null);

		super.addItem(item);
	}

	// ===================================================
	// scissor
	// ===================================================

	/**
	 * Ties the scissor rect to layer: while movable, the rect moves by as much as layer has moved
	 * since this call. A layer that holds this list needs no tie, as the rect is in this layer's
	 * coordinates and moves with it anyway.
	 */
	public void lockMoveScissorWithLayer(CCLayer layer) {
		scissorLockLayer = layer;
		if (layer != null) {
			// A null layer clears the tie but keeps the old snapshot; getScissorOffset then
			// returns zero anyway.
			scissorLockPos.set(layer.getPositionRef());
		}
	}

	public void setScissorRectMovable(boolean movable) {
		isScissorRectMovable = movable;
	}

	@Override
	protected CGPoint getScissorOffset() {
		// Example: tied when the layer was at (0, 0) and the layer is now at (-100, 0), so the
		// offset is (-100, 0) and the rect moves 100 left. An ancestor already moves this layer,
		// so it is skipped; otherwise its movement would be counted twice.
		if (!isScissorRectMovable || scissorLockLayer == null || _isAncestor(scissorLockLayer)) {
			return CGPoint.zero();
		}
		return CGPoint.ccpSub(scissorLockLayer.getPositionRef(), scissorLockPos);
	}

	private boolean _isAncestor(CCNode node) {
		for (CCNode parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent == node) {
				return true;
			}
		}
		return false;
	}

	// ===================================================
	// rows
	// ===================================================

	@Override
	protected CCNode onItemTouched(int index, CCNode item) {
		// The listeners run before the toggle, so while they run the row's tag still shows its old
		// state and its old detail is still attached.
		CCNode detail = super.onItemTouched(index, item);

		CCNode oldDetail = details.get(index);
		if (oldDetail != null) {
			// Any open detail is removed first, so a row either closes or gets its detail
			// replaced; it never holds two.
			listNode.removeChild(oldDetail, true);
			details.set(index, null);
			item.setTag(kTagCollapsed);
		}

		if (detail != null) {
			listNode.addChild(detail);
			details.set(index, detail);
			item.setTag(kTagExpanded);
		}

		// Laying out again moves every row below this one by the change in detail height.
		layoutItems();
		// closing a row can leave the list scrolled past its new end
		scrollIntoBounds();

		return detail;
	}

	/**
	 * Rows from the top-left start position downwards, each open row followed straight away by its
	 * detail node, then the margin.
	 */
	@Override
	protected void layoutItems() {
		// The direction is ignored because the constructor always makes this list vertical.
		// Example: start y 400, margin 10, row heights 50 and 40, with row 0 open and a detail 100
		// high. Row 0 sits at 400, the detail at 350 and row 1 at 240, so contentLength is 200.
		float y = itemStartPos.y;

		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				y -= margin;
			}

			CCNode item = items.get(i);
			item.setAnchorPoint(0, 1);
			item.setPosition(itemStartPos.x, y);
			y -= item.getBoundingBox().size.height;

			CCNode detail = details.get(i);
			if (detail != null) {
				detail.setAnchorPoint(0, 1);
				detail.setPosition(itemStartPos.x, y);
				y -= detail.getBoundingBox().size.height;
			}
		}

		// Detail heights are part of contentLength, which the scroll limits read.
		contentLength = itemStartPos.y - y;
	}
}
