/*
 * Drives the guild tab through the game's own screens and checks both the GameServer records and
 * the labels the phone shows. Each test starts with startWith's accounts and builds a guild
 * through login and the create or join popups. It then taps items by their callback selector.
 * tapItem settles pending server requests, so server state read right after a tap already holds
 * the reply. Membership, masters and requests are compared by user idx.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;
import server.GameServer;

/** The agency tab: creating a guild, its members and applicants, the cards, leaving and dissolving. */
public class GuildLayerTest extends GuildPlayerTest {

	/**
	 * Turns a player id into the server idx that guild lists, master and guildidx store. An id
	 * never added makes GameServer.user return null, and reading idx then throws.
	 */
	private static int idx(String id) {
		return GameServer.user(id).idx;
	}

	@Test
	public void creatingAGuildMakesTheCreatorItsMasterAtOnce() {
		startWith("alice");
		createGuild("alice", "Wolves");

		GameServer.Guild wolves = GameServer.guild("Wolves");
		// The creator is master and first member at once. The creation fee leaves the balance at
		// exactly 0 after a first login.
		assertEquals(idx("alice"), wolves.master);
		assertEquals(wolves.idx, GameServer.user("alice").guildidx);
		assertEquals(0, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());
		tab("callback_guild");
		// Rows in the guild list read as the player's name followed by a number in parentheses; a
		// new master shows 0.
		assertTrue(labels().contains("alice (0)"));
		openCard("alice");
		// On the master's own card the drop button reads Drop Guild; a plain member's card reads
		// Leave Guild instead.
		assertTrue(labels().contains("Drop Guild"));
	}

	@Test
	public void creatingAGuildNeedsAThousandSoulsAndANameNotTaken() {
		startWith("alice", "bob", "carol");
		createGuild("alice", "Wolves");
		logout();
		login("bob");
		// The balance before the refused attempt; a refused creation must leave it unchanged.
		int souls = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
		tapItem("onClickYes");
		type(R.id.create_guild_name, "Wolves");
		tapItem("onClickCreateGuild");
		// A taken name is refused: there is still one guild, the second player keeps guildidx -1,
		// and the create form stays open.
		assertEquals(1, GameServer.guilds.size());
		assertEquals(-1, GameServer.user("bob").guildidx);
		assertNotNull(item("onClickCreateGuild"));
		assertEquals(souls, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());

		logout();
		// Spends the locally held souls and sets the server's allotment to 0, so the third player
		// comes in without enough for the fee.
		ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(souls);
		GameServer.user("carol").soulAllotment = 0;
		login("carol");
		tapItem("onClickYes");
		type(R.id.create_guild_name, "Bears");
		tapItem("onClickCreateGuild");
		// The refusal shows as a label, and no guild of that name reaches the server.
		assertTrue(labels().contains("You have not enough Soul! "));
		assertNull(GameServer.guild("Bears"));
	}

	@Test
	public void theMasterAcceptsOneApplicantAndRejectsAnother() {
		startWith("alice", "bob", "carol");
		createGuild("alice", "Wolves");
		logout();
		askToJoin("bob", "Wolves");
		logout();
		askToJoin("carol", "Wolves");
		logout();
		GameServer.Guild wolves = GameServer.guild("Wolves");
		// Join requests queue by user idx in the order they were asked.
		assertEquals(Arrays.asList(idx("bob"), idx("carol")), wolves.requests);

		login("alice");
		tab("callback_guild");
		// callback_new switches the list to the pending applicants instead of the members.
		tapItem("callback_new");
		assertTrue(labels().containsAll(Arrays.asList("bob (0)", "carol (0)")));
		openCard("bob");
		assertTrue(labels().contains("bob"));
		// Accept moves the applicant from requests to members and sets their guildidx. Reject only
		// drops the request, so that player's guildidx stays -1.
		tapItem("onClickAccept");
		openCard("carol");
		tapItem("onClickReject");
		assertEquals(Arrays.asList(idx("alice"), idx("bob")), wolves.members);
		assertTrue(wolves.requests.isEmpty());
		assertEquals(wolves.idx, GameServer.user("bob").guildidx);
		assertEquals(-1, GameServer.user("carol").guildidx);

		logout();
		login("bob");
		// A member logs straight into the guild, so the create popup's YES item is never shown.
		assertNull(item("onClickYes"));
		tab("callback_guild");
		assertTrue(labels().containsAll(Arrays.asList("alice (0)", "bob (0)")));
	}

