/*
 * Covers what follows when the player falls in the first metro stage. Giving up leads to the
 * failure screen, whose buttons either go back to the map or replay the stage. A pendant the
 * player owns, or one bought with gems, revives the player instead. The shared step giveUp waits
 * for the alert that offers to buy a pendant, so it only fits a player who owns none. Saved
 * results are checked through reread.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.layer.SystemAlertLayer.PurchaseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.layer.SystemAlertLayer.UseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.scene.GameOverScene;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

public class FailureLayerTest extends StoryTest {

	/** The first metro stage played without shooting until the player falls. */
	private static void fallInTheFirstStage() {
		toMap(0);
		startStation(0);
		play();
	}

	private static void giveUp() {
		// With no pendant owned, the game offers to buy one. Saying no is what leads to the
		// game-over scene.
		standUntil(PurchaseResurrectionSystemAlertLayer.class);
		tapItem("callBackNo");
		awaitScene(GameOverScene.class);
		await(FailureLayer.class);
		// Gives the failure screen three seconds to settle before its buttons are tapped.
		Phone.waitFor(3);
	}

	@Test
	public void givingUpWithoutAPendantShowsTheFailureScreenAndOkGoesBackToTheMap() {
		startGame();
		fallInTheFirstStage();
		giveUp();
		tapItem("callBackStageSelect");
		await(StageLayer.class);
		// A lost stage counts as no clear, and it grants no souls.
		assertEquals(0, reread().getCurrUserData().getTotalClearStages());
		assertEquals(0, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());
	}

	@Test
	public void retryOnTheFailureScreenReplaysTheStage() {
		startGame();
		fallInTheFirstStage();
		giveUp();
		tapItem("callBackRetry");
		awaitScene(GameScene.class);
		assertNotNull(await(BattlePreparationLayer.class));
	}

	@Test
	public void aPendantRevivesThePlayerAndWinsItsAchievement() {
		startGame();
		// With one pendant owned, the use alert comes up in place of the purchase alert.
		givePendants(savedSlot(0), 1);
		assertEquals(1, ZMUserDataManager.getInstance().getCurrUserData().getResurrectionCnt());
		fallInTheFirstStage();
		standUntil(UseResurrectionSystemAlertLayer.class);
		tapItem("callBackYes");
		Phone.waitFor(3);
		assertNull(find(UseResurrectionSystemAlertLayer.class));
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
		ZMUserDataManager saved = reread();
		assertEquals(0, saved.getCurrUserData().getResurrectionCnt());
		// The revival has to be saved with achievement 61 marked as won.
		assertTrue(saved.isSuccessAchiev(61));
	}

	@Test
	public void withoutAPendantOneIsBoughtWithGemsAndThenUsed() {
		startGame();
		// Grants exactly the price of cash item (6, 0), which this test takes to be the pendant.
		// Buying it should then leave 0 gems.
		int price = ZMDataManager.instance().getCashItem(6, 0).getPrice();
		ZMUserDataManager.getInstance().obtainGem(price);
		fallInTheFirstStage();
		standUntil(PurchaseResurrectionSystemAlertLayer.class);
		tapItem("callBackYes");
		// The gems are spent and the pendant is counted at once, before the use alert that follows
		// is answered.
		assertEquals(0, ZMUserDataManager.getInstance().getOwnGem());
		assertEquals(1, ZMUserDataManager.getInstance().getCurrUserData().getResurrectionCnt());
		assertNotNull(find(UseResurrectionSystemAlertLayer.class));
		tapItem("callBackYes");
		Phone.waitFor(3);
		// The running scene is not the game-over scene, so using the pendant kept the round going.
		assertFalse(CCDirector.sharedDirector().getRunningScene() instanceof GameOverScene);
		assertEquals(0, reread().getCurrUserData().getResurrectionCnt());
	}
}
