/*
 * Base for tests that need a round in progress. startRound resets the users, walks the menus with
 * repeated taps, and edits the current user's data after SELECT so the map and preparation screens
 * already show a shotgun, the level and the cleared stages. The helpers read private fields by
 * reflection, advance game time in step with real time so the game's Timer threads keep up, and
 * build touches whose events share one down time.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.model.ZMModelWorld;
import com.meldator.zombiemetro.model.ZMPlayer;
import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

/** Starts a round as a player does: Story, a character, SELECT, the chapter, a station, START. */
public abstract class RoundTest extends GameTest {

	/**
	 * Character slots: YOA is chosen by one tap on callbackSelectedBtn before SELECT, while DENNIS
	 * keeps the default.
	 */
	protected static final int DENNIS = 0, YOA = 1;
	protected static final int FIELD_STAGE = 7;

	/**
	 * Plays into a stage of chapter 1 with a new character who also owns a shotgun and takes it
	 * and the AGGRESSOR tower into the round, past the opening dialogue.
	 */
	protected void startRound(int character, int stage) {
		startRound(character, stage, 1);
	}

	protected void startRound(int character, int stage, int level) {
		// purge drops the user singleton, so the next getInstance starts without the previous
		// test's data in memory.
		ZMUserDataManager.purge();
		startGame();
		tapUntil("onClickStory", () -> item("callbackMenu_start") != null);
		if (character == YOA)
			tap(item("callbackSelectedBtn"));
		tapUntil("callbackMenu_start", () -> item("callbakcRightBtn") != null);
		// These edits happen after the character exists but before the map opens, so the map and
		// preparation screens read them.
		ZMUserDataManager.getInstance().getCurrUserData().addOwnWeapon(ZMGunType.SHOTGUN1);
		ZMUserDataManager.getInstance().getCurrUserData().setUserLevel(level);
		// Marking stages 1 to stage as cleared opens the station tagged stage; with stage 0 the
		// loop does nothing.
		for (int s = 1; s <= stage; s++)
			ZMUserDataManager.getInstance().getCurrUserData().setClearStage(s);
		tapUntil("callbakcRightBtn", () -> item("subStageBtnCallback") != null);
		settle(1);
		// The station buttons are siblings of the first subStageBtnCallback item, and each one's
		// tag is its stage index.
		for (CCNode n : item("subStageBtnCallback").getParent().getChildren())
			if (n.getTag() == stage)
				tapUntil(n, () -> find(StationSelectLayer.class) == null);
		waitUntil(() -> find(BattlePreparationLayer.class) != null);
		settle(1);
		BattlePreparationLayer prep = find(BattlePreparationLayer.class);
		// Selecting the first tower slot and the first gun slot carries them into the round.
		tap(((CCNode[]) field(prep, "towersBg"))[0]);
		tap(((CCNode[]) field(prep, "gunsBg"))[0]);
		tapUntil("callBackStart", () -> find(BattlePreparationLayer.class) == null);
		// Each tap turns one page of the opening dialogue; tapItem fails if the next-page button
		// is missing while the layer still shows.
		while (find(GameScriptLayer.class) != null)
			tapItem("callbackNextPage");
		settle(2.5f);
	}

	/** Lets the game run until the condition holds (at most 20 seconds unless told). */
	protected static void waitUntil(BooleanSupplier condition) {
		waitUntil(20, condition);
	}

	protected static void waitUntil(int seconds, BooleanSupplier condition) {
		// Checks up to seconds times 10, with 0.1 seconds of game time each; the default 20 means
		// up to 200 steps. On timeout it prints the screen before the assertion fails.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++)
			settle(0.1f);
		if (!condition.getAsBoolean())
			System.out.println(Phone.screen());
		assertTrue(condition.getAsBoolean());
	}

	/** Lets game time pass in step with real time, so the game's Timer threads run too. */
	protected static void settle(float seconds) {
		// Each 0.1 seconds of game time is paired with a 60 ms sleep, about ten steps per second
		// asked for.
		for (float t = 0; t < seconds; t += 0.1f) {
			Phone.waitFor(0.1f);
			sleep(60);
		}
	}

