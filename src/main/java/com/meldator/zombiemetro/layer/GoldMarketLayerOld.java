/*
 * Shows an in-game gold shop popup with four gun slots, four tower slots and two extra items (a
 * window upgrade and a potion), plus a detail panel with the selected entry's image and price and
 * the player's remaining gold. The constructor copies the passed magazine counts, gold, potion
 * count and window type, builds the three button rows, and then selects the first gun. The toggles
 * in all rows share one tag range (guns 0–3, towers 4–7, items 8–9). The click callbacks highlight
 * one toggle across all rows and store its tag in selectedItemIndex, which the purchase callback
 * later splits back into row and slot. Purchases spend the local gold copy, refresh the labels,
 * and notify the parent GameUILayer through its purchase callbacks.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.ccColor3B;

/**
 * The layer must be added as a child of a GameUILayer, because the close and purchase callbacks
 * cast getParent() to that type.
 */
public class GoldMarketLayerOld extends PopupLayer {
	/**
	 * These three sizes fix the tag layout: towers start at kMAX_GUNS and items at kMAX_GUNS +
	 * kMAX_TOWERS. The callbacks subtract the literals 4 and 8 instead, so changing a size means
	 * changing those offsets too.
	 */
	private final int kMAX_GUNS = 4;
	private final int kMAX_TOWERS = 4;
	private final int kMAX_ITEMS = 2;

	private CCLayer gunItemLayer = CCLayer.node();
	private CCLayer towerItemLayer = CCLayer.node();
	private CCLayer itemLayer = CCLayer.node();

	/**
	 * In each toggle, index 0 is the plain background and index 1 the highlight. The click
	 * callbacks reset all three arrays to 0 before setting one toggle to 1, so all three arrays
	 * must be filled before any callback runs.
	 */
	private CCMenuItemToggle itemGuns[] = new CCMenuItemToggle[kMAX_GUNS];
	private CCMenuItemToggle itemTowers[] = new CCMenuItemToggle[kMAX_TOWERS];
	private CCMenuItemToggle items[] = new CCMenuItemToggle[kMAX_ITEMS];
	/**
	 * Slot 0 shows the window level and slot 1 the potion count; makeItems recreates both labels
	 * each time it runs.
	 */
	private CCLabel itemLabel[] = new CCLabel[kMAX_ITEMS];

	/**
	 * Holds the tag of the last clicked toggle: 0–3 for a gun, 4–7 for a tower, 8–9 for an item.
	 * It starts at 0, which matches the first gun that the constructor selects.
	 */
	private int selectedItemIndex = 0;
	
	/**
	 * Private copy of the caller's array, with one entry per equipped weapon slot. The constructor
	 * copies it element by element, so purchases add to this copy and leave the caller's array
	 * unchanged.
	 */
	private int[] magazineCounts;
	private CCLabel[] magazineCountsLabel;
	/**
	 * Local gold balance: each purchase checks it and decreases it, and updateGold redraws
	 * totalGoldLabel from it.
	 */
	private int ownGold;
	private int potionCount;

	/**
	 * Current window upgrade level. Its ordinal picks the window image and the level text, and a
	 * window purchase advances it.
	 */
	private ZMWindowType windowType;

	// right item
	private CCSprite itemImage;
	private CCLabel itemPriceLabel;
	private CCLabel totalGoldLabel;

