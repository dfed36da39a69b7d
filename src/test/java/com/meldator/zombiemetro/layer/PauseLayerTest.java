/*
 * Opens the pause menu in a running round and checks each of its buttons: resume, retry with a new
 * game scene, quit back to the chapter map, No on the quit and retry questions, and options opened
 * over the pause menu. Pausing is checked on the game area's isPaused field, read by reflection.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import com.meldator.zombiemetro.layer.SystemAlertLayer.QuitSystemAlertLayer;
import com.meldator.zombiemetro.layer.SystemAlertLayer.RetrySystemAlertLayer;
import com.meldator.zombiemetro.scene.GameScene;

public class PauseLayerTest extends RoundTest {

	private void pause() {
		tapItem("callBackPause");
		assertNotNull(find(PauseLayer.class));
		// The round is stopped by this flag, not only covered by the menu.
		assertTrue((Boolean) field(area(), "isPaused"));
	}

	@Test
	public void resumeGoesBackToTheRound() {
		startRound(DENNIS, 0);
		pause();
		tapItem("callBackResume");
		assertNull(find(PauseLayer.class));
		assertFalse((Boolean) field(area(), "isPaused"));
	}

	@Test
	public void retryStartsTheStageAgain() {
		startRound(DENNIS, 0);
		CCScene round = CCDirector.sharedDirector().getRunningScene();
		pause();
		tapItem("callBackRetry");
		// Taps Yes until a game scene other than the paused round runs, since the scene changes
		// only after frames pass.
		tapUntil("callBackYes", () -> CCDirector.sharedDirector().getRunningScene() instanceof GameScene
				&& CCDirector.sharedDirector().getRunningScene() != round);
		assertNotSame(round, CCDirector.sharedDirector().getRunningScene());
		// A retried stage starts again at battle preparation.
		assertNotNull(find(BattlePreparationLayer.class));
	}

	@Test
	public void quitGoesBackToTheChapterMap() {
		startRound(DENNIS, 0);
		pause();
		tapItem("callBackQuit");
		tapUntil("callBackYes", () -> find(StageLayer.class) != null);
	}

	@Test
	public void noOnQuitOrRetryTakesTheQuestionAwayBetweenFrames() {
		startRound(DENNIS, 0);
		pause();
		answerNo("callBackQuit", QuitSystemAlertLayer.class);
		answerNo("callBackRetry", RetrySystemAlertLayer.class);
		// After both questions are answered No, the pause menu is still up.
		assertNotNull(find(PauseLayer.class));
	}

	/** The pause menu's button, then NO on its question: the question stays until frames run. */
	private static void answerNo(String button, Class<? extends CCNode> question) {
		tapItem(button);
		tap(item("callBackNo"));
		// Real time passes without frames, so the question must still be there.
		sleep(500);
		assertNotNull(find(question));
		// Half a second of frames removes it.
		settle(0.5f);
		assertNull(find(question));
	}

	@Test
	public void optionsOpenOverThePauseMenuAndOkReturnsToIt() {
		startRound(DENNIS, 0);
		pause();
		tapItem("callBackOption");
		assertNotNull(find(OptionLayer.class));
		// OK is tapped until the options popup is gone, then the pause menu must still be there
		// beneath it.
		tapUntil("callBackOk", () -> find(OptionLayer.class) == null);
		assertNotNull(find(PauseLayer.class));
		tapItem("callBackResume");
		assertNull(find(PauseLayer.class));
	}
}
