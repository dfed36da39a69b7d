package com.meldator.zombiemetro.cocos2d;

import org.cocos2d.menus.CCMenuItem;

/**
 * touchBegan and touchEnd come in pairs for each item a touch passes over.
 */
public interface CCTouchMenuCallback {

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
