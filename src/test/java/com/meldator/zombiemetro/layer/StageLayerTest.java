/*
 * Plays the story map from saved progress: the intro shows on a first visit only, stations start
 * their rounds in the game scene, and the map counts stars. Saved progress is set up at the main
 * menu through StoryTest's helpers before the map opens.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;

public class StageLayerTest extends StoryTest {

	@Test
	public void theIntroShowsOnlyOnTheFirstVisitToTheMap() {
		startGame();
		toMap(0);
		assertNotNull(find(IntroLayer.class));
		// 31 s of game time lets the intro run to its end; reread then shows the first-play flag
		// was saved as false.
		Phone.waitFor(31);
		assertNull(find(IntroLayer.class));
		assertFalse(reread().getIsFirstPlay());

		Phone.back();
		select(0);
		// Coming back from the character select shows no intro the second time.
		assertNull(find(IntroLayer.class));
	}

	@Test
	public void startingTheFirstStationLoadsItsRoundInGameScene() {
		startGame();
		toMap(0);
		startStation(0);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
		assertEquals(0, ZMGameUtil.getSelectedStation().getChapter());
		assertEquals(0, ZMGameUtil.getSelectedStation().getStage());
		assertEquals(ZMStageType.METRO, ZMGameUtil.getSelectedStation().getStageType());
		assertNotNull(find(GameAreaLayer.class));
		// The round is played with the character of slot 0.
		assertEquals(0, ZMUserDataManager.getInstance().getCurrentUserIndex());
	}

	@Test
	public void anEarlierChaptersStartWithNoStationTappedPlaysItsFirstStation() {
		startGame();
		// Chapters 0 to 1 and station 0 of chapter 2 are saved as cleared.
		savedProgress(2, 0);
		toMap(0);
		// Chapter 1 is chosen with no station tapped, so its first station, stage 0, starts.
		startStation(1);
		assertEquals(1, ZMGameUtil.getSelectedStation().getChapter());
		assertEquals(0, ZMGameUtil.getSelectedStation().getStage());
	}

	@Test
	public void aLockedStationTappedRightAfterAPlayableOneLeavesThePlayableOneStarting() {
		startGame();
		savedProgress(2, 0);
		toMap(0);
		openStations(2);
		CCNode stations = item("subStageBtnCallback").getParent();
		tap(stations.getChildByTag(0));
		// Tag 5 is not yet playable in chapter 2, so tapping it must leave station 0 as the one
		// that starts.
		tap(stations.getChildByTag(5));
		await(BattlePreparationLayer.class);
		assertEquals(2, ZMGameUtil.getSelectedStation().getChapter());
		assertEquals(0, ZMGameUtil.getSelectedStation().getStage());
	}

	@Test
	public void theMapCountsTheStarsOfEachClearedStageRoundedUp() {
		startGame();
		ZMUserData progress = savedSlot(0);
		progress.setClearStage(1);
		progress.setClearStage(2);
		progress.obtainStar(0, 0, 3.0f);
		progress.obtainStar(0, 1, 2.5f);
		toMap(0);
		// Stars 3.0 and 2.5 round up to 3 and 3, so the label reads 6 out of 24.
		assertEquals(" 6 /24", labels(find(StageSelectLayer.class)).get(0));
	}
}
