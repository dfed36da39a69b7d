/*
 * Builds a horizontal row of four gun icons that the player can drag sideways. The constructor
 * puts the menu in a layer inside a parallax node tagged kTagNode. ccTouchesBegan stores the
 * finger position in previousLocation. Each ccTouchesMoved then shifts that tagged node by the
 * horizontal change since the last event and updates previousLocation.
 */
package com.meldator.zombiemetro.layer;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCParallaxNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GunScrollLayer extends CCLayer{

	private CGPoint previousLocation = new CGPoint();
	private CCSprite hidingLeft;
	private static final int kTagNode    = 1;
	private static final int kTagMenu    = 2;
	public GunScrollLayer() {
		setIsTouchEnabled(true);
		CCSprite sp1 = CCSprite.sprite("gameplay_ui_gun/gun_01_lv1_s.png");
		CCSprite sp2 = CCSprite.sprite("gameplay_ui_gun/gun_02_lv1_s.png");
		CCSprite sp3 = CCSprite.sprite("gameplay_ui_gun/gun_03_lv1_s.png");
		CCSprite sp4 = CCSprite.sprite("gameplay_ui_gun/gun_04_lv1_s.png");
		CCSprite[] spArray = {sp1, sp2, sp3, sp4};
		
			CCMenuItemSprite[] itemGun = new CCMenuItemSprite[4];
		for (int i = 0; i < itemGun.length; i++) {
			// The same sprite is used as both the normal and the selected image, so a pressed item
			// looks unchanged.
			itemGun[i] = CCMenuItemSprite.item(spArray[i], spArray[i]);
		}
		
		CCMenu menuGun = CCMenu.menu(itemGun[0], itemGun[1], itemGun[2], itemGun[3]);
		menuGun.alignItemsHorizontally();
		
		CCLayer voidLayer = CCLayer.node();
		voidLayer.addChild(menuGun);
		voidLayer.setAnchorPoint(0, 0);
		voidLayer.setPosition(500, 500);
		// scrollable container for the gun menu
		CCParallaxNode voidNode = CCParallaxNode.node();
		
		// A ratio of 1.0 and a zero offset make the layer follow the parallax node exactly.
		voidNode.addChild(voidLayer, 0, 1.0f, 0,     0,   0);
		
		this.addChild(voidNode, 0, kTagNode);
	}
	public void registerWithTouchDispatcher()
	{
		System.out.println("ParallaxTest: registerWithTouchDispatcher");
	    // Registers as a multi-touch delegate with priority 0 so that the ccTouches methods below
	    // receive events.
	    CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
	public boolean ccTouchesBegan(MotionEvent event){
		previousLocation.set(event.getX(), event.getY());
		// Returning true claims the touch sequence for this layer.
		return true;
	}
	public boolean ccTouchesEnded(MotionEvent event){
		return true;
		
	}
	public boolean ccTouchesCancelled(MotionEvent event){
		return false;
		
	}
	public boolean ccTouchesMoved(MotionEvent event){
		CGPoint diff = CGPoint.zero();
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());
		CGPoint location = CCDirector.sharedDirector().convertToGL(touchLocation);
		// previousLocation holds raw view coordinates, so it is converted the same way as the
		// current point before the two are subtracted.
		CGPoint prevloc = CCDirector.sharedDirector().convertToGL(previousLocation);
		diff.x = (location.x - prevloc.x);
		// Vertical motion is dropped, so the row only slides left or right; a finger moving from x
		// 300 to 280 shifts the node 20 to the left.
		diff.y= 0;

		CCNode node = this.getChildByTag(kTagNode);
		
		node.setPosition(CGPoint.ccpAdd(node.getPosition(), diff));
		// The point is stored unconverted, because the next move converts it again.
		previousLocation = touchLocation;
		return true;
		
	}

}