	/** Taps the item until the condition holds, as a player taps again a button that did not answer. */
	protected static void tapUntil(String selector, BooleanSupplier condition) {
		// Up to 5 taps, each followed by up to 40 steps of 0.1 seconds, stopping as soon as the
		// condition holds. The item is looked up again each time because the screen may rebuild
		// it, and if it is absent the loop just keeps waiting.
		for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
			if (item(selector) != null)
				tap(item(selector));
			for (int j = 0; j < 40 && !condition.getAsBoolean(); j++)
				settle(0.1f);
		}
		assertTrue(selector, condition.getAsBoolean());
	}

	/**
	 * Same retry scheme as the selector version, but the same node is tapped every time.
	 */
	protected static void tapUntil(CCNode node, BooleanSupplier condition) {
		for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
			tap(node);
			for (int j = 0; j < 40 && !condition.getAsBoolean(); j++)
				settle(0.1f);
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static void tapItem(String selector) {
		CCMenuItem item = item(selector);
		assertNotNull(selector, item);
		tap(item);
		// Every tap is followed by 1.5 seconds of settling, so callers do not wait themselves.
		settle(1.5f);
	}

	protected static GameAreaLayer area() {
		return find(GameAreaLayer.class);
	}

	protected static ZMModelWorld world() {
		return (ZMModelWorld) field(area(), "modelWorld");
	}

	protected static ZMPlayer player() {
		return world().getPlayer();
	}

	@SuppressWarnings("unchecked")
	protected static <T> List<T> list(Object owner, String name) {
		return (List<T>) field(owner, name);
	}

	protected static Object field(Object owner, String name) {
		// Walks up from the runtime class, so private fields declared in a superclass are found;
		// the nearest declaring class wins, and a name declared nowhere throws
		// IllegalArgumentException.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Time of the last ACTION_DOWN, reused by the MOVE and UP that follow so the game sees one
	 * gesture.
	 */
	private static long down;

	/** A finger (pointer id) touching the game's screen at x, y (1280x720, y down). */
	protected static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			down = now;
		Phone.touch(action, x, y, down);
	}

	/** The car's first window, hit as the zombies at it would until it can be repaired. */
	protected static ZMWindow breakWindow() {
		// Applies ZOMBIE1's attack to the first window again and again until isRepairable turns
		// true.
		ZMWindow window = world().getWindowList().get(0);
		while (!window.isRepairable())
			window.attacked(ZMDataManager.instance().getEnemy(ZMEnemyType.ZOMBIE1).getAttackData(), ZMAttackerType.ENEMY);
		return window;
	}

	/** Walks (move pad) towards the window until its repair button shows, then taps it. */
	protected static void repair(ZMWindow window) {
		// The offset from the player to the window is scaled to a 90-pixel push of the move pad
		// centred at 180,540. Screen y grows downward, so dy is subtracted; a window straight to
		// the right, for example, gives a move to 270,540.
		float dx = window.getPosition().x - player().getPosition().x, dy = window.getPosition().y - player().getPosition().y;
		float d = (float) Math.hypot(dx, dy);
		touch(MotionEvent.ACTION_DOWN, 180, 540);
		touch(MotionEvent.ACTION_MOVE, 180 + 90 * dx / d, 540 - 90 * dy / d);
		waitUntil(() -> item("repairWindow") != null);
		// The finger is lifted before the repair button is tapped.
		touch(MotionEvent.ACTION_UP, 180, 540);
		tap(item("repairWindow"));
	}

	/** Holds a finger at x1, y1, moves it to x2, y2, keeps it there for the seconds, lifts it. */
	protected static void hold(float x1, float y1, float x2, float y2, float seconds) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// The short pause between down and move lets the game register the touch before the finger
		// moves.
		Phone.waitFor(0.05f);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		Phone.waitFor(seconds);
		touch(MotionEvent.ACTION_UP, x2, y2);
		Phone.waitFor(0.1f);
	}
}
