/*
 * Buys 1000 souls with 10 of 25 gems and the pistol with 300 of those souls, then restarts the
 * app. After the restart it checks that 15 gems, 700 souls, the pistol and a top bar showing 15
 * were all kept.
 */
package com.meldator.zombiemetro.user;

import static com.meldator.zombiemetro.layer.StoryScreens.buy;
import static com.meldator.zombiemetro.layer.StoryScreens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.layer.StoryScreens;
import com.meldator.zombiemetro.type.ZMGunType;

import device.Phone;

/** The saved game across a restart of the app. */
public class ZMUserDataManagerTest extends GameTest {

	@Test
	public void gemsSoulsAndABoughtGunAreKeptAcrossARestart() {
		ZMUserDataManager.purge(); // a new game, as a fresh install starts
		startGame();
		StoryScreens.toMap();
		// The gems are added directly, so that the gem purchase below can be afforded.
		ZMUserDataManager.getInstance().obtainGem(25);
		tapItem("onClickStore");
		StoryScreens.until("MarketLayer");
		buy(1, 0); // 1000 souls for 10 gems
		tapItem("callbackWeapon");
		buy(0, 0); // the pistol for 300 souls

		Phone.stop(); // the app is closed and opened again: a new activity, the saved game read anew
		// The purge after stop makes the next getInstance a new manager rather than the one from
		// before the restart.
		ZMUserDataManager.purge();
		startGame();
		StoryScreens.toMap();

		ZMUserData user = ZMUserDataManager.getInstance().getCurrUserData();
		assertEquals(15, ZMUserDataManager.getInstance().getOwnGem());
		// 700 is the 1000 souls bought minus the 300 paid for the pistol.
		assertEquals(700, user.getOwnSoul());
		assertTrue(Arrays.asList(user.getCurrWeaponList()).contains(ZMGunType.PISTOL1));
		assertEquals("15", StoryScreens.topBarGems());
	}
}
