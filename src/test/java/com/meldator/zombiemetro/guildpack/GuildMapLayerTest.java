/*
 * Checks the guild map tab: setting target stations, a station's popup with its occupier,
 * contribution and guard pages, guard upgrades, and paying to play a station. Server state is
 * prepared straight on GameServer objects (guildOnServer, points) before login, so the phone loads
 * it as it would any data. The screens are then driven with tapItem, using a station number as the
 * tag. Results are read both from GameServer and from ServerManager's client copy.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

import com.meldator.zombiemetro.layer.BattlePreparationLayer;
import com.meldator.zombiemetro.layer.StageClearLayer;
import com.meldator.zombiemetro.layer.StoryTest;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;
import server.GameServer;

/** The map tab: the master's targets, a station's info, contribution and guard, playing a station. */
public class GuildMapLayerTest extends GuildPlayerTest {

	/** Points the players won at the station, its occupier the guild with the most. */
	private static void points(int station, String guild, String id, int points) {
		GameServer.Station s = GameServer.station(station);
		// Per station, points are kept as a map from guild idx to a map from user idx to points;
		// put replaces that player's earlier value.
		s.points.computeIfAbsent(GameServer.guild(guild).idx, k -> new HashMap<Integer, Integer>())
				.put(GameServer.user(id).idx, points);
		// The occupier is the guild whose members' points add up highest. Because the comparison
		// is strict and starts from 0, a tie keeps whichever guild came first in key order, and a
		// station where every sum is 0 keeps its old occupier. Example: Wolves 30 + 10 = 40
		// against Bears 50 leaves Bears occupying.
		int best = 0;
		for (int g : s.points.keySet()) {
			int sum = s.points.get(g).values().stream().mapToInt(Integer::intValue).sum();
			if (sum > best) {
				best = sum;
				s.occupier = g;
			}
		}
	}

	/** The station's button on the map, then its popup's tab. */
	private static void openStation(int station, String tab) {
		// The station number is also the tag of its button on the map.
		tapItem("callback_map", station);
		tapItem(tab);
	}

	@Test
	public void theMasterDragsATargetOntoAStation() {
		startWith("alice");
		createGuild("alice", "Wolves");
		// The test expects this drag to put the first target on station 6, filling dest slot 0
		// while slots 1 and 2 stay -1.
		Phone.drag(927, 155, 770, 203);
		settle();
		assertArrayEquals(new int[] { 6, -1, -1 }, GameServer.guild("Wolves").dest);
		assertEquals(6, ServerManager.getDestination()[0]);
		assertTrue(sprite(find(GuildMapLayer.class), "guild/destination_1_off.png") != null);
		assertTrue(labels(find(GuildMapLayer.class)).contains("Success"));
	}

	@Test
	public void aMemberSeesTheTargetsButCannotMoveThem() {
		startWith("alice", "bob");
		// dest holds one station per target slot, -1 where unset. Slot 1 is set to 4 before login
		// so the member's client loads it.
		guildOnServer("Wolves", "alice", "bob").dest[1] = 4;
		login("bob");
		assertEquals(4, ServerManager.getDestination()[1]);
		// The same drag from a member changes neither the server nor the client's slot 0.
		Phone.drag(927, 155, 770, 203);
		settle();
		assertArrayEquals(new int[] { -1, 4, -1 }, GameServer.guild("Wolves").dest);
		assertEquals(-1, ServerManager.getDestination()[0]);
	}

	@Test
	public void aTargetTheMasterSetsOnAnotherPhoneIsPushedToTheMembersMap() {
		startWith("alice", "bob");
		GameServer.Guild wolves = guildOnServer("Wolves", "alice", "bob");
		login("bob");
		// Sent the way another phone would send it; the server's resulting push must reach this
		// member's map.
		fromAnotherPhone("http://game-server.example/apps/zombiemetro/game/set_destination.php", "guildidx", wolves.idx,
				"priority", 1, "stationidx", 5);
		assertEquals(5, ServerManager.getDestination()[1]);
		// the marker stands on the station's button, at its place and anchor
		CCNode station = item("callback_map", 5);
		CGPoint corner = station.convertToWorldSpace(0, 0);
		// Each sprite's y is flipped as 720 - p.y before it is tested against the button's
		// world-space rectangle.
		assertTrue(sprites(find(GuildMapLayer.class), "guild/destination_2_off.png").stream()
				.anyMatch(p -> p.x > corner.x && p.x < corner.x + station.getContentSizeRef().width
						&& 720 - p.y > corner.y && 720 - p.y < corner.y + station.getContentSizeRef().height));
		// The push for this phone was taken, so none is left queued.
		assertTrue(GameServer.pushes.isEmpty());
	}

