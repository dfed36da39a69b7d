package com.meldator.zombiemetro.cocos2d;

import org.cocos2d.menus.CCMenuItem;

/**
 * Receives the dragged item, and whether a secondary pointer started the drag.
 */
public interface CCMultiTouchDragMenuCallback {

	/**
	 * callback for drag began
	 * @param touchedItem
	 * @param isMultiTouch
	 */
	void dragBegan(final CCMenuItem touchedItem, final boolean isMultiTouch);
}
