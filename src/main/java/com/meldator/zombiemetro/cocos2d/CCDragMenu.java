/*
 * A CCMenu that reports the start of a drag on one of its items to a CCDragMenuCallback. A
 * touch-began that the base menu accepts records the selected item and calls dragStart with it.
 * Touch moves convert the pointer into the menu's node space and can also call dragStart once the
 * point leaves dragBoundary while isDragBeganCalled is clear. setCallback must run before touches
 * arrive, because dragCallback is invoked without a null check.
 */
package com.meldator.zombiemetro.cocos2d;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCDragMenu extends CCMenu {

	private final CGRect dragBoundary;
	private CCDragMenuCallback dragCallback;
	/**
	 * Keeps the most recent non-null selection, so dragStart still gets an item after the base
	 * menu's selection clears.
	 */
	private CCMenuItem lastSelectedItem;
	
	private boolean isDragBeganCalled = false;
	
	
	public static CCMenu menu() {
		return emptyMenu();
	}
	
	protected CCDragMenu(CGRect dragBoundary, CCMenuItem... items) {
		super(items);
		
		this.dragBoundary = dragBoundary;
	}

	public static CCDragMenu menu(final CGRect dragBoundary, final CCMenuItem... items) {
		return new CCDragMenu(dragBoundary, items);
	}
	
	public static CCDragMenu emptyMenu() {
		return new CCDragMenu(null, (CCMenuItem[]) null);
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
		

		if(super.ccTouchesBegan(event)) {
			
			if(getSelectedItem() != null)
				lastSelectedItem = getSelectedItem();
			
			// The flag is cleared just before the check, so every accepted touch-began calls
			// dragStart.
			isDragBeganCalled = false;
			
			if(!isDragBeganCalled) {
				isDragBeganCalled = true;
				
				dragCallback.dragStart(lastSelectedItem);
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {


		if(super.ccTouchesMoved(event)) {
			
			if(getSelectedItem() != null)
				lastSelectedItem = getSelectedItem();
			
			
			// MotionEvent coordinates are view coordinates with y pointing down. convertToGL flips
			// them into GL space, and convertToNodeSpace writes the result back into the same
			// point so it can be tested against dragBoundary.
			CGPoint movePoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
			convertToNodeSpace(movePoint, movePoint);
				
			if(!isDragBeganCalled && !dragBoundary.contains(movePoint.x, movePoint.y)){

				isDragBeganCalled = true;
				
				dragCallback.dragStart(lastSelectedItem);
			}
			
		}
			
		// Returns true even when the base menu rejects the move.
		return true;
	}
	
	public void setCallback(final CCDragMenuCallback dragCallback) {
		this.dragCallback = dragCallback;
	}
	
}
