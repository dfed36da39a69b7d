/*
 * Buys each kind of market item through the screens, as a player would, and checks the result in
 * data reread after purging memory. openMarket starts a new game, reaches the map, sets the
 * character's level, gems and souls, and opens the store. buy then acts on a row and an index of
 * the tab that is showing. A refusal is checked by the alert it shows and by a balance left
 * unchanged. Gems are read from the manager, while souls, weapons, towers and items are read from
 * the current character's saved data.
 */
package com.meldator.zombiemetro.layer;

import static com.meldator.zombiemetro.layer.StoryScreens.buy;
import static com.meldator.zombiemetro.layer.StoryScreens.isShown;
import static com.meldator.zombiemetro.layer.StoryScreens.pick;
import static com.meldator.zombiemetro.layer.StoryScreens.tapItem;
import static com.meldator.zombiemetro.layer.StoryScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.data.ZMItemMaker;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

/** The market (MarketScene from the map's store box): each purchase as a player makes it, checked in the saved game. */
public class MarketLayerTest extends GameTest {

	// rows of the tabs: WEAPON guns/towers, ITEM boxes/slot-and-use items, GEM & SOUL gems/souls
	private static final int UPPER = 0, LOWER = 1;
	// the slot-and-use row (CharacterItemLayer's indexes)
	private static final int SET_30 = 0, RESURRECTION_3 = 7, SKILL_SLOT = 9, BAG = 10, POTION = 11, WINDOW = 12;

	@Test
	public void buyingAGunWithSoulAddsItToTheSavedGuns() {
		// Level 1 and 1000 souls: the 300-soul pistol leaves 700.
		openMarket(1, 0, 1000);
		tapItem("callbackWeapon");
		buy(UPPER, 0); // pistol, 300 souls, level 1

		ZMUserData saved = saved();
		assertTrue(Arrays.asList(saved.getCurrWeaponList()).contains(ZMGunType.PISTOL1));
		assertEquals(700, saved.getOwnSoul());
	}

	@Test
	public void buyingATowerWithSoulOnceTheLevelAllowsIt() {
		// Level 3 meets the marauder's level, and 1000 - 600 leaves 400.
		openMarket(3, 0, 1000);
		tapItem("callbackWeapon");
		buy(LOWER, 1); // marauder, 600 souls, level 3

		ZMUserData saved = saved();
		assertTrue(Arrays.asList(saved.getCurrTowerList()).contains(ZMTowerType.MARAUDER1));
		assertEquals(400, saved.getOwnSoul());
	}

	@Test
	public void aWeaponAboveTheCharactersLevelIsRefused() {
		openMarket(1, 0, 1000);
		tapItem("callbackWeapon");
		buy(UPPER, 2); // shotgun, 800 souls, level 3

		assertTrue(isShown("FailToPurchaseSysLayer"));
		ZMUserData saved = saved();
		assertFalse(Arrays.asList(saved.getCurrWeaponList()).contains(ZMGunType.SHOTGUN1));
		// A refusal for level keeps all 1000 souls.
		assertEquals(1000, saved.getOwnSoul());
	}

	@Test
	public void aPurchaseWithoutEnoughSoulIsRefusedAndOffersTheSoulTab() {
		// 299 souls is one short of the 300-soul pistol.
		openMarket(1, 0, 299);
		tapItem("callbackWeapon");
		buy(UPPER, 0);

		assertTrue(isShown("FailToPurchaseSysLayer"));
		// Taking up the refusal's offer opens the screen for buying souls.
		tapItem("callBackYes");
		assertTrue(isShown("PurchaseItemLayer"));
		ZMUserData saved = saved();
		assertFalse(Arrays.asList(saved.getCurrWeaponList()).contains(ZMGunType.PISTOL1));
		assertEquals(299, saved.getOwnSoul());
	}

	@Test
	public void gamblingForABoxPutsEquipmentInTheBag() {
		openMarket(1, 0, 300);
		tapItem("callbackItem");
		buy(UPPER, 0); // old box, 300 souls, grades 1-3
		// Gives the box's draw three seconds on screen before the save is read.
		Phone.waitFor(3);

		ZMUserData saved = saved();
		assertEquals(0, saved.getOwnSoul());
		// Bag slot 1 holds the drawn item. Its type lies at or before ACCESSARY in ZMItemType's
		// order, which the test takes to mean equipment.
		assertTrue(saved.getOwnItem(1).getType().ordinal() <= ZMItemType.ACCESSARY.ordinal());
	}

