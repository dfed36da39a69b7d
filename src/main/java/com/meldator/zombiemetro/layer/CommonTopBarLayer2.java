/*
 * Builds a fixed top bar for the current user. It shows a character portrait, name and level badge
 * chosen by the user slot, plus a title window and a back button that calls a named method on a
 * given parent layer. Gem and soul counters each have a buy button that opens the market scene.
 * The counters are read from ZMUserDataManager once in the constructor, then refreshed with
 * updateGem or updateSoul or set directly. The bar is pinned to the top of the screen at once with
 * no slide animation, and the back menu is a child of the layer itself, not of the background.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.scene.MarketScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class CommonTopBarLayer2 extends CCLayer {
	static final int MAX_DATA_COUNT = 2;

	private CCLabel soulLabel;
	private CCLabel gemLabel;
	private CCLabel CharName;

	private CCSprite CharSprite;
	private CCSprite LevelSprite;
	private CCLabel Level;

	/**
	 * The row index is the user slot, 0 or 1, and each row holds an off and an on image; loadData
	 * reads only the second entry of a row.
	 */
	private String[][] characterPath = { {"stageUI/dennis_off.png", "stageUI/dennis_on.png"},
										 {"stageUI/girl_off.png", "stageUI/girl_on.png"}};

	private CCMenu menuClose;

	private CCLabel titleSoulLabel;

	/**
	 * Created before the constructor body so that loadData, called from the constructor, can add
	 * children to it.
	 */
	private CCSprite topBarBg = CCSprite.sprite(Util.getTex("updates/top_bar.png"));

	public CommonTopBarLayer2(String title, CCLayer parent, String CallBackFunc) {
		
		topBarBg.setAnchorPoint(0, 1);
		// Anchor (0,1) at the screen height pins the bar's top-left corner to the screen's
		// top-left corner.
		topBarBg.setPosition(0, Util.getScreenSize().height);
		addChild(topBarBg);
		
		// Must run after topBarBg is placed, since it adds the name, portrait and level badge as
		// children of topBarBg.
		loadData(ZMUserDataManager.getInstance().getCurrentUserIndex());

		CCSprite titleWindow = CCSprite.sprite(Util.getTex("stageUI/title_window.png"));
		titleWindow.setAnchorPoint(0, 1);
		titleWindow.setPosition(180, Util.revertY(topBarBg.getContentSizeRef().height,40));
		topBarBg.addChild(titleWindow);

		// The menu item calls CallBackFunc by name on parent, so the string must name a method
		// that parent's class provides.
		CCMenuItemSprite backBtn = 
				CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("updates/back_icon_off.png")),
									CCSprite.sprite(Util.getTex("updates/back_icon_on.png")),
									parent, CallBackFunc);
		backBtn.setAnchorPoint(0, 1);
		// These coordinates are in the layer's own space, because menuClose is added to the layer
		// at (0,0). The x puts the button just past the background's right edge, and the y keeps
		// its top at the screen top.
		backBtn.setPosition(topBarBg.getContentSizeRef().width, Util.getScreenSize().height);

		menuClose = CCMenu.menu(backBtn);
		menuClose.setAnchorPoint(0, 0);
		menuClose.setPosition(0,0);

		addChild(menuClose);

		CCLabel titleLabel = CCLabel.makeLabel(title, Util.getMainFontPath(), 25);
		titleLabel.setColor(ccColor3B.ccWHITE);
		titleLabel.setAnchorPoint(0.5f, 0.5f);
		titleLabel.setPosition(titleWindow.getContentSizeRef().width/2, titleWindow.getContentSizeRef().height/2);
		titleWindow.addChild(titleLabel);

		// SCORE GEM
		
		CCSprite gem = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
		gem.setAnchorPoint(0, 1);
		gem.setPosition(515, Util.revertY(topBarBg.getContentSizeRef().height, 35));
		topBarBg.addChild(gem);
		gem.setScale(0.15f);
		
		gemLabel = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getOwnGem(), Util.getMainFontPath(), 20);
		gemLabel.setColor(ccColor3B.ccWHITE);
		gemLabel.setAnchorPoint(1, 1);
		// Right-anchored 180 points past the gem icon's x, so the number ends at x 695 (515 + 180)
		// and extra digits grow leftward.
		gemLabel.setPosition(gem.getPosition().x + 180, Util.revertY(topBarBg.getContentSizeRef().height, 50));
		topBarBg.addChild(gemLabel);
		
		// Both buy buttons target onClickMarketScene on this layer, so gems and souls lead to the
		// same market scene.
		CCMenuItemSprite gemBuyBtn = CCMenuItemSprite.item(
				 CCSprite.sprite(Util.getTex("stageUI/inapp_btn_off.png")),
				 CCSprite.sprite(Util.getTex("stageUI/inapp_btn_on.png")),
				this, "onClickMarketScene");
	    gemBuyBtn.setAnchorPoint(0,0);
	    gemBuyBtn.setPosition(0, 0);

		CCMenu genBuyMenu = CCMenu.menu(gemBuyBtn);
		genBuyMenu.setAnchorPoint(0, 0);
		genBuyMenu.setPosition(690, 3);
		topBarBg.addChild(genBuyMenu);
		
		
		// SOUL
		CCSprite soul = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		soul.setAnchorPoint(0, 1);
		soul.setPosition(770, Util.revertY(topBarBg.getContentSizeRef().height, 35));
		topBarBg.addChild(soul);
		soul.setScale(0.15f);
		
		soulLabel = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul(), Util.getMainFontPath(), 20);
		soulLabel.setColor(ccColor3B.ccWHITE);
		soulLabel.setAnchorPoint(1, 1);
		// 770 + 180 puts the soul count's right edge at x 950, just left of the soul buy menu at x
		// 952.
		soulLabel.setPosition(soul.getPosition().x + 180, Util.revertY(topBarBg.getContentSizeRef().height, 50));
		topBarBg.addChild(soulLabel);
		
		CCMenuItemSprite soulBuyBtn = CCMenuItemSprite.item(
				 CCSprite.sprite(Util.getTex("stageUI/inapp_btn_off.png")),
				 CCSprite.sprite(Util.getTex("stageUI/inapp_btn_on.png")),
				this, "onClickMarketScene");
	    soulBuyBtn.setAnchorPoint(0,0);
	    soulBuyBtn.setPosition(0, 0);

		CCMenu soulBuyMenu = CCMenu.menu(soulBuyBtn);
		soulBuyMenu.setAnchorPoint(0, 0);
		soulBuyMenu.setPosition(952, 3);
		topBarBg.addChild(soulBuyMenu);
	}
	

	/**
	 * slot must be 0 or 1: characterPath has two rows, so any other value throws
	 * ArrayIndexOutOfBoundsException at the portrait lookup. Each call adds new nodes to topBarBg
	 * and repoints the fields, and nodes from earlier calls stay in the bar.
	 */
	public void loadData(int slot)
	{

		String userName = " ";
			switch(slot)
			{
			case 0: userName ="DENNIS"; break;
			case 1: userName ="YOA"; break;
			}
			
			
			// 캐릭터 이름
			CharName = CCLabel.makeLabel(userName, Util.getMainFontPath(), 15);
			CharName.setAnchorPoint(0.5f, 1.0f);
			CharName.setPosition(140, 80);
			CharName.setColor(ccColor3B.ccWHITE);
			topBarBg.addChild(CharName);
			
			//캐릭터 이미지
			
			CharSprite = CCSprite.sprite(Util.getTex(characterPath[slot][1]));
			CharSprite.setAnchorPoint(CGPoint.zero());
			CharSprite.setPosition(15, 10);
			CharSprite.setScale(0.35f);
			topBarBg.addChild(CharSprite);
			
			
			//캐릭 레벨
			
			LevelSprite = CCSprite.sprite(Util.getTex("market/lv_bg_unlock.png"));
			LevelSprite.setAnchorPoint(CGPoint.zero());
			LevelSprite.setPosition(120, 20);
			LevelSprite.setScale(0.7f);
			
			
			// With no saved data for the slot, a blank label still gives Level a node to place,
			// and the badge shows empty.
			if(ZMUserDataManager.getInstance().hasUserData(slot)){
				Level = 
						CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getUserData(slot).getUserLevel(), 
								Util.getMainFontPath(), 18);
				
			}
			else{  // 데이터가 없으면
				Level = CCLabel.makeLabel("  ", Util.getMainFontPath(), 30);
			}
			Level.setAnchorPoint(0.5f, 0.7f);
			Level.setPosition(LevelSprite.getContentSizeRef().width/2, 
					LevelSprite.getContentSizeRef().height/2);
			LevelSprite.addChild(Level);
			// The badge joins the bar only after its level label is attached, so both appear
			// together.
			topBarBg.addChild(LevelSprite);

	
}
	
	
	/**
	 * Shows the loading indicator before building the market scene, then pushes it with a 0.5s
	 * fade so that popping it returns here; the button sound plays last.
	 */
	public void onClickMarketScene(Object sender) {
		LayoutManager.instance().showLoading();
		CCScene scene = MarketScene.getScene();
		CCDirector.sharedDirector().pushScene(CCFadeTransition.transition(0.5f, scene));
		ZMSoundManager.getInstance().playMainButton();
	}
	
	public void updateSoul()
	{
		soulLabel.setString(""+ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());	
	}
	public void updateGem()
	{
		gemLabel.setString(""+ZMUserDataManager.getInstance().getOwnGem());	
	}
	public void setSoul(int soulCount) {
		soulLabel.setString(""+soulCount);
	}

	public void setScore(int gemcount) {
		gemLabel.setString(""+gemcount);
	}

	public void toggleToGold(int goldCount)
	{
		// titleSoulLabel is never assigned here, so it is skipped while null.
		if (titleSoulLabel != null)
			titleSoulLabel.setString("GOLD");
		setGold(goldCount);
	}
	/**
	 * Gold shares the soul label, so any later soul update replaces it.
	 */
	public void setGold(int goldCount) {
		setSoul(goldCount);
	}

	public void callbackExit() {
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void setIsTouchEnabled(boolean flag)
	{
		super.setIsTouchEnabled(flag);
		// menuClose holds only the back button, so the two buy menus under topBarBg keep taking
		// touches whatever this flag is.
		menuClose.setIsTouchEnabled(flag);
	}
}
