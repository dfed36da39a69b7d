/*
 * Runs the soul shop screen on cocos2d. It has three tabs: guns and towers, gamble boxes and
 * character items, and gem and soul packs. Items are paid for with soul or gem balances, while gem
 * packs go through a separate Android activity. Each tab is an inner layer of scrolling lists
 * whose cells are also kept in the outer arrays, so purchase code can restyle a bought cell by
 * index and child tag. A tap stores a tab-relative index in selectedItemIndex and opens a detail
 * popup that writes isGemPrice and purchasePrice; the confirmation popup's YES reads them, checks
 * the balance, updates user data and saves. Popups use shared tag constants as z-order and tag,
 * and the market's touch is switched off while one is open.
 */
package com.meldator.zombiemetro.layer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.meldator.util.ui.layer.FlingListLayer;
import com.meldator.zombiemetro.data.ZMDCashItem;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDINAPItem;
import com.meldator.zombiemetro.data.ZMDTower;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMItemMaker;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.inapp.PurchaseActivity;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.Iterator;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class SoulMarketLayer extends CCLayer {
	/**
	 * Width of one list cell's background, used only as the end point of the purchase highlight
	 * slide, so that the moving strip stops with its right edge on the cell's right edge.
	 */
	private static final int BG_WIDTH = 238;
	private static final String TAG_LOG			= SoulMarketLayer.class.getSimpleName();
	/**
	 * Both counts are read from the data manager when the class is first loaded, so ZMDataManager
	 * must already hold its gun and tower lists at that moment. They size the cell arrays and
	 * split the weapon tab's index range: guns first, then towers starting at kMAX_GUNS.
	 */
	private final static int kMAX_GUNS			= ZMDataManager.instance().getGunListSize();
	private final static int kMAX_TOWERS 		= ZMDataManager.instance().getTowerListSize();
	/**
	 * Fixed cell counts for the gamble, character item, gem and soul lists. kMAX_GOTCHA and
	 * kMAX_GEM double as the offsets added to touches from the second list of their tab, so one
	 * index space covers both lists.
	 */
	private final static int kMAX_GOTCHA 		= 5;
	private final static int kMAX_CHARITEM 		= 13;
	private final static int kMAX_GEM 			= 6;
	private final static int kMAX_SOUL 			= 6;
	/**
	 * Each value is used both as z-order and as tag when a popup is added, so getChildByTag can
	 * find it later to close it or to avoid opening a second copy. The confirmation popup sits
	 * highest at 18, the same z-order given to the bottom bar.
	 */
	private final static int LACK_POPUP_LAYER 	= 16;
	private final static int DETAIL_POPUP_LAYER = 17;
	private final static int BUY_POPUP_LAYER 	= 18;
	/**
	 * Tags for children of a single list cell. They let purchase code find the lock overlay,
	 * bought sign, currency icon, price digits and product image of a cell long after it was
	 * built, without keeping extra references.
	 */
	private final static int LOCK_IMG 			= 4;
	private final static int BOUGHT_IMG 		= 5;
	private final static int CASH_IMG			= 6;
	private final static int PRICE_LABEL 		= 7;
	private final static int CASH_ITEM_IMG 		= 8;

	private CCMenuItemSprite tCloseBtn;
	private CCMenuItemSprite weaponBtn;
	private CCMenuItemSprite itemsBtn;
	private CCMenuItemSprite rechargeBtn;
	private CCMenu 	menuList;
	private CommonTopBarLayer topBar;
	private CCNode bottomNode;
	private CCMenuItemSprite buyBtn;
	private CCMenuItemSprite bLeftBtn;
	private CCMenu bottomBtnMenu;
	private WeaponLayer weaponLayer;
	private CharacterItemLayer characterItemLayer;
	private PurchaseItemLayer purchaseItemLayer;
	/**
	 * Cell backgrounds and images, filled by the tab layers at build time and indexed by the same
	 * tab-relative numbers that selectedItemIndex uses, so a purchase can restyle exactly the cell
	 * that was bought.
	 */
	private CCSprite[] gunBg = new CCSprite[kMAX_GUNS];
	private CCSprite[] gunImage = new CCSprite[kMAX_GUNS];
	private CCSprite[] towerBg = new CCSprite[kMAX_TOWERS];
	private CCSprite[] towerImage = new CCSprite[kMAX_TOWERS];
	private CCSprite[] gotchaBg = new CCSprite[kMAX_GOTCHA];
	private CCSprite[] charItemBg = new CCSprite[kMAX_CHARITEM];
	private CCSprite[] gemBg = new CCSprite[kMAX_GEM];
	private CCSprite[] soulBg = new CCSprite[kMAX_SOUL];
	/**
	 * Buttons of the eight-cell featured layout, indexed by the same number that each button
	 * carries as its menu tag.
	 */
	private CCMenuItemSprite[] hitItemBg = new CCMenuItemSprite[8];
	/**
	 * Index of the tapped cell inside the visible tab, or -1 when nothing can be bought. Weapon
	 * tab: guns then towers; item tab: boxes then character items; recharge tab: gem packs then
	 * soul packs. Detail code sets -1 for owned or fully upgraded products, which makes BUY do
	 * nothing.
	 */
	private int selectedItemIndex 	= -1;
	/**
	 * Up to two preview items for the selected product. They are cleared on every detail refresh
	 * and filled only by the character item and featured branches.
	 */
	private ZMItem[] currSelectedItem = new ZMItem[2];
	/**
	 * Price state written by the detail popup and read later by the confirmation popup, by the
	 * weapon purchase and by the choice of shortage message. isGemPrice picks gem or soul;
	 * purchasePrice holds the amount and stays fractional for real-money gem packs.
	 */
	private boolean isSelectedAddBagItem;
	private boolean isGemPrice;
	private float purchasePrice;
	/**
	 * True when this layer built its own top bar, bottom bar and BUY button. When false those
	 * fields stay null, and currency refreshes go to the StageLayer three parents up instead.
	 */
	private boolean isTopBottomBarExist;
	
	
	/**
	 * Builds the background, then the optional bars, then the tab strip. callbackWeapon must run
	 * last because it selects weaponBtn and creates the weapon tab on first use, which makes the
	 * weapon tab the one shown when the shop opens.
	 */
	public SoulMarketLayer(boolean isTopAndBottomBarExist) {
		Util.sendUserPattern("SoulMarketLayer");
		isTopBottomBarExist = isTopAndBottomBarExist;
		_makeBackground();
		if(isTopAndBottomBarExist) {
			_makeTopAndBottomBar();
		}
		_makeButton();
		callbackWeapon(null);
	}
	
	/**
	 * Adds the tab strip: a shadow sprite hanging down from 80 px below the top of the screen,
	 * with three tab buttons placed left to right inside one menu. Each button's label sits 10 px
	 * below the button's centre.
	 */
	private void _makeButton() {
		CCSprite shdow = CCSprite.sprite(Util.getTex("market/shop_menu_bg.png"));
		shdow.setAnchorPoint(0.5f, 1.0f);
		shdow.setPosition(Util.getScreenSize().width/2,Util.revertY(80));
		addChild(shdow);
		
		weaponBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")),
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), 
				this, "callbackWeapon");
		weaponBtn.setAnchorPoint(0, 0);
		weaponBtn.setPosition(30, 0);
		
		CCLabel label = CCLabel.makeLabel("WEAPON", Util.getMainFontPath(), 30);
		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(weaponBtn.getContentSizeRef().width/2, weaponBtn.getContentSizeRef().height/2-10);
		weaponBtn.addChild(label);
		
		itemsBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")),
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), 
				this, "callbackItem");
		itemsBtn.setAnchorPoint(0, 0);
		// Each button starts where the previous one ends plus 15 px; with 300 px wide buttons and
		// the first at x 30, the second starts at 345 and the third at 660.
		itemsBtn.setPosition(weaponBtn.getPosition().x + weaponBtn.getContentSizeRef().width + 15, 0);
		
 		label = CCLabel.makeLabel("ITEM", Util.getMainFontPath(), 30);
 		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(itemsBtn.getContentSizeRef().width/2, itemsBtn.getContentSizeRef().height/2-10);
		itemsBtn.addChild(label);
		

		rechargeBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")),
				CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), 
				this, "callbackRecharge");
		rechargeBtn.setAnchorPoint(0, 0);
		rechargeBtn.setPosition(itemsBtn.getPosition().x + itemsBtn.getContentSizeRef().width + 15, 0);
		
 		label = CCLabel.makeLabel("GEM & SOUL", Util.getMainFontPath(), 30);
 		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(rechargeBtn.getContentSizeRef().width/2, rechargeBtn.getContentSizeRef().height/2-10);
		rechargeBtn.addChild(label);
		
		// One menu holds all three buttons so setIsTouchEnabled can switch the whole strip at
		// once, and it is added to the shadow so it moves with it.
		menuList = CCMenu.menu(weaponBtn, itemsBtn, rechargeBtn);
		menuList.setAnchorPoint(0, 0);
		menuList.setPosition(0, 0);
		shdow.addChild(menuList);
	}
	
	private void _makeBackground() {
		CCSprite sprite = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(0, 0);
		addChild(sprite);
	}
	
	
	/**
	 * Builds the top bar, whose close button calls callBackClose, and a bottom bar that starts 151
	 * px below its resting place; onEnter slides it up. The bottom node gets the confirmation
	 * popup's z-order, which puts it above the tab layers.
	 */
	private void _makeTopAndBottomBar() {
		tCloseBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/close_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/close_on.png")), 
				this, "callBackClose");
		topBar = new CommonTopBarLayer("SOUL SHOP", tCloseBtn);
		addChild(topBar);
		
		bottomNode = CCNode.node();
		bottomNode.setPosition(0, -151);
		addChild(bottomNode, BUY_POPUP_LAYER);
		
		
		// The left bar part is drawn above the right filler strip, z 3 over z 0, and it hosts the
		// BUY menu, so the button moves with the bar.
		CCSprite bottomBarBg1 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar1.png"));
		bottomBarBg1.setAnchorPoint(0.0f, 0.0f);
		bottomBarBg1.setPosition(0, 0);
		bottomNode.addChild(bottomBarBg1, 3);
		
		CCSprite bottomBarBg2 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar2.png"));
		bottomBarBg2.setAnchorPoint(0.0f, 0.0f);
		bottomBarBg2.setPosition(bottomBarBg1.getContentSizeRef().width, 0);
		bottomNode.addChild(bottomBarBg2, 0);
		
		
		buyBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/single_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/single_btn_on.png")),
				this, "callBackPurchase");
		buyBtn.setAnchorPoint(0, 0.5f);
		// The button's left edge sits 305 px in from the right side of the screen and the button
		// is anchored at its vertical middle.
		buyBtn.setPosition(Util.getScreenSize().width - 305, 0);
		
		
		CCLabel label = CCLabel.makeLabel("BUY", Util.getMainFontPath(), 30);
		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(buyBtn.getContentSizeRef().width/2, buyBtn.getContentSizeRef().height/2);
		label.setColor(ccColor3B.ccWHITE);
		buyBtn.addChild(label);
		
		// A second BUY label in black is added after the white one and 2 px higher, so it draws
		// over it and the white copy shows just below.
		label = CCLabel.makeLabel("BUY", Util.getMainFontPath(), 30);
		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(buyBtn.getContentSizeRef().width/2, buyBtn.getContentSizeRef().height/2+2);
		label.setColor(ccColor3B.ccBLACK);
		buyBtn.addChild(label);
		
		bottomBtnMenu = CCMenu.menu(buyBtn);
		bottomBtnMenu.setAnchorPoint(0, 0.5f);
		bottomBtnMenu.setPosition(0, 50);
		bottomBarBg1.addChild(bottomBtnMenu, 1);
	}
	
	//가격 숫자 이미지 만들어주는 함수
	public CCNode makePriceImgInt(int price) {
		// Turns the decimal digits of price into a row of digit sprites loaded from
		// market/soul_number, each placed at its index times its own width, inside a node that
		// sits at (119, 10) within a cell. With 250 and 20 px glyphs the sprites land at x 0, 20
		// and 40.
		CCNode node = CCNode.node();
		node.setAnchorPoint(0, 0);
		node.setPosition(119, 10);
		String arg = Integer.toString(price);
		for(int i=0;i<arg.length();i++) {
			CCSprite sprite = CCSprite.sprite(Util.getTex("market/soul_number/"+Character.toString(arg.charAt(i))+".png"));
			sprite.setAnchorPoint(0.0f, 0.0f);
			sprite.setPosition(i*sprite.getContentSizeRef().width, 0);
			node.addChild(sprite);
		}
		return node;
	}
	
	//가격 숫자 이미지 만들어주는 함수
	public CCNode makePriceImgFloat(float price) {
		CCNode node = CCNode.node();
		node.setAnchorPoint(0, 0);
		node.setPosition(119, 10);
		// Float.toString gives the text, for example 4.99f becomes "4.99". For finite values it
		// always puts at least one digit before the point, so the dot branch can read the width of
		// the previous sprite.
		String arg = Float.toString(price);
		CCSprite[] sprite = new CCSprite[arg.length()];
		for(int i=0;i<arg.length();i++) {
			// The dot is spaced by the previous glyph's width plus 10 px, while digits use their
			// own width. With 20 px digits "4.99" puts the 4 at 0, the dot at 30 and the two nines
			// at 40 and 60.
			if(arg.charAt(i) == '.') {
				sprite[i] = CCSprite.sprite(Util.getTex("market/soul_number/dot.png"));
				sprite[i].setAnchorPoint(0.0f, 0.0f);
				sprite[i].setPosition(10+i*sprite[i-1].getContentSizeRef().width, 0);
			}
			else {
				sprite[i] = CCSprite.sprite(Util.getTex("market/soul_number/"+Character.toString(arg.charAt(i))+".png"));
				sprite[i].setAnchorPoint(0.0f, 0.0f);
				sprite[i].setPosition(i*sprite[i].getContentSizeRef().width, 0);
			}
			node.addChild(sprite[i]);
		}
		return node;
	}
	
	/**
	 * Shows the weapon tab: marks its button selected, creates the tab on first use behind the
	 * loading overlay, which the tab's onEnter hides again, and hides the other two tabs if they
	 * exist. The sender is never read, so the constructor passes null.
	 */
	public void callbackWeapon(Object sender) {
		weaponBtn.selected();
		itemsBtn.unselected();
		rechargeBtn.unselected();
		if(weaponLayer == null) {
			LayoutManager.instance().showLoading();
			weaponLayer = new WeaponLayer();
			addChild(weaponLayer);
		}
		weaponLayer.setVisible(true);
		if(characterItemLayer != null) {
			characterItemLayer.setVisible(false);
		}
		if(purchaseItemLayer != null) {
			purchaseItemLayer.setVisible(false);
		}
		ZMSoundManager.getInstance().playButton(2);
	}
	
	/**
	 * Same tab switch for the item tab. The shortage popup calls it with null when the player's
	 * level is too low.
	 */
	public void callbackItem(Object sender) {
		weaponBtn.unselected();
		itemsBtn.selected();
		rechargeBtn.unselected();
		if(characterItemLayer == null) {
			LayoutManager.instance().showLoading();
			characterItemLayer = new CharacterItemLayer();
			addChild(characterItemLayer);
		}
		if(weaponLayer != null) {
			weaponLayer.setVisible(false);
		}
		characterItemLayer.setVisible(true);
		if(purchaseItemLayer != null) {
			purchaseItemLayer.setVisible(false);
		}
		ZMSoundManager.getInstance().playButton(2);
	}
	
	
	/**
	 * Same tab switch for the gem and soul tab. The shortage popup calls it with null when gems or
	 * souls are missing.
	 */
	public void callbackRecharge(Object sender) {
		weaponBtn.unselected();
		itemsBtn.unselected();
		rechargeBtn.selected();
		if(purchaseItemLayer == null) {
			LayoutManager.instance().showLoading();
			purchaseItemLayer = new PurchaseItemLayer();
			addChild(purchaseItemLayer);
		}
		if(weaponLayer != null) {
			weaponLayer.setVisible(false);
		}
		if(characterItemLayer != null) {
			characterItemLayer.setVisible(false);
		}
		purchaseItemLayer.setVisible(true);
		ZMSoundManager.getInstance().playButton(2);
	}

	/**
	 * Entry point for every cell tap; idx is already offset by the list that was tapped. Touch on
	 * the market and every tab goes off, and the detail popup is added under its tag so BUY and
	 * setVisible can find it.
	 */
	public void callBackItemClicked(int idx) {
		selectedItemIndex = idx;
		setIsTouchEnabled(false);
		ItemDetailLayer layer = new ItemDetailLayer();
		addChild(layer, DETAIL_POPUP_LAYER, DETAIL_POPUP_LAYER);
		// Must run after the popup is added and after selectedItemIndex is stored, since it reads
		// both the visible tab and that index.
		layer.updateItemDetails();
		ZMSoundManager.getInstance().playButton(2);
	}
	
	public boolean isTopBottomBarExist() {
		return isTopBottomBarExist;
	}
	/**
	 * Touch is handed back to the parent first. Removal waits 400 ms on the engine's thread so the
	 * top bar's exit animation can finish.
	 */
	public void callBackClose(Object sender) {
		// topBar and this close button exist only when the bars were built, so this handler is
		// only reachable in that case.
		topBar.callbackExit();
		((CCLayer) getParent()).setIsTouchEnabled(true);
		runAction(CCSequence.actions(CCDelayTime.action(0.4f), CCCallFunc.action(this, "removeSelf")));
	}
		
	/**
	 * Handler of the BUY button, which does nothing while no buyable product is selected. Every
	 * product other than a gem pack first closes the detail popup and then opens at most one
	 * confirmation popup.
	 */
	public void callBackPurchase(Object sender) {
		if(selectedItemIndex != -1) {	

			//젬상품의 경우 구입하기 바로구입한다.
			if(purchaseItemLayer != null && purchaseItemLayer.getVisible() && selectedItemIndex < 6) {
				// The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity from
				// outside an activity; the pack index travels as the extra itemValue.
				Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
				Intent intent = new Intent(context, PurchaseActivity.class);
				intent.putExtra("itemValue",selectedItemIndex);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Cleared at once so a second tap does not open another store screen.
				selectedItemIndex = -1;
			}
			else {
				if(getChildByTag(DETAIL_POPUP_LAYER) != null ) {
					((ItemDetailLayer)getChildByTag(DETAIL_POPUP_LAYER)).destroy();
				}
				// The tag check keeps a second tap from stacking another confirmation while the
				// first is still there.
				if (getChildByTag(BUY_POPUP_LAYER) == null) {
					setIsTouchEnabled(false);
					PurchaseSystemAlertLayer layer = new PurchaseSystemAlertLayer();
					addChild(layer, BUY_POPUP_LAYER, BUY_POPUP_LAYER);
				}
			}
			ZMSoundManager.getInstance().playMainButton();
		}
	}
	
	/**
	 * Slides the bottom bar from y -151 up to 0 over 0.3 s each time the layer enters the stage;
	 * without bars there is nothing to move.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		
		if(isTopBottomBarExist) {
			bottomNode.runAction(CCMoveTo.action(0.3f, CGPoint.zero()));
		}
	}
	
	
	/**
	 * Switches touch for the market, its top bar and its tab strip. Enabling turns on only the
	 * visible tab, checked in weapon, item, recharge order, so hidden tabs stay inert; disabling
	 * turns off every tab that exists, so an open popup gets the touches alone.
	 */
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
		if(isTopBottomBarExist) {
			topBar.setIsTouchEnabled(enabled);
		}
		menuList.setIsTouchEnabled(enabled);
		if(enabled) {
			if (weaponLayer != null && weaponLayer.getVisible()) {
				weaponLayer.setIsTouchEnabled(enabled);
			} else if (characterItemLayer != null && characterItemLayer.getVisible()) {
				characterItemLayer.setIsTouchEnabled(enabled);
			} else if (purchaseItemLayer != null && purchaseItemLayer.getVisible()) {
				purchaseItemLayer.setIsTouchEnabled(enabled);
			}
		}
		else {
			if(weaponLayer != null) {
				weaponLayer.setIsTouchEnabled(enabled);
			}
			if(characterItemLayer != null) {
				characterItemLayer.setIsTouchEnabled(enabled);
			}
			if(purchaseItemLayer != null) {
				purchaseItemLayer.setIsTouchEnabled(enabled);
			}
		}
	}
	
	/**
	 * Fits a product image into a cell. It compares how far the image overflows in width and in
	 * height, allowing 20 px less height, and scales by the worse side with 40 px or 60 px margin.
	 * For a 238 by 230 cell, a 300 by 100 image overflows 62 against -110, so scale is 198 / 300 =
	 * 0.66; a 100 by 250 image overflows 40 high, giving 170 / 250 = 0.68.
	 */
	private float _calScale(CCNode bg, CCNode item) {
		float widthVal = item.getContentSizeRef().width - bg.getContentSizeRef().width;
		float heightVal = item.getContentSizeRef().height - (bg.getContentSizeRef().height - 20);
		
		float scale;
		if (widthVal > heightVal) {
			scale = (bg.getContentSizeRef().width - 40) / item.getContentSizeRef().width;
		} else {
			scale = (bg.getContentSizeRef().height - 60) / item.getContentSizeRef().height;
		}
		return scale;
	}
	
	
	/**
	 * Hiding or showing the market first closes whichever of the three popups is open, each with
	 * its own shrink animation, and then switches touch to match before changing the node's
	 * visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (getChildByTag(DETAIL_POPUP_LAYER) != null) {
			((ItemDetailLayer) getChildByTag(DETAIL_POPUP_LAYER)).destroy();
		}
		if (getChildByTag(BUY_POPUP_LAYER) != null) {
			((PurchaseSystemAlertLayer) getChildByTag(BUY_POPUP_LAYER)).destroy();
		}
		if (getChildByTag(LACK_POPUP_LAYER) != null) {
			((FailToPurchaseSysLayer) getChildByTag(LACK_POPUP_LAYER)).destroy();
		}
		setIsTouchEnabled(visible);
		super.setVisible(visible);
	}
	
	
	/**
	 * Plays a highlight strip over the cell just bought. The visible tab picks the arrays, and idx
	 * is split at that tab's first-list size; with kMAX_GUNS of 20, index 23 on the weapon tab
	 * lands on towerBg[3]. The strip slides until its right edge meets BG_WIDTH while fading over
	 * 0.5 s, then callbackRemove deletes it.
	 */
	private void _purchaseSuccessAni(int idx) {
		CCSprite sprite = CCSprite.sprite(Util.getTex("market/newshop_item_btn_move.png"));
		sprite.setAnchorPoint(0.0f, 0.0f);
		sprite.setPosition(0.0f, 0.0f);

		if (weaponLayer != null && weaponLayer.getVisible()) {
			if (idx < kMAX_GUNS) {
				gunBg[idx].addChild(sprite);
			}
			else {
				towerBg[idx - kMAX_GUNS].addChild(sprite);
			}
		}
		else if (characterItemLayer != null && characterItemLayer.getVisible()) {
			if(idx < kMAX_GOTCHA) {
				gotchaBg[idx].addChild(sprite);
			}
			else {
				charItemBg[idx - kMAX_GOTCHA].addChild(sprite);
			}
		}
		else if (purchaseItemLayer != null && purchaseItemLayer.getVisible()){
			if(idx < kMAX_GEM) {
				gemBg[idx].addChild(sprite);
			}
			else {
				soulBg[idx - kMAX_GEM].addChild(sprite);
			}
		}
		
		sprite.runAction(CCSequence.actions(CCSpawn.actions(CCMoveTo.action(0.5f, CGPoint.ccp(BG_WIDTH - sprite.getContentSizeRef().width, 0)), CCFadeOut.action(0.5f)), CCCallFuncN.action(this, "callbackRemove")));
	}
	
	/**
	 * CCCallFuncN passes the node that ran the action, so sender is the highlight strip created by
	 * _purchaseSuccessAni.
	 */
	public void callbackRemove(Object sender) {
		((CCSprite)sender).removeSelf();
	}
	
	/**
	 * Refreshes the gem count on the top bar; topBar exists only when this layer built its own
	 * bars.
	 */
	public void updateGem() {
		topBar.updateGem();
	}
	
	/**
	 * Popup describing the tapped product. It is built collapsed to zero height, opens on onEnter,
	 * and updateItemDetails fills it by visible tab and selectedItemIndex, writing the price state
	 * for the confirmation popup. Gamble purchases reuse it to play the box animation and list the
	 * rolled item's effects.
	 */
	private class ItemDetailLayer extends PopupLayer {
		/**
		 * Every label and image hangs off this window, so scaling it animates the whole popup open
		 * and closed.
		 */
		private CCSprite windowProductDetail = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
		private CCLabel nameLabel;
		private CCLabel priceTitleLabel;
		private CCLabel priceLabel;
		private CCLabel dmgTitleLabel;
		private CCLabel dmgLabel;
		private CCLabel atkSpdTitleLabel;
		private CCLabel atkSpdLabel;
		private CCLabel bulletTitleLabel;
		private CCLabel bulletLabel;
		private CCLabel tRangeTitleLabel;
		private CCLabel tRangeLabel;
		
		private CCLabel clipTitleLabel;
		private CCLabel clipLabel;
		private CCLabel reloadTitleLabel;
		private CCLabel reloadLabel;
		private CCSprite itemImage;
		private CCLabel introLabel;
		private CCLabel sumIntroLabel;

		public ItemDetailLayer() {
			windowProductDetail.setAnchorPoint(0.5f, 0.5f);
			windowProductDetail.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
			addChild(windowProductDetail);
			// Zero vertical scale hides the window until onEnter grows it back to full height.
			windowProductDetail.setScaleY(0);
			
			
			nameLabel = CCLabel.makeLabel("GUN_name", Util.getBoldFontPath(), 35);
			nameLabel.setColor(ccColor3B.ccWHITE);
			nameLabel.setAnchorPoint(1.0f, 1.0f);
			nameLabel.setPosition(windowProductDetail.getContentSizeRef().width-15, Util.revertY(windowProductDetail.getContentSizeRef().height,15));
			windowProductDetail.addChild(nameLabel);
			
			// The stat rows form a column from x 470, each title 20 px below the one before with
			// its value 150 px to the right: price, damage, speed, bullet, clip, reload.
			priceTitleLabel = CCLabel.makeLabel("PRICE", Util.getMainFontPath(), 18);
			priceTitleLabel.setColor(ccColor3B.ccWHITE);
			priceTitleLabel.setAnchorPoint(0.0f, 1.0f);
			priceTitleLabel.setPosition(470, Util.revertY(windowProductDetail.getContentSizeRef().height, 100));
			windowProductDetail.addChild(priceTitleLabel);
			
			priceLabel = CCLabel.makeLabel("2000", Util.getMainFontPath(), 18);
			priceLabel.setColor(ccColor3B.ccWHITE);
			priceLabel.setAnchorPoint(0.0f, 1.0f);
			priceLabel.setPosition(priceTitleLabel.getPosition().x + 150, priceTitleLabel.getPosition().y);
			windowProductDetail.addChild(priceLabel);
			
			dmgTitleLabel = CCLabel.makeLabel("DMG", Util.getMainFontPath(), 18);
			dmgTitleLabel.setColor(ccColor3B.ccWHITE);
			dmgTitleLabel.setAnchorPoint(0.0f, 1.0f);
			dmgTitleLabel.setPosition(priceTitleLabel.getPosition().x, priceTitleLabel.getPosition().y - 20);
			windowProductDetail.addChild(dmgTitleLabel);
			
			dmgLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			dmgLabel.setColor(ccColor3B.ccWHITE);
			dmgLabel.setAnchorPoint(0.0f, 1.0f);
			dmgLabel.setPosition(dmgTitleLabel.getPosition().x + 150, dmgTitleLabel.getPosition().y);
			windowProductDetail.addChild(dmgLabel);
			
			atkSpdTitleLabel = CCLabel.makeLabel("SPD", Util.getMainFontPath(), 18);
			atkSpdTitleLabel.setColor(ccColor3B.ccWHITE);
			atkSpdTitleLabel.setAnchorPoint(0.0f, 1.0f);
			atkSpdTitleLabel.setPosition(dmgTitleLabel.getPosition().x, dmgTitleLabel.getPosition().y - 20);
			windowProductDetail.addChild(atkSpdTitleLabel);
			
			atkSpdLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			atkSpdLabel.setColor(ccColor3B.ccWHITE);
			atkSpdLabel.setAnchorPoint(0.0f, 1.0f);
			atkSpdLabel.setPosition(atkSpdTitleLabel.getPosition().x + 150, atkSpdTitleLabel.getPosition().y);
			windowProductDetail.addChild(atkSpdLabel);
			
			bulletTitleLabel = CCLabel.makeLabel("BULLET", Util.getMainFontPath(), 18);
			bulletTitleLabel.setColor(ccColor3B.ccWHITE);
			bulletTitleLabel.setAnchorPoint(0.0f, 1.0f);
			bulletTitleLabel.setPosition(atkSpdTitleLabel.getPosition().x, atkSpdTitleLabel.getPosition().y - 20);
			windowProductDetail.addChild(bulletTitleLabel);
			
			bulletLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			bulletLabel.setColor(ccColor3B.ccWHITE);
			bulletLabel.setAnchorPoint(0.0f, 1.0f);
			bulletLabel.setPosition(bulletTitleLabel.getPosition().x + 150, bulletTitleLabel.getPosition().y);
			windowProductDetail.addChild(bulletLabel);
			
			// Range takes the bullet row's position; the set*Detail methods show one or the other,
			// so towers show range where guns show bullets.
			tRangeTitleLabel = CCLabel.makeLabel("RANGE", Util.getMainFontPath(), 18);
			tRangeTitleLabel.setColor(ccColor3B.ccWHITE);
			tRangeTitleLabel.setAnchorPoint(0.0f, 1.0f);
			tRangeTitleLabel.setPosition(bulletTitleLabel.getPosition());
			windowProductDetail.addChild(tRangeTitleLabel);
			tRangeTitleLabel.setVisible(false);
			
			tRangeLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			tRangeLabel.setColor(ccColor3B.ccWHITE);
			tRangeLabel.setAnchorPoint(0.0f, 1.0f);
			tRangeLabel.setPosition(bulletLabel.getPosition());
			windowProductDetail.addChild(tRangeLabel);
			tRangeLabel.setVisible(false);
			
			clipTitleLabel = CCLabel.makeLabel("CLIP", Util.getMainFontPath(), 18);
			clipTitleLabel.setColor(ccColor3B.ccWHITE);
			clipTitleLabel.setAnchorPoint(0.0f, 1.0f);
			clipTitleLabel.setPosition(bulletTitleLabel.getPosition().x, bulletTitleLabel.getPosition().y - 20);
			windowProductDetail.addChild(clipTitleLabel);
			
			clipLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			clipLabel.setColor(ccColor3B.ccWHITE);
			clipLabel.setAnchorPoint(0.0f, 1.0f);
			clipLabel.setPosition(clipTitleLabel.getPosition().x + 150, clipTitleLabel.getPosition().y);
			windowProductDetail.addChild(clipLabel);
			
			reloadTitleLabel = CCLabel.makeLabel("RELOAD", Util.getMainFontPath(), 18);
			reloadTitleLabel.setColor(ccColor3B.ccWHITE);
			reloadTitleLabel.setAnchorPoint(0.0f, 1.0f);
			reloadTitleLabel.setPosition(clipTitleLabel.getPosition().x, clipTitleLabel.getPosition().y - 20);
			windowProductDetail.addChild(reloadTitleLabel);
			
			reloadLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18);
			reloadLabel.setColor(ccColor3B.ccWHITE);
			reloadLabel.setAnchorPoint(0.0f, 1.0f);
			reloadLabel.setPosition(reloadTitleLabel.getPosition().x + 150, reloadTitleLabel.getPosition().y);
			windowProductDetail.addChild(reloadLabel);
			
			// Placeholder image chosen by the visible tab; the update methods replace its texture.
			// The weapon tab placeholder is greyed with the same 150 grey as unowned cells and
			// turned white when the product is owned.
			if(weaponLayer != null && weaponLayer.getVisible()) {
				itemImage = CCSprite.sprite(Util.getTex("market/image/gun_01_lv1.png"));
				itemImage.setColor(ccColor3B.ccc3(150, 150, 150));
			}
			else if(characterItemLayer != null && characterItemLayer.getVisible()) {
				itemImage = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
			}
			else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) {
				itemImage = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
			}
			itemImage.setAnchorPoint(0.0f, 1.0f);
			itemImage.setPosition(10, Util.revertY(windowProductDetail.getContentSizeRef().height,12));
			windowProductDetail.addChild(itemImage);
			
			// A 620 by 108 description box below the image, and a right-aligned 500 by 400 summary
			// box in the top right that the non-weapon views show instead of the stat column.
			introLabel = CCLabel.makeLabel(" ", CGSize.make(620, 108), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 25);
			introLabel.setColor(ccColor3B.ccWHITE);
			introLabel.setAnchorPoint(0.0f, 1.0f);
			introLabel.setPosition(50, Util.revertY(windowProductDetail.getContentSizeRef().height, 259));
			windowProductDetail.addChild(introLabel);
			
			sumIntroLabel = CCLabel.makeLabel(" ", CGSize.make(500, 400), CCLabel.TextAlignment.RIGHT, Util.getMainFontPath(), 25);
			sumIntroLabel.setColor(ccColor3B.ccWHITE);
			sumIntroLabel.setAnchorPoint(1.0f, 1.0f);
			sumIntroLabel.setPosition(windowProductDetail.getContentSizeRef().width - 15, Util.revertY(windowProductDetail.getContentSizeRef().height, 100));
			windowProductDetail.addChild(sumIntroLabel);
			
			// Touch on the popup itself lets ccTouchesEnded close it on any tap.
			setIsTouchEnabled(true);
		}
		
		/**
		 * Collapses the window to zero height over 0.1 s and only then removes the popup through
		 * callbackRemove, so a tag lookup made during those 0.1 s still finds it.
		 */
		public void destroy() {
			windowProductDetail.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 0.0f),
					CCCallFuncN.action(this, "callbackRemove")
					));
		}
		
		public void callbackRemove(Object sender) {
			removeSelf();
		}
		
		/**
		 * Each set*Detail method switches the label groups for one product kind. Towers show
		 * price, damage, speed and range, and hide bullet, clip and reload.
		 */
		private void setTowerDetail() {
			tRangeLabel.setVisible(true);
			tRangeTitleLabel.setVisible(true);
			
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			
			priceLabel.setVisible(true);
			priceTitleLabel.setVisible(true);
			
			dmgLabel.setVisible(true);
			dmgTitleLabel.setVisible(true);
			
			atkSpdLabel.setVisible(true);
			atkSpdTitleLabel.setVisible(true);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(false);
		}
		
		/**
		 * Guns show every stat row except range, and like towers they hide the summary box.
		 */
		private void setGunDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			
			bulletLabel.setVisible(true);
			bulletTitleLabel.setVisible(true);
			
			clipLabel.setVisible(true);
			clipTitleLabel.setVisible(true);
			
			reloadLabel.setVisible(true);
			reloadTitleLabel.setVisible(true);
			
			priceLabel.setVisible(true);
			priceTitleLabel.setVisible(true);
			
			dmgLabel.setVisible(true);
			dmgTitleLabel.setVisible(true);
			
			atkSpdLabel.setVisible(true);
			atkSpdTitleLabel.setVisible(true);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(false);
		}
		
		/**
		 * Gamble boxes hide every stat row and show the description and summary boxes; the
		 * character item, gem and soul views below use the same set.
		 */
		private void setGachaDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			
			priceLabel.setVisible(false);
			priceTitleLabel.setVisible(false);
			
			dmgLabel.setVisible(false);
			dmgTitleLabel.setVisible(false);
			
			atkSpdLabel.setVisible(false);
			atkSpdTitleLabel.setVisible(false);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(true);
		}
		
		private void setCharItemDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			
			priceLabel.setVisible(false);
			priceTitleLabel.setVisible(false);
			
			dmgLabel.setVisible(false);
			dmgTitleLabel.setVisible(false);
			
			atkSpdLabel.setVisible(false);
			atkSpdTitleLabel.setVisible(false);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(true);
		}
		
		private void setGemDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			
			priceLabel.setVisible(false);
			priceTitleLabel.setVisible(false);
			
			dmgLabel.setVisible(false);
			dmgTitleLabel.setVisible(false);
			
			atkSpdLabel.setVisible(false);
			atkSpdTitleLabel.setVisible(false);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(true);
		}
		
		private void setSoulDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			
			priceLabel.setVisible(false);
			priceTitleLabel.setVisible(false);
			
			dmgLabel.setVisible(false);
			dmgTitleLabel.setVisible(false);
			
			atkSpdLabel.setVisible(false);
			atkSpdTitleLabel.setVisible(false);
			
			introLabel.setVisible(true);
			sumIntroLabel.setVisible(true);
		}
		

		/**
		 * Grows the window over 0.1 s and turns off the outer tab strip; callBackItemClicked has
		 * already switched the market's own touch off before adding the popup.
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			menuList.setIsTouchEnabled(false);
			windowProductDetail.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 1.0f)
					));
		}
		
		/**
		 * Clears the two preview slots, then fills the popup for whichever tab is visible, checked
		 * in weapon, item, recharge order. The gem-pack branch leaves isGemPrice as it was; every
		 * other branch sets it.
		 */
		public void updateItemDetails() {
			for(int i=0;i<2;i++) {
				currSelectedItem[i] = null;
			}
			if(weaponLayer != null && weaponLayer.getVisible()) {
				updateWeaponDetails();
			}
			else if(characterItemLayer != null && characterItemLayer.getVisible()) {
				updateCharItemDetails();
			}
			else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) {
				updatePurchaseItemDetails();
			}
		}
		
		/**
		 * Fills the popup for the eight featured cells. Indices 0 to 5 map to cash-item rows 9,
		 * 10, 11, 12, 8 and 1, and their texts and price come from that row after the switch; 6
		 * and 7 are gamble boxes with ids 2 and 5, filled inside the switch. temp keeps the
		 * original index because the switch may set the selection to -1.
		 */
		private void updateHitItemDetails() {
			int idx = 0;
			int temp = selectedItemIndex;
			ZMDCashItem cashItem = null;
			switch (temp) {
			case 0:
				itemImage.setTexture(Util.getTex("market/image/skillopen.png"));
				// Skill and bag rows have several tiers; the user's purchased index picks the tier
				// whose price is shown, and once every tier is bought the selection is dropped so
				// BUY does nothing.
				idx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
				if (ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
					selectedItemIndex = -1;
				}
				cashItem = ZMDataManager.instance().getCashItem(9, idx);
				isSelectedAddBagItem = false;
				break;
			case 1:
				itemImage.setTexture(Util.getTex("market/image/bagopen.png"));
				idx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
				if (ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
					selectedItemIndex = -1;
				}
				cashItem = ZMDataManager.instance().getCashItem(10, idx);
				isSelectedAddBagItem = false;
				break;
			case 2:
				itemImage.setTexture(Util.getTex("market/image/potion.png"));
				// Potion, revive and set rows have a single tier, so idx stays 0.
				cashItem = ZMDataManager.instance().getCashItem(11, idx);
				ZMItem itemPotion = new ZMItem(ZMItemType.POTION, null, 1.0f);
				currSelectedItem[0] = itemPotion;
				isSelectedAddBagItem = true;
				break;
			case 3:
				ZMWindowType type = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
				// The window row is indexed by the window type's ordinal minus one, which also
				// picks the image: ordinal 1 gives window_0.png and tier 0. At max level the last
				// image is shown and the selection is dropped.
				idx = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
				if (type.isMaxLevel()) {
					itemImage.setTexture(Util.getTex("market/image/window_2.png"));
					selectedItemIndex = -1;
				} else {
					itemImage.setTexture(Util.getTex("market/image/window_" + idx + ".png"));
				}
				cashItem = ZMDataManager.instance().getCashItem(12, idx);
				isSelectedAddBagItem = false;
				break;
			case 4:
				itemImage.setTexture(Util.getTex("market/image/resurrection_5.png"));
				cashItem = ZMDataManager.instance().getCashItem(8, idx);
				ZMItem itemResurr = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 5.0f);
				currSelectedItem[0] = itemResurr;
				isSelectedAddBagItem = true;
				break;
			case 5:
				itemImage.setTexture(Util.getTex("market/image/set_50.png"));
				cashItem = ZMDataManager.instance().getCashItem(1, idx);
				ZMItem item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
				ZMItem item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
				currSelectedItem[0] = item1;
				currSelectedItem[1] = item2;
				isSelectedAddBagItem = true;
				break;
			case 6:
				itemImage.setTexture(Util.getTex("market/image/item_box.png"));
				setGachaDetail();
				nameLabel.setString(""+ ZMDataManager.instance().getName(2, ZMOption.getInstance().getLanguage().ordinal()));
				introLabel.setString(""+ ZMDataManager.instance().getContent(2, ZMOption.getInstance().getLanguage().ordinal()));
				sumIntroLabel.setString(""+ ZMDataManager.instance().getSumContent(2, ZMOption.getInstance().getLanguage().ordinal()));
				if (ZMDataManager.instance().getPriceGem(2) != 0) {
					isGemPrice = true;
					purchasePrice = ZMDataManager.instance().getPriceGem(2);
				} else {
					isGemPrice = false;
					purchasePrice = ZMDataManager.instance().getPriceSoul(2);
				}
				isSelectedAddBagItem = true;
				break;
			case 7:
				itemImage.setTexture(Util.getTex("market/image/item_box.png"));
				setGachaDetail();
				nameLabel.setString(""+ ZMDataManager.instance().getName(5, ZMOption.getInstance().getLanguage().ordinal()));
				introLabel.setString(""+ ZMDataManager.instance().getContent(5, ZMOption.getInstance().getLanguage().ordinal()));
				sumIntroLabel.setString(""+ ZMDataManager.instance().getSumContent(5, ZMOption.getInstance().getLanguage().ordinal()));
				if (ZMDataManager.instance().getPriceGem(5) != 0) {
					isGemPrice = true;
					purchasePrice = ZMDataManager.instance().getPriceGem(5);
				} else {
					isGemPrice = false;
					purchasePrice = ZMDataManager.instance().getPriceSoul(5);
				}
				isSelectedAddBagItem = true;
				break;
			}
			
			// Only cases 0 to 5 reach this block; if the data manager returns no row, the labels
			// and price keep what they held before.
			if (temp < 6) {
				if (cashItem != null) {
					nameLabel.setString(""+ cashItem.getName(ZMOption.getInstance()
									.getLanguage().ordinal()));
					introLabel.setString(""+ cashItem.getContent(ZMOption.getInstance()
									.getLanguage().ordinal()));
					sumIntroLabel.setString(""+ cashItem.getSumContent(ZMOption.getInstance()
									.getLanguage().ordinal()));
					setCharItemDetail();
					if(cashItem.isSoulPrice()) {
						isGemPrice = false;
					}
					else {
						isGemPrice = true;
					}
					purchasePrice = cashItem.getPrice();
				}
			}
		}
		
		/**
		 * Fills the popup for the item tab. Indices below 5 are gamble boxes whose data id is
		 * index plus one, so cell 2 reads id 3; a nonzero gem price wins over the soul price.
		 * Higher indices drop by 5 to a CharacterItemLayer constant, which is also the cash-item
		 * row, with tier 0 except skill, bag and window.
		 */
		private void updateCharItemDetails() {
			int temp = selectedItemIndex;
			if(temp < 5) {
				setGachaDetail();
				nameLabel.setString(""+ ZMDataManager.instance().getName(temp + 1, ZMOption.getInstance()
                        .getLanguage().ordinal()));
				introLabel.setString(""+ ZMDataManager.instance().getContent(temp + 1, ZMOption.getInstance()
                        .getLanguage().ordinal()));
				sumIntroLabel.setString(""+ ZMDataManager.instance().getSumContent(temp + 1, ZMOption.getInstance()
						.getLanguage().ordinal()));
				itemImage.setTexture(Util.getTex("market/image/item_box.png"));
				if (ZMDataManager.instance().getPriceGem(temp+1) != 0) {
					isGemPrice = true;
					purchasePrice = ZMDataManager.instance().getPriceGem(temp+1);
				} 
				else {
					isGemPrice = false;
					purchasePrice = ZMDataManager.instance().getPriceSoul(temp+1);
				}
				isSelectedAddBagItem = true;
			}
			else {
				// For example selectedItemIndex 14 becomes row 9, the skill-open row.
				temp = temp - 5;
				setCharItemDetail();
				int idx = 0;
				// Each case sets the image and the preview items the purchase would grant. The
				// third ZMItem argument follows the image name: 0.3 for the _30 images, 0.5 for
				// _50, and 1, 3 or 5 for the resurrection images.
				switch(temp) {
				case 0:
					itemImage.setTexture(Util.getTex("market/image/set_30.png"));
					ZMItem item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.3f);
					ZMItem item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.3f);
					currSelectedItem[0] = item1;
					currSelectedItem[1] = item2;
					isSelectedAddBagItem = true;
					break;
				case 1:
					itemImage.setTexture(Util.getTex("market/image/set_50.png"));
					item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
					item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
					currSelectedItem[0] = item1;
					currSelectedItem[1] = item2;
					isSelectedAddBagItem = true;
					break;
				case 2:
					itemImage.setTexture(Util.getTex("market/image/exp_30.png"));
					item1 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.3f);
					currSelectedItem[0] = item1;
					isSelectedAddBagItem = true;
					break;
				case 3:
					itemImage.setTexture(Util.getTex("market/image/exp_50.png"));
					item1 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
					currSelectedItem[0] = item1;
					isSelectedAddBagItem = true;
					break;
				case 4:
					itemImage.setTexture(Util.getTex("market/image/luck_30.png"));
					item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.3f);
					currSelectedItem[0] = item1;
					isSelectedAddBagItem = true;
					break;
				case 5:
					itemImage.setTexture(Util.getTex("market/image/luck_50.png"));
					item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
					currSelectedItem[0] = item1;
					isSelectedAddBagItem = true;
					break;
				case 6:
					itemImage.setTexture(Util.getTex("market/image/resurrection_1.png"));
					ZMItem item = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 1.0f);
					currSelectedItem[0] = item;
					isSelectedAddBagItem = true;
					break;
				case 7:
					itemImage.setTexture(Util.getTex("market/image/resurrection_3.png"));
					item = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 3.0f);
					currSelectedItem[0] = item;
					isSelectedAddBagItem = true;
					break;
				case 8:
					itemImage.setTexture(Util.getTex("market/image/resurrection_5.png"));
					item = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 5.0f);
					currSelectedItem[0] = item;
					isSelectedAddBagItem = true;
					break;
				case 9:
					itemImage.setTexture(Util.getTex("market/image/skillopen.png"));
					idx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
					if (ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
						selectedItemIndex = -1;
					}
					isSelectedAddBagItem = false;
					break;
				case 10:
					itemImage.setTexture(Util.getTex("market/image/bagopen.png"));
					idx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
					if (ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
						selectedItemIndex = -1;
					}
					isSelectedAddBagItem = false;
					break;
				case 11:
					itemImage.setTexture(Util.getTex("market/image/potion.png"));
					item = new ZMItem(ZMItemType.POTION, null, 1.0f);
					currSelectedItem[0] = item;
					isSelectedAddBagItem = true;
					break;
				case 12:
					ZMWindowType type = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					idx = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
					if (type.isMaxLevel()) {
						itemImage.setTexture(Util.getTex("market/image/window_2.png"));
						selectedItemIndex = -1;
					} else {
						itemImage.setTexture(Util.getTex("market/image/window_" + idx + ".png"));
					}
					isSelectedAddBagItem = false;
					break;
				}
				
				// Row temp and tier idx give the texts and the price; soul-priced rows set
				// isGemPrice false, the rest true, and the price is kept as a float.
				ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(temp, idx);
				nameLabel.setString(""+ cashItem.getName(ZMOption.getInstance().getLanguage().ordinal()));
				introLabel.setString(""+ cashItem.getContent(ZMOption.getInstance().getLanguage().ordinal()));
				sumIntroLabel.setString(""+ cashItem.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
				if(cashItem.isSoulPrice()) {
					isGemPrice = false;
				}
				else {
					isGemPrice = true;
				}
				purchasePrice = cashItem.getPrice();
			}
		}
		
		/**
		 * Fills the popup for the weapon tab. Indices below kMAX_GUNS index the gun type list in
		 * the same order the cells were built; the rest, minus kMAX_GUNS, index the tower list.
		 * Owned products turn the image white and drop the selection; the price fields use the gem
		 * price when it is nonzero, else the soul price.
		 */
		private void updateWeaponDetails() {
			int idx = selectedItemIndex;
			String temp = null;
			if(idx < kMAX_GUNS) {
				setGunDetail();
				
				ZMGunType purchaseGunType = ZMDataManager.instance().getGunTypeList().get(idx);
				// The price row shows the soul purchase price for guns and the build price for
				// towers, whatever isGemPrice becomes below.
				temp = "" + ZMDataManager.instance().getGun(purchaseGunType).getPurchasePriceS();
				ZMDGun gun = ZMDataManager.instance().getGun(purchaseGunType);
				nameLabel.setString(""+ gun.getName(ZMOption.getInstance().getLanguage().ordinal()));
				dmgLabel.setString("" + (int)gun.getAttackData().getDamage());
				
				atkSpdLabel.setString("" + gun.getAttackData().getSpeed());
				bulletLabel.setString("" + gun.getBulletCount());
				clipLabel.setString("" + gun.getMegazineCapacity());
				introLabel.setString(""+ gun.getDesc(ZMOption.getInstance().getLanguage().ordinal()));
				// Reload time is a fixed text here and is not read from the gun data.
				reloadLabel.setString("3.00");
				
				// Types up to FLAME_THROWER5 have shop art named by kind and level, so kind 3
				// level 2 gives gun_03_lv2.png; later types use the first frame of their in-game
				// image instead.
				if(purchaseGunType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
					itemImage.setTexture(Util.getTex(String.format("market/image/gun_%02d_lv%d.png", purchaseGunType.getKind(), purchaseGunType.getLevel())));
				}
				else {
					itemImage.setTexture(Util.getTex(ZMImageManager.instance().getGunImage(purchaseGunType)[0].getFilename()));
				}
				
				// The loop has no break; matching any owned entry is enough to mark the product as
				// owned.
				for (ZMGunType type : ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()) {
					if (type == purchaseGunType) {
						itemImage.setColor(ccColor3B.ccWHITE);
						selectedItemIndex = -1;
					}
				}
				if(gun.getPurchasePriceG() != 0) {
					isGemPrice = true;
					purchasePrice = gun.getPurchasePriceG();
				}
				else {
					isGemPrice = false;
					purchasePrice = gun.getPurchasePriceS();
				}
			}
			else {
				setTowerDetail();
				idx = idx-kMAX_GUNS;
				ZMTowerType purchaseTowerType = ZMDataManager.instance().getTowerTypeList().get(idx);
				// Tower art is named by the enum ordinal, so ordinal 4 gives tower_4.png.
				itemImage.setTexture(Util.getTex(String.format("market/image/tower_%d.png", purchaseTowerType.ordinal()) ));
				
				ZMDTower tower = ZMDataManager.instance().getTower(purchaseTowerType);
				temp = ""+ tower.getBuildPrice();
				nameLabel.setString(""+ tower.getName(ZMOption.getInstance().getLanguage().ordinal()));
				dmgLabel.setString("" + (int)tower.getAttackData().getDamage());
				atkSpdLabel.setString(""+ tower.getAttackData().getSpeed());
				tRangeLabel.setString("" + tower.getAttackData().getRange());
				introLabel.setString(""+ tower.getDesc(ZMOption.getInstance().getLanguage().ordinal()));
				for (ZMTowerType type : ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()) {
					if (type == purchaseTowerType) {
						itemImage.setColor(ccColor3B.ccWHITE);
						selectedItemIndex = -1;
					}
				}
				if(tower.getPurchasePriceG() != 0) {
					isGemPrice = true;
					purchasePrice = tower.getPurchasePriceG();
				}
				else {
					isGemPrice = false;
					purchasePrice = tower.getPurchasePriceS();
				}
			}
			priceLabel.setString(temp);
		}
		/**
		 * Fills the popup for the recharge tab. Indices 0 to 5 are gem packs shown as gem1 to
		 * gem6, whose price stays the raw float amount paid in the store. Indices 6 and up, minus
		 * 6, are soul packs priced in gems, which is why isGemPrice is set true there.
		 */
		private void updatePurchaseItemDetails() {
			int idx = selectedItemIndex;
			if(idx < 6) {
				setGemDetail();
				ZMDINAPItem gem = ZMDataManager.instance().getPurchaseGem(idx);
				nameLabel.setString(""+ gem.getName(ZMOption.getInstance().getLanguage().ordinal()));
				itemImage.setTexture(Util.getTex("market/image/gem"+(idx+1)+".png"));
				introLabel.setString(""+ gem.getContent(ZMOption.getInstance().getLanguage().ordinal()));
				sumIntroLabel.setString(""+ gem.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
				purchasePrice = gem.getPrice();
			}
			else {
				idx = idx - 6;
				setSoulDetail();
				ZMDINAPItem soul = ZMDataManager.instance().getPurchaseSoul(idx);
				nameLabel.setString(""+ soul.getName(ZMOption.getInstance().getLanguage().ordinal()));
				itemImage.setTexture(Util.getTex("market/image/soul"+(idx+1)+".png"));
				introLabel.setString(""+ soul.getContent(ZMOption.getInstance().getLanguage().ordinal()));
				sumIntroLabel.setString(""+ soul.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
				isGemPrice = true;
				purchasePrice = soul.getPrice();
			}
		}
		
		/**
		 * Plays the box-opening effect over the product image. The image is made fully
		 * transparent, an effect sprite at twice its size runs the third animation of the
		 * resurrection effect set, and then callbackFinishGotcha receives the rolled item as its
		 * data argument.
		 */
		public void makeGotchaAni(ZMItem item) {
			ZMImage images[] = ZMImageManager.instance().getItemEffImage(ZMItemType.CASH_RESURRECTION);
			CCSprite gotchaEfc = CCSprite.sprite(Util.getTex("effect/null.png"));
			gotchaEfc.setAnchorPoint(0.5f, 0.5f);
			gotchaEfc.setPosition(itemImage.getContentSizeRef().width/2, itemImage.getContentSizeRef().height/2);
			itemImage.addChild(gotchaEfc);
			itemImage.setOpacity(0);
			gotchaEfc.setScale(2.0f);
			gotchaEfc.runAction(CCSequence.actions(images[2].getAnimate("gotchaAni"),
												   CCCallFuncND.action(this, "callbackFinishGotcha", item)));
		}
		
		/**
		 * Runs when the effect ends: removes the effect sprite, shows the rolled item, flashes the
		 * cell, and only then clears the selection, because _purchaseSuccessAni is handed the
		 * index before it is reset.
		 */
		public void callbackFinishGotcha(Object sender, Object item) {
			((CCSprite)sender).removeSelf();
			_updateItemDetail((ZMItem)item);
			_purchaseSuccessAni(selectedItemIndex);
			selectedItemIndex = -1;
		}
		
		/**
		 * Replaces the product image with the item's own sprite, doubled in size at x 190 and 110
		 * px under the top, hides the summary, and lists each nonzero effect as a name and value.
		 * Rows step down by label height plus 5 px; with 22 px labels they sit 0, 27 and 54 px
		 * below the first row at 100 px.
		 */
		private void _updateItemDetail(ZMItem item) {
			// The old sprite is removed because a new sprite takes its place instead of changing
			// its texture.
			itemImage.removeSelf();
			itemImage = CCSprite.sprite(Util.getTex(item.getSprite(false)));
			itemImage.setAnchorPoint(0.5f, 0.5f);
			itemImage.setPosition(190, Util.revertY(windowProductDetail.getContentSizeRef().height, 110));
			itemImage.setScale(2.0f);
			windowProductDetail.addChild(itemImage);
			
			sumIntroLabel.setVisible(false);
			
			int i=0;
			for(ZMItemEffectType efcType : ZMItemEffectType.values()) {
				float value = item.getEffect(efcType);
				if(value != 0) {
					CCLabel itemEffName = CCLabel.makeLabel(efcType.toString(), Util.getMainFontPath(), 20);
					itemEffName.setAnchorPoint(0.0f, 1.0f);
					itemEffName.setPosition(550, Util.revertY(windowProductDetail.getContentSizeRef().height, 100)-((itemEffName.getContentSizeRef().height+5) * i));
					windowProductDetail.addChild(itemEffName);
					
					CCLabel itemEffValue = CCLabel.makeLabel(String.valueOf(value), Util.getMainFontPath(), 20);
					itemEffValue.setAnchorPoint(0.0f, 1.0f);
					itemEffValue.setPosition(itemEffName.getPosition().x + 100, itemEffName.getPosition().y);
					windowProductDetail.addChild(itemEffValue);
					i++;
				}
			}
		}

		/**
		 * Any tap closes the popup and drops the selection. Touch on the market returns at once,
		 * while the popup still has its parent; this touch has already been handed out.
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			// Clearing first keeps a later BUY tap from acting on the product of the popup being
			// closed.
			selectedItemIndex = -1;
			((SoulMarketLayer) ItemDetailLayer.this.getParent()).setIsTouchEnabled(true);
			destroy();
			
			return super.ccTouchesEnded(event);
		}
	}
	
	/**
	 * Item tab with two scrolling lists: five gamble boxes above and thirteen character items
	 * below. Cells go into gotchaBg and charItemBg so purchase code can update them, and each list
	 * reports taps as a tab-relative index to callBackItemClicked.
	 */
	private class CharacterItemLayer extends CCLayer {
		private FlingListLayer gotchaListLayer = new FlingListLayer(1);
		private FlingListLayer charItemListLayer = new FlingListLayer(1);
		
		/**
		 * Positions in the character item list. Each equals the row number used in the data
		 * manager's cash-item table, and the detail, purchase and featured code all rely on that
		 * match.
		 */
		private static final int SET_ITEM_30_IDX = 0;
		private static final int SET_ITEM_50_IDX = 1;
		private static final int EXP_ITEM_30_IDX = 2;
		private static final int EXP_ITEM_50_IDX = 3;
		private static final int LUCK_ITEM_30_IDX = 4;
		private static final int LUCK_ITEM_50_IDX = 5;
		private static final int RESURRECTION_ITEM_1_IDX = 6;
		private static final int RESURRECTION_ITEM_3_IDX = 7;
		private static final int RESURRECTION_ITEM_5_IDX = 8;
		private static final int SKILLOPEN_ITEM_IDX = 9;
		private static final int BAGOPEN_ITEM_IDX = 10;
		private static final int POTION_IDX = 11;
		private static final int WINDOW_IDX = 12;

		
		public CharacterItemLayer() {
			addChild(gotchaListLayer);
			addChild(charItemListLayer);
			_makeGotchaItems();
			_makecharItems();
		}

		/**
		 * Builds the upper half: shadows on both screen edges, the title, and the box list clipped
		 * to a 1200 by 230 strip whose top is 394 px from the screen top.
		 */
		private void _makeGotchaItems() {
			CCSprite sprite = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite.setAnchorPoint(0, 1);
			sprite.setPosition(0, Util.revertY(0));
			addChild(sprite);
			
			CCSprite sprite1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite1.setAnchorPoint(0, 1);
			sprite1.setPosition(1136, Util.revertY(0));
			sprite1.setFlipX(true);
			addChild(sprite1);

			CCLabel label = CCLabel.makeLabel("GAMBLE EQUIP ITEM", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(172));
			addChild(label);
			
			gotchaListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(384)));
			gotchaListLayer.setMargin(10);
			gotchaListLayer.setScissorRect(0, Util.revertY(394), 1200, 230);
			
			gotchaListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Gun Item Touched : " + num);
					// The box list index is passed unchanged, so boxes use indices 0 to 4.
					callBackItemClicked(num);
					return null;
				}
			});
			
			for(int i=0;i<kMAX_GOTCHA;i++) {
				gotchaBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
				gotchaListLayer.addItem(gotchaBg[i]);
				
				CCSprite sprite2 = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
				sprite2.setAnchorPoint(0.5f, 0.5f);
				sprite2.setPosition(gotchaBg[i].getContentSizeRef().width/2, gotchaBg[i].getContentSizeRef().height/2+20);
				gotchaBg[i].addChild(sprite2);
				sprite2.setScale(_calScale(gotchaBg[i], sprite2));
				
				CCNode node;
				CCSprite sprite3;
				// Each box shows its gem price when that is nonzero, else its soul price; cell i
				// reads data id i + 1, so the first cell shows id 1.
				if(ZMDataManager.instance().getPriceGem(i+1) != 0) {
					node = makePriceImgInt(ZMDataManager.instance().getPriceGem(i+1));
					sprite3 = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				}
				else {
					node = makePriceImgInt(ZMDataManager.instance().getPriceSoul(i+1));
					sprite3 = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
				}
				gotchaBg[i].addChild(node);
				sprite3.setAnchorPoint(1.0f, 0.0f);
				sprite3.setPosition(gotchaBg[i].getContentSizeRef().width/2, 10);
				gotchaBg[i].addChild(sprite3);
				// Currency icons are shrunk to 15 percent with their right edge on the cell's
				// centre line, and the price digits start at x 119.
				sprite3.setScale(0.15f);
			}
		}
		
		/**
		 * Builds the lower half. Taps are offset by kMAX_GOTCHA so detail and purchase code can
		 * tell items from boxes; the fourth item arrives as index 8.
		 */
		private void _makecharItems() {
			CCLabel label = CCLabel.makeLabel("SLOT & USE ITEM", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(395));
			addChild(label);
			
			charItemListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(610)));
			charItemListLayer.setMargin(10);
			charItemListLayer.setScissorRect(0, Util.revertY(620), 1200, 220);
			
			charItemListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Gun Item Touched : " + num);
					callBackItemClicked(num + kMAX_GOTCHA);
					return null;
				}
			});

			for(int i=0;i<kMAX_CHARITEM;i++) {
				// Tier index for the price lookup; only the bag and window cases set it, every
				// other row is priced at tier 0.
				int idx = 0;
				charItemBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
				charItemListLayer.addItem(charItemBg[i]);
				
				CCSprite sprite1 = null;
				switch(i) {
				case SET_ITEM_30_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/set_30.png"));
					break;
				case SET_ITEM_50_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/set_50.png"));
					break;
				case EXP_ITEM_30_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/exp_30.png"));
					break;
				case EXP_ITEM_50_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/exp_50.png"));
					break;
				case LUCK_ITEM_30_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/luck_30.png"));
					break;
				case LUCK_ITEM_50_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/luck_50.png"));
					break;
				case RESURRECTION_ITEM_1_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/resurrection_1.png"));
					break;
				case RESURRECTION_ITEM_3_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/resurrection_3.png"));
					break;
				case RESURRECTION_ITEM_5_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/resurrection_5.png"));
					break;
				case SKILLOPEN_ITEM_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/skillopen.png"));
					break;
				case BAGOPEN_ITEM_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/bagopen.png"));
					idx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
					break;
				// Window art and tier both come from the type ordinal minus one; at max level
				// window_2.png is shown.
				case WINDOW_IDX:
					ZMWindowType type = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					idx = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
					if (type.isMaxLevel()) {
						sprite1 = CCSprite.sprite(Util.getTex("market/image/window_2.png"));
					} else {
						sprite1 = CCSprite.sprite(Util.getTex("market/image/window_" + idx + ".png"));
					}
					break;
				case POTION_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/potion.png"));
					break;
				}
				sprite1.setAnchorPoint(0.5f, 0.5f);
				sprite1.setPosition(charItemBg[i].getContentSizeRef().width/2, charItemBg[i].getContentSizeRef().height/2 + 20);
				charItemBg[i].addChild(sprite1);
				
				sprite1.setScale(_calScale(charItemBg[i], sprite1));
				// Tagged so _updateWindowItem can change the texture after an upgrade.
				sprite1.setTag(CASH_ITEM_IMG);
				
				// Row i with tier idx gives the price and currency; the price digits and icon get
				// their own tags so upgrades can replace or remove them.
				ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(i, idx);
				CCNode node1 = makePriceImgInt((int)cashItem.getPrice());
				node1.setTag(PRICE_LABEL);
				charItemBg[i].addChild(node1);
				
				CCSprite sprite2;
				if(cashItem.isSoulPrice()) {
					sprite2 = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
				}
				else {
					sprite2 = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				}
				sprite2.setAnchorPoint(1.0f, 0.0f);
				sprite2.setPosition(charItemBg[i].getContentSizeRef().width/2, 10);
				charItemBg[i].addChild(sprite2);
				sprite2.setTag(CASH_IMG);
				sprite2.setScale(0.15f);
				//업그레이드 아이템은 모두 구매하면 구매 완료 표시를 붙인다.
				if(i == SKILLOPEN_ITEM_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
						_addPurchasedSign(i);
						node1.setVisible(false);
						sprite2.setVisible(false);
					}
				}
				else if(i == BAGOPEN_ITEM_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
						_addPurchasedSign(i);
						node1.setVisible(false);
						sprite2.setVisible(false);
					}
				}
				else if(i == WINDOW_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().getWindowType().isMaxLevel()) {
						_addPurchasedSign(i);
						node1.setVisible(false);
						sprite2.setVisible(false);
					}
				}
			}
		}
		
		/**
		 * Adds the bought sign, tagged BOUGHT_IMG, at the bottom centre of a character item cell;
		 * purchase code calls it again when the last tier is bought.
		 */
		private void _addPurchasedSign(int idx) {
			CCSprite sprite = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
			sprite.setAnchorPoint(0.5f, 0.0f);
			sprite.setPosition(charItemBg[idx].getContentSizeRef().width/2, 0);
			sprite.setTag(BOUGHT_IMG);
			charItemBg[idx].addChild(sprite);
		}
		
		/**
		 * Tab visibility and touch move together so a hidden tab's lists stop taking flings and
		 * taps.
		 */
		public void setVisible(boolean visible) {
			gotchaListLayer.setIsTouchEnabled(visible);
			charItemListLayer.setIsTouchEnabled(visible);
			setIsTouchEnabled(visible);
			super.setVisible(visible);
		}
		
		/**
		 * Extends the layer's switch to both lists, which handle their own touches.
		 */
		public void setIsTouchEnabled(boolean enabled) {
			gotchaListLayer.setIsTouchEnabled(enabled);
			charItemListLayer.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
		/**
		 * Hides the loading overlay that the tab switch showed just before creating this layer.
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			LayoutManager.instance().hideLoading();
		}
	}
	
	
	/**
	 * Recharge tab, built like the item tab, with six gem packs above and six soul packs below.
	 * Gem packs show a real-money price next to a dollar icon; soul packs show a whole-gem price
	 * next to a gem icon.
	 */
	private class PurchaseItemLayer extends CCLayer {
		
		private FlingListLayer gemListLayer = new FlingListLayer(1);
		private FlingListLayer soulListLayer = new FlingListLayer(1);
		
		public PurchaseItemLayer() {
			addChild(gemListLayer);
			addChild(soulListLayer);
			_makeGemItems();
			_makeSoulItems();
		}

		private void _makeGemItems() {
			CCSprite sprite = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite.setAnchorPoint(0, 1);
			sprite.setPosition(0, Util.revertY(0));
			addChild(sprite);
			
			CCSprite sprite1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite1.setAnchorPoint(0, 1);
			sprite1.setPosition(1136, Util.revertY(0));
			sprite1.setFlipX(true);
			addChild(sprite1);

			CCLabel label = CCLabel.makeLabel("PURCHASE GEM", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(172));
			addChild(label);
			
			gemListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(384)));
			gemListLayer.setMargin(10);
			gemListLayer.setScissorRect(0, Util.revertY(394), 1200, 230);
			
			gemListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Gun Item Touched : " + num);
					callBackItemClicked(num);
					return null;
				}
			});
			
			for(int i=0;i<kMAX_GEM;i++) {
				gemBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
				gemListLayer.addItem(gemBg[i]);
				
				CCSprite sprite2 = CCSprite.sprite(Util.getTex("market/image/gem"+(i+1)+".png"));
				sprite2.setAnchorPoint(0.5f, 0.5f);
				sprite2.setPosition(gemBg[i].getContentSizeRef().width/2, gemBg[i].getContentSizeRef().height/2+20);
				gemBg[i].addChild(sprite2);
				sprite2.setScale(_calScale(gemBg[i], sprite2));
				
				// Gem pack prices are floats, so the float digit row is used and a price such as
				// 0.99 gets a dot sprite after the zero.
				CCNode node = makePriceImgFloat(ZMDataManager.instance().getPurchaseGem(i).getPrice());
				gemBg[i].addChild(node);
				
				CCSprite sprite3 = CCSprite.sprite(Util.getTex("stageUI/dollar.png"));
				sprite3.setAnchorPoint(1.0f, 0.0f);
				sprite3.setPosition(gemBg[i].getContentSizeRef().width/2, 10);
				gemBg[i].addChild(sprite3);
				sprite3.setScale(0.7f);
			}
		}
		
		private void _makeSoulItems() {
			CCLabel label = CCLabel.makeLabel("PURCHASE SOUL", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(395));
			addChild(label);
			
			soulListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(610)));
			soulListLayer.setMargin(10);
			soulListLayer.setScissorRect(0, Util.revertY(600), 1200, 220);
			
			soulListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Gun Item Touched : " + num);
					// Soul taps are offset by kMAX_GEM, so the first soul pack arrives as index 6.
					callBackItemClicked(num + kMAX_GEM);
					return null;
				}
			});

			for(int i=0;i<kMAX_SOUL;i++) {
				soulBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
				soulListLayer.addItem(soulBg[i]);
				
				CCSprite sprite2 = CCSprite.sprite(Util.getTex("market/image/soul"+(i+1)+".png"));
				sprite2.setAnchorPoint(0.5f, 0.5f);
				sprite2.setPosition(soulBg[i].getContentSizeRef().width/2, soulBg[i].getContentSizeRef().height/2+20);
				soulBg[i].addChild(sprite2);
				sprite2.setScale(_calScale(soulBg[i], sprite2));
				
				// Soul packs cost gems, so the gem icon is shown and the float price is truncated
				// to whole gems.
				CCNode node = makePriceImgInt((int)ZMDataManager.instance().getPurchaseSoul(i).getPrice());
				soulBg[i].addChild(node);
				
				CCSprite sprite3 = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				sprite3.setAnchorPoint(1.0f, 0.0f);
				sprite3.setPosition(soulBg[i].getContentSizeRef().width/2, 10);
				soulBg[i].addChild(sprite3);
				sprite3.setScale(0.15f);
			}
		}
		
		public void setVisible(boolean visible) {
			gemListLayer.setIsTouchEnabled(visible);
			soulListLayer.setIsTouchEnabled(visible);
			setIsTouchEnabled(visible);
			super.setVisible(visible);
		}
		
		public void setIsTouchEnabled(boolean enabled) {
			gemListLayer.setIsTouchEnabled(enabled);
			soulListLayer.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
		@Override
		public void onEnter() {
			super.onEnter();
			LayoutManager.instance().hideLoading();
		}
	}
	
	
	/**
	 * Featured layout of eight fixed menu buttons in two rows of four; each button's tag is its
	 * index, and a tap goes to callBackItemClicked. The constants here are positions in this
	 * layout, while cash-item rows come from the CharacterItemLayer constants.
	 */
	private class HitItemLayer extends CCLayer {
		private CCMenu hitBtnList;
		private static final int SKILLOPEN_ITEM_IDX = 0;
		private static final int BAGOPEN_ITEM_IDX = 1;
		private static final int POTION_IDX = 2;
		private static final int WINDOW_IDX = 3;
		private static final int RESURRECTION_ITEM_5_IDX = 4;
		private static final int SET_ITEM_50_IDX = 5;
		private static final int GOTCHA_ITEM_2_IDX = 6;
		private static final int GOTCHA_ITEM_5_IDX = 7;

		public HitItemLayer() {
			CCSprite sprite = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite.setAnchorPoint(0, 1);
			sprite.setPosition(0, Util.revertY(0));
			addChild(sprite);
			
			CCSprite shadow1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
			shadow1.setAnchorPoint(0, 1);
			shadow1.setPosition(1136, Util.revertY(0));
			shadow1.setFlipX(true);
			addChild(shadow1);

			CCLabel label = CCLabel.makeLabel("HIT ITEM 1", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(172));
			addChild(label);
			
			label = CCLabel.makeLabel("HIT ITEM 2", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(395));
			addChild(label);
			
			int col = 0;

			// Row one sits 384 px from the top and row two at 610; col restarts at the fifth
			// button. With 238 px cells x is 111 plus 248 times col, so col 2 starts at 607.
			for(int i=0;i<8;i++) {
				int y;
				if(i<4) {
					y = 384;
				}
				else {
					y = 384 + 225 + 1;
				}
				if (i == 4) {
					col = 0;
				}
				hitItemBg[i] = CCMenuItemSprite.item(
						CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png")),
						CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png")),
						this, "callbackHitItemPopup");
				
				hitItemBg[i].setAnchorPoint(0, 0);
				hitItemBg[i].setPosition(111 + (hitItemBg[i].getContentSizeRef().width + 10) * col, Util.revertY(y));
				// The tag carries the index to callbackHitItemPopup.
				hitItemBg[i].setTag(i);
				col++;
				
				CCSprite sprite1 = null;
				CCNode node = null;
				ZMDCashItem cashItem = null;
				CCSprite sprite2 = null;
				switch(i) {
				case SKILLOPEN_ITEM_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/skillopen.png"));
					// Cash-item cells read their row from CharacterItemLayer with the user's
					// current tier where the row has tiers, and tier 0 otherwise.
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.SKILLOPEN_ITEM_IDX, 
							ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx());
					break;
				case BAGOPEN_ITEM_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/bagopen.png"));
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.BAGOPEN_ITEM_IDX, 
							ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx());
					break;
				case POTION_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/potion.png"));
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.POTION_IDX, 0);
					break;
				case WINDOW_IDX:
					ZMWindowType type = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					int idx = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
					if (type.isMaxLevel()) {
						sprite1 = CCSprite.sprite(Util.getTex("market/image/window_2.png"));
					} else {
						sprite1 = CCSprite.sprite(Util.getTex("market/image/window_" + idx + ".png"));
					}
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.WINDOW_IDX, idx);
					break;
				case RESURRECTION_ITEM_5_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/resurrection_5.png"));
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.RESURRECTION_ITEM_5_IDX, 0);
					break;
				case SET_ITEM_50_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/set_50.png"));
					cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.SET_ITEM_50_IDX, 0);
					break;
				// Box cells have no cash item; their price and soul icon come straight from the
				// data manager for ids 2 and 5.
				case GOTCHA_ITEM_2_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
					node = makePriceImgInt(ZMDataManager.instance().getPriceSoul(2));
					sprite2 = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
					break;
				case GOTCHA_ITEM_5_IDX:
					sprite1 = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
					node = makePriceImgInt(ZMDataManager.instance().getPriceSoul(5));
					sprite2 = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
					break;
				}
				
				
				sprite1.setAnchorPoint(0.5f, 0.5f);
				sprite1.setPosition(hitItemBg[i].getContentSizeRef().width/2, hitItemBg[i].getContentSizeRef().height/2 + 20);
				hitItemBg[i].addChild(sprite1);
				
				sprite1.setScale(_calScale(hitItemBg[i], sprite1));
				sprite1.setTag(CASH_ITEM_IMG);
				
				// Cash-item cells set node and sprite2 here; box cells keep the ones made in the
				// switch.
				if(cashItem != null) {
					node = makePriceImgInt((int)cashItem.getPrice());
					if(cashItem.isSoulPrice()) {
						sprite2 = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
					}
					else {
						sprite2 = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
					}
				}
				
				node.setTag(PRICE_LABEL);
				hitItemBg[i].addChild(node);
				
				sprite2.setAnchorPoint(1.0f, 0.0f);
				sprite2.setPosition(hitItemBg[i].getContentSizeRef().width/2, 10);
				hitItemBg[i].addChild(sprite2);
				sprite2.setTag(CASH_IMG);
				sprite2.setScale(0.15f);
				
				// Overlay marking the cell as featured, added after the price so it draws on top.
				CCSprite logo = CCSprite.sprite(Util.getTex("market/newshop_item_btn_hit.png"));
				logo.setAnchorPoint(0, 0);
				logo.setPosition(0, 0);
				
				hitItemBg[i].addChild(logo);
				if(i == SKILLOPEN_ITEM_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
						_addPurchasedSign(i);
						node.setVisible(false);
						sprite2.setVisible(false);
					}
				}
				else if(i == BAGOPEN_ITEM_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
						_addPurchasedSign(i);
						node.setVisible(false);
						sprite2.setVisible(false);
					}
				}
				else if(i == WINDOW_IDX) {
					if(ZMUserDataManager.getInstance().getCurrUserData().getWindowType().isMaxLevel()) {
						_addPurchasedSign(i);
						node.setVisible(false);
						sprite2.setVisible(false);
					}
				}
			}
			// The whole array goes into one menu, so the eight buttons share one touch switch.
			hitBtnList = CCMenu.menu(hitItemBg);
			hitBtnList.setAnchorPoint(0, 0);
			hitBtnList.setPosition(0, 0);
			addChild(hitBtnList);
		}
		
		private void _addPurchasedSign(int idx) {
			CCSprite sprite = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
			sprite.setAnchorPoint(0.5f, 0.0f);
			sprite.setPosition(hitItemBg[idx].getContentSizeRef().width/2, 0);
			sprite.setTag(BOUGHT_IMG);
			hitItemBg[idx].addChild(sprite);
		}
		
		public void callbackHitItemPopup(Object sender) {
			int idx = ((CCMenuItemSprite)sender).getTag();
			callBackItemClicked(idx);
		}
		
		public void setVisible(boolean visible) {
			setIsTouchEnabled(visible);
			hitBtnList.setIsTouchEnabled(visible);
			super.setVisible(visible);
		}
		
		public void setIsTouchEnabled(boolean enabled) {
			hitBtnList.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
		@Override
		public void onEnter() {
			super.onEnter();
			LayoutManager.instance().hideLoading();
		}
	}
	
	/**
	 * Weapon tab with a gun list and a tower list, both filled in data-manager order so a cell's
	 * position equals its index in getGunTypeList or getTowerTypeList. Cells stay grey until
	 * owned, carry a level badge and a lock when the user is below the needed level, and hold a
	 * hidden bought sign.
	 */
	private class WeaponLayer extends CCLayer {
		private FlingListLayer gunListLayer 	= new FlingListLayer(1);
		private FlingListLayer towerListLayer 	= new FlingListLayer(1);
		
		public WeaponLayer() {
			addChild(gunListLayer);
			addChild(towerListLayer);
			_makeGunItems();
			_makeTowerItems();
			setIsTouchEnabled(true);
		}

		private void _makeGunItems() {
			CCSprite sprite = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite.setAnchorPoint(0, 1);
			sprite.setPosition(0, Util.revertY(0));
			addChild(sprite);
			
			CCSprite sprite1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
			sprite1.setAnchorPoint(0, 1);
			sprite1.setPosition(1136, Util.revertY(0));
			sprite1.setFlipX(true);
			addChild(sprite1);

			CCLabel label = CCLabel.makeLabel("GUN", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(172));
			addChild(label);
			
			gunListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(384)));
			gunListLayer.setScissorRect(0, Util.revertY(394), 1200, 230);
			gunListLayer.setMargin(10);
			
			gunListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Gun Item Touched : " + num);
					callBackItemClicked(num);
					return null;
				}
			});
			
			// i counts cells in iteration order and must match the get(idx) calls in
			// updateWeaponDetails and _buyWeapon.
			Iterator<ZMGunType> itr = ZMDataManager.instance().getGunTypeList().iterator();
			int i=0;
			
			CCSprite lockImg = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock_line.png"));
			lockImg.setAnchorPoint(0, 0);
			lockImg.setPosition(0, 0);
			lockImg.setTag(LOCK_IMG);
			
			while(itr.hasNext()) {
				ZMGunType type = itr.next();
				CCSprite sprite2;
				// Unlocked cells use the normal background and unlock badge; locked ones use the
				// lock background and plain badge.
				if (ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getGun(type).getNeedUserLevel()) {
					gunBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
					sprite2 = CCSprite.sprite(Util.getTex("market/lv_bg_unlock.png"));
				} else {
					gunBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock.png"));
					sprite2 = CCSprite.sprite(Util.getTex("market/lv_bg.png"));
				}
				gunListLayer.addItem(gunBg[i]);
				// Grey 150 marks a product the user does not own; the owned check below resets it
				// to white.
				gunBg[i].setColor(ccColor3B.ccc3(150, 150, 150));
				
				if(type.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
					gunImage[i] = CCSprite.sprite(Util.getTex(String.format("market/image/gun_%02d_lv%d.png", type.getKind(), type.getLevel())));
				}
				else {
					gunImage[i] = CCSprite.sprite(Util.getTex(ZMImageManager.instance().getGunImage(type)[0].getFilename()));
				}
				gunImage[i].setAnchorPoint(0.5f, 0.5f);
				gunImage[i].setPosition(gunBg[i].getContentSizeRef().width/2, gunBg[i].getContentSizeRef().height/2+20);
				gunBg[i].addChild(gunImage[i]);
				
				gunImage[i].setScale(_calScale(gunBg[i], gunImage[i]));
				gunImage[i].setColor(ccColor3B.ccc3(150, 150, 150));

				sprite2.setAnchorPoint(1.0f, 1.0f);
				sprite2.setPosition(gunBg[i].getContentSizeRef().width, gunBg[i].getContentSizeRef().height);
				gunBg[i].addChild(sprite2);
				
				CCLabel levelLabel = CCLabel.makeLabel(""+ZMDataManager.instance().getGun(type).getNeedUserLevel(), Util.getMainFontPath(), 20);
				levelLabel.setAnchorPoint(0.5f, 0.5f);
				levelLabel.setPosition(sprite2.getContentSizeRef().width / 2, sprite2.getContentSizeRef().height / 2 - 10);
				sprite2.addChild(levelLabel);

				// The lock overlay is found by its LOCK_IMG tag and removed when the gun is
				// bought.
				if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() < ZMDataManager.instance().getGun(type).getNeedUserLevel()) {
					gunBg[i].addChild(lockImg);
				}
				
				CCSprite priceImg = null;
				// The soul price is shown unless it is zero, in which case the gem price is shown
				// with a gem icon.
				int price = ZMDataManager.instance().getGun(type).getPurchasePriceS();
				if(price == 0) {
					price = ZMDataManager.instance().getGun(type).getPurchasePriceG();
					priceImg = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				}
				else {
					priceImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
				}
				CCNode node = makePriceImgInt(price);
				node.setTag(PRICE_LABEL);
				gunBg[i].addChild(node);
				
				priceImg.setAnchorPoint(1.0f, 0.0f);
				priceImg.setPosition(gunBg[i].getContentSizeRef().width/2, 10);
				gunBg[i].addChild(priceImg);
				priceImg.setTag(CASH_IMG);
				priceImg.setScale(0.15f);
				
				// The bought sign is always added, hidden, so _buyWeapon can find it by tag and
				// read its visibility to refuse a second purchase.
				CCSprite boughtImg = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
				boughtImg.setAnchorPoint(0.5f, 0.0f);
				boughtImg.setPosition(gunBg[i].getContentSizeRef().width/2, 0);
				boughtImg.setTag(BOUGHT_IMG);
				gunBg[i].addChild(boughtImg);
				boughtImg.setVisible(false);
				
				// For an owned weapon the sign replaces the price and icon and the cell turns
				// white; break stops at the first match.
				for (ZMGunType purchasedType : ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()) {
					if(purchasedType == type) {
						boughtImg.setVisible(true);
						priceImg.setVisible(false);
						node.setVisible(false);
						gunImage[i].setColor(ccColor3B.ccWHITE);
						gunBg[i].setColor(ccColor3B.ccWHITE);
						break;
					}
				}
				i++;
			}
		}
		
		/**
		 * Lower list for towers. Taps are offset by kMAX_GUNS so the detail and purchase code can
		 * tell them from guns.
		 */
		private void _makeTowerItems() {
			CCLabel label = CCLabel.makeLabel("DEFENCE TOWER", Util.getMainFontPath(), 40);
			label.setAnchorPoint(0, 1);
			label.setPosition(111, Util.revertY(395));
			addChild(label);
			
			towerListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(610)));
			towerListLayer.setScissorRect(0, Util.revertY(620), 1200, 220);
			towerListLayer.setMargin(10);
			
			towerListLayer.addListener(new FlingListLayer.TouchListener() {
				@Override
				public CCNode touchedItem(int num, CCNode view) {
					Log.d(TAG_LOG, "Tower Item Touched : " + num);
					callBackItemClicked(kMAX_GUNS + num);
					return null;
				}
			});
			
			Iterator<ZMTowerType> itr = ZMDataManager.instance().getTowerTypeList().iterator();
			int i=0;

			while(itr.hasNext()) {
				ZMTowerType type = itr.next();
				CCSprite sprite2;
				if (ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getTower(type).getNeedUserLevel()) {
					towerBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
					sprite2 = CCSprite.sprite(Util.getTex("market/lv_bg_unlock.png"));
				} else {
					towerBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock.png"));
					sprite2 = CCSprite.sprite(Util.getTex("market/lv_bg.png"));
				}

            	towerListLayer.addItem(towerBg[i]);
            	towerBg[i].setColor(ccColor3B.ccc3(150, 150, 150));
            	
				towerImage[i] = CCSprite.sprite(Util.getTex(String.format("market/image/tower_%d.png", type.ordinal())));
            	towerImage[i].setAnchorPoint(0.5f, 0.5f);
            	towerImage[i].setScale(_calScale(towerBg[i], towerImage[i]));
            	towerImage[i].setPosition(towerBg[i].getContentSizeRef().width/2, towerBg[i].getContentSizeRef().height/2+20);
            	towerBg[i].addChild(towerImage[i]);
            	towerImage[i].setColor(ccColor3B.ccc3(150, 150, 150));

            	sprite2.setAnchorPoint(1.0f, 1.0f);
            	sprite2.setPosition(towerBg[i].getContentSizeRef().width, towerBg[i].getContentSizeRef().height);
				towerBg[i].addChild(sprite2);
				
				CCLabel levelLabel = CCLabel.makeLabel(""+ZMDataManager.instance().getTower(type).getNeedUserLevel(), Util.getMainFontPath(), 20);
				levelLabel.setAnchorPoint(0.5f, 0.5f);
				levelLabel.setPosition(sprite2.getContentSizeRef().width / 2, sprite2.getContentSizeRef().height / 2 - 10);
				sprite2.addChild(levelLabel);

				// Each locked tower gets a lock sprite tagged LOCK_IMG for _buyWeapon to remove.
				if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() < ZMDataManager.instance().getTower(type).getNeedUserLevel()) {
					CCSprite lockImg = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock_line.png"));
					lockImg.setAnchorPoint(0, 0);
					lockImg.setPosition(0, 0);
					lockImg.setTag(LOCK_IMG);
					towerBg[i].addChild(lockImg);
				}
				
				CCSprite priceImg = null;
				int price = ZMDataManager.instance().getTower(type).getPurchasePriceS();
				if(price == 0 ) {
					price = ZMDataManager.instance().getTower(type).getPurchasePriceG();
					priceImg = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				}
				else {
					priceImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
				}
				CCNode node = makePriceImgInt(price);
				node.setTag(PRICE_LABEL);
				towerBg[i].addChild(node);
		
				priceImg.setAnchorPoint(1.0f, 0.0f);
				priceImg.setPosition(towerBg[i].getContentSizeRef().width/2, 10);
				towerBg[i].addChild(priceImg);
				priceImg.setTag(CASH_IMG);
				
				priceImg.setScale(0.15f);
				
				CCSprite boughtImg = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
				boughtImg.setAnchorPoint(0.5f, 0.0f);
				boughtImg.setPosition(towerBg[i].getContentSizeRef().width/2, 0);
				boughtImg.setTag(BOUGHT_IMG);
				towerBg[i].addChild(boughtImg);
				boughtImg.setVisible(false);
				
				
				// Owned towers get the same treatment as owned guns: sign shown, price hidden,
				// cell white.
				for (ZMTowerType purchasedType : ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()) {
					if(purchasedType == type) {
						node.setVisible(false);
						boughtImg.setVisible(true);
						priceImg.setVisible(false);
						towerImage[i].setColor(ccColor3B.ccWHITE);
						towerBg[i].setColor(ccColor3B.ccWHITE);
						break;
					}
				}
				i++;
			}
		}
		
		public void setVisible(boolean visible) {
			setIsTouchEnabled(visible);
			gunListLayer.setIsTouchEnabled(visible);
			towerListLayer.setIsTouchEnabled(visible);
			super.setVisible(visible);
		}
		
		public void setIsTouchEnabled(boolean enabled) {
			gunListLayer.setIsTouchEnabled(enabled);
			towerListLayer.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
		@Override
		public void onEnter() {
			super.onEnter();
			LayoutManager.instance().hideLoading();
		}
	}
	
	
	/**
	 * Confirmation popup for the selected product. It reads the price state left by the detail
	 * popup, and YES runs the purchase routine for the visible tab, refreshes currency, saves and
	 * closes. Opening it switches the market's touch off; the purchase routines and NO switch it
	 * back on.
	 */
	private class PurchaseSystemAlertLayer extends PopupLayer {
		private CCSprite normalWarning;
		/**
		 * Two entries, picked by the language option's ordinal.
		 */
		private final String[] label = { "이 아이템을 구입 하시겠습니까?", 
				"Do you want to buy a this item?" };
		private final String[] title = { "구입", "Purchase" };
		private CCSprite alertBg  = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
		
		public PurchaseSystemAlertLayer() {
			// Dark translucent backdrop, alpha 100 out of 255.
			super(ccColor4B.ccc4(10, 10, 10, 100));
			addChild(alertBg);
			alertBg.setAnchorPoint(0.5f, 0.5f);
			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef()
					.width / 2, CCDirector.sharedDirector().winSizeRef()
							.height / 2);
			alertBg.setScaleY(0.0f);

			CCLabel labelTitle = CCLabel.makeLabel(
					title[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40);
			labelTitle.setAnchorPoint(1f, 1f);
			labelTitle.setPosition(718, Util.revertY(
					alertBg.getContentSizeRef().height, 17));
			alertBg.addChild(labelTitle);

			CCLabel contents = CCLabel.makeLabel(
					label[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40);
			contents.setAnchorPoint(0.5f, 1f);
			contents.setPosition(alertBg.getContentSizeRef().width / 2,
					Util.revertY(alertBg.getContentSizeRef().height, 98));
			alertBg.addChild(contents);

			
			_makePrice();
			
			CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite
					.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
			itemYes.setAnchorPoint(0, 1f);
			itemYes.setPosition(68, Util.revertY(alertBg.getContentSizeRef().height, 280));

			CCLabel labelYes = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40);
			labelYes.setAnchorPoint(0.5f, 0.5f);
			labelYes.setPosition(itemYes.getContentSizeRef().width / 2,
					itemYes.getContentSizeRef().height / 2);
			itemYes.addChild(labelYes);

			CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite
					.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")),
					this, "callBackNo");
			itemNo.setAnchorPoint(0, 1f);
			itemNo.setPosition(427, Util.revertY(
					alertBg.getContentSizeRef().height, 280));

			CCLabel labelNo = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40);
			labelNo.setAnchorPoint(0.5f, 0.5f);
			labelNo.setPosition(itemNo.getContentSizeRef().width / 2,
					itemNo.getContentSizeRef().height / 2);
			itemNo.addChild(labelNo);

			CCMenu menuList = CCMenu.menu(itemYes, itemNo);
			menuList.setAnchorPoint(0, 0);
			menuList.setPosition(0, 0);
			alertBg.addChild(menuList);
		}
		
		public void destroy() {
			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 0.0f), 
					CCCallFuncN.action(this, "callbackRemove")
			));
		}
		
		public void callbackRemove(Object sender) {
			removeSelf();
		}
		
		/**
		 * Gem packs bought with real money show the raw float, such as 4.99; every other product
		 * shows the price cut to an integer next to a gem or soul icon chosen by isGemPrice. The
		 * icon is scaled to 150 px wide, so a 600 px texture gets scale 0.25.
		 */
		private void _makePrice() {
			CCSprite gem;
			CCLabel priceLabel;
			if (purchaseItemLayer != null
					&& purchaseItemLayer.getVisible() && selectedItemIndex<6) {
				gem = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				priceLabel = CCLabel.makeLabel(""+purchasePrice, Util.getMainFontPath(), 40);
			}
			else {
				if(isGemPrice) {
					gem = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
				}
				else {
					gem = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
				}
				priceLabel = CCLabel.makeLabel(""+(int)purchasePrice, Util.getMainFontPath(), 40);
			}
			gem.setAnchorPoint(0, 1.0f);
			gem.setPosition(232, Util.revertY(
					alertBg.getContentSizeRef().height, 146));
			alertBg.addChild(gem);
			gem.setScale(150 / gem.getContentSizeRef().width);
			
			priceLabel.setAnchorPoint(0, 1.0f);
			priceLabel.setPosition(402, Util.revertY(
			alertBg.getContentSizeRef().height, 173));
			alertBg.addChild(priceLabel);

		}
		
		/**
		 * Runs the visible tab's purchase, then refreshes currency on this layer's own bar or
		 * through the StageLayer three parents up. User data is saved whether the purchase
		 * succeeded or not, and the selection is cleared.
		 */
		public void callBackYes(Object sender) {
			if (weaponLayer != null && weaponLayer.getVisible()) {
				_buyWeapon();
			}
			else if(characterItemLayer != null && characterItemLayer.getVisible()) {
				_buyCharacterItem();
			}
			else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) {
				_buyGemSoul();
			}
			if(isTopBottomBarExist) {
				topBar.updateSoul();
				topBar.updateGem();
			}else {
				((StageLayer) getParent().getParent().getParent()).updateTopbar();
			}
			ZMUserDataManager.getInstance().save();
			selectedItemIndex = -1;
			destroy();
		}
		
		private void _buyHitItem() {
			int temp = selectedItemIndex;
			//히트 상품
			if(temp < 6) {
				// Maps featured cells 0 to 5 onto cash-item rows as updateHitItemDetails does,
				// with the user's tier for skill and bag. If the balance in the row's currency
				// covers the price, the effect is granted, the currency taken, the status panel
				// refreshed and the cell flashed; otherwise one shortage popup is added.
				int idx = 0;
				int productIdx = 0;
				switch (temp) {
				case 0:
					idx = 9;
					productIdx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
					break;
				case 1:
					idx = 10;
					productIdx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
					break;
				case 2:
					idx = 11;
					break;
				case 3:
					idx = 12;
					break;
				case 4:
					idx = 8;
					break;
				case 5:
					idx = 1;
					break;
				default:
					break;
				}
				ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(idx, productIdx);
				int price = (int)cashItem.getPrice();
				String[] arg = new String[2];
				arg[0] = cashItem.getName(0);
				arg[1] = cashItem.getName(1);
				
				int idx1 = -1;
				if (cashItem.isSoulPrice()) {
					idx1 = ZMUserDataManager.getInstance().getCurrUserData()
							.getOwnSoul();
				} else {
					idx1 = ZMUserDataManager.getInstance().getOwnGem();
				}
				
				if (idx1 >= price) {
					switch (temp) {
					case 0:
						ZMUserDataManager.getInstance().getCurrUserData().addSkillCount();
						// The status panel is looked up at tag 4 two parents up and may be absent,
						// hence the null check.
						StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
						if (statusLayer != null) {
							statusLayer.updateSkills();
						}
						_updateSkillOpenItem(productIdx);
						break;
					case 1:
						ZMUserDataManager.getInstance().getCurrUserData().addBagCount();
						statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
						if (statusLayer != null) {
							statusLayer.updateBags();
						}
						_updateBagOpenItem(productIdx);
						break;
					case 2:
						ZMUserDataManager.getInstance().getCurrUserData().setPotion(
								ZMUserDataManager.getInstance().getCurrUserData().getPotionCnt() + 1);
						break;
					case 3:
						ZMWindowType windowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
						windowType = windowType.getNextType();
						ZMUserDataManager.getInstance().getCurrUserData().setWindowType(windowType);
						_updateWindowItem(windowType);
						break;
					case 4:
						ZMItem item = new ZMItem(ZMItemType.CASH_RESURRECTION, arg, 5.0f);
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
						break;
					case 5:
						// The set grants a drop boost and an experience boost at 0.5 each, named
						// after cash rows 5 and 3, the single boosts of the same strength.
						ZMDCashItem cashItemDrop50 = ZMDataManager.instance().getCashItem(5, 0);
						String[] argDrop50 = new String[2];
						argDrop50[0] = cashItemDrop50.getName(0);
						argDrop50[1] = cashItemDrop50.getName(1);
						ZMItem item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, argDrop50, 0.5f);
						ZMDCashItem cashItemExp50 = ZMDataManager.instance().getCashItem(3, 0);
						String[] argExp50 = new String[2];
						argExp50[0] = cashItemExp50.getName(0);
						argExp50[1] = cashItemExp50.getName(1);
						ZMItem item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, argExp50, 0.5f);
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item2);
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item1);
						break;
					default:
						break;
					}
					if (cashItem.isSoulPrice()) {
						ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
					} else {
						ZMUserDataManager.getInstance().consumeGem(price);
					}
					
					StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
					if (statusLayer != null) {
						statusLayer.updateInventory();
					}
					_purchaseSuccessAni(selectedItemIndex);
					((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
				} else {
					// The tag check avoids stacking shortage popups; gem or soul wording follows
					// isGemPrice from the detail popup.
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int type;
						if(isGemPrice) {
							type = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							type = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(type);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
			//가챠 아이템
			else {
				// Boxes 6 and 7 use data ids 2 and 5 and pay in gems when the gem price is
				// nonzero, else in souls, the same rule as the item tab.
				ZMSoundManager.getInstance().playButton(1);
				int idx;
				if(temp == 6) {
					idx = 2;
				}
				else {
					idx = 5;
				}
				int price = 0;
				int existPrice = 0 ;
				
				if(ZMDataManager.instance().getPriceGem(idx) != 0) {
					existPrice = ZMUserDataManager.getInstance().getOwnGem();
					price = ZMDataManager.instance().getPriceGem(idx);
				}
				else {
					existPrice = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
					price = ZMDataManager.instance().getPriceSoul(idx);
				}
				
				if (existPrice >= price) {
					if (ZMDataManager.instance().getPriceGem(idx) != 0) {
						ZMUserDataManager.getInstance().consumeGem(price);
					} else {
						ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
					}

					// gambling picks a result for box idx and ZMItemMaker builds the item; a fresh
					// detail popup then shows the box and plays the opening animation that reveals
					// it.
					ZMItem item = ZMItemMaker.instance().makeItem(ZMDataManager.instance().gambling(idx));
					ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
					
					ItemDetailLayer layer = new ItemDetailLayer();
					getParent().addChild(layer, DETAIL_POPUP_LAYER,
							DETAIL_POPUP_LAYER);
					layer.updateItemDetails();
					layer.makeGotchaAni(item);
					StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
					if (statusLayer != null) {
						statusLayer.updateInventory();
					}
				} else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int type;
						if(isGemPrice) {
							type = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							type = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(type);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
		}

		/**
		 * Updates the window cell after an upgrade to windowType. At max level it shows the last
		 * image, adds the bought sign and removes price and icon. Otherwise it shows the next
		 * tier's image and price, so ordinal 2 gives window_1.png and tier 1, and swaps in a gem
		 * icon when that tier is gem-priced.
		 */
		private void _updateWindowItem(ZMWindowType windowType) {
			if (windowType.isMaxLevel()) {
				// Cells exist only if the item tab was built, so the update is skipped otherwise.
				if (characterItemLayer != null) {
					CCSprite sprite = (CCSprite) charItemBg[CharacterItemLayer.WINDOW_IDX].getChildByTag(CASH_ITEM_IMG);
					sprite.setTexture(Util.getTex("market/image/window_2.png"));
					characterItemLayer._addPurchasedSign(CharacterItemLayer.WINDOW_IDX);
					charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(PRICE_LABEL, true);
					charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(CASH_IMG, true);
				}
			} else {
				if (characterItemLayer != null) {
					CCSprite sprite = (CCSprite) charItemBg[CharacterItemLayer.WINDOW_IDX].getChildByTag(CASH_ITEM_IMG);
					sprite.setTexture(Util.getTex("market/image/window_" + (windowType.ordinal() - 1) + ".png"));
					charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(PRICE_LABEL, true);

					ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.WINDOW_IDX, windowType.ordinal() - 1);
					CCNode node1 = makePriceImgInt((int)cashItem.getPrice());
					node1.setTag(PRICE_LABEL);
					charItemBg[CharacterItemLayer.WINDOW_IDX].addChild(node1);

					if (!cashItem.isSoulPrice()) {
						charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(CASH_IMG, true);
						CCSprite sprite2 = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
						sprite2.setAnchorPoint(1.0f, 0.0f);
						sprite2.setPosition(charItemBg[CharacterItemLayer.WINDOW_IDX].getContentSizeRef().width / 2, 10);
						charItemBg[CharacterItemLayer.WINDOW_IDX].addChild(sprite2);
						sprite2.setTag(CASH_IMG);
						sprite2.setScale(0.15f);
					}
				}
			}
		}
		
		/**
		 * productIdx is the tier just bought, so the next price shown is tier productIdx + 1;
		 * after the last tier the sign replaces price and icon.
		 */
		private void _updateBagOpenItem(int productIdx) {
			if (ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased() ) {
				if (characterItemLayer != null) {
					characterItemLayer._addPurchasedSign(CharacterItemLayer.BAGOPEN_ITEM_IDX);
					charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);
					charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(CASH_IMG, true);
				}
			}
			else {
				if (characterItemLayer != null) {
					charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);

					ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(
							CharacterItemLayer.BAGOPEN_ITEM_IDX, productIdx + 1);
					CCNode node1 = makePriceImgInt((int)cashItem.getPrice());
					node1.setTag(PRICE_LABEL);
					charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].addChild(node1);
				}
			}
		}

		/**
		 * Same update as for the bag cell, applied to the skill-open cell.
		 */
		private void _updateSkillOpenItem(int productIdx) {
			if (ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
				if (characterItemLayer != null) {
					characterItemLayer._addPurchasedSign(CharacterItemLayer.SKILLOPEN_ITEM_IDX);
					charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);
					charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(CASH_IMG, true);
				}
			}
			else {
				if (characterItemLayer != null) {
					charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);

					ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(
							CharacterItemLayer.SKILLOPEN_ITEM_IDX, productIdx + 1);
					CCNode node1 = makePriceImgInt((int)cashItem.getPrice());
					node1.setTag(PRICE_LABEL);
					charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].addChild(node1);
				}
			}
		}

		/**
		 * Gem packs open the store activity with their index. Soul packs, index minus 6, cost
		 * whole gems and add the pack's count of souls when the gem balance covers the price.
		 */
		private void _buyGemSoul() {
			int temp = selectedItemIndex;
			if(temp < 6) {
				Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
				Intent intent = new Intent(context, PurchaseActivity.class);
				intent.putExtra("itemValue", temp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
			}
			else {
				temp = temp - 6;
				int price = (int)ZMDataManager.instance().getPurchaseSoul(temp).getPrice();
				int idx = ZMUserDataManager.getInstance().getOwnGem(); 
				if(idx >= price) {
					ZMUserDataManager.getInstance().consumeGem(price);
					ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(ZMDataManager.instance().getPurchaseSoul(temp).getCount());
					_purchaseSuccessAni(selectedItemIndex);
					((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
				}
				else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(FailToPurchaseSysLayer.LACK_OF_GEM);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
		}
		
		/**
		 * Purchase routine for the item tab. Boxes 0 to 4 use data id index plus one, pay in gems
		 * if the gem price is nonzero else souls, roll an item and show it in a new detail popup.
		 * Other cells pay their cash row's price and grant its effect, collecting drop, experience
		 * and revive items in item1, item2 and item3.
		 */
		private void _buyCharacterItem() {
			int temp = selectedItemIndex;
			if(temp < kMAX_GOTCHA) {
				ZMSoundManager.getInstance().playButton(1);
				int price = 0;
				int money = 0 ;
				
				if(ZMDataManager.instance().getPriceGem(temp+1) != 0) {
					money = ZMUserDataManager.getInstance().getOwnGem();
					price = ZMDataManager.instance().getPriceGem(temp+1);
				}
				else {
					money = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
					price = ZMDataManager.instance().getPriceSoul(temp+1);
				}
				
				if (money >= price) {
					if (ZMDataManager.instance().getPriceGem(temp+1) != 0) {
						ZMUserDataManager.getInstance().consumeGem(price);
					} else {
						ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
					}

					ZMItem item = ZMItemMaker.instance().makeItem(ZMDataManager.instance().gambling(temp+1));
					ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
					
					ItemDetailLayer layer = new ItemDetailLayer();
					getParent().addChild(layer, DETAIL_POPUP_LAYER,
							DETAIL_POPUP_LAYER);
					layer.updateItemDetails();
					layer.makeGotchaAni(item);
					StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
					if (statusLayer != null) {
						statusLayer.updateInventory();
					}
				} else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int type;
						if(isGemPrice) {
							type = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							type = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(type);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
			else {
				temp = temp - kMAX_GOTCHA;
				// Tier index: the user's current skill or bag tier for those rows, 0 for every
				// other row.
				int addonIdx = 0;
				if(temp == CharacterItemLayer.SKILLOPEN_ITEM_IDX) {
					addonIdx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
				}
				else if(temp == CharacterItemLayer.BAGOPEN_ITEM_IDX) {
					addonIdx = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
				}
				
				ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(temp, addonIdx);
				String kor = cashItem.getName(0);
				String eng = cashItem.getName(1);
				String[] arg = new String[2];
				arg[0] = kor;
				arg[1] = eng;
				ZMItem item1 = null, item2 = null, item3 = null;
				
				int price = (int)cashItem.getPrice();
				
				int moneyOwn = -1;
				if(cashItem.isSoulPrice()) {
					moneyOwn = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
				}
				else {
					moneyOwn = ZMUserDataManager.getInstance().getOwnGem();
				}
				if(moneyOwn >= price) {
					switch(temp) {
					case CharacterItemLayer.SET_ITEM_30_IDX:
						// Set items are stored as two single boosts, named after rows 4 and 2, the
						// single drop and experience rows of 0.3.
						ZMDCashItem cashItemDrop30 = ZMDataManager.instance().getCashItem(4, 0);
						String[] argDrop30 = new String[2];
						argDrop30[0] = cashItemDrop30.getName(0);
						argDrop30[1] = cashItemDrop30.getName(1);
						item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, argDrop30, 0.3f);
						ZMDCashItem cashItemExp30 = ZMDataManager.instance().getCashItem(2, 0);
						String[] argExp30 = new String[2];
						argExp30[0] = cashItemExp30.getName(0);
						argExp30[1] = cashItemExp30.getName(1);
						item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, argExp30, 0.3f);
						break;
					case CharacterItemLayer.SET_ITEM_50_IDX:
						ZMDCashItem cashItemDrop50 = ZMDataManager.instance().getCashItem(5, 0);
						String[] argDrop50 = new String[2];
						argDrop50[0] = cashItemDrop50.getName(0);
						argDrop50[1] = cashItemDrop50.getName(1);
						item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, argDrop50, 0.5f);
						ZMDCashItem cashItemExp50 = ZMDataManager.instance().getCashItem(3, 0);
						String[] argExp50 = new String[2];
						argExp50[0] = cashItemExp50.getName(0);
						argExp50[1] = cashItemExp50.getName(1);
						item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, argExp50, 0.5f);
						break;
					case CharacterItemLayer.EXP_ITEM_30_IDX:
						item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, arg, 0.3f);
						break;
					case CharacterItemLayer.EXP_ITEM_50_IDX:
						item2 = new ZMItem(ZMItemType.CASH_BUF_EXP, arg, 0.5f);
						break;
					case CharacterItemLayer.LUCK_ITEM_30_IDX:
						item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, arg, 0.3f);
						break;
					case CharacterItemLayer.LUCK_ITEM_50_IDX:
						item1 = new ZMItem(ZMItemType.CASH_BUF_DROP, arg, 0.5f);
						break;
					case CharacterItemLayer.RESURRECTION_ITEM_1_IDX:
						item3 = new ZMItem(ZMItemType.CASH_RESURRECTION, arg, 1.0f);
						break;
					case CharacterItemLayer.RESURRECTION_ITEM_3_IDX:
						item3 = new ZMItem(ZMItemType.CASH_RESURRECTION, arg, 3.0f);
						break;
					case CharacterItemLayer.RESURRECTION_ITEM_5_IDX:
						item3 = new ZMItem(ZMItemType.CASH_RESURRECTION, arg, 5.0f);
						break;
					case CharacterItemLayer.SKILLOPEN_ITEM_IDX:
						ZMUserDataManager.getInstance().getCurrUserData().addSkillCount();
						StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
						if (statusLayer != null) {
							statusLayer.updateSkills();
						}
						_updateSkillOpenItem(addonIdx);
						break;
					case CharacterItemLayer.BAGOPEN_ITEM_IDX:
						ZMUserDataManager.getInstance().getCurrUserData().addBagCount();
						statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
						if (statusLayer != null) {
							statusLayer.updateBags();
						}
						_updateBagOpenItem(addonIdx);
						break;
					case CharacterItemLayer.POTION_IDX:
						ZMUserDataManager.getInstance().getCurrUserData().setPotion(
								ZMUserDataManager.getInstance().getCurrUserData().getPotionCnt() + 1);
						break;
					case CharacterItemLayer.WINDOW_IDX:
						ZMWindowType windowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
						windowType = windowType.getNextType();
						ZMUserDataManager.getInstance().getCurrUserData().setWindowType(windowType);
						_updateWindowItem(windowType);
					}
					
					// Only the items a case created are added; upgrades and potions changed user
					// data directly in the switch.
					if(item1 != null) {
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item1);
					}
					if(item2 != null) {
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item2);
					}
					if(item3 != null) {
						ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item3);
					}
					if (cashItem.isSoulPrice()) {
						ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
					} else {
						ZMUserDataManager.getInstance().consumeGem(price);
					}

					StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
					if (statusLayer != null) {
						statusLayer.updateInventory();
					}
					// The flash reads selectedItemIndex before callBackYes clears it.
					_purchaseSuccessAni(selectedItemIndex);
					((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
				}
				else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int type;
						if(isGemPrice) {
							type = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							type = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(type);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
		}
		
		/**
		 * Purchase routine for the weapon tab. After the buy sound it charges the currency picked
		 * by isGemPrice once the balance suffices, the bought sign is hidden and the user's level
		 * is high enough; success whitens the cell, removes its lock, hides the price and adds the
		 * type to the user's weapons or towers. A low level opens the level shortage popup.
		 */
		private void _buyWeapon() {
			ZMSoundManager.getInstance().playBuy();
			int temp = selectedItemIndex;
			if(temp < kMAX_GUNS) {
				ZMGunType type = ZMDataManager.instance().getGunTypeList().get(temp);
				int price = -1;
				int money = -1;
				if(isGemPrice) {
					price = ZMDataManager.instance().getGun(type).getPurchasePriceG();
					money = ZMUserDataManager.getInstance().getOwnGem();
				}
				else {
					price = ZMDataManager.instance().getGun(type).getPurchasePriceS();
					money = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
				}
				// A visible bought sign marks the product as owned, so it blocks a repeat
				// purchase.
				if (money >= price && !gunBg[temp].getChildByTag(BOUGHT_IMG).getVisible()) {
					if (ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getGun(type).getNeedUserLevel()) {
						gunBg[temp].getChildByTag(BOUGHT_IMG).setVisible(true);
						gunBg[temp].getChildByTag(CASH_IMG).setVisible(false);
						gunBg[temp].getChildByTag(PRICE_LABEL).setVisible(false);
						if (gunBg[temp].getChildByTag(LOCK_IMG) != null) {
							gunBg[temp].getChildByTag(LOCK_IMG).removeSelf();
						}
						gunImage[temp].setColor(ccColor3B.ccWHITE);
						gunBg[temp].setColor(ccColor3B.ccWHITE);
						ZMUserDataManager.getInstance().getCurrUserData().addOwnWeapon(type);
						if (isGemPrice) {
							ZMUserDataManager.getInstance().consumeGem(price);
						}
						else
							ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
						((SoulMarketLayer)getParent()).setIsTouchEnabled(true);
					} else {
						if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
							FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(FailToPurchaseSysLayer.LACK_OF_LEVEL);
							getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
						}
					}
					_purchaseSuccessAni(selectedItemIndex);
				}
				else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int idx;
						if(isGemPrice) {
							idx = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							idx = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(idx);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
			else {
				// Tower indices follow guns, so kMAX_GUNS is taken off before reading the tower
				// list and towerBg.
				temp = temp - kMAX_GUNS;
				ZMTowerType type = ZMDataManager.instance().getTowerTypeList().get(temp);
				int price = -1;
				int money = -1;
				if(isGemPrice) {
					price = ZMDataManager.instance().getTower(type).getPurchasePriceG();
					money = ZMUserDataManager.getInstance().getOwnGem();
				}
				else {
					price = ZMDataManager.instance().getTower(type).getPurchasePriceS();
					money = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
				}
				if (money >= price && !towerBg[temp].getChildByTag(BOUGHT_IMG).getVisible()) {
					if (ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getTower(type).getNeedUserLevel()) {
						towerBg[temp].getChildByTag(BOUGHT_IMG).setVisible(true);
						towerBg[temp].getChildByTag(CASH_IMG).setVisible(false);
						towerBg[temp].getChildByTag(PRICE_LABEL).setVisible(false);
						if (towerBg[temp].getChildByTag(LOCK_IMG) != null) {
							towerBg[temp].getChildByTag(LOCK_IMG).removeSelf();
						}
						towerImage[temp].setColor(ccColor3B.ccWHITE);
						towerBg[temp].setColor(ccColor3B.ccWHITE);
						ZMUserDataManager.getInstance().getCurrUserData().addOwnTower(type);
						if (isGemPrice) {
							ZMUserDataManager.getInstance().consumeGem(price);
						}
						else
							ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
						((SoulMarketLayer)getParent()).setIsTouchEnabled(true);
					} else {
						if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
							FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(FailToPurchaseSysLayer.LACK_OF_LEVEL);
							getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
						}
					}
					_purchaseSuccessAni(selectedItemIndex);
				}
				else {
					if (getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
						int idx;
						if(isGemPrice) {
							idx = FailToPurchaseSysLayer.LACK_OF_GEM;
						}
						else {
							idx = FailToPurchaseSysLayer.LACK_OF_SOUL;
						}
						FailToPurchaseSysLayer alertLayer = new FailToPurchaseSysLayer(idx);
						getParent().addChild(alertLayer, LACK_POPUP_LAYER,LACK_POPUP_LAYER);
					}
				}
			}
		}

		/**
		 * Returns touch to the market and clears the selection before closing.
		 */
		public void callBackNo(Object sender) {
			((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
			selectedItemIndex = -1;
			destroy();
		}
		
		/**
		 * Grows the popup over 0.1 s and switches the market's touch off; getParent is already set
		 * because onEnter runs after addChild.
		 */
		@Override
		public void onEnter() {
			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 1.0f)
			));
			
			((SoulMarketLayer) getParent()).setIsTouchEnabled(false);
			super.onEnter();
		}
	}
	
	
	/**
	 * Shortage popup for missing gems, souls or level, chosen by type. YES switches to the tab
	 * that fixes it: gem and soul shortages open the recharge tab, a level shortage the item tab.
	 * Both buttons return touch to the market before closing.
	 */
	private class FailToPurchaseSysLayer extends PopupLayer {
		private CCSprite alertBg;
		/**
		 * The values index the rows of label, so they must stay 0, 1 and 2 in that order.
		 */
		private static final int LACK_OF_GEM = 0;
		private static final int LACK_OF_SOUL = 1;
		private static final int LACK_OF_LEVEL = 2;
		/**
		 * Two entries, picked by the language option's ordinal.
		 */
		private final String[] title = { "구매 불가", "Warning" };
		private final String[][] label = { 
				{ "해당 아이템을 구매하는데 필요한 GEM이 부족합니다. GEM을 구매하러 가시겠습니까?", 
						"You need more Gems to buy the item. Would you like to purchase Gem?" },
				{ "해당 아이템을 구매하는데 필요한 SOUL이 부족합니다. SOUL을 구매하러 가시겠습니까?", 
						"You need more Souls to buy the item. Would you like to purchase Soul?" },
				{ "해당 아이템을 구매 할 수 있는 레벨이 아닙니다. EXP BOOSTER를 구매하시겠습니까?", 
						"You need higher level to buy the item. Would you like to purchase EXP BOOSTER?"
				}
		};
		private int type;

		public FailToPurchaseSysLayer(int type) {
			super(ccColor4B.ccc4(10, 10, 10, 100));
			this.type = type;
			alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
			addChild(alertBg);
			alertBg.setAnchorPoint(0.5f, 0.5f);
			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width / 2, 
								CCDirector.sharedDirector().winSizeRef().height / 2);
			alertBg.setScaleY(0.0f);

			CCLabel labelTitle = CCLabel.makeLabel(title[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40);
			labelTitle.setAnchorPoint(1f, 1f);
			labelTitle.setPosition(718, Util.revertY(alertBg.getContentSizeRef().height, 17));
			alertBg.addChild(labelTitle);

			CCLabel contents = CCLabel.makeLabel(
					label[type][ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(378, 176),
					CCLabel.TextAlignment.CENTER, Util.getMainFontPath(), 30);
			contents.setAnchorPoint(0, 1f);
			contents.setPosition(290, Util.revertY(alertBg.getContentSizeRef().height, 67));
			alertBg.addChild(contents);
			contents.setColor(ccColor3B.ccRED);

			CCSprite alertImage = CCSprite.sprite(Util.getTex("stageUI/comingsoon.png"));
			alertImage.setAnchorPoint(0, 1.0f);
			alertImage.setPosition(40, Util.revertY(alertBg.getContentSizeRef().height, 53));
			alertBg.addChild(alertImage);

			CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
			itemYes.setAnchorPoint(0, 1f);
			itemYes.setPosition(68, Util.revertY(alertBg.getContentSizeRef().height, 280));

			CCLabel labelYes = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40);
			labelYes.setAnchorPoint(0.5f, 0.5f);
			labelYes.setPosition(itemYes.getContentSizeRef().width / 2, itemYes.getContentSizeRef().height / 2);
			itemYes.addChild(labelYes);

			CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackNo");
			itemNo.setAnchorPoint(0, 1f);
			itemNo.setPosition(427, Util.revertY(alertBg.getContentSizeRef().height, 280));

			CCLabel labelNo = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40);
			labelNo.setAnchorPoint(0.5f, 0.5f);
			labelNo.setPosition(itemNo.getContentSizeRef().width / 2, itemNo.getContentSizeRef().height / 2);
			itemNo.addChild(labelNo);

			CCMenu menuList = CCMenu.menu(itemYes, itemNo);
			menuList.setAnchorPoint(0, 0);
			menuList.setPosition(0, 0);
			alertBg.addChild(menuList);
			
			setIsTouchEnabled(true);
		}

		public void callBackYes(Object sender) {
			((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
			
			switch (type) {
			case LACK_OF_GEM:
				callbackRecharge(null);
				break;
			case LACK_OF_SOUL:
				callbackRecharge(null);
				break;
			case LACK_OF_LEVEL:
				callbackItem(null);
				break;
			}
			destroy();
		}

		public void callBackNo(Object sender) {
			((SoulMarketLayer) getParent()).setIsTouchEnabled(true);
			destroy();
		}
		
		@Override
		public void onEnter() {
			// Grows from zero height over 0.1 s, the same opening used by the other popups.
			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 1.0f)
					));
			super.onEnter();
		}
		
		public void destroy() {
			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1.0f, 0.0f), 
					CCCallFuncN.action(this, "callbackRemove")
					));
		}
		
		public void callbackRemove(Object sender) {
			removeSelf();
		}
	}
	
	
	
	/**
	 * Popup offering to buy the next bag tier with gems. YES buys it only when gems cover the
	 * price and addBagCount reports success, then saves. Both buttons restore touch to the tab
	 * strip, the item tab and the top bar, which onEnter had switched off.
	 */
	private class InsufficientBagSystemAlertLayer extends PopupLayer {
		private CCSprite normalWarning;
		/**
		 * Both language entries hold the same text.
		 */
		private final String[] label = { 
				"You have not enough bag ! Do you want to buy the item to open more bag", 
				"You have not enough bag ! Do you want to buy the item to open more bag" 
				};
		private CCSprite alertBg;
		private CCLabel contents;
		
		public InsufficientBagSystemAlertLayer() {
			super(ccColor4B.ccc4(10, 10, 10, 100));
			CCNode node = CCNode.node();
			addChild(node);
			alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
			node.addChild(alertBg);
			alertBg.setAnchorPoint(0.5f, 0.5f);
			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width / 2, CCDirector
					.sharedDirector().winSizeRef().height / 2);
			alertBg.setScaleY(0.0f);
			
			CCSprite alertImage =
				CCSprite.sprite(Util.getTex("stageUI/comingsoon.png"));
			alertImage.setAnchorPoint(0, 1.0f);
			alertImage.setPosition(40, Util.revertY(alertBg.getContentSizeRef().height, 53));
			alertBg.addChild(alertImage);
			
			contents = CCLabel.makeLabel(
					label[ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(450, 300),
					CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 30);
			contents.setAnchorPoint(0, 1f);
			// The text box's top edge sits 80 px above the window's vertical centre.
			contents.setPosition(270, alertBg.getContentSizeRef().height / 2 + 80);
			alertBg.addChild(contents);
			
			CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
			itemYes.setAnchorPoint(0, 1f);
			itemYes.setPosition(68, Util.revertY(alertBg.getContentSizeRef().height, 280));
			
			CCLabel labelYes = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40);
			labelYes.setAnchorPoint(0.5f, 0.5f);
			labelYes.setPosition(itemYes.getContentSizeRef().width / 2, itemYes.getContentSizeRef().height / 2);
			itemYes.addChild(labelYes);
			
			CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackNo");
			itemNo.setAnchorPoint(0, 1f);
			itemNo.setPosition(427, Util.revertY(alertBg.getContentSizeRef().height, 280));
			
			CCLabel labelNo = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40);
			labelNo.setAnchorPoint(0.5f, 0.5f);
			labelNo.setPosition(itemNo.getContentSizeRef().width / 2, itemNo.getContentSizeRef().height / 2);
			itemNo.addChild(labelNo);

			CCMenu menuList = CCMenu.menu(itemYes, itemNo);
			menuList.setAnchorPoint(0, 0);
			menuList.setPosition(0, 0);
			alertBg.addChild(menuList);

			setIsTouchEnabled(true);
		}

		public void callBackYes(Object sender) {
			ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(CharacterItemLayer.BAGOPEN_ITEM_IDX,
					ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx());
			int price = (int)cashItem.getPrice();
			// Gems are taken and data saved only when addBagCount returns true.
			if(price <= ZMUserDataManager.getInstance().getOwnGem()) {
				if(ZMUserDataManager.getInstance().getCurrUserData().addBagCount()) {
					ZMUserDataManager.getInstance().consumeGem(price);
					StatusLayer statusLayer = (StatusLayer) getParent().getParent().getChildByTag(4);
					if (statusLayer != null) {
						statusLayer.updateBags();
					}
					ZMUserDataManager.getInstance().save();
					
				}
			}
			
			if(characterItemLayer != null && characterItemLayer.getVisible()) {
				characterItemLayer.setIsTouchEnabled(true);
			}
			if(isTopBottomBarExist) {
				topBar.setIsTouchEnabled(true);
				topBar.updateSoul();
				topBar.updateGem();
			}else {
				StageLayer layer = (StageLayer) getParent().getParent().getParent();
				layer.updateTopbar();
			}
			
			menuList.setIsTouchEnabled(true);
			destroy();
		}

		public void callBackNo(Object sender) {
			menuList.setIsTouchEnabled(true);
			if(characterItemLayer != null && characterItemLayer.getVisible()) {
				characterItemLayer.setIsTouchEnabled(true);
			}
			if(isTopBottomBarExist) {
				topBar.setIsTouchEnabled(true);
			}
			destroy();
		}

		@Override
		public void onEnter() {
			super.onEnter();
			// Clearing the selection keeps BUY inert while this popup is open.
			selectedItemIndex = -1;
			alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 1.0f)));
			menuList.setIsTouchEnabled(false);
			if(characterItemLayer != null && characterItemLayer.getVisible()) {
				characterItemLayer.setIsTouchEnabled(false);
			}
			if(isTopBottomBarExist) {
				topBar.setIsTouchEnabled(false);
			}
		}
		
		/**
		 * The same collapse-then-remove sequence as the other popups: 0.1 s to zero height, then
		 * removal.
		 */
		public void destroy() {
			alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 0.0f), CCCallFuncN.action(this, "callbackRemove")));
		}
		public void callbackRemove(Object sender) {
			removeSelf();
		}
	}
}
