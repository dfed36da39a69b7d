/*
 * Checks the top-bar buttons of a round. Buying a magazine costs gold. The status screen and the
 * back key must each pause the area and then let it run again. In the field, the minimap stays up
 * until a touch closes it. Pausing is read from the area's isPaused field.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;

import com.meldator.zombiemetro.scene.GameScene;

import device.Phone;

public class GameUILayerTest extends RoundTest {

	@Test
	public void gunInTheTopBarBuysAMagazineForGold() {
		startRound(DENNIS, 0);
		int gold = world().getGold();
		int bullets = player().getBulletCount(0);
		tap(item("callBackBullet"));
		// Gold falls by exactly the current weapon's bullet price.
		assertEquals(gold - player().getCurrWeapon().getBulletPrice(), world().getGold());
		assertTrue(player().getBulletCount(0) > bullets);
	}

	@Test
	public void statusScreenClosesBackToTheRunningRound() {
		startRound(DENNIS, 0);
		tapItem("callBackStatus");
		assertNotNull(find(StatusLayer.class));
		assertTrue((Boolean) field(area(), "isPaused"));
		tapItem("callBackClose");
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
		assertNull(find(StatusLayer.class));
		assertFalse((Boolean) field(area(), "isPaused"));
		float x = player().getPosition().x;
		// Walking after the close shows that the round really runs again, not only that the flag
		// was cleared.
		hold(180, 540, 260, 540, 0.5f);
		assertTrue(player().getPosition().x > x);
	}

	@Test
	public void backKeyPausesTheRoundAndAgainResumesIt() {
		startRound(DENNIS, 0);
		Phone.back();
		assertNotNull(find(PauseLayer.class));
		assertTrue((Boolean) field(area(), "isPaused"));
		Phone.back();
		assertNull(find(PauseLayer.class));
		assertFalse((Boolean) field(area(), "isPaused"));
	}

	@Test
	public void minimapButtonShowsTheFieldMapUntilTouched() {
		startRound(DENNIS, FIELD_STAGE);
		tapItem("callbackMinimap");
		assertNotNull(find(MinimapLayer.class));
		assertTrue((Boolean) field(area(), "isPaused"));
		// A tap at the screen's centre closes the map and lets the round run again.
		Phone.tap(640, 360);
		assertNull(find(MinimapLayer.class));
		assertFalse((Boolean) field(area(), "isPaused"));
	}
}
