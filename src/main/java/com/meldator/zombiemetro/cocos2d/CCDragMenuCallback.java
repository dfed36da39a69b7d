package com.meldator.zombiemetro.cocos2d;

import org.cocos2d.menus.CCMenuItem;

/**
 * Receives the item under the touch when a drag begins; it may be null.
 */
public interface CCDragMenuCallback {
	/**
	 * callback for drag start
	 * @param touchedItem
	 */
	public void dragStart(final CCMenuItem touchedItem);
}
