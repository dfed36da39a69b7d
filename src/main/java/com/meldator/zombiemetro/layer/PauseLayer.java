/*
 * Pauses play by showing a panel against the right screen edge, with Resume, Retry, Option and
 * Quit buttons stacked on it. Resume and Back re-enable touches on the parent GameUILayer and
 * remove the popup. Retry and Quit swap the menu for a confirmation alert: the menu moves 1000
 * points right, while the alert waits 0.3 s and then moves 1000 points left into view, and
 * callBackMove brings the menu back. Option opens an OptionLayer over the panel with the menu's
 * touches off.
 */
package com.meldator.zombiemetro.layer;

import android.view.KeyEvent;

import com.meldator.zombiemetro.layer.SystemAlertLayer.QuitSystemAlertLayer;
import com.meldator.zombiemetro.layer.SystemAlertLayer.RetrySystemAlertLayer;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PauseLayer extends PopupLayer
{	
	private CCSprite backGround;
	private CCMenu menu;
	private CGSize winSize;
	
	/**
	 * Each field holds the most recent alert from Retry or Quit. Every tap builds a new alert.
	 */
	private QuitSystemAlertLayer quitSystemAlertLayer;
	private RetrySystemAlertLayer retrySystemAlertLayer;
	
	public PauseLayer()
	{	
		super.setIsTouchEnabled(true);
		setIsKeyEnabled(true);
		
		winSize = CCDirector.sharedDirector().winSize();
		setContentSize(winSize);
		setAnchorPoint(0,0);
		
		
		backGround = CCSprite.sprite(Util.getTex("pause/bg.png"));
		// The panel is anchored at its right-middle point and placed 10 points past the right
		// edge, so its right border sits just off screen and it is centred vertically.
		backGround.setAnchorPoint(1,0.5f);
		backGround.setPosition(winSize.width + 10, winSize.height / 2);
		addChild(backGround);
		
		CCSprite normalResume = CCSprite.sprite(Util.getTex("pause/pause_btn_off.png"));
		CCSprite selectedResume = CCSprite.sprite(Util.getTex("pause/pause_btn_on.png"));
		CCMenuItemSprite itemResume = CCMenuItemSprite.item(normalResume, selectedResume, this, "callBackResume");
		CCLabel resumeLabel = CCLabel.makeLabel("RESUME", Util.getMainFontPath(), 20);
		resumeLabel.setAnchorPoint(0.5f, 0.5f);
		// Each label sits 2 points below its button's centre.
		resumeLabel.setPosition(itemResume.getContentSizeRef().width / 2, itemResume.getContentSizeRef().height / 2 - 2);
		itemResume.addChild(resumeLabel);
		
		CCSprite normalRetry = CCSprite.sprite(Util.getTex("pause/pause_btn_off.png"));
		CCSprite selectedRetry = CCSprite.sprite(Util.getTex("pause/pause_btn_on.png"));
		CCMenuItemSprite itemRetry = CCMenuItemSprite.item(normalRetry, selectedRetry, this, "callBackRetry");
		CCLabel retryLabel = CCLabel.makeLabel("RETRY", Util.getMainFontPath(), 20);
		retryLabel.setAnchorPoint(0.5f, 0.5f);
		retryLabel.setPosition(itemRetry.getContentSizeRef().width / 2, itemRetry.getContentSizeRef().height / 2 - 2);
		itemRetry.addChild(retryLabel);
		
		CCSprite normalOption = CCSprite.sprite(Util.getTex("pause/pause_btn_off.png"));
		CCSprite selectedOption = CCSprite.sprite(Util.getTex("pause/pause_btn_on.png"));
		CCMenuItemSprite itemOption = CCMenuItemSprite.item(normalOption, selectedOption, this, "callBackOption");
		CCLabel optionLabel = CCLabel.makeLabel("OPTION", Util.getMainFontPath(), 20);
		optionLabel.setAnchorPoint(0.5f, 0.5f);
		optionLabel.setPosition(itemOption.getContentSizeRef().width / 2, itemOption.getContentSizeRef().height / 2 - 2);
		itemOption.addChild(optionLabel);
		
		CCSprite normalQuit = CCSprite.sprite(Util.getTex("pause/pause_btn_off.png"));
		CCSprite selectedQuit = CCSprite.sprite(Util.getTex("pause/pause_btn_on.png"));
		CCMenuItemSprite itemQuit = CCMenuItemSprite.item(normalQuit, selectedQuit, this, "callBackQuit");
		CCLabel quitLabel = CCLabel.makeLabel("QUIT", Util.getMainFontPath(), 20);
		quitLabel.setAnchorPoint(0.5f, 0.5f);
		quitLabel.setPosition(itemQuit.getContentSizeRef().width / 2, itemQuit.getContentSizeRef().height / 2 - 2);
		itemQuit.addChild(quitLabel);
		
		menu = CCMenu.menu(itemResume, itemRetry, itemOption, itemQuit);
		menu.alignItemsVertically();
		backGround.addChild(menu);
		// The menu is a child of the panel, so this position is in panel coordinates: 25 points
		// right of and 55 above the panel's centre. The menu moves with the panel.
		menu.setPosition(backGround.getContentSizeRef().width / 2 + 25, backGround.getContentSizeRef().height / 2 + 55);
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back behaves like Resume.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			((GameUILayer)getParent()).setIsTouchEnabled(true);
			removeSelf();
			result = true;
		}
		return result;
	}

	//// Resume.
	public void callBackResume(Object sender)
	{
		((GameUILayer)getParent()).setIsTouchEnabled(true);
		
		removeSelf();
	}
	
	//// Retry.
	public void callBackRetry(Object sender)
	{
		retrySystemAlertLayer = new RetrySystemAlertLayer();
		// The alert starts at x 1000 inside the panel. After the 0.3 s delay and the move of
		// -1000, it ends at panel x 0, level with the panel's vertical centre.
		retrySystemAlertLayer.setPosition(1000, backGround.getContentSizeRef().height / 2);
		backGround.addChild(retrySystemAlertLayer);
		// button move. left -> right
		CCMoveBy moveMenu = CCMoveBy.action(0.3f, CGPoint.ccp(1000,0));
		menu.runAction(moveMenu);
		// The delay lets the menu clear before the alert slides in, so the whole swap takes 0.6 s.
		CCDelayTime delay = CCDelayTime.action(0.3f);
		CCMoveBy moveAlert = CCMoveBy.action(0.3f, CGPoint.ccp(-1000,0));
		retrySystemAlertLayer.runAction(CCSequence.actions(delay, moveAlert));
	}
	
	//// Option.
	public void callBackOption(Object sender)
	{
		// The menu's touches are turned off so the buttons under the option layer don't respond.
		// The option layer is a child of this popup.
		setMenuTouchEnabled(false);
		boolean isplaying = true;
		OptionLayer optionLayer = new OptionLayer(isplaying);
		addChild(optionLayer);
	}
	
	//// Quit.
	public void callBackQuit(Object sender)
	{
		quitSystemAlertLayer = new QuitSystemAlertLayer();
		quitSystemAlertLayer.setPosition(1000, backGround.getContentSizeRef().height / 2);
		backGround.addChild(quitSystemAlertLayer);
		
		// button move. left -> right
		CCMoveBy moveMenu = CCMoveBy.action(0.3f, CGPoint.ccp(1000,0));
		menu.runAction(moveMenu);
		CCDelayTime delay = CCDelayTime.action(0.3f);
		CCMoveBy moveAlert = CCMoveBy.action(0.3f, CGPoint.ccp(-1000,0));
		quitSystemAlertLayer.runAction(CCSequence.actions(delay, moveAlert));
	}
	
	// Move Button right -> left
	public void callBackMove()
	{
		// This reverses the 1000-point shift made by Retry or Quit. Called without such a shift
		// first, it pushes the menu 1000 points left of its resting place.
		menu.runAction(CCMoveBy.action(0.3f, CGPoint.ccp(-1000,0)));
	}
	
	public void setMenuTouchEnabled(boolean enable)
	{
		// This affects only the button menu, not this popup's own touch handling.
		menu.setIsTouchEnabled(enable);
	}
	
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
	}	
	
	
}
