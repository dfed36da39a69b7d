/*
 * Checks that a bullet reports the enemy kind of the shooter that fired it, even after a second
 * bullet is made for a shooter of another kind; both shooters come from enemy(), which builds a
 * minimal ZMShooter stub.
 */
package com.meldator.zombiemetro.model;

import static org.junit.Assert.assertEquals;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldator.zombiemetro.collision.ZMCircle;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDMotion;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;

@RunWith(RobolectricTestRunner.class)
public class ZMBulletTest {

	@Test
	public void aBulletInFlightKeepsItsShootersKindWhenAnotherKindFires() {
		ZMBullet vomit = new ZMBullet(ZMCircle.make(CGPoint.zero(), 5f), enemy(ZMEnemyType.VOMITER1), CGPoint.ccp(10, 0));
		// This second bullet must be made before the assertion reads the first one's kind, because
		// the SIREN1 shooter's setSubType call on ENEMY happens during construction.
		new ZMBullet(ZMCircle.make(CGPoint.zero(), 5f), enemy(ZMEnemyType.SIREN1), CGPoint.ccp(10, 0));
		assertEquals(ZMEnemyType.VOMITER1, vomit.getShooterType().getEnemyType());
	}

	/** A ranged enemy of the kind, as the world sees it through ZMShooter. */
	private static ZMShooter enemy(final ZMEnemyType type) {
		return new ZMShooter() {
			public CGPoint getPosition() {
				return CGPoint.zero();
			}

			public float getAngle() {
				return 0;
			}

			public ZMAttackerType getAttackerType() {
				// Each call runs setSubType on the one ENEMY constant, passing the enemy kind's
				// ordinal.
				return ZMAttackerType.ENEMY.setSubType(type.ordinal());
			}

			public ZMDBullet getBulletData() {
				return new ZMDBullet(0, new ZMDMotion(100, 0), null);
			}

			public boolean isOnLaser() {
				return false;
			}
		};
	}
}