	public GoldMarketLayerOld(int[] magazineCounts, int gold, int potionCount,
			ZMWindowType windowType) {
		super();
		setIsTouchEnabled(true);

		// Both the copied counts and their labels are sized by this length. makeGunItems later
		// reads that many entries of the user's current weapon list.
		int weponCount = magazineCounts.length;

		this.magazineCounts = new int[weponCount];
		magazineCountsLabel = new CCLabel[weponCount];
		for (int i = 0; i < weponCount; ++i) {
			this.magazineCounts[i] = magazineCounts[i];
		}
		this.ownGold = gold;
		this.potionCount = potionCount;
		this.windowType = windowType;

		// sprite background //////////////////////////////////////
		CCSprite background = CCSprite.sprite("market/market_gold_bg.png");
		background.setAnchorPoint(0, 0);
		background.setPosition(0f, 0f);
		addChild(background);

		CCSprite spriteSoulMarket = CCSprite
				.sprite("stage_select/window_title.png");
		spriteSoulMarket.setAnchorPoint(0f, 1f);
		spriteSoulMarket.setPosition(79f, Util.revertY(101f));
		background.addChild(spriteSoulMarket);

		CCLabel labelSoulMarket = CCLabel.makeLabel("GOLD MARKET",
				Util.getMainFontPath(), 40f);
		labelSoulMarket.setColor(ccColor3B.ccORANGE);
		labelSoulMarket.setAnchorPoint(0.5f, 0.5f);
		labelSoulMarket.setPosition(spriteSoulMarket.getContentSizeRef().width / 2,
				spriteSoulMarket.getContentSizeRef().height / 2);
		spriteSoulMarket.addChild(labelSoulMarket);

		// gunItems ///////////////////////////////////////////////
		addChild(gunItemLayer);
		// Each make method clears and refills its own layer, so the layers are added first and
		// their contents are built afterwards.
		makeGunItems(weponCount);

		// towerltems ///////////////////////////////////////////////
		addChild(towerItemLayer);
		makeTowerItems();

		// items ///////////////////////////////////////////////
		addChild(itemLayer);
		makeItems();

		// right items ///////////////////////////////////////////////
		CCSprite windowProductDetail = CCSprite
				.sprite("market/window_product_detail.png");
		windowProductDetail.setAnchorPoint(0f, 1f);
		windowProductDetail.setPosition(735f,
				Util.revertY(background.getContentSizeRef().height, 202f));
		background.addChild(windowProductDetail);

		// itemImage
		itemImage = CCSprite.sprite("market_ui_gun/gun_01_lv1.png");
		// Starts with a placeholder texture. The click callbacks later swap the texture on this
		// same sprite instead of creating a new one.
		itemImage.setAnchorPoint(0f, 0f);
		itemImage.setPosition(0f, 0f);
		windowProductDetail.addChild(itemImage);

		CCSprite[] windowMoney = new CCSprite[2];
		// Two stacked money panels: i = 0 sits 453 from the top and i = 1 one panel height lower.
		// The purchase button sits a further panel height below, hence the factor 2.
		for (int i = 0; i < windowMoney.length; ++i) {
			windowMoney[i] = CCSprite.sprite("market/window_money.png");
			windowMoney[i].setAnchorPoint(0f, 1f);
			windowMoney[i]
					.setPosition(
							730f,
							Util.revertY(background.getContentSizeRef().height, 453f
									+ windowMoney[i].getContentSizeRef().height * i));
			background.addChild(windowMoney[i]);
		}

		itemPriceLabel = CCLabel.makeLabel("0", Util.getMainFontPath(), 35f);
		itemPriceLabel.setColor(ccColor3B.ccORANGE);
		itemPriceLabel.setAnchorPoint(1f, 1f);
		itemPriceLabel.setPosition(1000f, Util.revertY(468f));
		// The price and gold labels are children of the layer itself, not of the background, so
		// their positions are in the layer's coordinates.
		addChild(itemPriceLabel);

		totalGoldLabel = CCLabel.makeLabel(ownGold + "",
				Util.getMainFontPath(), 35f);
		totalGoldLabel.setColor(ccColor3B.ccBLUE);
		totalGoldLabel.setAnchorPoint(1f, 1f);
		totalGoldLabel.setPosition(1000f, 165f);
		addChild(totalGoldLabel);

		// close and purchase bt//////////////////////////////////////////
		CCMenuItemSprite itemClose = CCMenuItemSprite.item(
				CCSprite.sprite("stage_select/close_off.png"),
				CCSprite.sprite("stage_select/close_on.png"), this,
				"callBackClose");
		itemClose.setAnchorPoint(0f, 1f);
		itemClose.setPosition(1021f, Util.revertY(55f));

		CCMenuItemSprite itemPusrchase = CCMenuItemSprite.item(
				CCSprite.sprite("market/btn_purchase_off.png"),
				CCSprite.sprite("market/btn_purchase_on.png"), this,
				"callBackPurchase");
		itemPusrchase.setAnchorPoint(0f, 1f);
		itemPusrchase.setPosition(730f, Util.revertY(
				background.getContentSizeRef().height,
				453f + windowMoney[0].getContentSizeRef().height
						* 2));

		CCMenu menuClose = CCMenu.menu(itemClose, itemPusrchase);
		menuClose.setAnchorPoint(0f, 0f);
		menuClose.setPosition(0f, 0f);
		background.addChild(menuClose);

		// Preselects the first gun so the detail panel and price show something when the popup
		// opens. It must come after all three rows and the detail sprite and labels exist, because
		// the callback resets every toggle and sets itemImage and itemPriceLabel.
		callBackGunClicked(itemGuns[0]);
	}

