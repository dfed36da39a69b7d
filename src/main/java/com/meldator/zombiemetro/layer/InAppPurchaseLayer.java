/*
 * Shows four in-app purchase panels that slide in from the right and can be dragged sideways
 * within limits. All panels are children of moveNode, so a drag moves them together, while
 * callbackEnter and callBackExit animate each panel on its own. callbackEnter turns touch on and
 * callBackExit turns it off. While touch is on, ccTouchesBegan records the finger x and
 * ccTouchesMoved shifts moveNode by twice the finger movement. ccTouchesEnded clamps moveNode back
 * into the range MOVE_NODE_LEFT_SIDE to 0.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class InAppPurchaseLayer extends CCLayer{
	// 左右最大移動限界.
	private static final int 	 MOVE_NODE_LEFT_SIDE = -146;
	// １つのアイテムの横幅.
	private static final int 	 ITEM_WIDTH = 329;
	// スライドメニューの親になるノード.
	private CCNode 				moveNode = CCNode.node();
	// スクロールするアイテム１.
	private InAppItem 		 	inAppItem1;
	// スクロールするアイテム２.
	private InAppItem		 	inAppItem2;
	// スクロールするアイテム３.
	private InAppItem		 	inAppItem3;
	// スクロールするアイテム４.
	private InAppItem		 	inAppItem4;
	// before location of finger.
	private float touchBeforeX;
	
	InAppPurchaseLayer() {
		// スライドアイテムの親ノードを設定
		moveNode.setAnchorPoint(0,0.5f);
		moveNode.setPosition(0, 0);
		addChild(moveNode);
 		
		inAppItem1 = new InAppItem();
		inAppItem1.setAnchorPoint(0,0.5f);
		// Start positions are off to the right and 339 apart (ITEM_WIDTH plus 10), the same
		// spacing the panels keep once on screen.
		inAppItem1.setPosition(1200, 0);
		moveNode.addChild(inAppItem1);
		
		inAppItem2 = new InAppItem();
		inAppItem2.setAnchorPoint(0,0.5f);
		inAppItem2.setPosition(1539, 0);
		moveNode.addChild(inAppItem2);
		
		inAppItem3 = new InAppItem();
		inAppItem3.setAnchorPoint(0,0.5f);
		inAppItem3.setPosition(1878, 0);
		moveNode.addChild(inAppItem3);
		
		inAppItem4 = new InAppItem();
		inAppItem4.setAnchorPoint(0,0.5f);
		inAppItem4.setPosition(2217, 0);
		moveNode.addChild(inAppItem4);
	}
	// メニュー進入時のアニメーション
	public void callbackEnter() {
		this.setIsTouchEnabled(true);
		// Panels land at x 0, 339, 678 and 1017 after staggered delays of 0.2, 0.5, 0.7 and 0.9 s,
		// so they arrive one after another from left to right.
		inAppItem1.runAction(CCSequence.actions(CCDelayTime.action(0.2f),CCMoveTo.action(0.3f, CGPoint.ccp(0, 0))));
		inAppItem2.runAction(CCSequence.actions(CCDelayTime.action(0.5f),CCMoveTo.action(0.2f, CGPoint.ccp(ITEM_WIDTH+10, 0))));
		inAppItem3.runAction(CCSequence.actions(CCDelayTime.action(0.7f),CCMoveTo.action(0.2f, CGPoint.ccp((ITEM_WIDTH+10)*2, 0))));
		inAppItem4.runAction(CCSequence.actions(CCDelayTime.action(0.9f),CCMoveTo.action(0.1f, CGPoint.ccp((ITEM_WIDTH+10)*3, 0))));
	}
	// メニュー退出時のアニメーション
	public void callBackExit() {
		this.setIsTouchEnabled(false);
		// Panels leave in reverse order, rightmost first.
		inAppItem4.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(2217, 0)));
		inAppItem3.runAction(CCSequence.actions(CCDelayTime.action(0.3f),CCMoveTo.action(0.2f, CGPoint.ccp(1878, 0))));
		inAppItem2.runAction(CCSequence.actions(CCDelayTime.action(0.5f),CCMoveTo.action(0.2f, CGPoint.ccp(1539, 0))));
		inAppItem1.runAction(CCSequence.actions(CCDelayTime.action(0.7f),CCMoveTo.action(0.1f, CGPoint.ccp(1210, 0))));
		// Clears any drag offset at once while the panel moves still run, so the next entry starts
		// from an unscrolled row.
		moveNode.setPosition(0, 0);
	}
	/**
	 * One purchase panel: a background sprite with a label image at its top-left and three soul
	 * icons placed over it.
	 */
	private class InAppItem extends CCLayer{
		InAppItem() {
			CCSprite inappBg = CCSprite.sprite("inapp/iap_bg.png");
			inappBg.setAnchorPoint(0, 0.5f);
			inappBg.setPosition(0, 0);
			this.addChild(inappBg);
			
			CCSprite inappFree = CCSprite.sprite("inapp/iap_free.png");
			inappFree.setAnchorPoint(0, 1);
			inappFree.setPosition(0, Util.revertY(inappBg.getContentSizeRef().height, 0));
			inappBg.addChild(inappFree);

			CCSprite soul0 = CCSprite.sprite("inapp/soul.png");
			soul0.setAnchorPoint(0.5f, 1);
			soul0.setPosition(inappBg.getContentSizeRef().width/2, Util.revertY(inappBg.getContentSizeRef().height, 60));

			CCSprite soul1 = CCSprite.sprite("inapp/soul.png");
			soul1.setAnchorPoint(0.5f, 1);
			soul1.setPosition(inappBg.getContentSizeRef().width/2 - 50, Util.revertY(inappBg.getContentSizeRef().height, 10));
			inappBg.addChild(soul1);

			CCSprite soul2 = CCSprite.sprite("inapp/soul.png");
			soul2.setAnchorPoint(0.5f, 1);
			soul2.setPosition(inappBg.getContentSizeRef().width/2 + 50, Util.revertY(inappBg.getContentSizeRef().height, 10));
			inappBg.addChild(soul2);
			
			// soul0 is added after soul1 and soul2 at the same z order, so it is drawn on top of
			// them.
			inappBg.addChild(soul0);
		}
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		Log.d("touch", "TouchesBegan");
		touchBeforeX = event.getX();
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// Once moveNode is past either limit, drags leave it where it is and only stop its
		// actions; it comes back into range only when ccTouchesEnded clamps it.
		if(moveNode.getPosition().x > 0 || moveNode.getPosition().x < (MOVE_NODE_LEFT_SIDE)){
			moveNode.stopAllActions();
		}else{
			Log.d("touch", "MoveBefore: "+ moveNode.getPosition().x);
			// Movement is doubled: a finger going from x 400 to 380 gives (400 - 380) * 2 = 40, so
			// moveNode moves 40 to the left.
			moveNode.setPosition(moveNode.getPosition().x - (touchBeforeX - event.getX())*2, 0);
			touchBeforeX = event.getX();
			Log.d("touch", "MoveAfter: "+ moveNode.getPosition().x);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		Log.d("touch", "MoveEnd: "+ moveNode.getPosition().x);
		// Snaps back into range; a drag ending at x -170 is set to -146, and one ending at 12 is
		// set to 0.
		if(moveNode.getPosition().x > 0){
			moveNode.setPosition(0, 0);
		}else if (moveNode.getPosition().x < (MOVE_NODE_LEFT_SIDE)) {
			moveNode.setPosition(MOVE_NODE_LEFT_SIDE, 0);
		}
		return super.ccTouchesEnded(event);
	}

}
