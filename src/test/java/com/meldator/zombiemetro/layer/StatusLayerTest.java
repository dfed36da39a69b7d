/*
 * Checks the status screen's inventory, skill and bag actions, tapping menu items through
 * StoryScreens. Each test starts a new game, optionally puts one item in the bag, opens the screen
 * from the map's character box, and then reads the results back from storage through saved(),
 * which purges the in-memory user data first. Expected numbers follow from the test items; the
 * helmet, for example, is worth 50 souls and gives 15 HP.
 */
package com.meldator.zombiemetro.layer;

import static com.meldator.zombiemetro.layer.StoryScreens.isShown;
import static com.meldator.zombiemetro.layer.StoryScreens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;

/** The status screen (StatusScene from the map's character box): inventory and skills, checked in the saved game. */
public class StatusLayerTest extends GameTest {

	// the new character's bag holds its potions in slot 0; the test's item goes to slot 1
	private static final int SLOT = 1;

	@Test
	public void equippingAnItemWearsItAndAddsItsStats() {
		openStatus(helmet());
		tapItem("callbackInventory", SLOT);
		tapItem("callbackEquipButton");

		ZMUserData saved = saved();
		assertNull(saved.getOwnItem(SLOT));
		assertEquals(ZMItemType.HEAD, saved.getEquipItem(ZMItemType.HEAD.ordinal()).getType());
		// The equipped total HP is exactly the helmet's 15.
		assertEquals(15f, saved.getEquipEffect(ZMItemEffectType.HP), 0f);
	}

	@Test
	public void removingAWornItemPutsItBackInTheBag() {
		toMapWith(helmet());
		// Equipping through the data before the screen opens checks that the screen shows a worn
		// item it did not equip itself.
		ZMUserDataManager.getInstance().getCurrUserData().equipItem(SLOT); // worn before the screen opens
		openStatusFromMap();

		tapItem("callbackEquip", ZMItemType.HEAD.ordinal());
		tapItem("callbackEquipButton"); // REMOVE
		// Tapping the emptied head slot must open no detail popup.
		tapItem("callbackEquip", ZMItemType.HEAD.ordinal()); // now empty: nothing to show
		assertFalse(isShown("PopupDetailLayer"));

		ZMUserData saved = saved();
		assertNull(saved.getEquipItem(ZMItemType.HEAD.ordinal()));
		assertEquals(ZMItemType.HEAD, saved.getOwnItem(SLOT).getType());
		assertEquals(0f, saved.getEquipEffect(ZMItemEffectType.HP), 0f);
	}

	@Test
	public void sellingAnItemTurnsItIntoSoul() {
		openStatus(helmet());
		tapItem("callbackInventory", SLOT);
		tapItem("callbackSellButton");

		ZMUserData saved = saved();
		assertNull(saved.getOwnItem(SLOT));
		// Selling gives the helmet's price of 50; a new character has no other souls to add to it.
		assertEquals(50, saved.getOwnSoul());
	}

	@Test
	public void usingAnExpBuffRaisesTheExpRateForHalfAnHour() {
		openStatus(new ZMItem(ZMItemType.CASH_BUF_EXP, new String[] { "경험치 30%", "Exp 30%" }, 0.3f));
		tapItem("callbackInventory", SLOT);
		tapItem("callbackUseButton");

		ZMUserData saved = saved();
		// A 0.3 buff raises the exp rate from 1 to 1.3 and sets 1800 seconds, half an hour, of
		// buff time.
		assertEquals(1.3f, saved.getExpRate(), 0.001f);
		assertEquals(1800f, saved.getBufTime(ZMItemType.CASH_BUF_EXP), 0f);
		assertNull(saved.getOwnItem(SLOT));
	}

	@Test
	public void equippingAndRemovingAPassiveSkill() {
		openStatus(null);
		tapItem("callbackSkillBtn");
		// A skill button's tag is its effect type's ordinal.
		tapItem("callbackSkills", ZMSkillEffectType.VACCINE.ordinal());
		tapItem("callbackEquipButton");
		assertEquals(ZMSkillEffectType.VACCINE, saved().getSkill(0).getType());

		// Skill slot 0 now holds VACCINE; tapping it and then the same button removes it.
		tapItem("callbackEquipSkill", 0);
		tapItem("callbackEquipButton"); // REMOVE
		assertNull(saved().getSkill(0));
	}

	@Test
	public void buyingAnotherBagFromThePlus() {
		openStatus(null);
		// The gems are saved before tapping, since the purchase is then checked against storage.
		ZMUserDataManager.getInstance().obtainGem(15);
		ZMUserDataManager.getInstance().save();
		tapItem("callbackBags", 1);
		assertTrue(isShown("InsufficientBagSystemAlertLayer"));
		tapItem("callBackYes");

		assertEquals(2, saved().getBagCount());
		// The bag costs 10 gems: 15 becomes 5, and the bag count goes from 1 to 2.
		assertEquals(5, ZMUserDataManager.getInstance().getOwnGem());
	}

	@Test
	public void aBagIsNotBoughtWithoutEnoughGems() {
		openStatus(null);
		ZMUserDataManager.getInstance().obtainGem(9);
		ZMUserDataManager.getInstance().save();
		tapItem("callbackBags", 1);
		tapItem("callBackYes");

		// With only 9 gems, YES buys nothing: no alert remains, the bag count stays 1 and the gems
		// stay 9.
		assertFalse(isShown("InsufficientBagSystemAlertLayer"));
		assertEquals(1, saved().getBagCount());
		assertEquals(9, ZMUserDataManager.getInstance().getOwnGem());
	}

	/** A grade-1 helmet worth 50 souls, +15 HP. */
	private static ZMItem helmet() {
		ZMItem helmet = new ZMItem(ZMItemType.HEAD, new String[] { "헬멧", "Helmet" }, 1);
		helmet.addEffect(ZMItemEffectType.HP, 15);
		helmet.setPrice(50);
		return helmet;
	}

	private void openStatus(ZMItem item) {
		toMapWith(item);
		openStatusFromMap();
	}

	/** From the main menu to the map, the item (if any) put in the bag. */
	private void toMapWith(ZMItem item) {
		// purge followed by startGame begins with no user data left from other tests.
		ZMUserDataManager.purge(); // a new game, as a fresh install starts
		startGame();
		StoryScreens.toMap();
		if (item != null)
			assertEquals(SLOT, ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item));
	}

	/** The map's character box. */
	private static void openStatusFromMap() {
		tapItem("onClickChar");
		StoryScreens.until("StatusLayer");
	}

	/** The current character's saved data, read back from the files. */
	private static ZMUserData saved() {
		// purge drops the in-memory data, so getInstance reads back what was saved.
		ZMUserDataManager.purge();
		return ZMUserDataManager.getInstance().getCurrUserData();
	}
}
