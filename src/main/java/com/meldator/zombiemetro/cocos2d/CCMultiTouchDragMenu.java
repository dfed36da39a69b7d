/*
 * A CCMenu that reports the start of a drag to a CCMultiTouchDragMenuCallback, including drags
 * started by a second finger. When the base menu accepts a touch-began, the selected item goes to
 * dragBegan with false. When the base menu rejects a touch-began whose action index is above 0,
 * that pointer is hit-tested against the children, and the first visible, enabled hit goes to
 * dragBegan with true and sets isMultiTouch. isDragBeganCalled stops dragBegan from firing again
 * until setIsDragBeganCalled(false) clears it. Touch end and cancel clear isMultiTouch.
 */
package com.meldator.zombiemetro.cocos2d;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMultiTouchDragMenu extends CCMenu {

	public static final String TAG_LOG = "MultiTouch";
	
	private final CGRect dragBoundary;
	private CCMultiTouchDragMenuCallback dragCallback;
	private CCMenuItem lastSelectedItem;
	
	private boolean isMultiTouch = false;
	private boolean isDragBeganCalled = false;
	
	public static CCMenu menu() {
		return emptyMenu();
	}
	
	protected CCMultiTouchDragMenu(CGRect dragBoundary, CCMenuItem... items) {
		super(items);

		this.dragBoundary = dragBoundary;
	}
	
	public static CCMultiTouchDragMenu menu(final CGRect dragBoundary, final CCMenuItem... items) {
		return new CCMultiTouchDragMenu(dragBoundary, items);
	}
	
	public static CCMultiTouchDragMenu emptyMenu() {
		return new CCMultiTouchDragMenu(null, (CCMenuItem[]) null);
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
						
			// Once set, later accepted touches keep updating lastSelectedItem but call no
			// callback.
			if(!isDragBeganCalled) {
				isDragBeganCalled = true;
				
				dragCallback.dragBegan(lastSelectedItem, false);
			}
			
			return true;
		}
		else
		{
				
			// Index 0 is the first pointer, so only an additional finger reaches the manual hit
			// test.
			if(event.getActionIndex() > 0)
			{
				// A menu with no children claims the touch without selecting anything.
				if(children_ == null)
					return true;
				
				CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
				Log.d(TAG_LOG, "touch: " + touch);
				touch = convertToNodeSpace(touch);
				Log.d(TAG_LOG, "converted: " + touch);
				
				// hit-test the secondary pointer against each item's bounds
				for (int i = 0; i < children_.size(); i++) {
					CCMenuItem child = (CCMenuItem) children_.get(i);
					
					// startPoint is the item's bottom-left corner, found as position minus anchor
					// times size. Example: position (100, 50), anchor (0.5, 0.5) and size (40, 20)
					// give (80, 40), so the hit rect spans x 80 to 120 and y 40 to 60.
					CGPoint startPoint = CGPoint.ccp(child.getPositionRef().x + (-child.getAnchorPointRef().x * child.getContentSizeRef().width),
							child.getPositionRef().y + (-child.getAnchorPointRef().y * child.getContentSizeRef().height));
					
					Log.d(TAG_LOG, "item pos:" + child.getPositionRef() + "    size: " +child.getContentSizeRef()) ;
					
					// With isDragBeganCalled already set, no child matches and the method falls
					// through to return false.
					if(!isDragBeganCalled && child.getVisible() && child.isEnabled() && CGRect.containsPoint(CGRect.make(startPoint, child.getContentSizeRef()), touch)) {
						lastSelectedItem = child;
						Log.d(TAG_LOG, "selected item idx: " + i);
						
						if(!isDragBeganCalled) {
							isDragBeganCalled = true;
							
							dragCallback.dragBegan(lastSelectedItem, true);
							
							isMultiTouch = true;
							// Returning here stops at the first matching child.
							return true;
						}
					}
				}
				
			}
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {


		if(super.ccTouchesMoved(event)) {
			
			if(getSelectedItem() != null)
				lastSelectedItem = getSelectedItem();
			
			// Any accepted move also marks the drag as begun, which blocks dragBegan until the
			// flag is reset.
			isDragBeganCalled = true;
			
			CGPoint movePoint;
			
			// During a second-finger drag the position is read from pointer index 1, so the point
			// follows that finger.
			if(!isMultiTouch)
				movePoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
			else
				movePoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(1), event.getY(1)));
				
			convertToNodeSpace(movePoint, movePoint);
			
			Log.d(TAG_LOG, "movePoint: " + movePoint);
		}
			
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		// Cleared so the next gesture reads pointer 0 again.
		isMultiTouch = false;
		
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		
		isMultiTouch = false;
		
		return super.ccTouchesCancelled(event);
	}
	
	public void setCallback(final CCMultiTouchDragMenuCallback dragCallback) {
		this.dragCallback = dragCallback;
	}
	
	/**
	 * The only way to clear the flag, which lets dragBegan fire for the next drag.
	 */
	public void setIsDragBeganCalled(final boolean isDragBeganCalled) {
		this.isDragBeganCalled = isDragBeganCalled;
	}
	
}
