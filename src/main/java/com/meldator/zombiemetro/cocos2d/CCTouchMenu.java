package com.meldator.zombiemetro.cocos2d;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;

/**
 * Menu that reports entering and leaving items during a single touch.
 */
public class CCTouchMenu extends CCMenu {

	private CCMenuItem touchedItem;
	
	private CCTouchMenuCallback touchCallback;

	public static CCMenu menu() {
		return emptyMenu();
	}	
	
	/**
	 * Creates a menu with menu items
	 * @param items a list of menu items
	 * @return a new CCMenu
	 */
	public static CCMenu menu(CCMenuItem... items) {
		return menuWithItems(items);
	}

	/**
	 * Creates a menu with menu items
	 * @param items a list of menu items
	 * @return a new CCMenu
	 */
	public static CCTouchMenu menuWithItems(final CCMenuItem... items) {
		return new CCTouchMenu(items);
	}
	
	/**
	 * Creates an empty menu
	 * @return a new empty menu
	 */
	public static CCTouchMenu emptyMenu() {
		return new CCTouchMenu((CCMenuItem[])null);
	}
		
	/**
	 * Initializes a CCMenu
	 * @param items a list of menu items
	 */
	protected CCTouchMenu(final CCMenuItem... items) {
		super(items);
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
		
		if(super.ccTouchesBegan(event)) {
			
			touchedItem = getSelectedItem();
			
			if(touchedItem != null)
				touchCallback.touchBegan(touchedItem);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {

		if(super.ccTouchesMoved(event)) {
			
			// Sliding between items ends the old item before beginning the new one, so the calls
			// always pair.
			if(touchedItem != getSelectedItem()) {
				if(touchedItem != null)
					touchCallback.touchEnd(touchedItem);
				touchedItem = getSelectedItem();
				if(touchedItem != null)
					touchCallback.touchBegan(touchedItem);
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(final MotionEvent event) {
		
		if(super.ccTouchesEnded(event)) {
			
			// The item last entered is ended on release or cancel, matching the last touchBegan.
			if(touchedItem != null)
				touchCallback.touchEnd(touchedItem);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		if(super.ccTouchesCancelled(event)) {
			
			if(touchedItem != null)
				touchCallback.touchEnd(touchedItem);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Must be set before touches arrive; every callback call assumes it is non-null.
	 */
	public void setCallback(final CCTouchMenuCallback touchCallback) {
		this.touchCallback = touchCallback;
	}
}
