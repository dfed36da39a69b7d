/*
 * Plays metro and field stages to their clear through StoryTest and checks what the clear credits
 * and saves. Souls are compared in three places: the clear screen, the top bar and the stored data
 * read back, so a double or lost credit shows as a mismatch. Other tests in this class check the
 * star total on the map, achievements won by a clear, and chapter two opening after chapter one's
 * field.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;

public class StageClearLayerTest extends StoryTest {

	/** The first metro stage played to its clear, then seconds more; the souls it credited. */
	private int clearFirstStage(float seconds) {
		startGame();
		toMap(0);
		startStation(0);
		play();
		fightUntil(StageClearLayer.class);
		// The souls are read from storage as soon as the clear layer appears, so they must already
		// be saved at that moment.
		int souls = reread().getCurrUserData().getOwnSoul();
		assertTrue(souls > 0);
		Phone.waitFor(seconds);
		return souls;
	}

	@Test
	public void clearingAMetroStageCreditsItsSoulsOnceAndSavesTheProgress() {
		// The 8 extra seconds let the result screen finish before its labels are read.
		int souls = clearFirstStage(8);
		assertTrue(labels(find(StageClearLayer.class)).contains(String.valueOf(souls)));
		assertTrue(labels(sprite(find(GameUILayer.class), "ui_play/top_ui_bg3.png")).contains(String.valueOf(souls)));

		tapItem("callBackStageSelect");
		await(StageLayer.class);
		ZMUserData saved = reread().getCurrUserData();
		assertEquals(souls, saved.getOwnSoul());
		// Clearing stage index 0 records 1 cleared stage.
		assertEquals(1, saved.getClearStage());
		assertEquals(1, saved.getTotalClearStages());
		assertTrue(saved.getStarCount(0, 0) > 0);
	}

	@Test
	public void okBeforeTheSoulCountUpEndsKeepsAllTheSouls() {
		// Only 0.7 seconds pass, so OK is tapped before the souls finish counting up.
		int souls = clearFirstStage(0.7f); // the result slides in
		tapItem("callBackStageSelect");
		sleep(1000); // OK saves 600 ms later (a java.util.Timer), before the count-up has begun
		await(StageLayer.class);
		// The saved souls are unchanged: an early OK neither loses them nor credits them a second
		// time.
		assertEquals(souls, reread().getCurrUserData().getOwnSoul());
	}

	@Test
	public void retryAfterAClearReplaysTheStageKeepingTheSoulsOnce() {
		int souls = clearFirstStage(8);
		tapItem("callBackRetry");
		awaitScene(GameScene.class);
		assertNotNull(await(BattlePreparationLayer.class));
		assertEquals(souls, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());
		// Memory and storage both still hold the first clear's souls, so a retry does not credit
		// them again.
		assertEquals(souls, reread().getCurrUserData().getOwnSoul());
	}

	/** Stage 6 of chapter 1: whatever stars the clear gave, the map counts what it stored, rounded up. */
	@Test
	public void aClearAddsItsStoredStarsRoundedUpToTheMapsStarTotal() {
		startGame();
		savedProgress(0, 5);
		toMap(0);
		// The map's star label has the form " N /24", with a leading space.
		assertEquals(" 0 /24", labels(find(StageSelectLayer.class)).get(0));
		startStation(0);
		// With this saved progress, station 0 opens stage index 5.
		assertEquals(5, ZMGameUtil.getSelectedStation().getStage());
		play();
		fightUntil(StageClearLayer.class);
		Phone.waitFor(8);
		// Stars can be fractional, and the map shows the stored value rounded up; a stored 2.5,
		// for example, shows as 3.
		float stored = ZMUserDataManager.getInstance().getCurrUserData().getStarCount(0, 5);
		assertTrue(stored > 0);

		tapItem("callBackStageSelect");
		assertEquals(" " + (int) Math.ceil(stored) + " /24", labels(await(StageSelectLayer.class)).get(0));
	}

	/** Chapter 1 holds three stars and the other chapters' star achievements are won: a clear there wins its own and All Stars. */
	@Test
	public void aClearThatGivesTheLastChapterItsStarsWinsAllStars() {
		startGame();
		savedProgress(0, 5).obtainStar(0, 0, 3.0f);
		for (int n = 48; n <= 53; n++)
			ZMUserDataManager.getInstance().clearAchiev(n);
		toMap(0);
		startStation(0);
		play();
		fightUntil(StageClearLayer.class);
		Phone.waitFor(8);
		// After the clear, achievements 47 and 54 must both be won.
		assertTrue(ZMUserDataManager.getInstance().isSuccessAchiev(47));
		assertTrue(ZMUserDataManager.getInstance().isSuccessAchiev(54));
	}

	@Test
	public void clearingChapterOnesFieldOpensChapterTwoWhoseFirstStationPlays() {
		clearField(0);
		StageSelectLayer map = await(StageSelectLayer.class);
		assertNotNull(sprite(map, "stageUI/map/chapter1_2.png"));
		assertNotNull(sprite(map, "stageUI/map/chapter2_1.png"));
		assertEquals(1, reread().getCurrUserData().getClearChapter());

		startStation(1);
		assertEquals(1, ZMGameUtil.getSelectedStation().getChapter());
		assertEquals(0, ZMGameUtil.getSelectedStation().getStage());
		assertTrue(play() > 0);
		fightUntil(StageClearLayer.class);
	}
}
