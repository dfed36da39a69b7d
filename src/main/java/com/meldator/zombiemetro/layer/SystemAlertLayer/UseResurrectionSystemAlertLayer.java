/*
 * A popup layer offering to spend one resurrection item after death. The constructor builds a
 * background centred on the screen, with labels for the gem count, the resurrection count and two
 * localized lines, and a YES/NO menu. YES spends a resurrection, revives the player, records the
 * achievement, notifies the model world, turns touch back on for the game UI layer, saves and
 * closes the popup. NO and the back key end the stage instead. Both callbacks find their siblings
 * through getParent(), so the layer must still be attached when a button fires.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import android.view.KeyEvent;

import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.layer.GameUILayer;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class UseResurrectionSystemAlertLayer extends CCLayer
{
	/**
	 * Each entry is picked by the ordinal of the current ZMOption language, so the order of the
	 * entries must match the order of that enum.
	 */
	private final String[] label1 = new String[] {"캐릭터를 구원합니다.", "Revives the character"};
	private final String[] label2 = new String[] {"팬던트 1개를 사용합니다.", "Do you want to use 1 Pendant?"};
	/**
	 * Kept for the YES and NO callbacks, which report the player's choice back to the model world.
	 */
	private ZMModelWorldInterface modelWorld;

	public UseResurrectionSystemAlertLayer(ZMModelWorldInterface modelWorld)
	{
		// Key events must be enabled, or ccKeyUp never receives the back key.
		this.setIsKeyEnabled(true);

		// Everything in the popup hangs under this one container node.
		CCNode node = CCNode.node();
		this.addChild(node);

		this.modelWorld = modelWorld;

		CCSprite bg = CCSprite.sprite(Util.getTex("gameover/dead_popup_bg.png"));
		bg.setPosition(Util.getScreenSize().width / 2.0f + 0.0f, Util.getScreenSize().height / 2.0f + 0);
		node.addChild(bg);

		// The text is read once, when the popup is built, and nothing here updates it later.
		CCLabel gemCount = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getOwnGem(),Util.getMainFontPath(),40);
		gemCount.setAnchorPoint(0, 1);
		gemCount.setPosition(593, Util.revertY(bg.getContentSizeRef().height, 24));
		bg.addChild(gemCount);
		
		CCSprite resurrection = CCSprite.sprite(Util.getTex("status/item/revive_inven.png"));
		resurrection.setAnchorPoint(0, 1);
		resurrection.setPosition(40, Util.revertY(bg.getContentSizeRef().height, 82));
		bg.addChild(resurrection);
		
		// This is a snapshot of the count before YES spends one.
		CCLabel resurrectionCnt = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getCurrUserData().getResurrectionCnt(),Util.getMainFontPath(),50);
		resurrectionCnt.setAnchorPoint(.5f, .5f);
		resurrectionCnt.setPosition(193,Util.revertY(bg.getContentSizeRef().height, 241));
		bg.addChild(resurrectionCnt);
		
		// The text wraps inside a left-aligned box of 444 by 127.
		CCLabel content1 = CCLabel.makeLabel(label1[ZMOption.getInstance().getLanguage().ordinal()],CGSize.make(444, 127),CCLabel.TextAlignment.LEFT, Util.getMainFontPath(),30);
		content1.setAnchorPoint(0, 1);
		content1.setPosition(280, Util.revertY(bg.getContentSizeRef().height, 90));
		bg.addChild(content1);
		
		CCLabel content2 = CCLabel.makeLabel(label2[ZMOption.getInstance().getLanguage().ordinal()],CGSize.make(444, 127),CCLabel.TextAlignment.LEFT, Util.getMainFontPath(),25);
		content2.setAnchorPoint(0, 1);
		// Reuses content1's x so that both text lines share the same left edge.
		content2.setPosition(content1.getPosition().x, Util.revertY(bg.getContentSizeRef().height, 194));
		bg.addChild(content2);
		content2.setColor(ccColor3B.ccYELLOW);

		
		
		// The selector is passed as a method-name string, so renaming callBackYes breaks the
		// button with no compile error.
		CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_off.png")),CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_on.png")),this,"callBackYes");
		itemYes.setAnchorPoint(0, 1);
		itemYes.setPosition(100, Util.revertY(bg.getContentSizeRef().height, 296));
		CCLabel l = CCLabel.makeLabel("YES", Util.getMainFontPath(), 20);
		l.setAnchorPoint(.5f, .5f);
		l.setPosition(itemYes.getContentSizeRef().width/2, itemYes.getContentSizeRef().height/2);
		itemYes.addChild(l);
		
		CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_off.png")),CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_on.png")),this,"callBackNo");
		itemNo.setAnchorPoint(0, 1);
		// Shares itemYes's y so that both buttons sit on one row.
		itemNo.setPosition(442, itemYes.getPosition().y);
		l = CCLabel.makeLabel("NO", Util.getMainFontPath(), 20);
		l.setAnchorPoint(.5f, .5f);
		l.setPosition(itemNo.getContentSizeRef().width/2, itemNo.getContentSizeRef().height/2);
		itemNo.addChild(l);
		
		CCMenu alertMenu = CCMenu.menu(itemYes,itemNo);
		alertMenu.setAnchorPoint(0, 0);
		// CCMenu does not default to the origin, so setting it to 0,0 makes the item positions
		// relative to the background.
		alertMenu.setPosition(0, 0);
		bg.addChild(alertMenu);	
	}

	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// The back key acts like NO and returns true, which consumes the event.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			callBackNo(null);
			ret = true;
		}

		// Any other key returns false, so it passes on unhandled.
		return ret;
	}
	
	public void callBackYes(Object sender)
	{
		// Spends one resurrection by storing the current count minus one, so 3 becomes 2.
		ZMUserDataManager.getInstance().getCurrUserData().setResurrectionCnt(ZMUserDataManager.getInstance().getCurrUserData().getResurrectionCnt()-1);
		modelWorld.getPlayer().resurrection();
		ZMAchievManager.getInstance().useResurrection();

		// The sibling tagged GameScene.DEAD_IMG is removed only if it is present, so a missing node
		// is tolerated.
		CCNode node = getParent().getChildByTag(GameScene.DEAD_IMG);
		if(node != null)
			node.removeSelf();
		
		// The model world is told only after the player has been revived.
		modelWorld.callback_resurrection();
		((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).setIsTouchEnabled(true);
		// The lowered count is saved before the popup goes away.
		ZMUserDataManager.getInstance().save();
		// Removal comes last, because the steps above still need getParent().
		this.removeSelf();
	}

	public void callBackNo(Object sender)
	{
		// The stage is ended before the popup and the sibling tagged GameScene.DEAD_IMG are removed.
		modelWorld.callback_stageOver();
		
		CCNode node = getParent().getChildByTag(GameScene.DEAD_IMG);
		if(node != null)
			node.removeSelf();
		
		// Removal comes last here too, because the lookup above uses getParent().
		this.removeSelf();
	}

	@Override
	public void onEnter()
	{
		// This override and onExit only delegate to CCLayer.
		super.onEnter();
	}

	@Override
	public void onExit()
	{
		super.onExit();
	}
}
