package com.meldator.zombiemetro.cocos2d;

import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;

/**
 * Menu that reports an item held for one second to its callback.
 */
public class CCLongTouchMenu extends CCMenu {

	private CCMenuItem touchedItem;
	
	/**
	 * A new Timer is created per touch-down over an item; a cancelled Timer cannot be rescheduled.
	 */
	private Timer timer;
	
	private CCLongTouchMenuCallback touchCallback;

	public static CCMenu menu() {
		return emptyMenu();
	}	
	
	/**
	 * Creates a menu with menu items
	 * @param items a list of menu items
	 * @return a new CCMenu
	 */
	public static CCMenu menu(final CCMenuItem... items) {
		return menuWithItems(items);
	}

	/**
	 * Creates a menu with menu items
	 * @param items a list of menu items
	 * @return a new CCMenu
	 */
	public static CCLongTouchMenu menuWithItems(final CCMenuItem... items) {
		return new CCLongTouchMenu(items);
	}
	
	/**
	 * Creates an empty menu
	 * @return a new empty menu
	 */
	public static CCLongTouchMenu emptyMenu() {
		return new CCLongTouchMenu((CCMenuItem[])null);
	}
	
	/**
	 * Initializes a CCMenu
	 * @param items a list of menu items
	 */
	protected CCLongTouchMenu(final CCMenuItem... items) {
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
			
			if(touchedItem != null) {
				// report a long touch after one second
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the timer thread, not the rendering thread, so the callback must
						// tolerate that.
						timerCallback();
					}
				}, 1000);
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {

		if(super.ccTouchesMoved(event)) {
			
			// Moving onto another item, or off all items, cancels the pending long touch; a new
			// one is never started mid-drag.
			if(touchedItem != getSelectedItem()) {
				if(touchedItem != null)
					timer.cancel();
				touchedItem = getSelectedItem();
				if(touchedItem != null)
					timer.cancel();
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(final MotionEvent event) {
		
		if(super.ccTouchesEnded(event)) {
			
			if(touchedItem != null) {
				timer.cancel();
				timer.purge();
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		if(super.ccTouchesCancelled(event)) {
			
			if(touchedItem != null) {
				timer.cancel();
				timer.purge();
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Cancels the timer so it does not keep its thread, then reports the item touched at that
	 * moment.
	 */
	public void timerCallback() {
		timer.cancel();
		timer.purge();
		
		touchCallback.touchedLong(touchedItem);
	}
	
	public void setCallback(final CCLongTouchMenuCallback touchCallback) {
		this.touchCallback = touchCallback;
	}
}
