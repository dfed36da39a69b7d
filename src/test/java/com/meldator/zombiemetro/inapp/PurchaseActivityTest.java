/*
 * Checks that a gem pack bought in the market adds gems only when the billing service pays. Both
 * tests reach the market the same way through openMarket and buy through buyFirstGemPack. They
 * differ only in the payNextPurchase call. Each one purges the user data again before asserting,
 * so the gem count and the top bar are read from data that was reloaded.
 */
package com.meldator.zombiemetro.inapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.android.vending.billing.BillingServiceStandIn;
import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.layer.StoryScreens;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

/** Gem packs bought with money from the market: the store's answer decides. */
public class PurchaseActivityTest extends GameTest {

	@Test
	public void aPaidGemPackCreditsTheGemsAndTheMarketShowsThem() {
		openMarket();
		// This has to come before the buy, because it sets the answer to the purchase that
		// follows; without it, as the second test shows, no gems arrive.
		BillingServiceStandIn.payNextPurchase();
		buyFirstGemPack();

		// Drops the user data held in memory, so getInstance builds it again and the check sees
		// the gems that were kept, not a count held only by the market screen.
		ZMUserDataManager.purge();
		assertEquals(10, ZMUserDataManager.getInstance().getOwnGem());
		assertEquals("10", StoryScreens.topBarGems());
	}

	@Test
	public void anUnpaidGemPackGivesNoGems() {
		openMarket();
		buyFirstGemPack();

		ZMUserDataManager.purge();
		assertEquals(0, ZMUserDataManager.getInstance().getOwnGem());
		assertEquals("0", StoryScreens.topBarGems());
	}

	private void openMarket() {
		ZMUserDataManager.purge(); // a new game, as a fresh install starts
		startGame();
		StoryScreens.toMap();
		StoryScreens.tapItem("onClickStore");
		StoryScreens.until("MarketLayer"); // on its GEM & SOUL tab
	}

	/** Taps the 10-gem pack, then BUY; the store's buy screen answers. */
	private static void buyFirstGemPack() {
		StoryScreens.pick(0, 0); // the GEM & SOUL tab's upper row
		StoryScreens.tapItem("callBackPurchase");
		// Gives the store's answer two seconds to come back before either test reads the gems.
		Phone.waitFor(2);
	}
}
