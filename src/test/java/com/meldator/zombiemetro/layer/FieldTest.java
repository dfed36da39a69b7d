/*
 * Plays the field stage as Dennis and checks three events: opening the item box, talking to the
 * citizen, and walking into the side zone. The helper walk holds the move pad until a condition
 * holds. Its finally block always lifts the pad, so a wait that fails does not leave the player
 * walking into the next step. Results are read from the model world, the managers and the cocos2d
 * node tree, which shows searches for a label holding a given text.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

import android.view.MotionEvent;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.model.ZMModelWorld;
import com.meldator.zombiemetro.stage.ZMScriptKeyMaker;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.stage.ZMStageManager;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.data.ZMDataManager;

/**
 * The field stage's own jobs: the item box above the start, the citizen below it, the way into the
 * side zone at the left edge.
 */
public class FieldTest extends RoundTest {

	@Test
	public void openingTheItemBoxGivesItsShotgunShellsToTheShotgun() {
		startRound(DENNIS, FIELD_STAGE);
		// Slot 1 is the shotgun, which is where the box's shells should go.
		int shells = player().getBulletCount(1);
		walk(0, -80, () -> item("callbackOpenItem") != null);
		tapItem("callbackOpenItem");
		// The box is expected to add two shotgun magazines; for example, a capacity of 6 would
		// raise the count by 12.
		assertEquals(shells + 2 * ZMDataManager.instance().getGun(ZMGunType.SHOTGUN1).getMegazineCapacity(),
				player().getBulletCount(1));
		assertNull("the box opens once", item("callbackOpenItem"));
	}

	@Test
	public void talkingToTheCitizenShowsItsWordsThenItsZombiesCome() {
		startRound(DENNIS, FIELD_STAGE);
		int enemies = list(world(), "enemyList").size();
		// Walks down (screen y grows downward) until the citizen's talk button appears.
		walk(0, 80, () -> item("callbackNPCEvent") != null);
		tap(item("callbackNPCEvent"));
		settle(0.5f);
		GameScriptLayer talk = find(GameScriptLayer.class);
		assertNotNull(talk);
		// The expected words are the first line of the field script under the key (1, 1, CITIZEN).
		// They come from the same manager the game reads.
		String words = ZMScriptManager.instance().getFieldScript(ZMScriptKeyMaker.getFieldScriptKey(1, 1,
				ZMObjectType.CITIZEN.toString())).get(0).getScript();
		assertTrue(shows(talk, words));
		// The talk pauses the area until its page is turned.
		assertTrue((Boolean) field(area(), "isPaused"));

		tapItem("callbackNextPage");
		assertNull(find(GameScriptLayer.class));
		// Once the talk is closed, the citizen's two zombies have to join the enemy list within
		// ten seconds.
		waitUntil(10, () -> list(world(), "enemyList").size() == enemies + 2);
	}

	@Test
	public void walkingIntoTheLeftEdgeTakesThePlayerIntoTheSideZone() {
		startRound(DENNIS, FIELD_STAGE);
		ZMModelWorld start = world();
		// The wait needs a different world object, not just an area that is not null, because
		// moving zones replaces the world.
		walk(-80, 0, () -> area() != null && world() != start);
		settle(2.5f);
		assertEquals(1, ZMStageManager.instance().getCurrentZone());
		assertEquals(1, ZMZoneDataUtil.getCurrentZone());
		assertNotSame(start, world());
		// The player enters the side zone at x 1320, give or take one unit.
		assertEquals(1320, player().getPosition().x, 1);
		assertTrue(list(world(), "enemyList").isEmpty());

		tapItem("callbackMinimap");
		MinimapLayer map = find(MinimapLayer.class);
		CCSprite here = sprite(map, "ui_play/minimap.png");
		assertNotNull("the current zone blinks", here);
		// The blinking sprite sits in its zone's cell, and a cell with a reference x of 0 is the
		// left one.
		assertEquals("the side zone's cell is the left one", 0, here.getParent().getPositionRef().x, 0.01f);
	}

	/** Holds the move pad pushed by dx, dy (screen, y down) until the condition holds, then lets go. */
	private static void walk(float dx, float dy, BooleanSupplier condition) {
		// Presses the pad at (180, 540). The move that follows sets the walking direction from dx
		// and dy; for example, (-80, 0) walks left.
		touch(MotionEvent.ACTION_DOWN, 180, 540);
		touch(MotionEvent.ACTION_MOVE, 180 + dx, 540 + dy);
		try {
			waitUntil(condition);
		} finally {
			touch(MotionEvent.ACTION_UP, 180 + dx, 540 + dy);
			settle(0.2f);
		}
	}

	private static boolean shows(CCNode node, String text) {
		if (node instanceof CCLabel && text.equals(((CCLabel) node).getString()))
			return true;
		// The children are copied into an array first, so the recursion never loops over the live
		// child list.
		for (CCNode child : node.getChildren().toArray(new CCNode[0]))
			if (shows(child, text))
				return true;
		return false;
	}
}