	@Test
	public void buyingASetPutsAnExpAndADropBuffInTheBag() {
		openMarket(1, 20, 0);
		tapItem("callbackItem");
		buy(LOWER, SET_30); // 8 gems

		ZMUserData saved = saved();
		// 20 - 8 leaves 12 gems; the set fills bag slots 1 and 2 in turn.
		assertEquals(12, ZMUserDataManager.getInstance().getOwnGem());
		assertEquals(ZMItemType.CASH_BUF_DROP, saved.getOwnItem(1).getType());
		assertEquals(ZMItemType.CASH_BUF_EXP, saved.getOwnItem(2).getType());
		// The set's exp buff is expected at a rate of 1.3.
		assertEquals(1.3f, saved.getOwnItem(2).getExpRate(), 0.001f);
	}

	@Test
	public void buyingPendantsAddsResurrections() {
		openMarket(1, 20, 0);
		tapItem("callbackItem");
		buy(LOWER, RESURRECTION_3); // 8 gems

		// One purchase of this item gives three pendants.
		assertEquals(3, saved().getResurrectionCnt());
		assertEquals(12, ZMUserDataManager.getInstance().getOwnGem());
	}

	@Test
	public void buyingAPotionAddsOneToThePotions() {
		openMarket(1, 0, 500);
		tapItem("callbackItem");
		buy(LOWER, POTION); // 200 souls

		ZMUserData saved = saved();
		// One potion more makes 4 in all, and 500 - 200 leaves 300 souls.
		assertEquals(4, saved.getPotionCnt());
		assertEquals(300, saved.getOwnSoul());
	}

	@Test
	public void buyingASkillSlotABagAndAWindowUpgradeRaisesEach() {
		openMarket(1, 30, 0);
		tapItem("callbackItem");
		// Three gem purchases in a row: 30 - 10 - 10 - 5 leaves 5 gems. Each buy starts from the
		// state the one before it left.
		buy(LOWER, SKILL_SLOT); // 10 gems
		buy(LOWER, BAG); // 10 gems
		buy(LOWER, WINDOW); // 5 gems

		ZMUserData saved = saved();
		assertEquals(3, saved.getSkillCount());
		assertEquals(2, saved.getBagCount());
		assertEquals(ZMWindowType.WOOD, saved.getWindowType());
		assertEquals(5, ZMUserDataManager.getInstance().getOwnGem());
	}

	@Test
	public void buyingSoulsWithGems() {
		openMarket(1, 10, 0);
		// There is no tab tap here, because the market opens on the GEM & SOUL tab.
		buy(LOWER, 0); // 1000 souls for 10 gems, on the GEM & SOUL tab that opens first

		assertEquals(1000, saved().getOwnSoul());
		assertEquals(0, ZMUserDataManager.getInstance().getOwnGem());
	}

	@Test
	public void aFullBagOffersABagBeforeTakingTheMoney() {
		toMap(1, 20, 0);
		ZMUserData user = ZMUserDataManager.getInstance().getCurrUserData();
		// Adds items until addOwnItem returns a negative value, which this loop takes to mean the
		// bag is full.
		while (user.addOwnItem(ZMItemMaker.instance().makeItem(1)) >= 0)
			;
		openMarketFromMap();
		tapItem("callbackItem");
		// Picks the item and presses purchase by hand, so the test can see which alert comes up
		// first.
		pick(LOWER, RESURRECTION_3);
		tapItem("callBackPurchase");

		// The bag alert comes before any purchase confirmation, so nothing has been paid for the
		// pendants yet.
		assertTrue(isShown("InsufficientBagSystemAlertLayer"));
		assertFalse(isShown("PurchaseSystemAlertLayer"));
		tapItem("callBackYes"); // buys a bag for 10 gems
		Phone.waitFor(1);
		ZMUserData saved = saved();
		assertEquals(2, saved.getBagCount());
		assertEquals(0, saved.getResurrectionCnt());
		// Only the bag's 10 gems came out of the 20, and no pendants were bought.
		assertEquals(10, ZMUserDataManager.getInstance().getOwnGem());
	}

	private void openMarket(int level, int gems, int soul) {
		toMap(level, gems, soul);
		openMarketFromMap();
	}

	/** A new game to the map, its first character at the level and with the gems and souls. */
	private void toMap(int level, int gems, int soul) {
		ZMUserDataManager.purge(); // a new game, as a fresh install starts
		startGame();
		StoryScreens.toMap();
		// The level, gems and souls are set after reaching the map, on whichever character is
		// current by then.
		ZMUserDataManager.getInstance().getCurrUserData().setUserLevel(level);
		ZMUserDataManager.getInstance().obtainGem(gems);
		ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(soul);
	}

	private static void openMarketFromMap() {
		tapItem("onClickStore");
		until("MarketLayer");
	}

	/** The current character's saved data, read back from the files. */
	private static ZMUserData saved() {
		// purge throws away the data in memory so that getInstance reloads it. assertNotNull then
		// makes sure a current character came back.
		ZMUserDataManager.purge();
		ZMUserData user = ZMUserDataManager.getInstance().getCurrUserData();
		assertNotNull(user);
		return user;
	}
}
