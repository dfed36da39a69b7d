package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.user.ZMUserData;

import device.Phone;

public class BattlePreparationLayerTest extends StoryTest {

	@Test
	public void twoGunsAndFourTowersChosenBeforeBattleAreSaved() {
		startGame();
		ZMUserData bought = savedSlot(0);
		bought.addOwnWeapon(ZMGunType.SHOTGUN1);
		bought.addOwnTower(ZMTowerType.MARAUDER1);
		bought.addOwnTower(ZMTowerType.KEEPER1);
		bought.addOwnTower(ZMTowerType.EXECUTIONERS1);
		toMap(0);
		startStation(0);

		tapItem("callBackReset");
		// the owned guns' row, the owned towers' row, then the 2 gun and 4 tower slots
		List<CGPoint> items = sprites(find(BattlePreparationLayer.class), "stageUI/item_btn_off.png");
		for (int i = 0; i < 5; i++)
			Phone.tap(items.get(i).x, items.get(i).y);
		// the fourth tower is past the row's right edge until the row is flung left
		Phone.drag(items.get(4).x, items.get(4).y, items.get(2).x, items.get(2).y);
		CGPoint fourth = sprites(find(BattlePreparationLayer.class), "stageUI/item_btn_off.png").get(5);
		Phone.tap(fourth.x, fourth.y);
		tapItem("callBackStart");
		// the popup goes after its slides, between frames only
		sleep(600);
		assertNotNull(find(BattlePreparationLayer.class));

		ZMUserData saved = reread().getCurrUserData();
		assertEquals(EnumSet.of(ZMGunType.RIFLE1, ZMGunType.SHOTGUN1), EnumSet.copyOf(Arrays.asList(saved.getSelectedWeaponList())));
		assertEquals(EnumSet.of(ZMTowerType.AGGRESSOR1, ZMTowerType.MARAUDER1, ZMTowerType.KEEPER1, ZMTowerType.EXECUTIONERS1),
				EnumSet.copyOf(Arrays.asList(saved.getSelectedTowerList())));
		assertNotNull(find(GameUILayer.class));
	}
}
