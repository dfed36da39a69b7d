/*
 * Base of the guild tests. It resets saved data before each test, starts the game with accounts on
 * GameServer, and offers the player's steps: login, creating or joining a guild, tabs, cards and
 * typing. Each step is built from tapping cocos2d menu items and filling Android fields. Every tap
 * goes through tapItem, which calls settle. settle waits for live ServerRequest threads, so after
 * each step both server and client have handled the replies. guildOf leaves the phone at the main
 * menu, so callers log in after it.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.EditText;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.layer.SelectGameLayer;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;
import server.GameServer;

/**
 * The guild mode after login, played against the server stand-in: the players' accounts are on
 * the server, each logs in from the main menu as a player does. Server answers arrive on the
 * request threads, so the waits let them end and let real time pass.
 */
public abstract class GuildPlayerTest extends GameTest {
	static final String PASSWORD = "secret";

	/** A fresh install: nothing saved yet. */
	@Before
	public void freshInstall() {
		// Deletes the saved user and playing-time files and purges ZMUserDataManager. Without
		// this, souls or a login kept from one test would carry over into the next.
		RuntimeEnvironment.getApplication().deleteFile(ZMGameUtil.makeUserFilepath());
		RuntimeEnvironment.getApplication().deleteFile(ZMGameUtil.makePlayingTimeFilepath());
		ZMUserDataManager.purge();
	}

	/** The game started to its main menu, with these accounts on the server. */
	static void startWith(String... ids) {
		Phone.start();
		// The long wait covers the launch up to the main menu.
		Phone.waitFor(7);
		// Every account gets the same PASSWORD, which login relies on.
		for (String id : ids)
			GameServer.addUser(id, PASSWORD, id + "@mail.example");
	}

	/** From the main menu: Survival, id and password typed, Login, SELECT; on to the guild map. */
	static void login(String id) {
		tapItem("onClickSurvival");
		// Each await waits for a screen the transition or server reply brings: the login form,
		// then character select, then the login layer gone once the guild map shows.
		await(() -> shown(R.id.login_layout));
		type(R.id.login_id, id);
		type(R.id.login_pw, PASSWORD);
		tapItem("onClickLogin");
		await(() -> find(SelectGameLayer.class) != null);
		Phone.waitFor(0.5f);
		tapItem("callbackMenu_start");
		await(() -> find(LoginLayer.class) == null);
		settle();
	}

	/** id logs in without a guild and creates one: YES on the popup, the name typed, Create. */
	static void createGuild(String id, String name) {
		login(id);
		tapItem("onClickYes");
		type(R.id.create_guild_name, name);
		tapItem("onClickCreateGuild");
	}

	/** id logs in without a guild, answers NO (on to the world list) and asks to join the guild. */
	static void askToJoin(String id, String guild) {
		login(id);
		declineCreating();
		// The join button in the guild's row is tagged with the guild idx; callBackYes confirms
		// the request.
		tapItem("requestJoin", GameServer.guild(guild).idx);
		tapItem("callBackYes");
	}

	/** master's guild with member in it: created, asked, accepted; the phone back at the main menu. */
	static void guildOf(String master, String member, String guild) {
		createGuild(master, guild);
		logout();
		askToJoin(member, guild);
		logout();
		login(master);
		tab("callback_guild");
		// The master opens the applicants list and accepts from the member's card.
		tapItem("callback_new");
		openCard(member);
		tapItem("onClickAccept");
		logout();
	}

	/** A guild already on the server, these players its members, the first its master. */
	static GameServer.Guild guildOnServer(String name, String... ids) {
		GameServer.Guild g = new GameServer.Guild();
		// Guild idx is 50 plus the number of guilds, so guilds made this way don't share an idx.
		// Members keep argument order and the first becomes master. At least one id is needed, or
		// members.get(0) throws.
		g.idx = 50 + GameServer.guilds.size();
		g.name = name;
		for (String id : ids) {
			GameServer.user(id).guildidx = g.idx;
			g.members.add(GameServer.user(id).idx);
		}
		g.master = g.members.get(0);
		GameServer.guilds.add(g);
		return g;
	}

	/** A request that another player's phone sends as the game does there (with the server's pushes it makes). */
	static void fromAnotherPhone(String url, Object... keysAndValues) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// Pairs up alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			param.put(keysAndValues[i], keysAndValues[i + 1]);
		// The response handler does nothing; the request runs as its own ServerRequest thread,
		// which settle then waits for.
		new ServerRequest(url, param, response -> null, null).start();
		settle();
	}

	/** The info button of the player's row in the agency's list: their card. */
	static void openCard(String id) {
		tapItem("callback_info", GameServer.user(id).idx);
	}

	/** The top bar's close: back to the main menu. */
	static void logout() {
		tapItem("callback_home");
		// Back at the main menu once the Survival item can be found again.
		await(() -> item("onClickSurvival") != null);
		Phone.waitFor(0.5f);
	}

	/** The guild-less player's "create an agency?" popup answered NO: on to the world list. */
	static void declineCreating() {
		tapItem("onClickNo");
	}

	/** A bottom tab (callback_map, callback_guild, callback_world, callback_message). */
	static void tab(String selector) {
		tapItem(selector);
	}

	/** Text typed into the Android field with that id, as a player taps into it and types. */
	static void type(int id, String text) {
		EditText field = (EditText) Phone.top.findViewById(id);
		// Fails when the field is hidden, since a player could not type into it. It focuses the
		// field before setting the text, as a tap would.
		assertTrue(field + " not shown", field.isShown());
		field.requestFocus();
		field.setText(text);
		Phone.waitFor(0.1f);
	}

	static boolean shown(int id) {
		View v = Phone.top.findViewById(id);
		// A view missing from the top activity counts as not shown.
		return v != null && v.isShown();
	}

	static String text(int id) {
		return ((EditText) Phone.top.findViewById(id)).getText().toString();
	}

	/** Taps the shown item, then lets the requests it made end. */
	static void tapItem(String sel, int... tag) {
		CCMenuItem it = item(sel, tag);
		// The failure message carries Phone.screen() to show what was on screen.
		assertNotNull(sel + " not shown:\n" + Phone.screen(), it);
		tap(it);
		settle();
	}

	/** The texts of the shown labels of the running scene. */
	static List<String> labels() {
		return labels(CCDirector.sharedDirector().getRunningScene());
	}

	/** Lets frames pass, the server requests they started end (their answers are handled on their threads), then a frame or two. */
	static void settle() {
		Phone.waitFor(0.2f);
		// Up to 20 rounds. Each round joins every live ServerRequest for at most 10 seconds, then
		// lets frames pass so their results are handled. It returns after the first round that
		// finds none, because handling a reply can start a further request. After 20 busy rounds
		// it returns without failing.
		for (int round = 0; round < 20; round++) {
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof ServerRequest && t.isAlive()) {
					busy = true;
					try {
						t.join(10000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the interruption is not lost.
						Thread.currentThread().interrupt();
					}
				}
			Phone.waitFor(0.2f);
			if (!busy)
				return;
		}
	}

	/** Lets time pass, real time too, until the condition holds. */
	static void await(BooleanSupplier condition) {
		// Up to 300 checks, each after a bit of game time and 20 ms of real time, so at least 6
		// seconds of real time pass before it fails with the screen dump.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean())
				return;
			Phone.waitFor(0.1f);
			sleep(20);
		}
		fail("never came:\n" + Phone.screen());
	}
}
