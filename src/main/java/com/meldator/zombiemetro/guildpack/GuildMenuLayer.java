/*
 * Builds the guild screen's bottom tab bar: a background, a top bar whose close button leaves for
 * the main menu, and four tab buttons (map, agency, world, message) held in one menu. Each tab
 * callback marks its own button selected, turns its label blue and the others black, and shows
 * only the matching sibling layer that the parent holds under a GuildScene tag. The parent must
 * already hold those tagged children before any tab, setLogin or update runs. Touch starts off
 * until setIsTouchEnabled(true) is called.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.layer.CommonTopBarLayer;
import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.ccColor3B;

public class GuildMenuLayer extends CCLayer {
	private CommonTopBarLayer topBar;
	
	CCMenuItemSprite mapBtn;
	CCMenuItemSprite guildBtn;		private CCLabel guildBtnLabel;
	CCMenuItemSprite worldBtn;
	/**
	 * auctionBtnLabel is the label attached to messageBtn, and callback_message is the callback
	 * that turns it blue.
	 */
	CCMenuItemSprite messageBtn;	private CCLabel auctionBtnLabel;
	CCMenu guildMenu;
	
	private CCLabel mapBtnLabel;
	private CCLabel worldBtnLabel;
	
	public GuildMenuLayer() {
		
		CCSprite bottomBarBg = CCSprite.sprite(
				Util.getTex("guild/tap_menu_bg.png"));
		// Anchoring at the lower-left corner and placing it at the origin pins the background's
		// corner to the layer's bottom-left.
		bottomBarBg.setAnchorPoint(0, 0);
		bottomBarBg.setPosition(0, 0);
		addChild(bottomBarBg);
		
		// 상단
		CCMenuItemSprite tRightBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/close_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/close_on.png")),
				this,
				"callback_home");
		
		// The close button built above calls callback_home on this layer when pressed.
		topBar = new CommonTopBarLayer("Guild System", tRightBtn);
		addChild(topBar);
		
		// 지도
		mapBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_on.png")),
				this, "callback_map");
		mapBtn.setAnchorPoint(0, 0);
		// All four tabs share y 30 and a bottom-left anchor, placed at x 150, 340, 530 and 720, so
		// each starts 190 units after the previous one.
		mapBtn.setPosition(150, 30);
		mapBtnLabel = CCLabel.makeLabel("MAP", 
				Util.getMainFontPath(), 20);
		mapBtnLabel.setAnchorPoint(0.5f, 0.5f);
		// The label is centred on the button's content box and raised 5 units; for a button w wide
		// and h high it sits at (w/2, h/2 + 5) in the button's space.
		mapBtnLabel.setPosition(
				mapBtn.getContentSizeRef().width/2f,
				mapBtn.getContentSizeRef().height/2f+5);
		mapBtnLabel.setColor(ccColor3B.ccBLACK);
		mapBtn.addChild(mapBtnLabel);
		
		guildBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_on.png")),
				this, "callback_guild");
		guildBtn.setAnchorPoint(0, 0);
		guildBtn.setPosition(340, 30);
		guildBtnLabel = CCLabel.makeLabel("AGENCY", 
				Util.getMainFontPath(), 20);
		guildBtnLabel.setAnchorPoint(0.5f, 0.5f);
		guildBtnLabel.setPosition(
				guildBtn.getContentSizeRef().width/2f,
				guildBtn.getContentSizeRef().height/2f+5);
		guildBtnLabel.setColor(ccColor3B.ccBLACK);
		guildBtn.addChild(guildBtnLabel);
		
		worldBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_on.png")),
				this, "callback_world");
		worldBtn.setAnchorPoint(0, 0);
		worldBtn.setPosition(530, 30);
		worldBtnLabel = CCLabel.makeLabel("WORLD", 
				Util.getMainFontPath(), 20);
		worldBtnLabel.setAnchorPoint(0.5f, 0.5f);
		worldBtnLabel.setPosition(
				worldBtn.getContentSizeRef().width/2f,
				worldBtn.getContentSizeRef().height/2f+5);
		worldBtnLabel.setColor(ccColor3B.ccBLACK);
		worldBtn.addChild(worldBtnLabel);

		messageBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/tap_btn_on.png")),
				this, "callback_message");
		messageBtn.setAnchorPoint(0, 0);
		messageBtn.setPosition(720, 30);
		auctionBtnLabel = CCLabel.makeLabel("MESSAGE", 
				Util.getMainFontPath(), 20);
		auctionBtnLabel.setAnchorPoint(0.5f, 0.5f);
		auctionBtnLabel.setPosition(
				messageBtn.getContentSizeRef().width/2f,
				messageBtn.getContentSizeRef().height/2f+5);
		auctionBtnLabel.setColor(ccColor3B.ccBLACK);
		messageBtn.addChild(auctionBtnLabel);
		
		// CCMenu.menu places the menu itself, so setting it to 0,0 keeps the item positions given
		// above measured from this layer's origin.
		guildMenu = CCMenu.menu(guildBtn,mapBtn, worldBtn, messageBtn);
		guildMenu.setAnchorPoint(0, 0);
		guildMenu.setPosition(0, 0);
		addChild(guildMenu);
		
		// This goes through the override below, which uses guildMenu, so it must stay after the
		// menu is created.
		setIsTouchEnabled(false);
	}
	
	/**
	 * Passes the flag to the tab menu as well as the layer, so the tabs stop taking touches
	 * whenever the layer does.
	 */
	@Override
	public void setIsTouchEnabled(boolean isTouch) {
		guildMenu.setIsTouchEnabled(isTouch);
		super.setIsTouchEnabled(isTouch);				
	}
		
	/**
	 * Controls only the top bar's close button, separately from the tab menu, so the close button
	 * can stay usable while the tabs are off.
	 */
	public void setIsTopBarTouchEnabled(boolean isTouch) {
		topBar.setIsTouchEnabled(isTouch);
	}

	
	public void setLogin(boolean isLogin) {
		// Clearing every button removes any tab highlight left from an earlier selection.
		mapBtn.unselected();
		guildBtn.unselected();
		worldBtn.unselected();
		messageBtn.unselected();
		
		// Hides the parent's children tagged 0 through 3; each must exist, since the lookup result
		// is used directly.
		for (int i = 0; i < 4; i++)
			getParent().getChildByTag(i).setVisible(false);

		// Tag GuildScene.TAG_LOGIN on the parent is shown after every tab layer is hidden and all
		// buttons are cleared; its content is not set in this class.
		getParent().getChildByTag(GuildScene.TAG_LOGIN).setVisible(true);
	}
	
	
	/**
	 * 업데이트 버튼 클릭 시 하위의 layer를 변경한다.
	 */
	public void callback_update(Object sender) {
		// Guild 맵 화면 업데이트
		if(getParent().getChildByTag(GuildScene.TAG_MAP) != null 
		&& getParent().getChildByTag(GuildScene.TAG_MAP).getVisible()) {		
			// Only the first visible layer, checked in the order map, guild, world, message, is
			// rebuilt. Its old node is removed and a fresh instance is added with the tag as both
			// z-order and tag, so later lookups by that tag find the new node.
			getParent().getChildByTag(GuildScene.TAG_MAP).removeSelf();
			getParent().addChild(new GuildMapLayer(), GuildScene.TAG_MAP, GuildScene.TAG_MAP);
		}
		// Guild 화면 업데이트
		else 
		if(getParent().getChildByTag(GuildScene.TAG_GUILD) != null 
		&& getParent().getChildByTag(GuildScene.TAG_GUILD).getVisible()) {
			getParent().getChildByTag(GuildScene.TAG_GUILD).removeSelf();
			getParent().addChild(new GuildLayer(), GuildScene.TAG_GUILD, GuildScene.TAG_GUILD);			
		}
		// World 업데이트
		else 
		if(getParent().getChildByTag(GuildScene.TAG_WORLD) != null 
		&& getParent().getChildByTag(GuildScene.TAG_WORLD).getVisible()) {			
			getParent().getChildByTag(GuildScene.TAG_WORLD).removeSelf();
			getParent().addChild(new GuildWorldLayer(), GuildScene.TAG_WORLD, GuildScene.TAG_WORLD);			
		}
		// 수신 메시지 업데이트
		else 
		if(getParent().getChildByTag(GuildScene.TAG_MESSAGE) != null 
		&& getParent().getChildByTag(GuildScene.TAG_MESSAGE).getVisible()) {
			getParent().getChildByTag(GuildScene.TAG_MESSAGE).removeSelf();
			getParent().addChild(new GuildMessageLayer(), GuildScene.TAG_MESSAGE, GuildScene.TAG_MESSAGE);			
		}
	}
	
	// map
	public void callback_map(Object item) {
		// selected() keeps the "on" image showing, so the chosen tab stays highlighted until
		// another callback unselects it.
		mapBtn.selected();
		guildBtn.unselected();
		worldBtn.unselected();
		messageBtn.unselected();
		
		mapBtnLabel.setColor(ccColor3B.ccBLUE);
		guildBtnLabel.setColor(ccColor3B.ccBLACK);
		worldBtnLabel.setColor(ccColor3B.ccBLACK);
		auctionBtnLabel.setColor(ccColor3B.ccBLACK);
			
		// All four tagged children must exist, because each lookup is used without a null check.
		getParent().getChildByTag(GuildScene.TAG_MAP).setVisible(true);
		getParent().getChildByTag(GuildScene.TAG_GUILD).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_WORLD).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_MESSAGE).setVisible(false);
	}
	
	// guild
	public void callback_guild(Object item) {
		mapBtn.unselected();
		guildBtn.selected();
		worldBtn.unselected();
		messageBtn.unselected();

		mapBtnLabel.setColor(ccColor3B.ccBLACK);
		guildBtnLabel.setColor(ccColor3B.ccBLUE);
		worldBtnLabel.setColor(ccColor3B.ccBLACK);
		auctionBtnLabel.setColor(ccColor3B.ccBLACK);
			
		getParent().getChildByTag(GuildScene.TAG_MAP).setVisible(false);
		// Just after this, the child under TAG_GUILD is cast to GuildLayer and init() runs, so the
		// guild view is set up again on each visit. A child of another type there would throw
		// ClassCastException.
		getParent().getChildByTag(GuildScene.TAG_GUILD).setVisible(true);
		getParent().getChildByTag(GuildScene.TAG_WORLD).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_MESSAGE).setVisible(false);
		
		((GuildLayer) getParent().getChildByTag(GuildScene.TAG_GUILD)).init();
	}
	
	// world
	public void callback_world(Object item) {
		// Logs under the tag TRACE each time the world tab is chosen.
		Log.i("TRACE", "callback_world");
		mapBtn.unselected();
		guildBtn.unselected();
		worldBtn.selected();
		messageBtn.unselected();
		
		mapBtnLabel.setColor(ccColor3B.ccBLACK);
		guildBtnLabel.setColor(ccColor3B.ccBLACK);
		worldBtnLabel.setColor(ccColor3B.ccBLUE);
		auctionBtnLabel.setColor(ccColor3B.ccBLACK);
						
		getParent().getChildByTag(GuildScene.TAG_MAP).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_GUILD).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_WORLD).setVisible(true);
		getParent().getChildByTag(GuildScene.TAG_MESSAGE).setVisible(false);
	}
	
	// 수신 메시지
	public void callback_message(Object item) {		
		mapBtn.unselected();
		guildBtn.unselected();
		worldBtn.unselected();
		messageBtn.selected();
		
		mapBtnLabel.setColor(ccColor3B.ccBLACK);
		guildBtnLabel.setColor(ccColor3B.ccBLACK);
		worldBtnLabel.setColor(ccColor3B.ccBLACK);
		auctionBtnLabel.setColor(ccColor3B.ccBLUE);
		
		
		getParent().getChildByTag(GuildScene.TAG_MAP).setVisible(false);
		getParent().getChildByTag(GuildScene.TAG_GUILD).setVisible(false);		
		getParent().getChildByTag(GuildScene.TAG_WORLD).setVisible(false);
		// Just after this, the message child is cast to GuildMessageLayer and its received-message
		// callback is invoked with a null sender, so the inbox is reloaded on each visit to the
		// tab.
		getParent().getChildByTag(GuildScene.TAG_MESSAGE).setVisible(true);
		((GuildMessageLayer) getParent().getChildByTag(GuildScene.TAG_MESSAGE)).callback_receivedMessage(null);
	}	

	public void callback_home(Object item) {
		//exit
		LayoutManager.instance().hideAll();
		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition(0.5f,
						MainMenuScene.getScene()));
	}
	
}
