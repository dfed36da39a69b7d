/*
 * Checks the main menu's buttons. Story saves single play and opens character select. Setting
 * shows one option layer over a menu that no longer takes touches. The FACEBOOK button opens a
 * page and grants ten gems only once, even after a restart. The back key finishes the activity.
 * Some menu work runs on a java.util.Timer in real time, so the local waitUntil polls against the
 * wall clock.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

public class MainMenuLayerTest extends GameTest {
	private static final float[] STORY = { 600, 395 };
	private static final float[] SETTING = { 600, 565 };
	private static final float[] FACEBOOK = { 32, 32 };

	@Test
	public void storySavesSinglePlayAndShowsCharacterSelect() {
		startGame();
		// Saves the game as not single first, so only the Story tap can make the reread flag true.
		ZMUserDataManager.getInstance().setSingle(false);
		ZMUserDataManager.getInstance().save();

		tapAt(STORY);
		waitUntil(() -> find(SelectGameLayer.class) != null);

		assertNotNull(find(SelectGameLayer.class));
		ZMUserDataManager.purge();
		assertTrue(ZMUserDataManager.getInstance().isSingle());
	}

	@Test
	public void settingShowsOptionsOverAMenuThatTakesNoTouch() {
		startGame();
		tapAt(SETTING);
		Phone.waitFor(1.5f);
		assertEquals(1, optionLayers());

		// A second tap on Setting must not add a second layer, and the tap on Story must not reach
		// the menu below.
		tapAt(SETTING);
		Phone.tap(630, STORY[1]); // the part of Story that no option button covers
		Phone.waitFor(1);

		assertEquals(1, optionLayers());
		assertNull(find(SelectGameLayer.class));
	}

	@Test
	public void facebookButtonOpensThePageAndGrantsTenGemsOnce() {
		startGame();
		int gems = ZMUserDataManager.getInstance().getOwnGem();

		tapAt(FACEBOOK);

		assertEquals(1, Phone.outside.size());
		assertEquals(Intent.ACTION_VIEW, Phone.outside.get(0).getAction());
		assertEquals("https://page.example/studio", Phone.outside.get(0).getDataString());
		assertEquals(gems + 10, ZMUserDataManager.getInstance().getOwnGem());
		// The once-only grant is kept as TAKEN=YES in the FacebookLike preferences; without that
		// key the default NO is read.
		assertEquals("YES", RuntimeEnvironment.getApplication().getSharedPreferences("FacebookLike", Context.MODE_PRIVATE)
				.getString("TAKEN", "NO"));
		assertFalse(Phone.screen().contains("callBackFB"));

		// Relaunches the game to check that the kept grant still hides the button.
		Phone.stop();
		startGame();
		assertFalse(Phone.screen().contains("callBackFB"));
	}

	@Test
	public void backKeyOnTheMainMenuFinishesTheActivity() {
		startGame();
		Activity game = Phone.top;

		Phone.back();

		assertTrue(game.isFinishing());
	}

	private static void tapAt(float[] p) {
		Phone.tap(p[0], p[1]);
	}

	private static int optionLayers() {
		int n = 0;
		for (Object child : find(MainMenuLayer.class).getChildren())
			if (child instanceof OptionLayer)
				n++;
		return n;
	}

	/** Lets time pass until done, for work the game hands to a java.util.Timer (real time). */
	private static void waitUntil(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		// Polls in steps of 0.1 seconds of game time until the condition holds or 5 seconds of
		// wall time pass. It returns either way, so the callers assert afterwards.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Phone.waitFor(0.1f);
	}
}
