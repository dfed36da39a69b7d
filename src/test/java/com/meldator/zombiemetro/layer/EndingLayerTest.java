/*
 * Clears the field with index 6 and checks that the ending is still up after 30 seconds and then
 * gives way to the main menu.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import device.Phone;

public class EndingLayerTest extends StoryTest {

	@Test
	public void clearingTheLastChaptersFieldPlaysTheEndingThenReturnsToTheMainMenu() {
		clearField(6);
		assertNotNull(await(EndingLayer.class));
		Phone.waitFor(30);
		assertNotNull(find(EndingLayer.class));
		assertNotNull(await(MainMenuLayer.class));
	}
}
