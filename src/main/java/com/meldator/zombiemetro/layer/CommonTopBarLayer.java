/*
 * Builds a top bar for a cocos2d layer. It has a background strip with a second strip joined to
 * its right edge, a title window, a close button supplied by the caller, and gem and soul counters
 * read from ZMUserDataManager when the layer is built. Every element hangs under the first
 * background sprite, so when onEnter and callbackExit move that sprite, the whole bar slides
 * together. After construction the counters change only through the update and set methods, and
 * the gold methods reuse the soul label.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class CommonTopBarLayer extends CCLayer {
	private CCLabel soulLabel;
	private CCLabel gemLabel;
	private CCMenu menuClose;

	private CCLabel titleSoulLabel;

	/**
	 * Created during field initialisation, before the constructor body runs, so the constructor
	 * can size every child against this sprite's content size.
	 */
	private CCSprite topBarBg = CCSprite.sprite(Util.getTex("stageUI/top_bar1.png"));

	public CommonTopBarLayer(String title, CCMenuItemSprite rBtn ) {
		topBarBg.setAnchorPoint(0, 1);
		// Starts at the same Y that callbackExit moves back to, so the bar begins in its exited
		// position and onEnter slides it in.
		topBarBg.setPosition(0, Util.revertY(-101));
		addChild(topBarBg);

		CCSprite topBarBg1 = CCSprite.sprite(Util.getTex("stageUI/top_bar2.png"));
		topBarBg1.setAnchorPoint(0, 1);
		// With a top-left anchor at the parent's width and height, this strip's top-left corner
		// meets the first strip's top-right corner, continuing the bar to the right.
		topBarBg1.setPosition(topBarBg.getContentSizeRef().width, topBarBg.getContentSizeRef().height);
		topBarBg.addChild(topBarBg1);
		
		CCSprite titleWindow = CCSprite.sprite(Util.getTex("stageUI/title_window.png"));
		titleWindow.setAnchorPoint(0, 1);
		titleWindow.setPosition(70, Util.revertY(topBarBg.getContentSizeRef().height,25));
		topBarBg.addChild(titleWindow);
		
		// The caller's item is used as is, so the anchor and position set here overwrite any the
		// caller gave it.
		CCMenuItemSprite itemClose = rBtn;
		itemClose.setAnchorPoint(0, 1);
		itemClose.setPosition(1045, Util.revertY(topBarBg.getContentSizeRef().height,-5));

		menuClose = CCMenu.menu(itemClose);
		menuClose.setAnchorPoint(0, 1);
		menuClose.setPosition(0,0);

		topBarBg.addChild(menuClose);

		CCLabel titleLabel = CCLabel.makeLabel(title, Util.getMainFontPath(), 20);
		titleLabel.setColor(ccColor3B.ccWHITE);
		titleLabel.setAnchorPoint(0.5f, 0.5f);
		titleLabel.setPosition(titleWindow.getContentSizeRef().width/2, titleWindow.getContentSizeRef().height/2);
		titleWindow.addChild(titleLabel);

		// SCORE GEM
		
		CCSprite gem = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
		gem.setAnchorPoint(0, 1);
		gem.setPosition(369, Util.revertY(topBarBg.getContentSizeRef().height, 23));
		topBarBg.addChild(gem);
		gem.setScale(0.15f);
		
		// Read once at construction; later changes show only after updateGem or setScore.
		gemLabel = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getOwnGem(), Util.getMainFontPath(), 20);
		gemLabel.setColor(ccColor3B.ccWHITE);
		gemLabel.setAnchorPoint(1, 1);
		gemLabel.setPosition(524, Util.revertY(topBarBg.getContentSizeRef().height, 34));
		topBarBg.addChild(gemLabel);
		
		// SOUL
		CCSprite soul = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		soul.setAnchorPoint(0, 1);
		soul.setPosition(-5, Util.revertY(topBarBg1.getContentSizeRef().height, 23));
		topBarBg1.addChild(soul);
		soul.setScale(0.15f);
		
		soulLabel = CCLabel.makeLabel(""+ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul(), Util.getMainFontPath(), 20);
		soulLabel.setColor(ccColor3B.ccWHITE);
		// A right anchor keeps the number's right edge fixed at x 166, so extra digits grow
		// leftward.
		soulLabel.setAnchorPoint(1, 1);
		soulLabel.setPosition(166, Util.revertY(topBarBg.getContentSizeRef().height, 34));
		topBarBg1.addChild(soulLabel);

	}

	public void callbackBuyMoney(Object sender) {
	}
	/**
	 * Refreshes from the current user's stored data, while setSoul shows any count the caller
	 * passes without reading stored data.
	 */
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
		// titleSoulLabel is never assigned in this class, so the title is only set when it exists.
		if (titleSoulLabel != null) {
			titleSoulLabel.setString("GOLD");
		}
		setGold(goldCount);
	}
	/**
	 * Gold is written into the soul label, so a later updateSoul or setSoul replaces the gold
	 * count.
	 */
	public void setGold(int goldCount) {
		setSoul(goldCount);
	}

	/**
	 * Waits 0.2s, then slides the bar back to its starting Y over 0.2s; the layer itself stays in
	 * place.
	 */
	public void callbackExit() {
		topBarBg.runAction(
				CCSequence.actions(
						CCDelayTime.action(0.2f),
						CCMoveTo.action(0.2f, CGPoint.ccp(0, Util.revertY(-101)))
						)
				);
	}

	/**
	 * On each entry it waits 0.3s, then moves the background to revertY(0) over 0.2s.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		topBarBg.runAction(
				CCSequence.actions(
						CCDelayTime.action(0.3f),
						CCMoveTo.action(0.2f, CGPoint.ccp(0, Util.revertY(0)))
						)
				);
	}

	@Override
	public void setIsTouchEnabled(boolean flag)
	{
		super.setIsTouchEnabled(flag);
		// Passing the flag on lets the close button stop taking touches together with the layer.
		menuClose.setIsTouchEnabled(flag);
	}
	
	
}
