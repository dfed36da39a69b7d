/*
 * Builds a scene holding one layer that shows four identical sprites inside a cocos2d scroll view
 * placed over a white background, and logs touch-down events. Scene() makes the scene and attaches
 * a new layer to it. The constructor fills the scroll view, fixes its content size at 600 by 200
 * with bouncing and clipping turned off, and sizes its view to the whole window. Both touch
 * handlers return true for every event.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.extensions.scroll.CCScrollView;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class ScrollViewLayer extends CCLayer
{

	CCLayer green;
	CCLayer blue;
	CCLayer yellow;
	CCLayer black;
	
	CCColorLayer backgroundLayer;
	
	CCScrollView scrollView;
	ArrayList<Object> contents;
	/**
	 * Each call builds a new scene with its own new layer, so no state is shared between calls.
	 */
	public static CCScene Scene(){
		CCScene scene = CCScene.node();
			
		ArrayList<String> array = new ArrayList<String>();
		
		for(int i=0;i<30;i++)
		{
			String iconName = new String("sample/black.png");
			array.add(iconName);
		}
		
		scene.addChild(new ScrollViewLayer());
		return scene;
	}
	
	public ScrollViewLayer()
	{
		CCColorLayer layer = CCColorLayer.node(ccColor4B.ccc4(55, 55, 55, 255));

		setIsTouchEnabled(true);
		
		scrollView = CCScrollView.view(CGSize.zero());
		contents = new ArrayList<Object>();
		
		backgroundLayer = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255));

		
		CCSprite imgBlack = CCSprite.sprite("market_gold_gun/gun_01_lv0_s.png");
		CCSprite imgBlue = CCSprite.sprite("market_gold_gun/gun_01_lv0_s.png");
		CCSprite imgGreen = CCSprite.sprite("market_gold_gun/gun_01_lv0_s.png");
		CCSprite imgYellow = CCSprite.sprite("market_gold_gun/gun_01_lv0_s.png");

		// Black and yellow keep the same default position, while blue and green sit 200 and 400
		// along x.
		imgBlue.setPosition(200, 0);
		imgGreen.setPosition(400,0);

		// A width of 600 covers the x positions 0, 200 and 400 given to the sprites.
		scrollView.setContentSize(CGSize.make(600,200));
		scrollView.bounces = false;
		scrollView.setClipToBounds(false);
				
		scrollView.direction = 1;
		layer.setContentSize(scrollView.getContentSize());
		
		scrollView.addChild(imgBlack);
		scrollView.addChild(imgBlue);
		scrollView.addChild(imgGreen);
		scrollView.addChild(imgYellow);
		
		// The z-orders 0 and 10 keep the scroll view drawn above the white background.
		addChild(backgroundLayer,0);
		addChild(scrollView,10);
		
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// The view size comes from the director's current window size, read once when the layer is
		// built.
		scrollView.setViewSize(CGSize.make(winSize.width, winSize.height));
		
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		// Masking with ACTION_MASK removes the pointer-index bits from the action before it is
		// compared with ACTION_DOWN.
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			{
			Log.d("ScrollViewLayer", "ccTouchesBegan");
				
			}
			break;
		
		}
		
		return true;
	}
	
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}
}