	private void updateGold() {
		totalGoldLabel.setString(ownGold + "");
	}

	private void updatePrice(String price) {
		itemPriceLabel.setString(price);
	}

	/**
	 * Builds one toggle per gun kind, each showing the small image for the owned level (lv0 when
	 * that kind is not owned) with a level caption. It then adds one magazine-count label per
	 * equipped weapon slot.
	 */
	private void makeGunItems(int weponCount) {
		gunItemLayer.removeAllChildren(true);

		CCMenuItemSprite[] itemNormalGun = new CCMenuItemSprite[kMAX_GUNS];
		CCMenuItemSprite[] itemSelectedGun = new CCMenuItemSprite[kMAX_GUNS];

		// left items /////////////////////////////////////////////////
		for (int i = 0; i < kMAX_GUNS; ++i) {
			CCSprite nomalItemBg = CCSprite.sprite("market/itemBg2.png");
			CCSprite nomalItem;
			// gun level
			ZMGunType ownGunType = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(i));
			// For kind 1 not owned this loads gun_02_lv0_s; if that kind is owned at level 3 it
			// loads gun_02_lv3_s.
			if (ownGunType.ordinal() == ZMGunType.NONE.ordinal()) {
				nomalItem = CCSprite.sprite(String.format("market_gold_gun/gun_%02d_lv0_s.png", i+1));
			} else {
				nomalItem = CCSprite.sprite(String.format(
						"market_gold_gun/gun_%02d_lv%d_s.png", i + 1, ownGunType.getLevel()));				
			}
			nomalItem.setAnchorPoint(0f, 1f);
			// Slots run left to right from x = 217, each one background width further right than
			// the last.
			nomalItem.setPosition(217f + i * nomalItemBg.getContentSizeRef().width,
					Util.revertY(249f));
			gunItemLayer.addChild(nomalItem);

			CCLabel levelLabel;
			if (ownGunType.isMaxLevel()) {
				levelLabel = CCLabel.makeLabel("Lv. Max", Util.getMainFontPath(), 20f);
				levelLabel.setColor(ccColor3B.ccYELLOW);
			} else {
				levelLabel = CCLabel.makeLabel("Lv. " + ownGunType.getLevel(), Util.getMainFontPath(), 20f);
				levelLabel.setColor(ccColor3B.ccWHITE);
			}
			levelLabel.setAnchorPoint(1f, 0f);
			levelLabel.setPosition(90f, -20f);
			nomalItem.addChild(levelLabel);

			CCSprite selectedTowerBg = CCSprite.sprite("market/light.png");
			// These menu items take no selector of their own; the toggle that wraps them carries
			// the click callback.
			itemNormalGun[i] = CCMenuItemSprite.item(nomalItemBg, nomalItemBg,
					this, null);
			itemSelectedGun[i] = CCMenuItemSprite.item(selectedTowerBg,
					selectedTowerBg, this, null);
			itemGuns[i] = CCMenuItemToggle.item(this, "callBackGunClicked",
					itemNormalGun[i], itemSelectedGun[i]);
			itemGuns[i].setPosition(
					217f + i * nomalItemBg.getContentSizeRef().width,
					Util.revertY(228f));
			itemGuns[i].setAnchorPoint(0, 1f);
			// The tag equals the kind index 0–3, and callBackGunClicked uses it directly as the
			// gun index.
			itemGuns[i].setTag(i);
		}
		CCMenu menuGuns = CCMenu.menu(itemGuns);
		menuGuns.setPosition(0f, 0f);
		gunItemLayer.addChild(menuGuns);

