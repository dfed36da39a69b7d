package com.meldator.zombiemetro.cocos2d;

import org.cocos2d.menus.CCMenuItem;

/**
 * Callbacks for a touch starting and ending on an item.
 */
public interface CCMultiTouchMenuCallback {
	
	/**
	 * callback for touch beggan
	 * @param touchedItem
	 */
	void touchBegan(final CCMenuItem touchedItem);
	
	
	/**
	 * callback for touch end
	 * @param touchedItem
	 */
	void touchEnd(final CCMenuItem touchedItem);
}
