package com.meldator.zombiemetro.cocos2d;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Multi Touch CCMenu
 *
 */
public class CCMultiTouchMenu extends CCMenu {
	
	/**
	 * Log tag shared by the hit-test and move logs.
	 */
	public static final String TAG_LOG = "MultiTouch";
	
	private CCMenuItem touchedItem;
	
	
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
	public static CCMultiTouchMenu menuWithItems(final CCMenuItem... items) {
		return new CCMultiTouchMenu(items);
	}
	
	/**
	 * Creates an empty menu
	 * @return a new empty menu
	 */
	public static CCMultiTouchMenu emptyMenu() {
		return new CCMultiTouchMenu((CCMenuItem[])null);
	}
		
	
	/**
	 * Initializes a CCMenu
	 * @param items a list of menu items
	 */
	protected CCMultiTouchMenu(final CCMenuItem... items) {
		super(items);
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
		
		boolean retFlag = true;
		
		// A touch the base menu accepts is left to it for normal selection and activation.
		if(super.ccTouchesBegan(event)) 
			return retFlag;
		else
		{
			retFlag = false;
				
			// A secondary pointer activates items at once, on touch-down, rather than on release.
			if(event.getActionIndex() > 0)
			{
				if(children_ == null)
					return retFlag;
				
				CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
				Log.d(TAG_LOG, "touch: " + touch);
				touch = convertToNodeSpace(touch);
				Log.d(TAG_LOG, "converted: " + touch);
				
				// activate every item under the secondary pointer
				for (int i = 0; i < children_.size(); i++) {
					CCMenuItem child = (CCMenuItem) children_.get(i);
					
					// Same anchor-corrected bottom-left corner as in the drag menu, e.g. anchor
					// (0,0) leaves the position unchanged.
					CGPoint startPoint = CGPoint.ccp(child.getPositionRef().x + (-child.getAnchorPointRef().x * child.getContentSizeRef().width),
							child.getPositionRef().y + (-child.getAnchorPointRef().y * child.getContentSizeRef().height));
					
					Log.d(TAG_LOG, "item pos:" + child.getPositionRef() + "    size: " +child.getContentSizeRef()) ;
					
					if(child.getVisible() && child.isEnabled() && CGRect.containsPoint(CGRect.make(startPoint, child.getContentSizeRef()), touch)) {
						touchedItem = child;
						touchedItem.activate();
					}
				}
			}
		}
		
		// False after the secondary-pointer path, so the event is not claimed even when an item
		// fired.
		return retFlag;
	}
	
	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {

		
		if(super.ccTouchesMoved(event)) {
			
			// Follows the base menu's selection; no callback is sent here.
			if(touchedItem != getSelectedItem()) {
				
				touchedItem = getSelectedItem();

			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
	
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		return super.ccTouchesCancelled(event);
	}
	
}
