/*
 * Builds the map selection screen: a background, a container node (layerNode) holding the chapter
 * map sub-layer and the store and character buttons, plus top and bottom bars. layerNode starts
 * one screen width to the right and slides in on enter, and slides out again before any scene
 * change. selectedStage holds the chosen stage; start() uses it to pick station data and then
 * switches to the loading scene after a 500 ms delay. The close button and the back key lead to
 * the game select scene, while the callBack* methods switch which of the three sub-layers inside
 * layerNode is visible.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.KeyEvent;

import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.scene.MarketScene;
import com.meldator.zombiemetro.scene.SelectGameScene;
import com.meldator.zombiemetro.scene.StatusScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class StageLayer extends CCLayer
{	
	/**
	 * Child tags, used so that nodes can be found again with getChildByTag.
	 */
	public static final int STATUS_LAYER = 4;
	public static final int MARKET_LAYER = 5;
	public static final int LAYER_NODE = 6;
	public static final int STAGE_SELECT_LAYER = 7;

//////////////////////////////////////////////////// For BOTTOM ////////////////
	private static final int START = 1;
	private static final int EQUIP = 2;
	private static final int BUY = 3;
	private static final int NO_STAGE_SELECTED = -1;

	/**
	 * All sub-layers and the store and character menus hang off this node, so a single move action
	 * slides them together.
	 */
	private CCNode layerNode;

	private StageSelectLayer stageSelectLayer;
	
	private StatusLayer statusLayer;

	private SoulMarketLayer soulMarketLayer;

	private CCMenuItemSprite stageBtn;
	private CCLabel stageBtnLabel;
	private CCMenuItemSprite statusBtn;
	private CCLabel statusBtnLabel;
	private CCMenuItemSprite storeBtn;
	private CCLabel storeBtnLabel;
	private CCMenuItemSprite rightBtn;
	private CCLabel rigehtBtnLabel;
	private CCLabel rigehtBtnLabelBg;

	private String equipType = new String();
	private CCNode bottomNode;
	private CCSprite bg;
	private CCSprite bottomBar;
	private CCSprite bottomBarBg1;
	private CCSprite bottomBarBg2;
	
	CommonTopBarLayer2 topBar;
	CommonBottomBarLayer cBottomBar;
	/**
	 * Index passed to getStationData in start(). As an int field it defaults to 0, so outside a
	 * first play START goes ahead with stage 0 until setStage changes it.
	 */
	private int selectedStage;
	private int selectedIdx;
	
	public StageLayer() 
	{
		setIsKeyEnabled(true);

		_makeBackground();
		
		// _makeBackground must run first because it creates layerNode. The map layer must be
		// tagged and added before _makeTopBottomButtons, which finds it by STAGE_SELECT_LAYER.
		stageSelectLayer = new StageSelectLayer(this);
		stageSelectLayer.setTag(STAGE_SELECT_LAYER);
		layerNode.addChild(stageSelectLayer);
			
		_makeTopBottomButtons();
		
		makeStoreBtn();
		makeCharBtn();
		
		// On a first play the intro is shown, and START does nothing until setStage has been called.
		if (ZMUserDataManager.getInstance().getIsFirstPlay()) {
			selectedStage = NO_STAGE_SELECTED;
			addChild(new IntroLayer());
		}
		
		setIsTouchEnabled(true);
	}
	
	private void makeStoreBtn() {
		// Anchored at its bottom-left corner at (40,30). Its own menu sits at the origin, so that
		// position is relative to layerNode and the button slides with it.
		CCMenuItemSprite store = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("updates/box_store.png")),
				CCSprite.sprite(Util.getTex("updates/box_store_on.png")),
				this, "onClickStore");
		store.setAnchorPoint(0, 0);
		store.setPosition(40, 30);
		CCMenu menu = CCMenu.menu(store);
		menu.setAnchorPoint(CGPoint.zero());
		menu.setPosition(CGPoint.zero());
		layerNode.addChild(menu);
	}
	private void makeCharBtn() {
		CCMenuItemSprite character = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("updates/box_character.png")),
				CCSprite.sprite(Util.getTex("updates/box_character_on.png")),
				this, "onClickChar");
		character.setAnchorPoint(0, 0);
		character.setPosition(185, 24);
		CCMenu menu = CCMenu.menu(character);
		menu.setAnchorPoint(CGPoint.zero());
		menu.setPosition(CGPoint.zero());
		layerNode.addChild(menu);
	}
	public void onClickStore(Object sender) {
		// Shows the loading overlay, then pushes the market scene with a 0.5 s fade. Pushing keeps
		// this scene on the stack, so onEnter runs again on return.
		LayoutManager.instance().showLoading();
		CCScene scene = MarketScene.getScene();
		CCDirector.sharedDirector().pushScene(CCFadeTransition.transition(0.5f, scene));
		ZMSoundManager.getInstance().playMainButton();
	}
	public void onClickChar(Object sender) {
		LayoutManager.instance().showLoading();
		CCScene scene = StatusScene.getScene();
		CCDirector.sharedDirector().pushScene(CCFadeTransition.transition(0.5f, scene));
		ZMSoundManager.getInstance().playMainButton();
	}	
	@Override
	public void setIsTouchEnabled(boolean b) {
		super.setIsTouchEnabled(b);
	}
	
	@Override
	public void onExit()
	{
		// Playing time is updated on every exit except during the tutorial, before the base class
		// tears the node down.
		Log.d("DEBUG", "StageLayer::onExit()");
		if( !ZMGameUtil.isTutorial()) {
			ZMUserDataManager.getInstance().updatePlayingTime();
		}
		
		super.onExit();		

	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		// Back replaces the scene rather than popping it, and returns true so the key counts as
		// handled. Every other key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			CCDirector.sharedDirector().replaceScene(SelectGameScene.getScene());
			consumed = true;
		}
		return consumed;
	}
	
	private void _makeBackground()
	{
		
		bg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		bg.setAnchorPoint(0,0);
		bg.setPosition(0, 0);
		addChild(bg);

		// starts off screen to the right and slides in on enter
		layerNode = CCNode.node(); 
		layerNode.setPosition(Util.getScreenSize().width, 0);
		addChild(layerNode);
		// The tag lets _makeTopBottomButtons and other code reach this node by lookup.
		layerNode.setTag(LAYER_NODE);
		
	}	
	
	public void callbackRestartMove(Object sender) {
	}
	
	private void _makeTopBottomButtons()
	{		
		topBar = new CommonTopBarLayer2("Map Select", this, "callBackClose");
		addChild(topBar);
		
		cBottomBar = new CommonBottomBarLayer((CCLayer)layerNode.getChildByTag(STAGE_SELECT_LAYER), "SELECT", "callbakcRightBtn");
		addChild(cBottomBar);
	}
	
	public void start()
	{
		// After onEnter has put layerNode at (0,0), moving it by (screen width, 0) over 0.3 s
		// slides it back off screen.
		topBar.callbackExit();
		
		CGPoint movePos = CGPoint.ccp(Util.getScreenSize().width, 0);
		layerNode.runAction(CCMoveBy.action(0.3f, movePos));
		
		ZMSoundManager.getInstance().playStart();

		Timer time = new Timer();
		// The 500 ms delay lets the 0.3 s slide finish first. The task runs on the Timer's own
		// background thread, not on the thread that called start().
		time.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// selectedStage is read when the task fires, so a setStage call inside the 500 ms
				// window changes which station loads.
				ZMGameUtil.setSelectedStation(ZMStationDataManager.instance().getStationData(selectedStage));
				CCScene scene = LoadingScene.getScene();
				CCDirector.sharedDirector().replaceScene(scene);
			}
		}, 500);
	}
	
	public void callbakcRightBtn(Object sender)
	{	
		if (selectedStage != NO_STAGE_SELECTED) {
			start();
		}
		
	}
	
	public void callBackClose(Object sender)
	{

		// a sub layer is open: go back to the stage view instead of leaving
		if ((soulMarketLayer != null && soulMarketLayer.getVisible()) || ( statusLayer != null && statusLayer.getVisible()))
		{
			callBackStage(null);
		}
		else
		{
			// Same slide-out and 500 ms delay as start(), but this one returns to the game select
			// scene.
			topBar.callbackExit();
			
			CGPoint movePos = CGPoint.ccp(Util.getScreenSize().width, 0);
			layerNode.runAction(CCMoveBy.action(0.3f, movePos));
			Timer time = new Timer();
			time.schedule(new TimerTask() {
				
				@Override
				public void run() {
					CCScene scene = SelectGameScene.getScene();
					CCDirector.sharedDirector().replaceScene(scene);
				}
			}, 500);
		}
	}
	
	public void callBackInfinite(Object sender)
	{
		
	}
	
	/**
	 * The market layer is created on the first call only and then reused by toggling its
	 * visibility.
	 */
	public void callBackMarket(Object sender) {
		
		stageBtn.unselected();
		statusBtn.unselected();
		
		storeBtn.selected();
		
		if (soulMarketLayer == null)
		{		
			soulMarketLayer = new SoulMarketLayer(false); 
			layerNode.addChild(soulMarketLayer);
			soulMarketLayer.setTag(MARKET_LAYER);
		}
		
		soulMarketLayer.setVisible(true);
		
		if (statusLayer != null)
			statusLayer.setVisible(false);
		
		stageSelectLayer.setVisible(false);
		
		rigehtBtnLabel.setString("BUY");
		rigehtBtnLabelBg.setString("BUY");
		rightBtn.setTag(BUY);
		// Moves the right button to x = width − 305, y = 0. For example, on a 1280 wide screen it
		// lands at (975, 0).
		rightBtn.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width-305, 0)));
		
		storeBtnLabel.setColor(ccColor3B.ccBLUE);
		statusBtnLabel.setColor(ccColor3B.ccBLACK);
		stageBtnLabel.setColor(ccColor3B.ccBLACK);
	}
	
	public void callbackStatus(Object sender) {
		
		stageBtn.unselected();
		statusBtn.selected();
		storeBtn.unselected();
		
		if (statusLayer == null)
		{
			// The loading overlay is shown only when the status layer is first built; later calls
			// just show the existing layer.
			LayoutManager.instance().showLoading();
			
			statusLayer = new StatusLayer(false, false);
			layerNode.addChild(statusLayer);
			statusLayer.setTag(STATUS_LAYER);
		}
		
		if (soulMarketLayer != null)
			soulMarketLayer.setVisible(false);
		
		statusLayer.setVisible(true);
		stageSelectLayer.setVisible(false);
			
		// the right button is moved off screen while the status layer is shown
		rightBtn.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width-305, -300)));
		
		storeBtnLabel.setColor(ccColor3B.ccBLACK);
		statusBtnLabel.setColor(ccColor3B.ccBLUE);
		stageBtnLabel.setColor(ccColor3B.ccBLACK);
		
	}
	public void callBackStage(Object sender) {
		
		// Hides whichever sub-layers exist, then restores the right button's START label and tag
		// and moves it back to y = 0 from the −300 used by callbackStatus.
		stageBtn.selected();
		statusBtn.unselected();
		storeBtn.unselected();
		
		if (soulMarketLayer != null)
			soulMarketLayer.setVisible(false);
		
		if (statusLayer != null)
			statusLayer.setVisible(false);
		
		stageSelectLayer.setVisible(true);

		rigehtBtnLabel.setString("START");
		rigehtBtnLabelBg.setString("START");
		rightBtn.setTag(START);
		rightBtn.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width-305, 0)));

		storeBtnLabel.setColor(ccColor3B.ccBLACK);
		statusBtnLabel.setColor(ccColor3B.ccBLACK);
		stageBtnLabel.setColor(ccColor3B.ccBLUE);
	}

    @Override
    public void onEnter() {
        super.onEnter();

        // Slides layerNode from its starting x of screen width to (0,0). This also runs again
        // after a pushed market or status scene is popped.
        layerNode.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(0, 0)));
        
		// Gem and soul counts are re-read on every enter, so changes made in the pushed scenes
		// show up on return.
		updateTopbar();
    }
    

	public void setStage(int stage) {
		// No range check is done here; the value goes straight to getStationData when start()
		// runs.
		selectedStage = stage;
	}

	public void updateTopbar() {
		
		topBar.updateGem();
		topBar.updateSoul();
		
	}

	public void setButtonsVisible(boolean b) {
	}
}