	@Test
	public void aStationShowsItsOccupierContributionAndGuard() {
		startWith("alice", "bob", "carol");
		guildOnServer("Wolves", "alice", "bob");
		guildOnServer("Bears", "carol");
		points(3, "Wolves", "alice", 30);
		points(3, "Wolves", "bob", 10);
		points(3, "Bears", "carol", 50);
		GameServer.Station three = GameServer.station(3);
		// Guard stats are set straight on the server; the guard page shows each value followed by
		// a slash.
		three.guardAtk = 20;
		three.guardHp = 30;
		three.guardMv = 40;
		login("alice");

		openStation(3, "callback_station");
		// Bears shows its 50 points and Wolves its members' total, 30 + 10 = 40. Guild names carry
		// a leading space.
		assertTrue(labels().containsAll(Arrays.asList("Station 3", " Bears", "50 PT", " Wolves", "40 PT")));
		tapItem("callback_contribution");
		assertTrue(labels().containsAll(Arrays.asList("alice", "30", "bob", "10")));
		tapItem("callback_guard");
		assertTrue(labels().containsAll(Arrays.asList(" 20/", " 30/", " 40/")));
		// Wolves, with 40 points against Bears' 50, does not occupy the station, so there is no
		// upgrade button.
		assertNull(item("callback_upgrade"));
	}

	@Test
	public void theOccupyingGuildUpgradesItsStationsGuard() {
		startWith("alice");
		guildOnServer("Wolves", "alice");
		points(3, "Wolves", "alice", 30);
		login("alice");
		// A station the player's guild occupies carries the territory sprite on its map button.
		assertTrue(sprite(item("callback_map", 3), "guild/territory.png") != null);

		openStation(3, "callback_guard");
		// Tag 0 is tapped once and tag 1 twice. hp ends at 5, atk at 10 and mv stays 0, so each
		// tap adds 5, tag 0 raises hp and tag 1 raises atk.
		tapItem("callback_upgrade", 0);
		tapItem("callback_upgrade", 1);
		tapItem("callback_upgrade", 1);
		GameServer.Station three = GameServer.station(3);
		assertEquals(5, three.guardHp);
		assertEquals(10, three.guardAtk);
		assertEquals(0, three.guardMv);
		assertTrue(labels().containsAll(Arrays.asList(" 10/", " 5/", " 0/")));
	}

	@Test
	public void aStationIsPaidForPlayedAndItsPointsSent() {
		startWith("alice");
		guildOnServer("Wolves", "alice");
		login("alice");
		int souls = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
		StoryTest.givePendants(ZMUserDataManager.getInstance().getCurrUserData(), 9);
		openStation(2, "callback_station");
		// The first tap goes through tap without settling, so the second comes before the payment
		// reply. Only one payment, "2 200" (station 2, fee 200), is recorded, and the balance
		// drops by 200.
		tap(item("callback_start"));
		tapItem("callback_start"); // a quick second tap pays nothing more
		assertEquals(Arrays.asList("2 200"), GameServer.payments);
		assertEquals(souls - 200, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());

		// After the fee the battle preparation layer opens, and the stage is played to its clear
		// screen.
		await(() -> find(BattlePreparationLayer.class) != null);
		Phone.waitFor(1);
		StoryTest.play();
		StoryTest.fightUntil(StageClearLayer.class);
		Phone.waitFor(3);
		settle();
		GameServer.Station two = GameServer.station(2);
		// The points won land under the guild and the player; any value from 20 to 70 is accepted.
		// The only scoring guild becomes the occupier.
		int won = two.points.get(GameServer.guild("Wolves").idx).get(GameServer.user("alice").idx);
		assertTrue(won >= 20 && won <= 70);
		assertEquals(GameServer.guild("Wolves").idx, two.occupier);
	}

	@Test
	public void aStationIsNotPlayedWithoutSoulsForItsFee() {
		startWith("alice");
		guildOnServer("Wolves", "alice");
		// With soulAllotment 0 the fee cannot be met: no payment is recorded and no game scene
		// starts.
		GameServer.user("alice").soulAllotment = 0;
		login("alice");
		openStation(2, "callback_station");
		tapItem("callback_start");
		Phone.waitFor(1);
		assertTrue(labels().contains("You have not enough Soul! "));
		assertTrue(GameServer.payments.isEmpty());
		assertFalse(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
	}
}