	@Test
	public void theMastersAnnouncementIsKeptForTheGuild() {
		startWith("alice");
		createGuild("alice", "Wolves");
		tab("callback_guild");
		// Phone.done finishes the edit and settle waits for the save request, so the server field
		// is read after it has been stored.
		type(R.id.guild_announce, "Meet at station 3");
		Phone.done();
		settle();
		assertEquals("Meet at station 3", GameServer.guild("Wolves").announce);

		logout();
		// After a fresh login the field must show the announcement again.
		login("alice");
		tab("callback_guild");
		assertTrue(shown(R.id.guild_announce));
		assertEquals("Meet at station 3", text(R.id.guild_announce));
	}

	@Test
	public void aPlayersCardShowsTheirStatsAndKeepsTheirOwnIntroduction() {
		startWith("alice");
		createGuild("alice", "Wolves");
		tab("callback_guild");
		openCard("alice");
		// stats is a list of maps whose first entry holds the character's level as a number;
		// intValue gives the text the card's label shows.
		int level = GameServer.user("alice").stats.get(0).get("level").intValue();
		assertTrue(labels().containsAll(Arrays.asList("alice", Integer.toString(level))));
		type(R.id.player_introduction, "Sharpshooter");
		Phone.done();
		settle();
		assertEquals("Sharpshooter", GameServer.user("alice").introduction);

		// callBack_Girl switches the card to a page whose labels show 0 and 0.0 for a new
		// character. Closing and reopening the card must still show the saved introduction.
		tapItem("callBack_Girl");
		assertTrue(labels().containsAll(Arrays.asList("0", "0.0")));
		tapItem("callback_close");
		openCard("alice");
		assertEquals("Sharpshooter", text(R.id.player_introduction));
	}

	@Test
	public void theMasterExpelsAMember() {
		startWith("alice", "bob");
		guildOf("alice", "bob", "Wolves");
		login("alice");
		tab("callback_guild");
		openCard("bob");
		// Expel removes the member from the list and resets their guildidx to -1.
		tapItem("onClickExpel");
		assertEquals(Arrays.asList(idx("alice")), GameServer.guild("Wolves").members);
		assertEquals(-1, GameServer.user("bob").guildidx);
	}

	@Test
	public void aMemberLeavingTheGuildIsNoLongerShownIt() {
		startWith("alice", "bob");
		guildOf("alice", "bob", "Wolves");
		login("bob");
		tab("callback_guild");
		openCard("bob");
		assertTrue(labels().contains("Leave Guild"));
		// For a plain member onClickDrop means leave. The server and the client's ServerManager
		// both forget the guild (index -1, empty name), and the create popup returns.
		tapItem("onClickDrop");
		assertEquals(-1, GameServer.user("bob").guildidx);
		assertEquals(-1, ServerManager.getGuildIdx());
		assertEquals("", ServerManager.getGuildName());
		assertTrue(labels().contains("You've not belong any agency. \nDo you want create?"));
	}

	@Test
	public void theMasterDissolvesTheGuild() {
		startWith("alice", "bob");
		guildOf("alice", "bob", "Wolves");
		login("alice");
		tab("callback_guild");
		openCard("alice");
		// For the master the same button dissolves the guild. It disappears from the server, and
		// every member, not only the master, gets guildidx -1.
		tapItem("onClickDrop");
		assertTrue(GameServer.guilds.isEmpty());
		assertEquals(-1, GameServer.user("alice").guildidx);
		assertEquals(-1, GameServer.user("bob").guildidx);
		assertEquals(-1, ServerManager.getGuildIdx());
		assertTrue(labels().contains("You've not belong any agency. \nDo you want create?"));
	}
}
