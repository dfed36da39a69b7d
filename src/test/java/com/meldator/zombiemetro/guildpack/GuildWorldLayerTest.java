/*
 * Drives the guild world tab through the phone as a player uses it: guilds are placed on the game
 * server, a player logs in and declines to create a guild, and the tests then read the rows the
 * world list shows. They cover five-row paging on scroll, case-blind name search, column sorts,
 * and the join request and its cancel. The join request is checked on the server and on the row's
 * button image.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

import com.meldator.zombiemetro.R;

import device.Phone;
import server.GameServer;

/** The world tab: the guild list searched, sorted and paged, asking to join and cancelling. */
public class GuildWorldLayerTest extends GuildPlayerTest {
	/**
	 * Names made by guild(), in creation order; listed() keeps only these, so other labels on the
	 * layer drop out.
	 */
	private final List<String> guilds = new ArrayList<String>();

	/** A guild on the server with that many members and points won at station 1. */
	private void guild(String name, int members, int points) {
		GameServer.Guild g = new GameServer.Guild();
		// Ids start at 100 and rise by one per guild, so the third guild made gets 102.
		g.idx = 100 + guilds.size();
		g.name = name;
		for (int k = 0; k < members; k++) {
			// Each member is a new server user named after the guild plus its index, such as
			// "Wolves0", all sharing the test password.
			GameServer.User u = GameServer.addUser(name + k, PASSWORD, name + k + "@mail.example");
			u.guildidx = g.idx;
			g.members.add(u.idx);
		}
		// The first member becomes master, so members must be at least 1; with 0 the get(0)
		// throws.
		g.master = g.members.get(0);
		// The points are recorded at station 1 under the guild, keyed by its master.
		GameServer.station(1).points.computeIfAbsent(g.idx, k -> new HashMap<Integer, Integer>()).put(g.master, points);
		GameServer.guilds.add(g);
		guilds.add(name);
	}

	/** The guild names the world list shows, top to bottom. */
	private List<String> listed() {
		List<String> shown = new ArrayList<String>(labels(find(GuildWorldLayer.class)));
		// retainAll keeps the layer's top-to-bottom order and drops every label that is not a
		// guild name.
		shown.retainAll(guilds);
		return shown;
	}

	/** The image of the join button of the guild's row, once the list's answer has come. */
	private static String joinButton(String guild) {
		// The rows come from the server's answer, so this waits until the row's button exists
		// before reading it.
		await(() -> item("requestJoin", GameServer.guild(guild).idx) != null);
		// The button's first child sprite carries the image; its texture's text is compared with
		// image paths by the tests.
		return ((CCSprite) item("requestJoin", GameServer.guild(guild).idx).getChildren().get(0)).getTexture().toString();
	}

	@Test
	public void theListShowsFiveGuildsAndTheNextFiveWhenScrolledPastItsEnd() {
		startWith("bob");
		for (String name : Arrays.asList("Ants", "Bears", "Cats", "Dogs", "Eels", "Foxes", "Geese"))
			guild(name, 1, 0);
		login("bob");
		declineCreating();
		assertEquals(Arrays.asList("Ants", "Bears", "Cats", "Dogs", "Eels"), listed());

		// An upward drag scrolls the list past its end, which asks for the next five of the seven.
		Phone.drag(640, 550, 640, 350);
		// again, before the next five have come: they come once
		Phone.drag(640, 550, 640, 350);
		settle();
		// Seven names in order, each once, shows that the second drag did not fetch the same page
		// again.
		assertEquals(guilds, listed());
	}

	@Test
	public void searchingKeepsTheMatchingGuildsAndTheColumnsSortThem() {
		startWith("bob");
		guild("Wolves", 3, 50);
		guild("Bears", 1, 200);
		guild("Werewolves", 2, 10);
		login("bob");
		declineCreating();
		assertEquals(guilds, listed());

		// The lower-case query finds "Wolves" and "Werewolves" but not "Bears", so the match
		// ignores case and looks inside names.
		type(R.id.search_guild_name, "wolves");
		tapItem("onClickSearch");
		assertEquals(Arrays.asList("Wolves", "Werewolves"), listed());
		// The first tap on column 2 keeps the order and the second reverses it; the filter stays
		// applied.
		tapItem("onClickTest", 2);
		assertEquals(Arrays.asList("Wolves", "Werewolves"), listed());
		tapItem("onClickTest", 2);
		assertEquals(Arrays.asList("Werewolves", "Wolves"), listed());
		tapItem("onClickTest", 0);
		assertEquals(Arrays.asList("Wolves", "Werewolves"), listed());

		type(R.id.search_guild_name, "");
		// With the field emptied, a column tap lists all three guilds again.
		tapItem("onClickTest", 3);
		assertEquals(Arrays.asList("Wolves", "Werewolves", "Bears"), listed());
		tapItem("onClickTest", 3);
		assertEquals(Arrays.asList("Bears", "Werewolves", "Wolves"), listed());
	}

	@Test
	public void aPlayerAsksToJoinAGuildAndCancelsAfterLoggingInAgain() {
		startWith("alice", "bob");
		createGuild("alice", "Wolves");
		logout();
		login("bob");
		declineCreating();
		assertEquals("guild/world/add_guild.png", joinButton("Wolves"));
		tapItem("requestJoin", GameServer.guild("Wolves").idx);
		assertTrue(labels().contains("Will you join the Guild?"));
		tapItem("callBackYes");
		// Yes leaves exactly one request on the server, from the asking player.
		assertEquals(Arrays.asList(GameServer.user("bob").idx), GameServer.guild("Wolves").requests);
		assertEquals("guild/world/x_guild.png", joinButton("Wolves"));

		logout();
		login("bob");
		declineCreating();
		// The cancel image after logging in again comes from the server's record, not from the
		// earlier screen.
		assertEquals("guild/world/x_guild.png", joinButton("Wolves"));
		tapItem("requestJoin", GameServer.guild("Wolves").idx);
		assertTrue(labels().contains("Will you cancel joining a Guild?"));
		tapItem("callBackYes");
		assertTrue(GameServer.guild("Wolves").requests.isEmpty());
		assertEquals("guild/world/add_guild.png", joinButton("Wolves"));
	}

	@Test
	public void theListStillSearchesAfterTheJoinQuestionIsAnsweredNo() {
		startWith("bob");
		guild("Wolves", 1, 0);
		guild("Bears", 1, 0);
		login("bob");
		declineCreating();
		tapItem("requestJoin", GameServer.guild("Bears").idx);
		tapItem("callBackNo");
		// No sends nothing: the guild keeps no request.
		assertTrue(GameServer.guild("Bears").requests.isEmpty());

		type(R.id.search_guild_name, "bear");
		tapItem("onClickSearch");
		assertEquals(Arrays.asList("Bears"), listed());
	}
}
