/*
 * Checks that pausing the activity freezes the cocos frames and resuming starts them again. The
 * option bar's slide is what the test watches: the OK button's height must stay put while paused
 * and must change after resume.
 */
package com.meldator.zombiemetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meldator.zombiemetro.layer.OptionLayer;

import device.Phone;

public class ZombieMetroActivityTest extends GameTest {

	@Test
	public void pauseStopsTheFramesAndResumeGoesOn() {
		startGame();
		Phone.tap(600, 565); // Setting: the option bar starts to slide up
		Instrumentation phone = InstrumentationRegistry.getInstrumentation();

		phone.callActivityOnPause(Phone.top);
		float paused = okButtonY();
		Phone.waitFor(1);
		// Delta 0: while paused, not even a small drift is allowed.
		assertEquals(paused, okButtonY(), 0);

		phone.callActivityOnResume(Phone.top);
		Phone.waitFor(1);
		// With delta 1, assertNotEquals passes only if the button moved by more than one unit.
		assertNotEquals(paused, okButtonY(), 1);
	}

	/** Where the option bar's OK button is, in the game's screen (y up). */
	private static float okButtonY() {
		return okButton(find(OptionLayer.class)).convertToWorldSpace(0, 0).y;
	}

	private static CCNode okButton(CCNode node) {
		// Searches by selector name and, unlike GameTest.item, also looks inside hidden nodes.
		if (node instanceof CCMenuItem && "callBackOk".equals(((CCMenuItem) node).getSelectorName()))
			return node;
		for (CCNode child : node.getChildren()) {
			CCNode found = okButton(child);
			if (found != null)
				return found;
		}
		return null;
	}
}
