/*
 * Checks that launching ends with the game's activity on top and a MainMenuLayer in the running
 * scene.
 */
package com.meldator.zombiemetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldator.zombiemetro.layer.MainMenuLayer;

import device.Phone;

public class LogoActivityTest extends GameTest {

	@Test
	public void launcherShowsLogoThenMainMenu() {
		startGame();
		assertTrue(Phone.top instanceof ZombieMetroActivity);
		assertNotNull(find(MainMenuLayer.class));
	}
}
