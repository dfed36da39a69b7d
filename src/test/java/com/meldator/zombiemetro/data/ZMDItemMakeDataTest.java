/*
 * Checks that a recipe set up with setVarCount(1, 1, 1), one RELOAD variable slot and no fixed
 * effects yields an item whose RELOAD value is positive, which shows the variable slot was used.
 */
package com.meldator.zombiemetro.data;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;

@RunWith(RobolectricTestRunner.class)
public class ZMDItemMakeDataTest {

	@Test
	public void aRecipeWhoseMinimumIsItsMaximumGivesEachItemThatManyOptions() {
		ZMDItemMakeData d = new ZMDItemMakeData();
		d.setName("투구 1", "Helmet 1");
		d.setFixedCount(0);
		d.setVarCount(1, 1, 1);
		d.addVarRate(0, d.new EffectRate(ZMItemEffectType.RELOAD, "신속한 ", "Quick ", 1, 2));
		ZMItem item = d.makeItem(ZMItemType.HEAD, 1);
		assertTrue(item.getEffect(ZMItemEffectType.RELOAD) > 0);
	}
}
