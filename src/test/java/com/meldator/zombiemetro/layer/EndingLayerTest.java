package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;

public class EndingLayerTest extends StoryTest {

	@Test
	public void clearingTheBossFieldPlaysTheEndingThenReturnsToTheMainMenu() {
		startGame();
		ZMUserData progress = savedSlot(0);
		for (int stage = 1; stage <= 7; stage++)
			progress.setClearStage(stage);
		progress.addOwnItem(new ZMItem(ZMItemType.CASH_RESURRECTION, new String[] { "Pendant", "Pendant" }, 9));
		toMap(0);
		startStation(0);
		assertEquals(7, ZMGameUtil.getSelectedStation().getStage());
		assertEquals(ZMStageType.FIELD, ZMGameUtil.getSelectedStation().getStageType());
		play();
		fightUntil(StageClearLayer.class);
		Phone.waitFor(8);

		tapItem("callBackStageSelect");
		assertNotNull(await(EndingLayer.class));
		Phone.waitFor(30);
		assertNotNull(find(EndingLayer.class));
		assertNotNull(await(MainMenuLayer.class));
	}
}
