/*
 * Checks the character select screen through StoryTest's helpers. Choosing the second slot must
 * make it current and keep it after the data is read back from storage. The achievement list must
 * open from the select screen, expand a row on tap, and close back to the select screen.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

public class SelectGameLayerTest extends StoryTest {

	@Test
	public void selectingYoaMakesHerSlotCurrentAndSavesIt() {
		startGame();
		toMap(1);
		assertEquals(1, ZMUserDataManager.getInstance().getCurrentUserIndex());
		assertTrue(ZMUserDataManager.getInstance().hasUserData(1));
		// Only the chosen slot gets data; slot 0 stays empty.
		assertFalse(ZMUserDataManager.getInstance().hasUserData(0));
		tapItem("callBackSkip");

		ZMUserDataManager saved = reread();
		assertEquals(1, saved.getCurrentUserIndex());
		assertTrue(saved.hasUserData(1));
	}

	@Test
	public void achievementsOpenFromTheSelectScreenAndARowExpands() {
		startGame();
		tapItem("onClickStory");
		await(SelectGameLayer.class);
		tapItem("onClickAchievement");
		AchievementLayer list = await(AchievementLayer.class);
		// The achieve_list2 image marks an expanded row, so before the tap there are none.
		assertTrue(sprites(list, "main/achievement/achieve_list2.png").isEmpty());
		int shown = labels(list).size();

		CGPoint row = sprites(list, "main/achievement/achieve_list1.png").get(0);
		Phone.tap(row.x, row.y);
		assertEquals(1, sprites(list, "main/achievement/achieve_list2.png").size());
		// An expanded row adds labels, so the label count must grow.
		assertTrue(labels(list).size() > shown);

		tapItem("onClickClose");
		assertNull(find(AchievementLayer.class));
		assertNotNull(find(SelectGameLayer.class));
	}
}
