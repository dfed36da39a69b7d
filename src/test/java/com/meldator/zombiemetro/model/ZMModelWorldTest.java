/*
 * Plays Dennis's first stage, killing each enemy as soon as it shows with the current weapon's
 * attack. A second hit on a dead enemy must not change souls or gold. Each enemy is then removed
 * as a bullet's hit would remove it, until the clear screen shows, and exactly five enemies must
 * have appeared.
 */
package com.meldator.zombiemetro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.meldator.zombiemetro.layer.RoundTest;
import com.meldator.zombiemetro.layer.StageClearLayer;
import com.meldator.zombiemetro.type.ZMAttackerType;

public class ZMModelWorldTest extends RoundTest {

	@Test
	public void firstStageSpawnsItsFiveZombiesAndClearsWhenTheyAreDead() {
		startRound(DENNIS, 0);
		List<ZMEnemy> killed = new ArrayList<ZMEnemy>();
		waitUntil(90, () -> {
			for (ZMEnemy e : RoundTest.<ZMEnemy>list(world(), "enemyList"))
				if (!killed.contains(e)) {
					killed.add(e);
					while (!e.isDead())
						e.attacked(player().getCurrWeapon().getAttackData(), ZMAttackerType.PLAYER);
					// a second hit in the same frame gives nothing more
					int soul = world().getSoul(), gold = world().getGold();
					e.attacked(player().getCurrWeapon().getAttackData(), ZMAttackerType.PLAYER);
					assertEquals(soul, world().getSoul());
					assertEquals(gold, world().getGold());
					// as a bullet's hit does
					e.setRemoveDeserved();
					world().reserveDestruction(e);
				}
			return find(StageClearLayer.class) != null;
		});
		assertNotNull(find(StageClearLayer.class));
		// By the time the stage is clear, every reserved destruction has emptied the enemy list.
		assertEquals(0, list(world(), "enemyList").size());
		assertEquals(5, killed.size());
	}
}
