package com.meldator.zombiemetro.cocos2d;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;

/**
 * Menu that fires an item only when the touch ends on the same item it began on.
 */
public class CCIgnoreMenu extends CCMenu {

	private CCMenuItem touchedItem;
	
	public static CCMenu menu() {
		return emptyMenu();
	}	
	
	public static CCMenu menu(CCMenuItem... items) {
		return menuWithItems(items);
	}

	/**
	 * Creates a menu with menu items
	 * @param items a list of menu items
	 * @return a new CCMenu
	 */
	public static CCIgnoreMenu menuWithItems(final CCMenuItem... items) {
		return new CCIgnoreMenu(items);
	}
	
	/**
	 * Creates an empty menu
	 * @return a new empty menu
	 */
	public static CCIgnoreMenu emptyMenu() {
		return new CCIgnoreMenu((CCMenuItem[])null);
	}
	
	/**
	 * Initializes a CCMenu
	 * @param items a list of menu items
	 */
	protected CCIgnoreMenu(final CCMenuItem... items) {
		super(items);
	}
	
	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
			
		if(super.ccTouchesBegan(event)) {
			
			touchedItem = getSelectedItem();
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		
		// A release over a different item, or over none, cancels instead of activating.
		if(touchedItem == getSelectedItem()) {
			if(super.ccTouchesEnded(event))
				return true;
		}
		else {
			super.ccTouchesCancelled(event);
		}
			
		return false;
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		// Targeted with near-minimum priority so it sees touches before most handlers, while not
		// swallowing them.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -2147483647, false);
	}
	
}
