/*
 * Builds an in-game shop where the player spends gold on ammunition, tower upgrades, a window
 * upgrade and potions. The constructor copies the bullet counts, gold, potion count and window
 * type it is given. It then builds a sliding panel that holds an ItemDetailLayer and a scrollable
 * ProductLayer of toggle buttons. Every toggle has a tag that ProductLayer.callBackItemClicked
 * stores in the shared selectedItemIndex and passes to ItemDetailLayer.updateItemDetails. The BUY
 * button's callBackPurchase reads that same index to decide what to buy, then reports each
 * purchase to the parent GameUILayer through its callback_ methods.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GoldMarketLayer extends CCLayer {

	/**
	 * Each row of shop buttons lives in its own sublayer. ProductLayer positions these sublayers
	 * and adds them as its children, so they scroll together with it.
	 */
	private CCLayer gunItemLayer = CCLayer.node();
	private CCLayer towerItemLayer = CCLayer.node();
	private CCLayer etcItemLayer = CCLayer.node();

	/**
	 * callBackPurchase and updateItemDetails compare against the literals 4 and 8, which equal
	 * kMAX_GUNS and kMAX_GUNS + kMAX_TOWERS. These sizes and those literals must change together.
	 */
	private final int kMAX_GUNS = 4; //getIdxByGunType() 참고 - 건 4종류 
	private final int kMAX_TOWERS = 4;
	private final int kMAX_ETCS = 2;

	/**
	 * The toggle tags form one flat index: guns use 0..3, towers use 4..7, and the window and
	 * potion use 8 and 9.
	 */
	private CCMenuItemToggle[] itemGuns = new CCMenuItemToggle[kMAX_GUNS];
	private CCMenuItemToggle[] itemTowers = new CCMenuItemToggle[kMAX_TOWERS];
	private CCMenuItemToggle[] itemEtcs = new CCMenuItemToggle[kMAX_ETCS];

	/**
	 * Gun thumbnails are drawn on top of the toggle backgrounds. Each thumbnail's image is chosen
	 * from the owned level of that gun kind.
	 */
	private CCSprite[] normalGun = new CCSprite[kMAX_GUNS];
	private CCLabel[] towerLevelLabel = new CCLabel[kMAX_TOWERS];
	/**
	 * The constructor replaces this array with one sized to the length of the bullet array passed
	 * in, so its length follows the caller rather than kMAX_GUNS.
	 */
	private CCLabel[] bulletCountsLabel = new CCLabel[kMAX_GUNS];
	/**
	 * Slot 0 holds the window level label and slot 1 holds the potion count label.
	 */
	private CCLabel[] itemLabel = new CCLabel[kMAX_ETCS];

	private CCSprite[] normalTower = new CCSprite[kMAX_TOWERS];
	private CCSprite[] normalEtc = new CCSprite[kMAX_ETCS];

	/**
	 * ProductLayer.callBackItemClicked writes this value, and callBackPurchase and
	 * updateItemDetails read it. That makes it the single record of the current selection.
	 */
	private int selectedItemIndex = 0; // 0 ~ (kMAX_GUNS-1) : 총
	// kMAX_GUNS ~ (kMAX_GUNS+kMAX_TOWERS-1) : 타워
	// (kMAX_GUNS+kMAX_TOWERS) ~ (kMAX_GUNS+kMAX_TOWERS+kMAX_ETCS-1) : 기타

	private int[] bulletCounts;
	/**
	 * This is a local copy of the player's gold. Each paid purchase subtracts from it and then
	 * pushes the new total out through updateGold.
	 */
	private int ownGold;
	/**
	 * A window upgrade replaces this value with getNextType(). The detail panel and the window
	 * thumbnail both read the current level from here.
	 */
	private ZMWindowType windowType;
	/**
	 * callBackPurchase caps this at 3 potions.
	 */
	private int potionCount;

	/**
	 * This container holds the detail and product panels. It starts at y = 720, above the visible
	 * area, slides to 0 in onEnter, and slides back to 720 in callBackClose.
	 */
	private CCNode moveNode;
	private ItemDetailLayer itemDetail;

	private ProductLayer productLayer;

	CommonTopBarLayer topBar;
	private CCSprite bottomBarBg;

	/**
	 * The caller's bullet array is copied element by element, so changes made here never write
	 * into the caller's array. The order of steps matters. ProductLayer creates the toggles, and
	 * the closing callBackItemClicked(itemGuns[0]) selects the first gun. That first selection
	 * also creates the magazine sprite, which later tower and other selections only hide.
	 */
	public GoldMarketLayer(int[] _bulletCounts, int gold, int potionCount,ZMWindowType windowType) {
		this.setIsTouchEnabled(true);
		this.setIsKeyEnabled(true);

		// makeGunItems indexes the four-slot normalGun array by this count, so the incoming array
		// must hold at most kMAX_GUNS entries.
		int weaponCount = _bulletCounts.length;
		this.bulletCounts = new int[weaponCount];
		this.bulletCountsLabel = new CCLabel[weaponCount];

		for (int i = 0; i < weaponCount; ++i) {
			bulletCounts[i] = _bulletCounts[i];
		}
		this.ownGold = gold;
		this.windowType = windowType;
		this.potionCount = potionCount;

		makeBackground();
		moveNode = CCNode.node();
		moveNode.setPosition(0, 720);
		this.addChild(moveNode);

		// The detail panel is created before the product list because callBackItemClicked writes
		// into it at the end of this constructor.
		itemDetail = new ItemDetailLayer();
		moveNode.addChild(itemDetail);

		//
		// product particulars
		//
		productLayer = new ProductLayer();
		productLayer.setAnchorPoint(0, 0);
		productLayer.setPosition(0, 0);
		moveNode.addChild(productLayer);

		// The callback is named by a method-name string, so renaming callBackClose breaks this
		// button at run time, not at compile time.
		CCMenuItemSprite tRightBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/close_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/close_on.png")), this,
				"callBackClose");
		topBar = new CommonTopBarLayer("GOLD MARKET", tRightBtn);
		this.addChild(topBar);

		bottomBarBg = CCSprite
				.sprite(Util.getTex("stageUI/bottom_bar.png"));
		bottomBarBg.setAnchorPoint(0, 0);
		// The bottom bar starts 151 below the screen's bottom edge, and onEnter raises it to 0.
		bottomBarBg.setPosition(0, -151);
		this.addChild(bottomBarBg);

		CCMenuItemSprite buyBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/single_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/single_btn_on.png")),
				this, "callBackPurchase");

		CCLabel startBtnLabel = CCLabel.makeLabel("BUY", Util.getMainFontPath(),
				25);
		startBtnLabel.setAnchorPoint(0.5f, 0.5f);
		// The BUY text is centred horizontally on the button and sits 23 below its vertical
		// centre.
		startBtnLabel.setPosition(
				buyBtn.getContentSizeRef().width / 2,
				buyBtn.getContentSizeRef().height / 2
						- 23);
		startBtnLabel.setColor(ccColor3B.ccWHITE);
		buyBtn.addChild(startBtnLabel);

		CCMenu menu = CCMenu.menu(buyBtn);
		menu.setAnchorPoint(0, 1);
		// The menu is placed 235 from the right edge of the screen, at y 57 inside the bottom bar.
		menu.setPosition(Util.getScreenSize().width - 235, 57);
		bottomBarBg.addChild(menu);

		// 메뉴 활성화 되어있도록
		productLayer.callBackItemClicked(itemGuns[0]);
	}

	public void makeBackground() {
		CCSprite backgroundBg = CCSprite
				.sprite(Util.getTex("stageUI/bg.png"));
		backgroundBg.setAnchorPoint(0, 0);
		backgroundBg.setPosition(0, 0);
		this.addChild(backgroundBg);

	}

	/**
	 * BACK closes the shop and reports the key as handled. Every other key returns false.
	 */
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean isTrue = false;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			callBackClose(null);
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * The panel waits 0.4 s and then slides down over 0.3 s. The bottom bar starts rising at once,
	 * also over 0.3 s, so the bar arrives before the panel.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		moveNode.runAction(CCSequence.actions(CCDelayTime.action(0.4f),
				CCMoveTo.action(0.3f, CGPoint.ccp(0, 0))));

		bottomBarBg.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(0, 0)));
	}

	public void callbackGetSoul(Object sender) {

	}

	/**
	 * Close is staged by delays on the engine's thread: the panel slides up over 0.2 s, the top bar
	 * exits and the bottom bar drops back to -151 after 200 ms, and the layer removes itself after
	 * 800 ms, after both slides are done.
	 */
	public void callBackClose(Object sender) {
		moveNode.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0, 720)));
		runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCCallFunc.action(topBar, "callbackExit")));
		bottomBarBg.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCMoveTo.action(0.3f,
				CGPoint.ccp(0, -151))));
		GameUILayer game = ((GameUILayer) this.getParent());

		// The parent must be a GameUILayer; touch is turned back on for it at once, before the
		// removal fires.
		game.setIsTouchEnabled(true);

		runAction(CCSequence.actions(CCDelayTime.action(0.8f), CCCallFunc.action(this, "removeSelf")));

	}

	/**
	 * This dispatches on selectedItemIndex. Indices 0..3 buy a magazine for the owned gun of that
	 * kind, 4..7 buy the owned tower's upgrade, 8 upgrades the window, and 9 buys a potion. Each
	 * branch goes ahead only when ownGold covers the price. Otherwise the method returns without
	 * changing anything.
	 */
	public void callBackPurchase(Object sender) {
		ZMGunType purchaseGunType = null;
		int tag = selectedItemIndex;
		if (selectedItemIndex < 4) {
			// 건
			purchaseGunType = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(tag));

			// Nothing is bought for a gun kind the user does not own, because the lookup then
			// returns NONE.
			if (purchaseGunType.ordinal() != ZMGunType.NONE.ordinal()) {

				int price = ZMDataManager.instance().getGun(purchaseGunType).getBulletPrice(); // 총알가격
				if (ownGold >= price) {
					// ex> bulletCounts[idx] += 50
					int idx = getIdxByGunType(purchaseGunType); // 0~3
					int count = ZMDataManager.instance().getGun(purchaseGunType).getBulletCount();
					bulletCounts[idx] += count;
					bulletCountsLabel[idx].setString("" + bulletCounts[idx]);

					((GameUILayer) getParent()).callback_purchaseMagazine(idx);
					// Gold is subtracted after the parent has been told about the magazine.
					// updateGold then refreshes both the top bar and the parent.
					ownGold -= price;
					updateGold();

				}

			}
		} else if (selectedItemIndex < 8) {
			/*타워*/
			tag = tag - 4; // 타워를 0~3 까지 사용하려고;
			// The tag has been shifted to a tower kind from 0 to 3. For example, selected index 6
			// becomes kind 2, which is resolved to the tower the user owns of that kind.
			ZMTowerType purchaseTowerType = ZMUserDataManager.getInstance().getCurrUserData().getOwnTowerWithBaseTower(ZMTowerType.getBaseTypeFromKind(tag));
			if (purchaseTowerType.ordinal() == ZMTowerType.NONE.ordinal())
				return;
			int price = ZMDataManager.instance().getTower(purchaseTowerType).getBuildPrice();
			// For a tower, ownGold is not reduced here. The purchase is reported to the parent,
			// and the shop closes at once instead of refreshing the tower row.
			if (ownGold >= price) {
				int idx = getIdxByTowerType(purchaseTowerType);


				((GameUILayer) getParent()).callback_purchaseTower(idx);
				// 타워 업글 후 메뉴 닫음.
				callBackClose(null);
			}

		} else {
			/*ETC(포션,창문) 처리*/
			tag = tag - 4 - 4;
			// After the shift, tag 0 is the window upgrade and tag 1 is the potion.
			if (tag == 0) {
				/* 창문업 */
				int price =ZMDataManager.instance().getWindow(windowType).getBuildPrice();
				// The price is that of the current window level, and it is checked before the
				// max-level test. A maxed window with enough gold therefore does nothing.
				if (ownGold >= price) {
					/* 창문업그레이드 가 가능할때만... */

					if(!windowType.isMaxLevel()){
						// windowType advances before the refresh, so the detail panel redrawn just
						// below shows the new level and its price.
						windowType =windowType. getNextType(); /*창문 업*/
						itemEtcs[0].setSelectedIndex(1);
						// This re-runs the normal selection path for the window button. It sets
						// selectedItemIndex to 8 again and redraws the detail panel from the new
						// windowType.
						productLayer.callBackItemClicked(itemEtcs[0]);

						/* 업글후 탭 이미지 업데이트.. */
						normalEtc[0] = CCSprite.sprite(Util.getTex(String.format("market/thumb/window_level%d.png", windowType.ordinal())));

						((GameUILayer) getParent()).callback_purchaseWindow();

						ownGold -=price;
						updateGold();
					}
				}
			} else if (tag == 1) {
				/* 포션 */
				int price =250;
				// A potion costs a fixed 250 gold, the same figure updateItemDetails displays.
				if (ownGold >= price) {		/* 돈이 돼야하고 */
					// At most three potions can be held. With 3 already, the purchase is refused
					// and the gold is kept.
					if(potionCount <3){ /* 포션 3보다 적게 있을때만.. */
						++potionCount;
						// Example: with 1 potion, a purchase raises the count to 2 and the label
						// reads "x 2".
						itemLabel[tag].setString("x " + potionCount);
						((GameUILayer) getParent()).callback_purchasePotion();

						ownGold -=price;
						updateGold();
					}

				}

			}
		}

	}
	/**
	 * This keeps the top bar and the parent in step with ownGold. It is called after every gold
	 * deduction in callBackPurchase.
	 */
	private void updateGold(){
		topBar.setGold(ownGold);
		((GameUILayer) this.getParent()).callback_updateGold(ownGold);
	}
	/**
	 * This returns the position of type in the user's current weapon list. It scans as many
	 * entries as bulletCounts holds, so the two lists must line up slot for slot, and index always
	 * equals i. It throws AssertionError when no entry in that range matches.
	 */
	private int getIdxByGunType(ZMGunType type) {

		int index = 0;
		int weaponCount = bulletCounts.length;
		for (int i = 0; i < weaponCount; ++i) {
			if (type.ordinal() == ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[i].ordinal()) {
				return index;
			}
			++index;
		}
		throw new AssertionError(
				"GoldMarketLayer:getIdxByGunType() - no matching gun type");
	}
	/**
	 * 유저가 가지고 있는 currTowerList 에서 index 뽑아옴.
	 */
	private int getIdxByTowerType(ZMTowerType type) {
		int index = 0;
		int towerCount = ZMUserDataManager.getInstance().getCurrUserData()
				.getCurrTowerList().length;
		for (int i = 0; i < towerCount; ++i) {
			if (type.ordinal() == ZMUserDataManager.getInstance()
					.getCurrUserData().getCurrTowerList()[i].ordinal()) {
				return index;
			}
			++index;
		}
		throw new AssertionError(
				"GoldMarketLayer:getIdxByTowerType() - no matching tower type");
	}

	/**
	 * This is the right-hand panel that describes the selected item. All labels are built once in
	 * the constructor. setWeaponDetail, setTowerDetail and etcDetail choose which stat rows are
	 * visible, and updateItemDetails fills in the values. Some rows share a position, so only one
	 * row of each pair may be shown at a time.
	 */
	class ItemDetailLayer extends CCLayer {

		/**
		 * This sprite is created on the first gun selection. Tower and other selections only hide
		 * it, so a gun must be shown before any other item; the outer constructor makes sure of
		 * this.
		 */
		private CCSprite magazine;
		private CCSprite itemImage;
		private CCLabel levelLabel;
		private CCLabel priceLabel;
		private CCLabel dmgTitleLabel;
		private CCLabel dmgLabel;
		private CCLabel windowHpTitleLabel;
		private CCLabel windowHpLabel;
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

		private CCLabel nameLabel;
		private CCLabel detailLabel;
		private CCLabel detailDescLabel;

		public ItemDetailLayer() {
			// --------top 'basic' part---------

			CCSprite windowProductDetail = CCSprite
					.sprite(Util.getTex("market/window_product_detail.png"));
			windowProductDetail.setAnchorPoint(0, 1);
			// The panel is anchored at its top-left corner, 534 from the left edge. Every child
			// offset below is measured from its top through Util.revertY with the panel height.
			windowProductDetail.setPosition(534,
					Util.revertY(112));
			addChild(windowProductDetail);

			// gun image
			itemImage = CCSprite.sprite(Util
					.getTex("market/image/gun_01_lv1.png"));
			itemImage.setAnchorPoint(0, 1);
			itemImage.setPosition(
					30,
					Util.revertY(windowProductDetail.getContentSizeRef().height,
							30));

			windowProductDetail.addChild(itemImage);

			levelLabel = CCLabel.makeLabel("LV.1", Util.getMainFontPath(),
					30);
			levelLabel.setColor(ccColor3B.ccWHITE);
			levelLabel.setAnchorPoint(0, 1);
			levelLabel
					.setPosition(
							0,
							Util.revertY(itemImage.getContentSizeRef().height,
									5));
			itemImage.addChild(levelLabel);

			CCLabel priceTitleLabel = CCLabel.makeLabel("PRICE",
					Util.getMainFontPath(),
					30);
			priceTitleLabel.setColor(ccColor3B.ccWHITE);
			priceTitleLabel.setAnchorPoint(0, 1);
			priceTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									50));
			windowProductDetail.addChild(priceTitleLabel);

			// "2000" is placeholder text that is replaced when the first updateItemDetails runs.
			priceLabel = CCLabel.makeLabel("2000", Util.getMainFontPath(),
					30);
			priceLabel.setColor(ccColor3B.ccWHITE);
			priceLabel.setAnchorPoint(1, 1);
			priceLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									50));
			windowProductDetail.addChild(priceLabel);

			// dmg
			dmgTitleLabel = CCLabel.makeLabel("DMG", Util.getMainFontPath(),
					20);
			dmgTitleLabel.setColor(ccColor3B.ccWHITE);
			dmgTitleLabel.setAnchorPoint(0, 1);
			dmgTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									100));
			windowProductDetail.addChild(dmgTitleLabel);

			dmgLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			dmgLabel.setColor(ccColor3B.ccWHITE);
			dmgLabel.setAnchorPoint(1, 1);
			dmgLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									100));
			windowProductDetail.addChild(dmgLabel);
			// hp
			windowHpTitleLabel = CCLabel.makeLabel("HP", Util.getMainFontPath(),
					20);
			windowHpTitleLabel.setColor(ccColor3B.ccWHITE);
			windowHpTitleLabel.setAnchorPoint(0, 1);
			// The HP row uses the same offset, 100, as the DMG row. None of the three visibility
			// methods shows both rows at once.
			windowHpTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									100));
			windowProductDetail.addChild(windowHpTitleLabel);

			windowHpLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			windowHpLabel.setColor(ccColor3B.ccWHITE);
			windowHpLabel.setAnchorPoint(1, 1);
			windowHpLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									100));
			windowProductDetail.addChild(windowHpLabel);

			// atkSpd
			atkSpdTitleLabel = CCLabel.makeLabel("ATTACK SPD",
					Util.getMainFontPath(),
					20);
			atkSpdTitleLabel.setColor(ccColor3B.ccWHITE);
			atkSpdTitleLabel.setAnchorPoint(0, 1);
			atkSpdTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									130));
			windowProductDetail.addChild(atkSpdTitleLabel);

			atkSpdLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			atkSpdLabel.setColor(ccColor3B.ccWHITE);
			atkSpdLabel.setAnchorPoint(1, 1);
			atkSpdLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									130));

			windowProductDetail.addChild(atkSpdLabel);

			// bullet
			bulletTitleLabel = CCLabel.makeLabel("BULLET",
					Util.getMainFontPath(),
					20);
			bulletTitleLabel.setColor(ccColor3B.ccWHITE);
			bulletTitleLabel.setAnchorPoint(0, 1);
			bulletTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									160));
			windowProductDetail.addChild(bulletTitleLabel);

			bulletLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			bulletLabel.setColor(ccColor3B.ccWHITE);
			bulletLabel.setAnchorPoint(1, 1);
			bulletLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									160));
			windowProductDetail.addChild(bulletLabel);

			// range
			tRangeTitleLabel = CCLabel.makeLabel("RANGE",
					Util.getMainFontPath(),
					20);
			tRangeTitleLabel.setColor(ccColor3B.ccWHITE);
			tRangeTitleLabel.setAnchorPoint(0, 1);
			// The RANGE row shares offset 160 with the BULLET row. Towers show RANGE and guns show
			// BULLET.
			tRangeTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									160));

			windowProductDetail.addChild(tRangeTitleLabel);

			tRangeLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			tRangeLabel.setColor(ccColor3B.ccWHITE);
			tRangeLabel.setAnchorPoint(1, 1);
			tRangeLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									160));
			windowProductDetail.addChild(tRangeLabel);

			// clipTitle
			clipTitleLabel = CCLabel.makeLabel("CLIP", Util.getMainFontPath(),
					20);
			clipTitleLabel.setColor(ccColor3B.ccWHITE);
			clipTitleLabel.setAnchorPoint(0, 1);
			clipTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									190));
			windowProductDetail.addChild(clipTitleLabel);

			clipLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			clipLabel.setColor(ccColor3B.ccWHITE);
			clipLabel.setAnchorPoint(1, 1);
			clipLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									190));
			windowProductDetail.addChild(clipLabel);

			// reload
			reloadTitleLabel = CCLabel.makeLabel("RELOAD",
					Util.getMainFontPath(),
					20);
			reloadTitleLabel.setColor(ccColor3B.ccWHITE);
			reloadTitleLabel.setAnchorPoint(0, 1);
			reloadTitleLabel
					.setPosition(
							300,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									220));

			windowProductDetail.addChild(reloadTitleLabel);
			reloadLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(),
					20);
			reloadLabel.setColor(ccColor3B.ccWHITE);
			reloadLabel.setAnchorPoint(1, 1);
			reloadLabel
					.setPosition(
							windowProductDetail.getContentSizeRef().width
									- 40,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									220));

			windowProductDetail.addChild(reloadLabel);

			// weapon name
			nameLabel = CCLabel.makeLabel("GUN_name", Util.getMainFontPath(),
					35);
			nameLabel.setColor(ccColor3B.ccWHITE);
			nameLabel.setAnchorPoint(0, 1);
			nameLabel
					.setPosition(
							44,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									252));
			windowProductDetail.addChild(nameLabel);
			// deatil
			detailLabel = CCLabel.makeLabel("details", Util.getMainFontPath(),
					20);
			detailLabel.setColor(ccColor3B.ccWHITE);
			detailLabel.setAnchorPoint(0, 1);
			detailLabel
					.setPosition(
							44,
							Util.revertY(
									windowProductDetail.getContentSizeRef().height,
									290));

			windowProductDetail.addChild(detailLabel);
			// This label stays hidden, but its position still anchors detailDescLabel, which is
			// placed 30 below it.
			detailLabel.setVisible(false);
			// The description wraps inside a 610 by 120 box with left alignment.
			detailDescLabel = CCLabel
					.makeLabel(
							" ",
							CGSize.make(
									610,
									120),
							CCLabel.TextAlignment.LEFT,
							Util.getMainFontPath(),
							25);
			detailDescLabel.setColor(ccColor3B.ccWHITE);
			detailDescLabel.setAnchorPoint(0, 1);
			detailDescLabel.setPosition(
					44,
					detailLabel.getPosition().y
							- 30);

			windowProductDetail.addChild(detailDescLabel);
		}

		/**
		 * This shows damage, attack speed and range. It hides the gun-only rows and the HP row.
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
			windowHpLabel.setVisible(false);
			windowHpTitleLabel.setVisible(false);

			atkSpdLabel.setVisible(true);
			atkSpdTitleLabel.setVisible(true);
			dmgLabel.setVisible(true);
			dmgTitleLabel.setVisible(true);
		}

		/**
		 * This shows damage, attack speed, bullet, clip and reload. It hides range and HP.
		 */
		private void setWeaponDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			bulletLabel.setVisible(true);
			bulletTitleLabel.setVisible(true);
			clipLabel.setVisible(true);
			clipTitleLabel.setVisible(true);
			reloadLabel.setVisible(true);
			reloadTitleLabel.setVisible(true);

			windowHpLabel.setVisible(false);
			windowHpTitleLabel.setVisible(false);
			atkSpdLabel.setVisible(true);
			atkSpdTitleLabel.setVisible(true);
			dmgLabel.setVisible(true);
			dmgTitleLabel.setVisible(true);
		}

		/**
		 * Only the HP row is left visible. The potion case later hides HP as well.
		 */
		private void etcDetail() {
			tRangeLabel.setVisible(false);
			tRangeTitleLabel.setVisible(false);
			bulletLabel.setVisible(false);
			bulletTitleLabel.setVisible(false);
			clipLabel.setVisible(false);
			clipTitleLabel.setVisible(false);
			reloadLabel.setVisible(false);
			reloadTitleLabel.setVisible(false);
			dmgLabel.setVisible(false);
			dmgTitleLabel.setVisible(false);
			atkSpdLabel.setVisible(false);
			atkSpdTitleLabel.setVisible(false);

			windowHpLabel.setVisible(true);
			windowHpTitleLabel.setVisible(true);
		}

		/**
		 * This takes the flat index: 0..3 for guns, 4..7 for towers, 8..9 for the window and
		 * potion. For guns, stats and price come from one of three types. An unowned kind uses its
		 * base type, a maxed gun uses the owned type, and any other owned gun uses the next-level
		 * type. Towers use the owned type, or the base type when none is owned.
		 */
		public void updateItemDetails(int selectedItemIdx) {
			ZMGunType purchaseGunType;
			String itemImageSrc;
			String priceStr = "";
			if (selectedItemIdx < 4) {
				/* 건 */
				setWeaponDetail();

				purchaseGunType = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(selectedItemIdx));

				// A kind the user has never owned comes back as NONE. The base type of that kind
				// is used instead, and the level shows 0.
				if (purchaseGunType.ordinal() == ZMGunType.NONE.ordinal()) {
					/**
					* 한번도 사용하지 않은 종류의 총일때
					* 예를 들어 ) 폭탄총을 사용하지 않았을때.. 총알 가격을 보내줘야함.
					 */
					purchaseGunType = ZMGunType.getBaseTypeFromKind(selectedItemIdx);
					levelLabel.setString("Lv." + 0);
					priceStr = "" + ZMDataManager.instance().getGun(purchaseGunType).getBulletPrice();

				} else {
					/* 사용한적 있을때 - 새로 살수 있을때. */

					if (purchaseGunType.isMaxLevel()) {
						itemImage.setTexture(Util.getTex(String.format("market/image/gun_%02d_lv%d.png", selectedItemIdx + 1, purchaseGunType.getLevel())));
						priceStr = "Max";
						levelLabel.setString("Lv." + "Max");
					} else {
						purchaseGunType = purchaseGunType.getNextLevelType();
						priceStr = "" + ZMDataManager.instance().getGun(purchaseGunType).getBulletPrice();
						levelLabel.setString("Lv." + purchaseGunType.getLevel());

					}
				}
				// The large image is the level-1 picture of the kind. For example, index 2 loads
				// gun_03_lv1.png because the format pads index + 1 to two digits.
				itemImageSrc = String.format("market/image/gun_%02d_lv1.png",
						selectedItemIdx + 1);

				itemImage.setTexture(Util.getTex(itemImageSrc));

				nameLabel.setString("" + ZMDataManager.instance().getGun(purchaseGunType).getName());
				dmgLabel.setString(""
						+ ZMDataManager.instance().getGun(purchaseGunType)
								.getAttackData().getDamage());
				atkSpdLabel.setString(""
						+ ZMDataManager.instance().getGun(purchaseGunType)
								.getAttackData().getSpeed());
				// Index 0 is shown with unlimited bullets, drawn as the infinity sign.
				if (selectedItemIdx == 0) {
					bulletLabel.setString("∞");
				} else {
					bulletLabel.setString(""
							+ ZMDataManager.instance().getGun(purchaseGunType)
									.getBulletCount());
				}

				clipLabel
						.setString(""
								+ ZMDataManager.instance()
										.getGun(purchaseGunType)
										.getMegazineCapacity());

				// 3이고정.
				reloadLabel.setString("3.00");

				// setting 총알이미지.
				if (magazine != null) {
					magazine.setTexture(Util.getTex(String.format(
							"market/bullet_type_%02d.png",
							purchaseGunType.getKind())));
				} else {
					// The first call creates the sprite, and later calls only swap its texture to
					// the bullet type of the chosen kind.
					magazine = CCSprite.sprite(Util.getTex(String.format(
							"market/bullet_type_%02d.png",
							purchaseGunType.getKind())));
				}
				// The bullet icon is placed 136 across and 76 down inside the item image.
				magazine.setAnchorPoint(0, 1);
				magazine.setPosition(
						136,
						Util.revertY(itemImage.getContentSizeRef().height,
								76));

				magazine.setVisible(true);
				itemImage.addChild(magazine);

				// setting desc.
				if (ZMDataManager.instance().getGun(purchaseGunType).getDesc() != null) {
					detailDescLabel.setString(""
							+ ZMDataManager.instance().getGun(purchaseGunType)
									.getDesc());
				}

			} else if (selectedItemIdx < 8) {
				/*타워*/

				setTowerDetail();
				magazine.setVisible(false);
				// This shifts to a tower kind from 0 to 3. For example, 5 becomes 1 and loads
				// tower_2.png.
				selectedItemIdx -= 4;
				itemImage.setTexture(Util.getTex(String.format("market/image/tower_%d.png", selectedItemIdx + 1)));

				ZMTowerType type = ZMUserDataManager.getInstance().getCurrUserData().getOwnTowerWithBaseTower(ZMTowerType.getBaseTypeFromKind(selectedItemIdx));
				// An unowned tower shows the base type's build price and level 0, and its stats
				// come from that base type.
				if (type.ordinal() == ZMTowerType.NONE.ordinal()) {
					priceStr = "" + ZMDataManager.instance().getTower(ZMTowerType.getBaseTypeFromKind(selectedItemIdx)).getBuildPrice();
					levelLabel.setString("Lv." + 0);
					type = ZMTowerType.getBaseTypeFromKind(selectedItemIdx);
				} else {
					/* 사용한적 있을때 - 새로 살수 있을때. */
					if (type.isMaxLevel()) {
						priceStr = "Max";
						levelLabel.setString("Lv." + "Max");
					} else {
						// An owned tower that is not maxed shows its own build price and level.
						priceStr = "" + ZMDataManager.instance().getTower(type).getBuildPrice();
						Log.d("DEBUG", "type: " + type + "price: " + priceStr);
						levelLabel.setString("Lv." + type.getLevel());
					}
				}
				Log.d("userTowerType", " " + type);

				nameLabel.setString("" + ZMDataManager.instance().getTower(type).getName());
				dmgLabel.setString("" + ZMDataManager.instance().getTower(type).getAttackData().getDamage());
				atkSpdLabel.setString("" + ZMDataManager.instance().getTower(type).getAttackData().getSpeed());
				tRangeLabel.setString("" + ZMDataManager.instance().getTower(type).getAttackData().getRange());

				// setting desc.
				detailDescLabel.setString(""
						+ ZMDataManager.instance().getTower(type).getDesc());

			} else {
				etcDetail();
				magazine.setVisible(false);
				// After this shift, 0 is the window and 1 is the potion.
				selectedItemIdx-=8;

				if (selectedItemIdx == 0) {
					// 창문업그레이드.
					itemImage.setTexture(Util.getTex(String.format("market/image/window_%d.png", windowType.ordinal()+1)));
					nameLabel.setString(windowType.name());
					if (windowType.isMaxLevel()) {
						priceStr = "Max";
						levelLabel.setString("Lv." + "Max");
					} else {
						priceStr = ""
								+ ZMDataManager.instance()
										.getWindow(windowType).getBuildPrice();
						levelLabel.setString("Lv." + windowType.name());
					}
					// HP is read from the current window type, not from the next one.
					windowHpLabel.setString(""
							+ ZMDataManager.instance().getWindow(windowType)
									.getDefenceData().getMaxHp());
				} else if (selectedItemIdx == 1) {
					// Potion
					windowHpLabel.setVisible(false);
					// The potion has no stat rows, so the HP row that etcDetail turned on is
					// hidden again.
					windowHpTitleLabel.setVisible(false);
					itemImage.setTexture(Util.getTex(String.format("market/image/potion_detail.png")));
					// This text matches the fixed 250 charged in callBackPurchase.
					priceStr = "250";
					levelLabel.setString(" ");
					nameLabel.setString("Potion");
				}
				// Neither the window nor the potion has a description, so the text is blanked.
				detailDescLabel.setString(" ");

			}
			Log.d("price", "price" + priceStr);
			priceLabel.setString("" + priceStr);

		}
	}

	/**
	 * This is the left-hand list of three button rows. Dragging scrolls it vertically, and on
	 * release it springs back into the range 0..160.
	 */
	class ProductLayer extends CCLayer {
		private String TAG_LOG = "ProductLayer";

		/**
		 * When the list springs back, its x is reset to this value.
		 */
		private int WINDOW_LEFT = 0;

		/**
		 * This is the last touch y seen. Each move event uses it to compute its change and then
		 * updates it.
		 */
		private float touchBeforeY;

		/**
		 * This runs after the outer constructor has set bulletCounts, which makeGunItems sizes its
		 * loop by. It also fills the outer toggle arrays that callBackItemClicked walks.
		 */
		ProductLayer() {
			this.setIsTouchEnabled(true);
			this.setAnchorPoint(CGPoint.ccp(0, 0));
			this.setPosition(CGPoint.ccp(WINDOW_LEFT, 0));

			CCSprite gunTitle = CCSprite
					.sprite(Util.getTex("market/gun_title.png"));
			gunTitle.setAnchorPoint(0, 1);
			gunTitle.setPosition(
					45,
					Util.revertY(122));
			this.addChild(gunTitle);

			CCSprite towerTitle = CCSprite
					.sprite(Util.getTex("market/defencetower_title.png"));
			towerTitle.setAnchorPoint(0, 1);
			towerTitle
					.setPosition(
							45,
							Util.revertY(324));
			this.addChild(towerTitle);

			CCSprite etcTitle = CCSprite
					.sprite(Util.getTex("market/etc_title.png"));
			etcTitle.setAnchorPoint(0, 1);
			etcTitle.setPosition(
					45,
					Util.revertY(526));
			this.addChild(etcTitle);

			makeGunItems(bulletCounts.length);
			makeTowerItems();
			makeEtcItems();

			Log.d("DEBUG", "etcItemLayer pos: " + etcItemLayer.getPositionRef());
			Log.d("DEBUG", "etcItemLayer size: " + etcItemLayer.getContentSizeRef());
		}

		/**
		 * Each toggle has two states: index 0 is the off button and index 1 is the on button, and
		 * callBackItemClicked sets them by those indices. Thumbnails are added to gunItemLayer at
		 * z 1 and the menu at z 0, so the pictures draw over the buttons.
		 */
		private void makeGunItems(int weaponCount) {
			CCSprite gunBack = CCSprite
					.sprite(Util.getTex("market/shop_item_bg.png"));
			gunBack.setAnchorPoint(0, 1);
			gunBack.setPosition(
					45,
					Util.revertY(167));
			this.addChild(gunBack);

			gunItemLayer
					.setAnchorPoint(0, 0);
			gunItemLayer
					.setPosition(
							58,
							Util.revertY(288));
			this.addChild(gunItemLayer);

			CCMenuItemSprite[] itemNormalGun = new CCMenuItemSprite[kMAX_GUNS];
			CCMenuItemSprite[] itemSelectedGun = new CCMenuItemSprite[kMAX_GUNS];
			int i = 0; // create menu items
			while (i < kMAX_GUNS) {
				// The inner sprite items get no selector because only the toggle's
				// callBackItemClicked handles taps.
				itemNormalGun[i] = CCMenuItemSprite.item(
						CCSprite.sprite(Util
								.getTex("market/shop_item_btn_off.png")),
						CCSprite.sprite(Util
								.getTex("market/shop_item_btn_off.png")),
						this, null);

				itemSelectedGun[i] = CCMenuItemSprite
						.item(CCSprite.sprite(Util
								.getTex("market/shop_item_btn_on.png")),
								CCSprite.sprite(Util
										.getTex("market/shop_item_btn_on.png")),
								this, null);

				itemGuns[i] = CCMenuItemToggle.item(this, "callBackItemClicked",
						itemNormalGun[i], itemSelectedGun[i]);

				// set item position
				itemGuns[i].setAnchorPoint(0, 0);
				// Buttons sit side by side at x = i × button width. For example, i = 2 sits two
				// widths from the left.
				itemGuns[i].setPosition(i
						* itemNormalGun[i].getContentSizeRef().width, 0);
				// The tag equals i, which gives guns the indices 0..3.
				itemGuns[i].setTag(i);
				/*총에들어갈 이미지 결정! */
				ZMGunType type = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(i));
				// Unowned kinds show the level-0 thumbnail. For example, an owned kind at i = 1
				// and level 2 loads gun_02_lv2_s.png.
				if (type.ordinal() == ZMGunType.NONE.ordinal()) {
					normalGun[i] = CCSprite.sprite(Util.getTex(String.format("market/thumb/gun_%02d_lv0_s.png",i + 1)));
				} else {
					normalGun[i] = CCSprite.sprite(Util.getTex(String.format("market/thumb/gun_%02d_lv%d_s.png", i + 1, type.getLevel())));
				}
				// set normal image position
				normalGun[i].setAnchorPoint(0, 1);
				// The thumbnail is anchored at its top-left corner and its top lines up with the
				// button's height.
				normalGun[i].setPosition(i
						* normalGun[i].getContentSizeRef().width, itemGuns[i]
						.getContentSizeRef().height);
				gunItemLayer.addChild(normalGun[i], 1);

				++i;
			}

			// The menu sits at the origin, so each item keeps the position set above.
			CCMenu menuGuns = CCMenu.menu(itemGuns);
			menuGuns.setPosition(0, 0);
			gunItemLayer.addChild(menuGuns, 0);

			/* 총알 종류나타내는 이미지 --------------------- */
			for (i = 0; i < weaponCount; ++i) {
				// This loop walks the user's current weapon list, not the button order, so slot i
				// gets the bullet icon of whatever kind that list holds.
				int kind = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[i].getKind();
				CCSprite magazine = CCSprite.sprite(Util.getTex(String.format("market/bullet_type_%02d_s.png", kind)));
				magazine.setAnchorPoint(1, 0);
				magazine.setPosition(normalGun[i].getContentSizeRef().width - 10
						, 10);
				// z −1 draws the bullet icon behind its thumbnail.
				normalGun[i].addChild(magazine, -1);
				/* 총알개수 라벨*/
				bulletCountsLabel[i] = CCLabel.makeLabel("" + bulletCounts[i], Util.getMainFontPath(),
						20);
				bulletCountsLabel[i].setColor(ccColor3B.ccWHITE);
				bulletCountsLabel[i].setAnchorPoint(0.5f, 0);
				// The count label is centred at x = width × (kind − 0.5). For example, with a
				// 100-wide button, kind 2 is placed at 150, over the second button.
				bulletCountsLabel[i].setPosition(itemGuns[i].getContentSizeRef().width * (0.5f + kind - 1), 10);
				gunItemLayer.addChild(bulletCountsLabel[i]);
			}

		}

		/**
		 * Built like the gun row, with tags 4..7. Thumbnails are numbered from i itself, so the
		 * first one is tower_0_s.png, not i + 1 as for guns.
		 */
		private void makeTowerItems() {
			CCSprite towerBack = CCSprite.sprite(Util.getTex("market/shop_item_bg.png"));
			towerBack.setAnchorPoint(0, 1);
			towerBack.setPosition(45,
					Util.revertY(370));
			this.addChild(towerBack);

			towerItemLayer.setAnchorPoint(0, 0);
			towerItemLayer.setPosition(58,
					Util.revertY(492));

			this.addChild(towerItemLayer);

			CCMenuItemSprite[] itemNormalTower = new CCMenuItemSprite[kMAX_TOWERS];
			CCMenuItemSprite[] itemSelectedTower = new CCMenuItemSprite[kMAX_TOWERS];

			int i = 0;
			while (i < kMAX_TOWERS) {
				itemNormalTower[i] = CCMenuItemSprite.item(CCSprite.sprite(Util
						.getTex("market/shop_item_btn_off.png")),
						CCSprite.sprite(Util
								.getTex("market/shop_item_btn_off.png")),
						this, null);

				itemSelectedTower[i] = CCMenuItemSprite
						.item(CCSprite.sprite(Util
								.getTex("market/shop_item_btn_on.png")),
								CCSprite.sprite(Util
										.getTex("market/shop_item_btn_on.png")),
								this, null);

				itemTowers[i] = CCMenuItemToggle.item(this, "callBackItemClicked",
						itemNormalTower[i], itemSelectedTower[i]);
				itemTowers[i].setPosition(i
						* itemNormalTower[i].getContentSizeRef().width, 0);
				itemTowers[i].setAnchorPoint(0, 0);
				itemTowers[i].setTag(i + kMAX_GUNS);

				// set normal items
				CCSprite normalTowerBg = CCSprite.sprite(Util
						.getTex("market/shop_item_btn_off.png"));

				normalTower[i] = CCSprite.sprite(Util
						.getTex(String.format("market/thumb/tower_%d_s.png", i)));

				// set normal image position
				normalTower[i].setAnchorPoint(0, 1);
				// A fresh off-button sprite supplies the width. It uses the same texture as the
				// toggle, so the spacing matches the buttons.
				normalTower[i].setPosition(normalTowerBg.getContentSizeRef().width
						* i, itemTowers[i].getContentSizeRef().height);
				towerItemLayer.addChild(normalTower[i], 1);

				// tower level label
				ZMTowerType type = ZMUserDataManager.getInstance().getCurrUserData()
						.getOwnTowerWithBaseTower(
								ZMTowerType.getBaseTypeFromKind(i));

				// A maxed tower gets a yellow "Lv. Max" label; any other gets a white label with
				// its level.
				if (type.isMaxLevel())  {
					towerLevelLabel[i] = CCLabel.makeLabel("Lv. Max", Util.getMainFontPath(),
							20);
					towerLevelLabel[i].setColor(ccColor3B.ccYELLOW);
				} else {
					towerLevelLabel[i] = CCLabel.makeLabel("Lv. "+ type.getLevel(), Util.getMainFontPath(),
							20);
					towerLevelLabel[i].setColor(ccColor3B.ccWHITE);
				}

				towerLevelLabel[i].setAnchorPoint(0.5f, 0);
				// The label is centred under button i at (0.5 + i) widths, 10 up from the bottom.
				towerLevelLabel[i].setPosition(
						normalTower[i].getContentSizeRef().width * (0.5f + i), 10);
				towerItemLayer.addChild(towerLevelLabel[i], 1);

				++i;
			}
			CCMenu menuTowers = CCMenu.menu(itemTowers);
			menuTowers.setPosition(0, 0);
			towerItemLayer.addChild(menuTowers);

		}

		/**
		 * Built like the other rows, with tags 8 and 9: slot 0 is the window upgrade and slot 1 is
		 * the potion.
		 */
		private void makeEtcItems() {

			CCSprite etcBack = CCSprite.sprite(Util.getTex("market/shop_item_bg.png"));
			etcBack.setAnchorPoint(0, 1);
			etcBack.setPosition(45,
					Util.revertY(573));
			this.addChild(etcBack);

			etcItemLayer.setAnchorPoint(0, 0);
			etcItemLayer.setPosition(58,
					Util.revertY(696));
			this.addChild(etcItemLayer);



			CCMenuItemSprite[] itemNormalEtc = new CCMenuItemSprite[kMAX_ETCS];
			CCMenuItemSprite[] itemSelectedEtc = new CCMenuItemSprite[kMAX_ETCS];

			int i = 0;
			while (i < kMAX_ETCS) {
				itemNormalEtc[i] = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/shop_item_btn_off.png")),
						CCSprite.sprite(Util.getTex("market/shop_item_btn_off.png")), this, null);

				itemSelectedEtc[i] = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/shop_item_btn_on.png")),
										CCSprite.sprite(Util.getTex("market/shop_item_btn_on.png")), this, null);

				itemEtcs[i] = CCMenuItemToggle.item(this, "callBackItemClicked",
						itemNormalEtc[i], itemSelectedEtc[i]);
				itemEtcs[i].setPosition(i
						* itemNormalEtc[i].getContentSizeRef().width, 0);
				itemEtcs[i].setAnchorPoint(0, 0);
				itemEtcs[i].setTag(i
						+ kMAX_GUNS
						+ kMAX_TOWERS);

				// set normal items
				CCSprite normalEtcBg = CCSprite.sprite(Util
						.getTex("market/shop_item_btn_off.png"));
				if (i==0) {
					// The window thumbnail is chosen by the window type's ordinal, and the label
					// below shows that same ordinal as its level.
					normalEtc[i] = CCSprite.sprite(Util.getTex(String.format("market/thumb/window_level%d.png" ,windowType.ordinal() )));

				} else {
					normalEtc[i] = CCSprite.sprite(Util.getTex("market/thumb/potion.png"));
				}

				// set normal image position
				normalEtc[i].setAnchorPoint(0, 1);
				normalEtc[i].setPosition(i
						* normalEtcBg.getContentSizeRef().width,
						itemEtcs[i].getContentSizeRef().height);
				etcItemLayer.addChild(normalEtc[i], 1);

				if (i == 0) {
					if (windowType.isMaxLevel())  {
						itemLabel[i] = CCLabel.makeLabel("Lv. Max", Util.getMainFontPath(),
								20);
						itemLabel[i].setColor(ccColor3B.ccYELLOW);
					} else {
						itemLabel[i] = CCLabel.makeLabel("Lv. "+ windowType.ordinal(), Util.getMainFontPath(),
								20);
						itemLabel[i].setColor(ccColor3B.ccWHITE);
					}
					itemLabel[i].setPosition(400, 30);

				} else {
					itemLabel[i] = CCLabel.makeLabel("x "+ potionCount, Util.getMainFontPath(),
							30);
					itemLabel[i].setPosition(650, 50);
				}
				itemLabel[i].setAnchorPoint(0.5f, 0);
				// This sets the final position for both labels, centred under each button at (0.5
				// + i) widths and 10 up.
				itemLabel[i].setPosition(
						itemNormalEtc[i].getContentSizeRef().width * (0.5f + i), 10);
				etcItemLayer.addChild(itemLabel[i], 1);

				++i;
			}

			CCMenu menuEtcs = CCMenu.menu(itemEtcs);
			menuEtcs.setPosition(0, 0);
			etcItemLayer.addChild(menuEtcs);

		}

		/**
		 * All three rows act as one radio group. Every toggle is reset to state 0, and then only
		 * the tapped one is set to 1. Because the tapped toggle is set back to 1 after the reset,
		 * a second tap on it leaves it selected.
		 */
		public void callBackItemClicked(Object sender) {

			// Callers must pass a CCMenuItemToggle. Besides menu taps, the outer constructor
			// passes itemGuns[0] and a window purchase passes itemEtcs[0].
			int tag = ((CCMenuItemToggle) sender).getTag();
			selectedItemIndex = tag;

			for (int i = 0; i < kMAX_GUNS; ++i) {
				itemGuns[i].setSelectedIndex(0);
			}

			for (int i = 0; i < kMAX_TOWERS; ++i) {
				itemTowers[i].setSelectedIndex(0);
			}

			for (int i = 0; i < kMAX_ETCS; ++i) {
				itemEtcs[i].setSelectedIndex(0);
			}

			if (tag < kMAX_GUNS) { /*가장처음부분부터 4개는 - 총*/
				itemGuns[tag].setSelectedIndex(1);
			} else if (tag < kMAX_GUNS + kMAX_TOWERS) {/*두번째 4개  -타워*/
				// This turns the flat index into a tower slot. For example, tag 6 selects
				// itemTowers[2].
				tag = selectedItemIndex - kMAX_GUNS;// 0~3
				itemTowers[tag].setSelectedIndex(1);
			} else {
				/* 기타 - 창문 포션 */
				tag = selectedItemIndex - kMAX_GUNS - kMAX_TOWERS;
				itemEtcs[tag].setSelectedIndex(1);
			}

			// The detail panel receives the unshifted flat index and does its own shifting.
			itemDetail.updateItemDetails(selectedItemIndex);

		}

		public boolean ccTouchesBegan(MotionEvent event) {
			Log.d(TAG_LOG, "TouchesBegan");

			// Stopping actions cancels any spring-back still running, so the drag starts from
			// where the list is now.
			stopAllActions();

			touchBeforeY = event.getY();

			return super.ccTouchesBegan(event);
		}

		public boolean ccTouchesMoved(MotionEvent event) {

			Log.d(TAG_LOG, "MoveBefore: " + this.getPosition().y);

			// The change in touch y is subtracted because Android's touch y grows downward while
			// the layer's y grows upward. Dragging the finger up by 30 pixels raises the list by
			// 30.
			this.setPosition(this.getPosition().x,
					(this.getPosition().y - (event.getY() - touchBeforeY) * 1.0f));
			touchBeforeY = event.getY();

			Log.d(TAG_LOG, "MoveAfter: " + this.getPosition().y);

			return super.ccTouchesMoved(event);
		}

		public boolean ccTouchesEnded(MotionEvent event) {

			Log.d(TAG_LOG, "MoveEnd: " + this.getPosition().y);

			Log.d(TAG_LOG, "MoveBefore: " + this.getPosition().y);

			// 스크롤 범위(0 ~ 160)를 벗어나면 되돌림
			if (this.getPosition().y < 0) {

				CCMoveTo actionTo = CCMoveTo.action(0.2f,
						CGPoint.ccp(WINDOW_LEFT, 0));

				this.runAction(actionTo);
			} else if (this.getPosition().y > 160) {

				CCMoveTo actionTo = CCMoveTo.action(0.2f,
						CGPoint.ccp(WINDOW_LEFT, 160));

				this.runAction(actionTo);
			}

			return super.ccTouchesEnded(event);
		}

	}

}
