/*
 * Checks that a cash buff running out in play leaves the buff row, and that the remaining buff
 * slides into its place.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

public class CashItemEffectLayerTest extends StoryTest {

	@Test
	public void aBuffRunningOutInPlayLeavesTheOtherBuffFirstInTheRow() {
		startGame();
		ZMUserData buffed = savedSlot(0);
		// The drop buff gets 4 and the exp buff 600, so after the 5-second wait only the drop buff
		// has run out.
		buffed.setBufTime(ZMItemType.CASH_BUF_DROP, 4);
		buffed.setBufTime(ZMItemType.CASH_BUF_EXP, 600);
		toMap(0);
		startStation(0);
		play();
		CashItemEffectLayer buffs = find(CashItemEffectLayer.class);
		assertEquals(1, sprites(buffs, "market/image/luck_").size());
		float expAt = sprites(buffs, "market/image/exp_").get(0).x;

		Phone.waitFor(5);
		assertTrue(sprites(buffs, "market/image/luck_").isEmpty());
		// The exp icon moves left by one slot of 104 units; for example, 500 becomes 396, give or
		// take 0.5.
		assertEquals(expAt - 104, sprites(buffs, "market/image/exp_").get(0).x, 0.5f);
		assertFalse(ZMUserDataManager.getInstance().getCurrUserData().getBufTime(ZMItemType.CASH_BUF_DROP) > 0);
		// The exp buff's time is lower than 600, so it counted down while the round ran.
		assertTrue(ZMUserDataManager.getInstance().getCurrUserData().getBufTime(ZMItemType.CASH_BUF_EXP) < 600);
	}
}