		// label ////////////////////////////////////////////////
		for (int i = 0; i < weponCount; ++i) {
			// Each label is placed under its gun's column by kind rather than by slot order: kind
			// 2 gives x = 2 * 141 + 200 = 482.
			int kind = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[i].getKind();
			magazineCountsLabel[i] = CCLabel.makeLabel(magazineCounts[i] + "", Util.getMainFontPath(), 30f);
			magazineCountsLabel[i].setColor(ccColor3B.ccGREEN);
			magazineCountsLabel[i].setAnchorPoint(1f, 1f);
			magazineCountsLabel[i].setPosition(kind * 141 + 200,
					Util.revertY(330f));
			gunItemLayer.addChild(magazineCountsLabel[i]);
		}
	}

	/**
	 * Follows the same pattern as the gun row, with two differences: the tower image does not
	 * depend on the owned level (only the caption does), and the tags run 4–7.
	 */
	private void makeTowerItems() {
		towerItemLayer.removeAllChildren(true);

		CCMenuItemSprite[] itemNormalTower = new CCMenuItemSprite[kMAX_TOWERS];
		CCMenuItemSprite[] itemSelectedTower = new CCMenuItemSprite[kMAX_TOWERS];

		// left items /////////////////////////////////////////////////
		for (int i = 0; i < 4; ++i) {
			ZMUserDataManager userData = ZMUserDataManager.getInstance();
			CCSprite nomalTowerBg = CCSprite.sprite("market/itemBg2.png");
			CCSprite nomalTower; 
			ZMTowerType ownTower = userData.getCurrUserData().getOwnTowerWithBaseTower(ZMTowerType.getBaseTypeFromKind(i));
			nomalTower = CCSprite.sprite(String.format("market/tower_%d_s.png", i));
			nomalTower.setAnchorPoint(0f, 1f);
			nomalTower.setPosition(217f + i * nomalTowerBg.getContentSizeRef().width,
					Util.revertY(386f));
			towerItemLayer.addChild(nomalTower);

			CCLabel levelLabel;
			if (ownTower.isMaxLevel()) {
				levelLabel = CCLabel.makeLabel("Lv. Max", Util.getMainFontPath(), 20f);
				levelLabel.setColor(ccColor3B.ccYELLOW);
			} else {
				levelLabel = CCLabel.makeLabel("Lv. " + ownTower.getLevel(), Util.getMainFontPath(), 20f);
				levelLabel.setColor(ccColor3B.ccWHITE);
			}
			levelLabel.setAnchorPoint(1f, 0f);
			levelLabel.setPosition(nomalTower.getContentSizeRef().width-30f, -10f);
			nomalTower.addChild(levelLabel);
			
			CCSprite selectedTowerBg = CCSprite.sprite("market/light.png");
			itemNormalTower[i] = CCMenuItemSprite.item(nomalTowerBg,
					nomalTowerBg, this, null);
			itemSelectedTower[i] = CCMenuItemSprite.item(selectedTowerBg,
					selectedTowerBg, this, null);
			itemTowers[i] = CCMenuItemToggle.item(this, "callBackTowerClicked",
					itemNormalTower[i], itemSelectedTower[i]);
			itemTowers[i].setPosition(
					217f + i * nomalTowerBg.getContentSizeRef().width,
					Util.revertY(390f));
			itemTowers[i].setAnchorPoint(0, 1f);
			itemTowers[i].setTag(i + 4);
		}
		CCMenu menuTowers = CCMenu.menu(itemTowers);
		menuTowers.setPosition(0f, 0f);
		towerItemLayer.addChild(menuTowers);
	}

	/**
	 * Builds the window-upgrade and potion toggles with tags 8 and 9. A window purchase calls it
	 * again, which replaces items[] and itemLabel[] with new, unselected objects.
	 */
	private void makeItems() {
		itemLayer.removeAllChildren(true);

		CCMenuItemSprite[] itemNormal = new CCMenuItemSprite[kMAX_ITEMS];
		CCMenuItemSprite[] itemSelected = new CCMenuItemSprite[kMAX_ITEMS];

		// left items /////////////////////////////////////////////////
		for (int i = 0; i < kMAX_ITEMS; ++i) {
			CCSprite nomalItemBg = CCSprite.sprite("market/itemBg.png");
			CCSprite nomalItem;
			// Slot 0 shows the window image for the current windowType ordinal; slot 1 shows the
			// potion.
			if (i == 0) {
				nomalItem = CCSprite.sprite(String.format(
						"market/window_level%d.png", windowType.ordinal()));
			} else {
				nomalItem = CCSprite.sprite("market/potion.png");
			}
			nomalItem.setAnchorPoint(0, 1f);
			// The two slots are 270 apart, at x = 237 and x = 507.
			nomalItem.setPosition(237 + i * 270, Util.revertY(580f));
			itemLayer.addChild(nomalItem);
			
			// window level / potion count label
			if (i == 0) {
				itemLabel[i] = CCLabel.makeLabel("lv " + windowType.ordinal(), Util.getMainFontPath(), 20f);
				itemLabel[i].setPosition(400f, 30f);
			} else {
				itemLabel[i] = CCLabel.makeLabel("x " + potionCount, Util.getMainFontPath(), 30f);
				itemLabel[i].setPosition(650f, 50f);
			}
			itemLabel[i].setColor(ccColor3B.ccGREEN);
			itemLabel[i].setAnchorPoint(1f, 0f);
			itemLayer.addChild(itemLabel[i]);

			CCSprite selectedTowerBg = CCSprite.sprite("market/light.png");
			itemNormal[i] = CCMenuItemSprite.item(nomalItemBg, nomalItemBg,
					this, null);
			itemSelected[i] = CCMenuItemSprite.item(selectedTowerBg,
					selectedTowerBg, this, null);
			items[i] = CCMenuItemToggle.item(this, "callBackItemClicked",
					itemNormal[i], itemSelected[i]);
			items[i].setPosition(237 + i * 270, Util.revertY(580f));
			items[i].setAnchorPoint(0, 1f);
			items[i].setTag(i + 8);
		}
		CCMenu menuPotions = CCMenu.menu(items);
		menuPotions.setPosition(0f, 0f);
		itemLayer.addChild(menuPotions);
	}

	//  callback //////////////////////////////////////////////////////
	public void callBackGunClicked(Object sender) {
		int i;
		// The tag equals the gun kind, so it indexes itemGuns directly and is stored unchanged as
		// selectedItemIndex.
		int selectedIndex = ((CCMenuItemToggle) sender).getTag();
		selectedItemIndex = selectedIndex;

		Log.d("fdsaf", "callBackGunClicked: " + selectedIndex);
		// All three rows are cleared so that only one toggle across the whole market shows the
		// highlight.
		for (i = 0; i < kMAX_GUNS; ++i) {
			itemGuns[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_TOWERS; ++i) {
			itemTowers[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_ITEMS; ++i) {
			items[i].setSelectedIndex(0);
		}

		itemGuns[selectedIndex].setSelectedIndex(1);

		String price = "";
		// 보유한 총이면 다음 레벨 총의 총알 가격을, 없으면 1레벨 총의 총알 가격을 표시한다.
		ZMGunType ownGunType = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(selectedIndex));
		if (ownGunType.ordinal() == ZMGunType.NONE.ordinal()) {
			// TODO:set toto data path ////////////////////////////////////
			itemImage.setTexture(CCTextureCache.sharedTextureCache()
					.addImage(String.format("market_ui_gun/gun_%02d_lv1.png", selectedIndex+1)));
			// Indexes ZMGunType.values() at kind * 5 + 1; for kind 2 that is constant 11.
			price = "" + ZMDataManager.instance().getGun(ZMGunType.values()[selectedIndex*5 + 1]).getBulletPrice();
		} else {
			itemImage.setTexture(CCTextureCache.sharedTextureCache()
					.addImage(String.format("market_ui_gun/gun_%02d_lv%d.png", selectedIndex+1, ownGunType.getLevel())));
			price = "" + ZMDataManager.instance().getGun(ownGunType.getNextLevelType()).getBulletPrice();
		}
		updatePrice(price);
	}

	public void callBackTowerClicked(Object sender) {
		int i, selectedIndex;
		selectedIndex = ((CCMenuItemToggle) sender).getTag();
		selectedItemIndex = selectedIndex;
		// Tags 4–7 map back to tower index 0–3 here, while selectedItemIndex keeps the raw tag for
		// callBackPurchase.
		selectedIndex -= 4;

		Log.d("fdsaf", "callBackTowerClicked: " + selectedIndex);

		for (i = 0; i < kMAX_GUNS; ++i) {
			itemGuns[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_TOWERS; ++i) {
			itemTowers[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_ITEMS; ++i) {
			items[i].setSelectedIndex(0);
		}

		itemTowers[selectedIndex].setSelectedIndex(1);

		// TODO:set toto data path ////////////////////////////////////////////////
		itemImage.setTexture(CCTextureCache.sharedTextureCache().addImage(
				String.format("market_ui_tower/tower_%d.png", selectedIndex+1)));

		// An unowned tower shows the build price of ZMTowerType.values()[index * 5 + 1] (index 3
		// gives constant 16). An owned tower shows the build price of its next level.
		String price = "";
		ZMTowerType ownTowerType = ZMUserDataManager.getInstance().getCurrUserData().getOwnTowerWithBaseTower(ZMTowerType.getBaseTypeFromKind(selectedIndex));
		if (ownTowerType.ordinal() == ZMTowerType.NONE.ordinal()) {
			price = "" + ZMDataManager.instance().getTower(ZMTowerType.values()[selectedIndex*5 + 1]).getBuildPrice();
		} else {
			price = "" + ZMDataManager.instance().getTower(ownTowerType.getNextLevelType()).getBuildPrice();
		}
		updatePrice(price);
	}

	public void callBackItemClicked(Object sender) {
		int i, selectedIndex;
		selectedIndex = ((CCMenuItemToggle) sender).getTag();
		selectedItemIndex = selectedIndex;
		// Subtracts 8, so tag 8 is the window upgrade (0) and tag 9 the potion (1).
		selectedIndex -= 4 + 4;

		for (i = 0; i < kMAX_GUNS; ++i) {
			itemGuns[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_TOWERS; ++i) {
			itemTowers[i].setSelectedIndex(0);
		}
		for (i = 0; i < kMAX_ITEMS; ++i) {
			items[i].setSelectedIndex(0);
		}

		items[selectedIndex].setSelectedIndex(1);

		String price;
		if (selectedIndex == 0) {
			// TODO:set toto data path ////////////////////////////////////////////////
			itemImage.setTexture(CCTextureCache.sharedTextureCache().addImage(
					String.format("market/window_level%d.png",
							windowType.ordinal())));
			// These prices are fixed strings that match the amounts callBackPurchase charges: 500
			// for the window and 250 for a potion.
			price = "500";
		} else {
			// TODO:set toto data path
			itemImage.setTexture(CCTextureCache.sharedTextureCache().addImage(
					"market/potion.png"));

			price = "250";
		}
		updatePrice(price);
	}

	public void callBackClose(Object sender) {
		// Touch on the parent UI layer is turned back on before this popup removes itself. Both
		// the close button and a tower purchase end here.
		GameUILayer uiLayer = (GameUILayer) getParent();
		uiLayer.setIsTouchEnabled(true);
		removeSelf();
	}

	/**
	 * Dispatches on the stored tag range: below 4 is a gun, below 8 a tower, and anything else an
	 * item. Each branch does nothing when gold is short or the entry can't be bought, so a failed
	 * purchase gives no feedback.
	 */
	public void callBackPurchase(Object sender) {
		int selectedIndex = selectedItemIndex;

		// gun //////////////////////////////////////////////////////////
		if (selectedItemIndex < kMAX_GUNS) {
			ZMGunType ownGunType = ZMUserDataManager.getInstance().getCurrUserData().getOwnWeponWithBaseWeapon(ZMGunType.getBaseTypeFromKind(selectedIndex));
			
			// Only owned guns can be bought here; for an unowned gun the branch ends without a
			// purchase. The charge and the bullets added both come from the owned gun type's data.
			if (ownGunType.ordinal() != ZMGunType.NONE.ordinal()) { // 보유한 총일 경우 
				int bulletPrice = ZMDataManager.instance().getGun(ownGunType).getBulletPrice();
	 			if (ownGold >= bulletPrice) {
	 				// Converts the gun type to its equipped slot index so the right magazine entry
	 				// and label change; this throws if the gun is not in the current weapon list.
	 				// For example, with 60 rounds and a bullet count of 30, the slot shows 90.
	 				int gunIdx = getIdxByGunType(ownGunType);
	 				int bulletCount = ZMDataManager.instance().getGun(ownGunType).getBulletCount();
	 				// The local magazine count is raised and its label refreshed. The parent layer
	 				// is notified with the same index.
	 				magazineCounts[gunIdx] += bulletCount;
	 				magazineCountsLabel[gunIdx].setString(magazineCounts[gunIdx] + "");
	 				GameUILayer uiLayer = (GameUILayer) getParent();
	 				uiLayer.callback_purchaseMagazine(gunIdx);
	 				ownGold -= bulletPrice;
	 				updateGold();
	 			}
			}
		}
		// tower //////////////////////////////////////////////////////
		else if (selectedItemIndex < kMAX_GUNS + kMAX_TOWERS) {
			// Turns the tag 4–7 back into tower index 0–3.
			selectedIndex -= 4;

			ZMTowerType ownTowerType = ZMUserDataManager.getInstance().getCurrUserData().getOwnTowerWithBaseTower(ZMTowerType.getBaseTypeFromKind(selectedIndex));
			if (ownTowerType.ordinal() != ZMTowerType.NONE.ordinal()) {
				int buildPrice = ZMDataManager.instance().getTower(ownTowerType).getBuildPrice();
				if (ownGold >= buildPrice) {
	 				// After the parent is notified with the tower's slot index, the popup closes,
	 				// so no local gold or label update follows.
	 				int towerIdx = getIdxByTowerType(ownTowerType);
	 				GameUILayer uiLayer = (GameUILayer) getParent();
	 				uiLayer.callback_purchaseTower(towerIdx);
					callBackClose(null);
				}
			}
		}


		// items ////////////////////////////////////////////////////
		else {
			selectedIndex -= 8;

			if (selectedIndex == 0) {
				// window ///////////////////////////
				// TODO: make price(500)
				int price = 500;
				// Requires 500 gold and a window type below max. The whole item row is rebuilt so
				// the window image and level label reflect the new type, and items[0] is
				// reselected because the rebuilt toggles start unhighlighted.
				if (ownGold >= price && !windowType.isMaxLevel()) {
					windowType = windowType.getNextType();
					makeItems();
					items[0].setSelectedIndex(1);

					// TODO:set toto data path
					itemImage
							.setTexture(CCTextureCache.sharedTextureCache()
									.addImage(
											String.format(
													"market/window_level%d.png",
													windowType.ordinal())));
					GameUILayer uiLayer = (GameUILayer) getParent();
					uiLayer.callback_purchaseWindow();
					ownGold -= price;
					updateGold();
				}
			} else if (selectedIndex == 1) {
				// potion ///////////////////////////
				int price = 250;
				// Potions are capped at 3 held: with 2 held and at least 250 gold, the count rises
				// to 3 and any further buys are ignored.
				if (ownGold >= price && potionCount < 3) {
					++potionCount;
					itemLabel[selectedIndex].setString("x " + potionCount);
					GameUILayer uiLayer = (GameUILayer) getParent();
					uiLayer.callback_purchasePotion();
					ownGold -= price;
					updateGold();
				}
			}
		}
	}

	/**
	 * Returns the equipped weapon slot whose type matches by ordinal, checking only as many slots
	 * as magazineCounts has. For a list [A, B, C] and type B it returns 1.
	 */
	private int getIdxByGunType(ZMGunType gunType) {
		int gunCount = magazineCounts.length;
		for (int i = 0; i < gunCount; ++i) {
			if (gunType.ordinal() == ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[i].ordinal()) {
				return i;
			}
		}
		
		// 유효한 총 타입이 없으면 exception 
		throw new AssertionError("GoldMarketLayer:getIdxByGunType() - no matching gun type");
	}
	
	/**
	 * Runs the same search over the user's current tower list, whose length bounds the loop. The
	 * returned index is what callback_purchaseTower receives.
	 */
	private int getIdxByTowerType(ZMTowerType towerType) {
		int towerCount = ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList().length;
		for (int i = 0; i < towerCount; ++i) {
			if (towerType.ordinal() == ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[i].ordinal()) {
				return i;  				
			}
		}
		
		// 유효한 타워 타입이 없으면 exception 
		throw new AssertionError("GoldMarketLayer:getIdxByTowerType() - no matching tower type");
	}
}
