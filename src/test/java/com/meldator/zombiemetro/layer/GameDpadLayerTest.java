/*
 * Works the on-screen controls of a metro round. The left pad moves the player and the right pad
 * fires. Buttons at fixed screen spots switch guns, drink a potion, start each character's two
 * active skills, turn the ring between gun and tower buttons, and build a tower. Each test taps
 * the coordinates of one button, then checks the player, the world or the saved user data. Waits
 * that follow real time use settle, not waitFor.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMLevelManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;

public class GameDpadLayerTest extends RoundTest {

	@Test
	public void leftPadMovesThePlayerUntilLifted() {
		startRound(DENNIS, 0);
		float x = player().getPosition().x;
		hold(180, 540, 260, 540, 1);
		float moved = player().getPosition().x;
		Phone.waitFor(0.5f);
		// The player moved more than 50 during the one-second hold, and stays put once the pad is
		// lifted.
		assertTrue(moved > x + 50);
		assertEquals(moved, player().getPosition().x, 0.01f);
	}

	@Test
	public void rightPadFiresTheGunUntilLifted() {
		startRound(DENNIS, 0);
		hold(1100, 540, 1100, 480, 0.5f);
		int left = player().getMagazineCount(0);
		Phone.waitFor(0.5f);
		// Fewer than 30 rounds left shows the gun fired, and the count stays the same once the pad
		// is up.
		assertTrue(left < 30);
		assertEquals(left, player().getMagazineCount(0));
	}

	@Test
	public void gunButtonSwitchesToTheSecondGun() {
		startRound(DENNIS, 0);
		// The gun button toggles between index 0 and index 1, and the second gun is the shotgun.
		Phone.tap(1068, 401);
		assertEquals(1, player().getCurrWeaponIdx());
		assertEquals(ZMGunType.SHOTGUN1, player().getCurrWeapon().getType());
		Phone.tap(1068, 401);
		assertEquals(0, player().getCurrWeaponIdx());
	}

	@Test
	public void potionButtonRestoresHpAndUsesAPotion() {
		startRound(DENNIS, 0);
		// One zombie attack lowers the hp, so the potion has something to restore.
		player().attacked(ZMDataManager.instance().getEnemy(ZMEnemyType.ZOMBIE1).getAttackData(), ZMAttackerType.ENEMY);
		int hp = player().getCurrHp();
		Phone.tap(897, 637);
		assertTrue(player().getCurrHp() > hp);
		// The potions fall to 2 both in the round and in the user data.
		assertEquals(2, player().getRemainingPotion());
		assertEquals(2, ZMUserDataManager.getInstance().getCurrUserData().getPotionCnt());
	}

	@Test
	public void dennisThrowsABombThenRunsTheSawUntilTappedAgain() {
		startRound(DENNIS, 0);
		Phone.tap(897, 525);
		assertTrue(player().isUseActiveSkill());
		// Skill 0 is the bomb.
		assertEquals(0, player().getUsingActiveSkillNum());
		// in step with real time: the bomb lands once ZMVBomb's own thread has built its blast
		settle(2);
		assertFalse("the bomb landed and ended the skill", player().isUseActiveSkill());
		// Once the bomb ends, its cooldown is running.
		assertTrue(player().getActiveSkillCooltime(0) > 0);
		// The second skill button turns the saw on, and a second tap turns it off.
		Phone.tap(962, 435);
		assertTrue(player().isUseActiveSkill());
		assertEquals(1, player().getUsingActiveSkillNum());
		Phone.tap(962, 435);
		assertFalse(player().isUseActiveSkill());
	}

	@Test
	public void yoaRunsTheTpuForItsTimeWithTheLevelBonusThenSendsRobotsUntilTappedAgain() {
		startRound(YOA, 0, 3);
		// The TPU lasts for the skill's speed plus the level-3 first-skill bonus. The checks half
		// a second before and after that bracket it; for example, 5 + 2 = 7 seconds means on at
		// 6.5 and off at 7.5.
		float time = ZMDataManager.instance().getActiveSkill(YOA).get(0).getAttackData().getSpeed()
				+ ZMLevelManager.getInstance().getLevelData(ZMPlayerType.YOA, 3).getFirstSkill();
		Phone.tap(897, 525);
		Phone.waitFor(time - 0.5f);
		assertTrue(player().isTPU());
		Phone.waitFor(1);
		assertFalse(player().isTPU());
		Phone.tap(962, 435);
		Phone.waitFor(0.5f);
		// The second skill sends three robots, and the next tap takes them all away.
		assertEquals(3, list(world(), "yoaRobotList").size());
		Phone.tap(962, 435);
		Phone.waitFor(0.5f);
		assertEquals(0, list(world(), "yoaRobotList").size());
	}

	@Test
	public void turningTheRingSwapsTheButtonsForTheTowerButtons() {
		startRound(DENNIS, 0);
		// Dragging from the gun button to the potion button turns the ring to the tower buttons.
		// While it is turned, a tap on the gun button's spot switches nothing.
		Phone.drag(1068, 401, 897, 637);
		assertTrue((Boolean) field(find(GameDpadLayer.class), "isTowerBtn"));
		Phone.tap(1068, 401);
		assertEquals("the gun button is off", 0, player().getCurrWeaponIdx());
		Phone.drag(897, 637, 1068, 401);
		assertFalse((Boolean) field(find(GameDpadLayer.class), "isTowerBtn"));
		Phone.tap(1068, 401);
		assertEquals(1, player().getCurrWeaponIdx());
	}

	@Test
	public void towerBarBuildsATowerForItsPrice() {
		startRound(DENNIS, 0);
		int gold = world().getGold();
		Phone.tap(830, 640); // the right part of the button, which the wheel's touch area took at 400 px wide
		waitUntil(() -> world().getTowerList().size() == 1);
		// One tower costs 100 gold.
		assertEquals(gold - 100, world().getGold());
	}
}
