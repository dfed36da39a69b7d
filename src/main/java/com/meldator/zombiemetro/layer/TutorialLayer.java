/*
 * Runs an in-game tutorial overlay: a dimmed panel with localized script text and a skip button,
 * plus pulsing arrows that point at on-screen controls. Steps are chosen by index into the
 * ZMTutorialType values, either by advancing with nextTutoLayer or by jumping with makeTuto; both
 * record the index through ZMGameUtil, block touches on the parent GameUILayer and fade the text
 * in. The skip button calls startTutorial, which hides the panel and, for most types, places an
 * arrow on the layer given to addLayer. finishTuto later schedules the next step, so this layer
 * must be a child of a GameUILayer, and addLayer must run before any arrow is made.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.meldator.zombiemetro.view.ZMVWindow;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class TutorialLayer extends CCLayer {

	private CCColorLayer bgLayer;
	private CCLabel content;
	private ZMTutorialType type;
	private CCMenu menu;
	/**
	 * Index into ZMTutorialType.values(); it starts at -1 so the first nextTutoLayer call lands on
	 * index 0.
	 */
	private int typeIdx;
	/**
	 * Holds only the most recent arrow made by makeArrow; removeArrow acts on this reference.
	 */
	CCSprite arrow;

	/**
	 * Layer that receives the arrows; it is set by addLayer and makeArrow needs it.
	 */
	private CCLayer parent = null;
	/**
	 * Window targeted by the REPAIR step; it is set by addWindow and read only in startTutorial.
	 */
	private ZMVWindow window = null;

	public TutorialLayer()
	{
		_makeBackground();
	}

	private void _makeBackground() 
	{
		typeIdx = -1;
		// Alpha 200 of 255 dims the game behind the panel, which stays hidden until a step is
		// shown.
		bgLayer = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 200));
		addChild(bgLayer);

		CCSprite top = CCSprite.sprite(Util.getTex("script/top.png"));
		top.setAnchorPoint(0.0f, 0.0f);
		top.setPosition(0.0f, 0.0f);
		bgLayer.addChild(top);

		CCSprite tenecy = CCSprite.sprite(Util.getTex("script/tenecy.png"));
		tenecy.setAnchorPoint(1.0f, 0.0f);
		tenecy.setPosition(Util.getScreenSize().width, 0.0f);
		top.addChild(tenecy);


		// Text box 800 by 200, anchored top-left at (40,170) on the top sprite; it starts
		// invisible and fades in at each step.
		content = CCLabel.makeLabel(" ", CGSize.make(800.0f, 200.0f), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 30.0f);
		content.setAnchorPoint(0.0f, 1.0f);
		content.setPosition(40.0f, 170.0f);
		top.addChild(content);

		content.setOpacity(0);


		CCMenuItemSprite skip = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("script/btn_skip_off.png")),
				CCSprite.sprite(Util.getTex("script/btn_skip_on.png")),
				this,
				"callbackSkipButton"
				);
		skip.setAnchorPoint(0.0f, 1.0f);
		skip.setPosition(1020.0f, 100.0f);

		// The menu has to exist before the setIsTouchEnabled call below, because the override also
		// toggles it.
		menu = CCMenu.menu(skip);
		menu.setAnchorPoint(0.0f, 0.0f);
		menu.setPosition(0.0f, 0.0f);
		top.addChild(menu);


		bgLayer.setVisible(false);
		setIsTouchEnabled(false);
	}

	/**
	 * Skipping hands touch back to the GameUILayer and moves from the text panel to the step's
	 * arrow.
	 */
	public void callbackSkipButton(Object sender)
	{
		((GameUILayer)getParent()).setIsTouchEnabled(true);
		startTutorial();
	}

	public void nextTutoLayer()
	{
		typeIdx++;
		Log.d("typeIdx", ""+typeIdx);
		// The script for this type comes from ZMScriptManager in the language chosen in the
		// options, and +"" turns it into a String.
		type = ZMTutorialType.values()[typeIdx];
		ZMGameUtil.setTutoIdx(typeIdx);
		((GameUILayer)getParent()).setIsTouchEnabled(false);
		bgLayer.setVisible(true);
		content.setString(ZMScriptManager.instance().getTutorial(type)
				.getScript(ZMOption.getInstance().getLanguage())+"");
		content.runAction(CCFadeIn.action(0.3f));
		setIsTouchEnabled(true);
	}

	public void startTutorial()
	{
		CGPoint pos;
		// Every case except REPAIR hides the text and panel and stops touches so play resumes, and
		// every case except MOVE_SHOOTING and REPAIR points an arrow at a fixed screen spot.
		switch(type)
		{
		case MOVE_SHOOTING:
			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case WEAPON_CHANGE:
			pos = CGPoint.ccp(1070,Util.getScreenSize().height/2+150);
			makeArrow(pos, -90);

			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case BULLET_BUY:
			pos = CGPoint.ccp(330, Util.revertY(150));
			makeArrow(pos, 90);

			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case SP_SKILL:
			pos = CGPoint.ccp(821, Util.revertY(279));
			makeArrow(pos, -135);

			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case CT_SKILL:
			pos = CGPoint.ccp(735, Util.revertY(396));
			makeArrow(pos, -135);

			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case POTION:
			pos = CGPoint.ccp(735, Util.revertY(537));
			makeArrow(pos, -135);
			content.setOpacity(0);
			bgLayer.setVisible(false);
			setIsTouchEnabled(false);
			break;
		case DPAD_CHANGE:
			pos = CGPoint.ccp(999, Util.revertY(520));
			makeArrow(pos, 0);
			bgLayer.setVisible(false);
			content.setOpacity(0);
			setIsTouchEnabled(false);
			break;
		case TOWER_BUILD:
			pos = CGPoint.ccp(1070,Util.getScreenSize().height/2+150);
			makeArrow(pos, -90);
			bgLayer.setVisible(false);
			content.setOpacity(0);
			setIsTouchEnabled(false);
			break;
		case REPAIR:
			// place the arrow below or above the window, depending on which type of window it is
			if(window.getType().ordinal() < ZMVWindow.TYPE.BTM_LEFT.ordinal()){
				pos = CGPoint.ccp(window.getPositionRef().x+ window.getContentSizeRef().width/2,window.getPositionRef().y - 100);
				makeArrow(pos, 90);
			}else{
				pos = CGPoint.ccp(window.getPositionRef().x+ window.getContentSizeRef().width/2,window.getPositionRef().y + 100);
				makeArrow(pos, -90);
			}

			// Unlike the other steps, REPAIR detaches this tutorial layer itself after placing the
			// arrow, which stays on the addLayer target.
			removeSelf();
			break;
		}
	}

	public void addLayer(CCLayer layer)
	{
		parent = layer;
	}

	public void makeArrow(CGPoint point, int angle)
	{
		// 디패드 전용 화살표 추가...
		if(type == ZMTutorialType.DPAD_CHANGE)
		{
			arrow = CCSprite.sprite(Util.getTex("ui_play/tuto_arrow2.png"));
		}
		else
		{
			arrow = CCSprite.sprite(Util.getTex("ui_play/tuto_arrow.png"));
		}
		arrow.setAnchorPoint(0.5f, 0.5f);
		arrow.setPosition(point);
		arrow.setRotation(angle);
		// The arrow goes on the addLayer target rather than on this layer, so it stays visible
		// after the panel hides.
		parent.addChild(arrow);
		arrow.setTag(8);

		if(type == ZMTutorialType.DPAD_CHANGE)
		{
			arrow.runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.3f, 1.2f), CCScaleTo.action(0.3f, 1.0f))));
		}
		else
		{
			arrow.runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.3f, 0.8f), CCScaleTo.action(0.3f, 0.6f))));
		}
	}

	public void addWindow(ZMVWindow window)
	{
		this.window = window;
	}

	public ZMTutorialType getType()
	{
		return type; 
	}

	/**
	 * Clears the tutoring flag, then shows the next step after a delay in seconds. The delayed step
	 * runs in the frame, as an action of this layer, so it leaves with the layer.
	 */
	public void finishTuto(int second)
	{
		ZMGameUtil.setIsTutoring(false);
		runAction(CCSequence.actions(CCDelayTime.action(second), CCCallFunc.action(this, "callbackNextTuto")));
	}

	/**
	 * Sets the tutoring flag again once the next step is showing, undoing finishTuto.
	 */
	public void callbackNextTuto()
	{
		nextTutoLayer();
		ZMGameUtil.setIsTutoring(true);
	}

	public void removeArrow()
	{
		arrow.removeSelf();
	}

	public void makeTuto(int idx)
	{
		// Works like nextTutoLayer, but jumps straight to idx instead of incrementing.
		typeIdx = idx;
		type = ZMTutorialType.values()[typeIdx];
		ZMGameUtil.setTutoIdx(typeIdx);
		((GameUILayer)getParent()).setIsTouchEnabled(false);
		bgLayer.setVisible(true);
		content.setString(ZMScriptManager.instance().getTutorial(type)
				.getScript(ZMOption.getInstance().getLanguage())+"");
		content.runAction(CCFadeIn.action(0.3f));
		setIsTouchEnabled(true);
	}

	@Override
	public void setIsTouchEnabled(boolean enabled) {
		// Keeps the skip menu's touch state in step with this layer's.
		super.setIsTouchEnabled(enabled);
		menu.setIsTouchEnabled(enabled);
	}
}
