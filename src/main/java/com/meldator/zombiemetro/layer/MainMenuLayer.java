/*
 * Builds the title screen as a cocos2d layer. The constructor draws the background, the play menu
 * and an optional one-time reward button, loads script, stage and achievement data, and starts the
 * main music. Menu items call their handlers by method name, so every public onClick/callback
 * method must keep its exact name and its single Object parameter. Story leads to SelectGameScene
 * after a short delay, and survival leads to GuildScene. Setting and Achievement open child
 * overlays on top of this layer while its menu touches are off. Back closes an open achievement
 * overlay first and otherwise finishes the activity.
 */
package com.meldator.zombiemetro.layer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;

import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.scene.SelectGameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.tapjoy.TapjoyConnect;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class MainMenuLayer extends CCLayer {
	
	CCSprite title;
	CCMenu mainButtons;
	/**
	 * This is the only menu added to the layer. setMenuTouchEnabled and setIsTouchEnabled both
	 * toggle it, so it must exist before they run, which _makeUI in the constructor ensures.
	 */
	CCMenu singleButtons;
	
	private SelectGameLayer selectGameLayer;
	/**
	 * This is assigned only while the reward has not been claimed, and stays null otherwise.
	 */
	CCMenuItemSprite fb;

	/**
	 * onClickAchievement adds the achievement overlay under this tag, so ccKeyUp can find it with
	 * getChildByTag.
	 */
	private final int TAG_ACHIEVEMENT = 161;

	public MainMenuLayer() 
	{			
		setIsKeyEnabled(true);
		
		_makeUI();
		ZMScriptManager.instance();
		ZMStageInfoManager.load();
		ZMAchievManager.getInstance();
		
		ZMSoundManager.getInstance().playMainBGM();
		
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		// Only Back returns true, marking the key as handled. Every other key reports false.
		boolean result = false;
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			// A non-null child under the tag means the achievement overlay is open, so Back closes
			// it instead of finishing the activity.
			AchievementLayer layer = (AchievementLayer) getChildByTag(TAG_ACHIEVEMENT);
			if(layer != null)
			{
				layer.onClickClose(null);
			}
			else
			{
				CCDirector.sharedDirector().getActivity().finish();
			}
			result = true;
		}
		
		return result;
	}
	
	private void _makeBackground()
	{
		CCSprite mainBg = CCSprite.sprite(Util.getTex("updates/main_bg01_01.png"));
		mainBg.setAnchorPoint(CGPoint.zero());
		addChild(mainBg);
		
		CCSprite bgR = CCSprite.sprite(Util.getTex("updates/main_bg01_02.png"));
		bgR.setAnchorPoint(CGPoint.zero());		
		// Both halves are anchored bottom-left. The right half starts at an x equal to the left
		// half's width, so the two sit edge to edge.
		bgR.setPosition(mainBg.getContentSize().width, 0);
		addChild(bgR);
		
		Configuration config = CCDirector.sharedDirector().getActivity().getResources().getConfiguration();
		String lan = config.locale.toString();		
		// The logo is added only when the locale string is exactly ko_KR. A bare ko locale or any
		// other region gets no logo.
		if(lan.equals("ko_KR"))
		{
			CCSprite logo = CCSprite.sprite(Util.getTex("main/main_lv_logo.png"));
			logo.setAnchorPoint(0,1);
			logo.setPosition(875, Util.revertY(12));
			addChild(logo);
		}
	}
	
	
	private void _makeMenuLabel(String str, CCNode parent, boolean isAvailable)
	{
		// The size-30 label is centred on the parent item by halving its content size.
		CCLabel label = CCLabel.makeLabel(str, Util.getMainFontPath(), 30);
		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(parent.getContentSize().width / 2,	parent.getContentSize().height / 2);
		
		// Only the colour changes here. A gray item stays in its menu and still fires its
		// callback.
		if(!isAvailable) label.setColor(ccColor3B.ccGRAY);
		
		parent.addChild(label);
	}
	
	private void _makeMenuLabel(String str, CCNode parent) 
	{
		_makeMenuLabel(str, parent, true);
	}	
	

	private CCMenuItem _makeMenuItem(String callback)
	{
		// The callback string names a public method on this layer, which the item invokes when
		// tapped.
		CCMenuItem result = CCMenuItemSprite.item(
			CCSprite.sprite(Util.getTex("main/main_btn_off.png")),
			CCSprite.sprite(Util.getTex("main/main_btn_on.png")),
			this, callback);
		
		return result;
	}
	
	private CCMenuItem _makePlayMenuItem(String callback, String btnName) {
		// Texture paths come from the button name. For example, "story" gives
		// updates/story(288_80).png when normal and updates/story(288_80)2.png when pressed.
		CCMenuItem result = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("updates/"+ btnName +"(288_80).png")),
				CCSprite.sprite(Util.getTex("updates/"+ btnName +"(288_80)2.png")),
					this, callback);
			
			return result;
	}	
	
	private void _makeFBbtn(){
		

		// Any language past the two handled cases keeps this kor default.
		String lan = "kor";
		
		// Language order: 0 = Korean, 1 = English
		switch (ZMOption.getInstance().getLanguage().ordinal()) {
			
		case 0:
			lan="kor";
			break;
		case 1:
			lan="en";
			break;
		default:
			break;
		}
		
		SharedPreferences sp = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("FacebookLike", Context.MODE_PRIVATE);
		// The TAKEN preference defaults to NO until the reward is claimed. The button is built
		// only while the value is still NO.
		String tmp = sp.getString("TAKEN", "NO");
		
		if(tmp.equals("NO")){
			fb = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("effect/facebook_"+lan+".png")),
					CCSprite.sprite(Util.getTex("effect/facebook_"+lan+"_touch.png")),
					this, "callBackFB");
			// The item's top-left corner sits on the menu's origin.
			fb.setAnchorPoint(0, 1);
			fb.setPosition(0, 0);
			CCMenu newchar = CCMenu.menu(fb);
			newchar.setAnchorPoint(0, 0);
			newchar.setPosition(0, Util.revertY(0));
			addChild(newchar);
		}
	}
	
	
	private void _makeMenu()
	{
		CCMenuItem singlePlay = _makeMenuItem("onClickSinglePlay");
		CCMenuItem multiPlay = _makeMenuItem("onClickMultiPlay");
		CCMenuItem achievement = _makeMenuItem("onClickAchievement");
		// These items go into mainButtons below. The item made for onClickRanking is not kept.
		final CCMenuItem option = _makeMenuItem("onClickOption");
		_makeMenuItem("onClickRanking");

		_makeMenuLabel("Single Play", singlePlay);
		_makeMenuLabel("How to Play", multiPlay, false);
		_makeMenuLabel("Achievement", achievement);
		_makeMenuLabel("Option", option);
		
		// mainButtons is configured but never added as a child, so only singleButtons is visible.
		mainButtons = CCMenu.menu(singlePlay, multiPlay, achievement, option);
		mainButtons.setPosition(600, Util.revertY(480));
		mainButtons.alignItemsVertically(2.0f);
	}
	
	private void _makePlayMenu()
	{
		CCMenuItem story = _makePlayMenuItem("onClickStory","story");
		CCMenuItem survival = _makePlayMenuItem("onClickSurvival","survival");
		CCMenuItem co = _makePlayMenuItem("onClickCo","coop");
		CCMenuItem setting = _makePlayMenuItem("onClickSetting","setting");
		
		// Coop is hidden and never added to the menu at all.
		co.setVisible(false);
		
		singleButtons = CCMenu.menu(story, survival, setting);
		singleButtons.setPosition(600, Util.revertY(480));
		// Only story, survival and setting are stacked, with 5 points between them, around x 600.
		singleButtons.alignItemsVertically(5.0f);
		addChild(singleButtons);
	}
	
	
	private void _makeUI() 
	{
		// The order sets drawing order: children added later draw on top, so the reward button
		// lies above both menus and the background.
		_makeBackground();		
		_makeMenu();	
		_makePlayMenu();
		_makeFBbtn();
	}
	
	/**
	 * Setting and Story reuse the handlers of the older four-button menu.
	 */
	public void onClickSetting(Object sender){
		onClickOption(sender);
	}
	
	public void onClickStory(Object sender){
		onClickSinglePlay(sender);
	}	

	public void onClickSurvival(Object sender){
		// The session is marked as not single play before switching to the guild scene through
		// callbackMenu_moreapps.
		ZMUserDataManager.getInstance().setSingle(false);
		// The guild scene's top bar shows the current slot's soul, so the slot is loaded first.
		ZMUserDataManager.load(ZMUserDataManager.getInstance().getCurrentUserIndex());
		callbackMenu_moreapps(sender);
	}

	public void onClickSinglePlay(Object sender) 
	{		
		// The loading overlay is shown first. The save and scene change then run on a Timer thread
		// scheduled 1 ms later, and the save is skipped during the tutorial. onEnter hides the
		// overlay again.
		LayoutManager.instance().showLoading();
		Timer time = new Timer();
		TimerTask t = new TimerTask(){
			@Override
			public void run() {
				ZMUserDataManager.getInstance().setSingle(true);
				if(!ZMGameUtil.isTutorial())
				ZMUserDataManager.getInstance().save();
				CCScene scene = SelectGameScene.getScene();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
			}
		};
		time.schedule(t,1);
	
	}
	
	public void onClickMultiPlay(Object sender) 
	{
		
	}
	
	public void onClickAchievement(Object sender) 
	{
		LayoutManager.instance().showLoading();
		// This also disables singleButtons through the overridden setIsTouchEnabled.
		setIsTouchEnabled(false);
		
		// The overlay is tagged so that ccKeyUp can find and close it on Back.
		CCLayer layer = new AchievementLayer();
		layer.setTag(TAG_ACHIEVEMENT);
		addChild(layer);
		ZMSoundManager.getInstance().playMainButton();
	}
	
	public void onClickOption(Object sender) 
	{
		boolean isplaying = false;
		// This passes false, where PauseLayer passes true when opened from play. Only the menu's
		// touches are turned off here, not the layer's own.
		addChild(new OptionLayer(isplaying));
		setMenuTouchEnabled(false);
		ZMSoundManager.getInstance().playMainButton();
	}
	
	public void setMenuTouchEnabled(boolean isTouchable) {
		singleButtons.setIsTouchEnabled(isTouchable);
	}
	
	public void onClickRanking(Object sender) 
	{
		
	}
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		// This keeps the play menu's touch state in step with the layer's, so disabling the layer
		// also blocks its buttons.
		setMenuTouchEnabled(enabled);
		super.setIsTouchEnabled(enabled);
	}
	
	@Override
	public void onEnterTransitionDidFinish() 
	{
		super.onEnterTransitionDidFinish();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		LayoutManager.instance().hideLoading();
	}
	
	@Override
	public void onExit() {
		super.onExit();
	}
	
	public void callBackFB(Object sender){
		
		Util.sendUserPattern("Facebook BTN MainMenuLayer");	
		
		SharedPreferences fbSp = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("FacebookLike", Context.MODE_PRIVATE);
		SharedPreferences.Editor fbSpEditor = fbSp.edit();
		
		String tmp = fbSp.getString("TAKEN", "NO");		
		Context c = CCDirector.sharedDirector().getActivity().getApplicationContext();
		
		if(tmp.equals("NO")){
		
			Intent intent;
			try {
				// getPackageInfo throws when the package is absent, and any exception falls back
				// to the web link.
				c.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
				
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/studio"));
			}
		
	        // NEW_TASK is required because the activity is started from the application context
	        // rather than from an activity.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        c.startActivity(intent);
	        
	        ZMUserDataManager.getInstance().obtainGem(10);
	        fbSpEditor.putString("TAKEN", "YES");
	        // commit writes synchronously, so the flag is stored before the button disappears.
	        fbSpEditor.commit();
		}
        
		fb.removeSelf();
		
	}
	
	/**
	 * Of the callbackMenu_ handlers, only callbackMenu_moreapps is called from this class, by
	 * onClickSurvival.
	 */
	public void callbackMenu_play(Object sender) {

		CCScene scene = SelectGameScene.getScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
	}
	

	public void callbackMenu_option(Object sender) {

		boolean isplaying = false;
		addChild(new OptionLayer(isplaying));
	}
	

	public void callbackMenu_moreapps(Object sender) {

		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GuildScene.getScene()));
	}
	
	public void callbackMenu_ranking(Object sender) {
		
	}
	
	public void callbackMenu_offerwall(Object sender) {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();		
	}	
	
}
