/*
 * Plays the whole tutorial from the main menu. Each time a step's text shows, the test records its
 * type, dismisses the text and uses that step's control, looping until the main menu returns. It
 * then checks that every ZMTutorialType appeared exactly once and in declaration order, and that
 * the tutorial flag is off.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;

import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;

/** The tutorial as Setting's TUTORIAL tab starts it: the trainer's steps, one control each. */
public class TutorialLayerTest extends RoundTest {

	@Test
	public void tutorialShowsEveryStepInTurnAsItsControlIsUsedThenReturnsToTheMainMenu() {
		startTutorial();
		List<ZMTutorialType> shown = new ArrayList<ZMTutorialType>();
		// At most 1500 rounds of at least 0.1 s of settling each; the loop stops as soon as the
		// main menu is back.
		for (int i = 0; i < 1500 && find(MainMenuLayer.class) == null; i++) {
			if (item("callbackNextPage") != null) { // the trainer's words at each station
				tap(item("callbackNextPage"));
			} else if (item("callbackSkipButton") != null) { // a step's text
				ZMTutorialType type = find(TutorialLayer.class).getType();
				shown.add(type);
				tap(item("callbackSkipButton"));
				settle(0.3f);
				use(type);
				if (type == ZMTutorialType.TOWER_BUILD)
					breakWindow(); // as the zombies at it would, for the repair step
			}
			settle(0.1f);
		}
		// values() is in declaration order, so a missing, repeated or reordered step fails here.
		assertEquals(Arrays.asList(ZMTutorialType.values()), shown);
		assertNotNull(find(MainMenuLayer.class));
		assertFalse(ZMGameUtil.isTutorial());
	}

	/** Uses the control the step's arrow points at. */
	private static void use(ZMTutorialType type) {
		switch (type) {
		case MOVE_SHOOTING:
			// Each drag starts at a pad's centre and moves 70 px for the move pad and 50 px for
			// the shot pad, to the right.
			Phone.drag(180, 540, 250, 540); // move pad
			Phone.drag(1100, 540, 1150, 540); // shot pad
			break;
		case WEAPON_CHANGE:
			Phone.tap(1068, 401);
			break;
		case BULLET_BUY:
			tap(item("callBackBullet"));
			break;
		case SP_SKILL:
			Phone.tap(962, 435);
			break;
		case CT_SKILL:
			Phone.tap(897, 525);
			break;
		case POTION:
			Phone.tap(897, 637);
			break;
		case DPAD_CHANGE:
			Phone.drag(1068, 401, 897, 637); // a quarter turn of the ring
			break;
		case TOWER_BUILD:
			Phone.tap(760, 640);
			break;
		case REPAIR:
			ZMWindow window = broken();
			repair(window);
			// A done repair must leave the window no longer repairable.
			assertFalse(window.isRepairable());
			break;
		}
	}

	private static ZMWindow broken() {
		// Returns the first repairable window in the world's list, or null when there is none.
		for (ZMWindow window : world().getWindowList())
			if (window.isRepairable())
				return window;
		return null;
	}

	/** Main menu, Setting, TUTORIAL: the tutorial's round runs. */
	private void startTutorial() {
		startGame();
		// Screen point of Setting on the main menu, then after 1.5 s the TUTORIAL tab.
		Phone.tap(600, 565);
		Phone.waitFor(1.5f);
		Phone.tap(606, 653);
		settle(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
		assertTrue(ZMGameUtil.isTutorial());
	}
}
