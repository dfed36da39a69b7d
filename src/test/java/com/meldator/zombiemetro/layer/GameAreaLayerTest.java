/*
 * Runs rounds in the metro and field stages and checks the play area. It looks for no cocos2d
 * errors in the log, the expected windows and enemies, zombies walking and damaging windows, the
 * gun and a tower hurting zombies, and a repair bringing a window back to full. engineErrors puts
 * every matching log line into one string, so asserting it equals "" prints them all when it
 * fails. hp reads currHp by name through field, as a Float.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.type.ZMEnemyType;

import android.util.Log;
import android.view.MotionEvent;
import device.Phone;

public class GameAreaLayerTest extends RoundTest {

	/** What the engine logged as an error: a missing image, a selector that threw or was not found. */
	private static String engineErrors() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			if (l.type >= Log.ERROR && "cocos2d".equals(l.tag))
				sb.append(l.msg).append(' ').append(l.throwable).append('\n');
		return sb.toString();
	}

	private static float hp(Object model) {
		return (Float) field(model, "currHp");
	}

	@Test
	public void metroStageLoadsAndRunsWithoutMissingAssetOrNullLookup() {
		startRound(DENNIS, 0);
		Phone.waitFor(5);
		assertEquals("", engineErrors());
		// The metro car has six windows.
		assertEquals(6, world().getWindowList().size());
	}

	@Test
	public void fieldStageLoadsItsZoneAndEnemiesWithoutMissingAssetOrNullLookup() {
		startRound(DENNIS, FIELD_STAGE);
		Phone.waitFor(3);
		assertEquals("", engineErrors());
		// The field's starting zone holds four enemies.
		assertEquals(4, list(world(), "enemyList").size());
	}

	@Test
	public void zombiesSpawnWalkToTheCarAndBreakItsWindows() {
		startRound(DENNIS, 0);
		waitUntil(() -> !list(world(), "enemyList").isEmpty());
		ZMEnemy zombie = (ZMEnemy) list(world(), "enemyList").get(0);
		float y = zombie.getPosition().y;
		Phone.waitFor(2);
		// A change in y shows that the zombie is walking toward the car.
		assertTrue(zombie.getPosition().y != y);
		// Any window below its maximum hp means a zombie has hit it.
		waitUntil(() -> world().getWindowList().stream().anyMatch(w -> hp(w) < w.getWindowData().getDefenceData().getMaxHp()));
	}

	/** A zombie that broke into the car (the car's inner band runs from y 200 to 515). */
	private static ZMEnemy inside() {
		for (ZMEnemy e : RoundTest.<ZMEnemy>list(world(), "enemyList"))
			if (e.getPosition().y > 200 && e.getPosition().y < 515)
				return e;
		return null;
	}

	@Test
	public void shootingAtAZombieInTheCarKillsIt() {
		startRound(DENNIS, 0);
		waitUntil(90, () -> inside() != null);
		ZMEnemy zombie = inside();
		touch(MotionEvent.ACTION_DOWN, 1100, 540);
		// Aims for at most 50 steps of 0.2 seconds, about ten seconds in all, and stops early once
		// the zombie dies.
		for (int i = 0; i < 50 && !zombie.isDead(); i++) {
			float dx = zombie.getPosition().x - player().getPosition().x, dy = zombie.getPosition().y - player().getPosition().y;
			float d = (float) Math.hypot(dx, dy);
			// Pushes the pad 90 units along the line from the player to the zombie. The y term is
			// flipped because screen y grows downward. For example, a zombie straight above (dx 0,
			// dy 100) gives a touch at (1100, 450).
			touch(MotionEvent.ACTION_MOVE, 1100 + 90 * dx / d, 540 - 90 * dy / d);
			Phone.waitFor(0.2f);
		}
		touch(MotionEvent.ACTION_UP, 1100, 540);
		assertTrue(zombie.isDead());
	}

	@Test
	public void towerShootsZombiesInItsRange() {
		startRound(DENNIS, 0);
		// A tap on the tower bar builds one tower.
		Phone.tap(760, 640);
		waitUntil(() -> world().getTowerList().size() == 1);
		waitUntil(60, () -> RoundTest.<ZMEnemy>list(world(), "enemyList").stream()
				.anyMatch(e -> e.isDead() || hp(e) < ZMDataManager.instance().getEnemy(ZMEnemyType.ZOMBIE1).getDefenceData().getMaxHp()));
	}

	@Test
	public void repairButtonNearADamagedWindowRestoresIt() {
		startRound(DENNIS, 0);
		ZMWindow window = breakWindow();
		repair(window);
		assertFalse(window.isRepairable());
		assertEquals(window.getWindowData().getDefenceData().getMaxHp(), hp(window), 0.01f);
	}
}
