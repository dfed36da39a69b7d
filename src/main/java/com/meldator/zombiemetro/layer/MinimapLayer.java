/*
 * Shows the field minimap as a dimmed full-screen popup, centred on screen, that closes on Back or
 * on any touch ending on it. Closing re-enables touches on the parent, which must be a GameUILayer
 * for the cast to succeed, and then removes the popup.
 */
package com.meldator.zombiemetro.layer;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.zombiemetro.field.ZMFieldMinimapTileManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCNode;

public class MinimapLayer extends PopupLayer {

	private CCNode moveNode;
	
	public MinimapLayer() {
		setIsTouchEnabled(true);
		setIsKeyEnabled(true);
		
		CCNode n = ZMFieldMinimapTileManager.instance().createMinimap(ZMFieldMinimapTileManager.instance().getTileList());	
		// The minimap is centred by subtracting half its size from the screen centre. For example,
		// a 200-wide map on an 800-wide screen starts at x 300.
		n.setPosition(Util.getScreenSize().width/2 - ZMFieldMinimapTileManager.instance().getMiniWidth()/2.0f, Util.getScreenSize().height/2 - ZMFieldMinimapTileManager.instance().getMiniHeight()/2.0f);
		addChild(n);
				
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			((GameUILayer)getParent()).setIsTouchEnabled(true);
			removeSelf();
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		((GameUILayer)getParent()).setIsTouchEnabled(true);
		removeSelf();
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
	}
	
}
