package com.meldator.zombiemetro.cocos2d;

import org.cocos2d.menus.CCMenuItem;

/**
 * Callbacks for menu touches; touchedLong follows one second of holding the same item.
 */
public interface CCLongTouchMenuCallback {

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
	
	/**
	 * callback for touch beggan 1s
	 * @param touchedItem
	 */
	void touchedLong(final CCMenuItem touchedItem);
}
