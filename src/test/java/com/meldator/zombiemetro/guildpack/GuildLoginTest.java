/*
 * Drives guild mode through the game's own screens: entry from the survival button, sign-up,
 * refused sign-ups, a failed login, character choice and push handling. Results are checked both
 * on screen and in GameServer's user records. Every test starts from openLogin, directly or
 * through enterGuildMap, so those helpers set up the state each test assumes. Pushes are sent
 * through GameServer and processed as Phone.waitFor advances time.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;
import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.layer.SelectGameLayer;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import device.Phone;
import server.GameServer;

/** The guild mode's entry, sign-up, login, character choice and pushes, against the server stand-in. */
public class GuildLoginTest extends GameTest {

	@Test
	public void survivalOpensGuildLoginInGuildMode() {
		openLogin();
		assertNotNull(find(LoginLayer.class));
		assertFalse(ZMUserDataManager.getInstance().isSingle());
		// The login form is an Android view on the activity, not a node of the game scene, so its
		// visibility is read through findViewById.
		assertEquals(View.VISIBLE, Phone.top.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void signUpMakesAccountOnServer() {
		openLogin();
		fillSignUp("alice", "secret", "secret", "alice@mail.example");
		// the answer changes the scene between frames only: none runs while it comes
		find(SigninLayer.class).onClickSignup(null);
		// Busy-waiting on GameServer confirms the request arrived. The 300 ms sleep then gives the
		// reply time to come back, so the false assertion shows the reply was not applied while no
		// frame ran.
		while (GameServer.user("alice") == null)
			sleep(10);
		sleep(300);
		assertFalse(shows("welcome"));
		awaitServer(() -> shows("welcome"));
		assertEquals("alice@mail.example", GameServer.user("alice").email);
		// Dismissing the welcome returns to the login screen with its form visible again.
		tap(item("onClickOk"));
		assertTrue(find(LoginLayer.class).getVisible());
		assertEquals(View.VISIBLE, Phone.top.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void signUpRefusesTakenIdAndBadEmail() {
		openLogin();
		// Creating alice on the server beforehand makes the sign-up's id already taken.
		GameServer.addUser("alice", "secret", "alice@mail.example");
		signUp("alice", "other", "other", "other@mail.example");
		awaitServer(() -> shows("There is a wrong ID.\nPlease try again!"));
		// The unchanged password shows that the refused sign-up did not overwrite the existing
		// account.
		assertEquals("secret", GameServer.user("alice").pw);
		tap(item("onClickOk"));
		// The password fields are not retyped, so the second attempt differs from the first only
		// in id and email.
		text(R.id.signin_id, "bob");
		text(R.id.signin_email, "bob");
		tap(item("onClickSignup"));
		awaitServer(() -> shows("There is a wrong Email.\nPlease try again!"));
		assertNull(GameServer.user("bob"));
	}

	@Test
	public void wrongPasswordShowsLoginFailed() {
		openLogin();
		GameServer.addUser("alice", "secret", "alice@mail.example");
		login("alice", "wrong");
		awaitServer(() -> shows("Login Failed"));
		// No SelectGameLayer means the failed login did not move on to character choice.
		assertNull(find(SelectGameLayer.class));
		tap(item("onClickOk"));
		assertEquals(View.VISIBLE, Phone.top.findViewById(R.id.login_layout).getVisibility());
	}

	@Test
	public void loginAndCharacterChoiceShowGuildMapWithSoulAllotment() {
		openLogin();
		GameServer.User alice = GameServer.addUser("alice", "secret", "alice@mail.example");
		login("alice", "secret");
		awaitServer(() -> find(SelectGameLayer.class) != null);
		// The soul count is read before start so the assertion can check that exactly
		// GameServer.WELCOME_SOUL was added.
		int soul = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
		tap(item("callbackMenu_start"));
		awaitServer(() -> find(LoginLayer.class) == null);
		assertTrue(find(GuildMapLayer.class).getVisible());
		assertEquals(soul + GameServer.WELCOME_SOUL, ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul());
		assertEquals(alice.idx, ServerManager.getIdx());
		assertEquals(0, alice.soulAllotment);
		// The level is unboxed as a Double and then narrowed, so this holds only if the stats map
		// stores it as a Double.
		assertEquals(1, (int) (double) alice.stats.get(0).get("level"));
	}

	@Test
	public void pushIdIsRegisteredAndPushesAreHandledByHeader() throws JSONException {
		enterGuildMap();
		Context context = RuntimeEnvironment.getApplication();
		// The device's push id reaches the server some time after entering the map, so the test
		// waits for the server to record it before comparing.
		awaitServer(() -> GameServer.user("alice").gcmid != null);
		assertEquals(GCMRegistrar.getRegistrationId(context), GameServer.user("alice").gcmid);

		// The assertions after each push show what each header changes: 1 makes station 3 owned, 2
		// sets destination slot 1 to 5, and 4 posts a notification carrying the message.
		push("{\"header\":1,\"stationidx\":3}");
		assertTrue(ServerManager.isOwnstation(3));
		push("{\"header\":2,\"priority\":1,\"stationidx\":5}");
		assertEquals(5, ServerManager.getDestination()[1]);
		push("{\"header\":4,\"message\":\"bob: hello\"}");
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("bob: hello", shadowOf(shown.get(0)).getContentText());
		// An empty queue shows every push to alice was handed to this device.
		assertTrue(GameServer.pushes.isEmpty());

		// with the game in the background (home), pushes still come
		new Instrumentation().callActivityOnPause(Phone.top);
		new Instrumentation().callActivityOnStop(Phone.top);
		// With the activity paused and stopped, the message must still reach the notification
		// manager, which raises the count to two.
		push("{\"header\":4,\"message\":\"bob: still there?\"}");
		assertEquals(2, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
		assertTrue(GameServer.pushes.isEmpty());
		// Restart, start and resume bring the activity back in Android's lifecycle order before
		// the next push.
		new Instrumentation().callActivityOnRestart(Phone.top);
		new Instrumentation().callActivityOnStart(Phone.top);
		new Instrumentation().callActivityOnResume(Phone.top);

		// another phone's push stays with the server
		GameServer.User bob = GameServer.addUser("bob", "secret", "bob@mail.example");
		// bob's push id differs from this device's, so his push is not delivered here and stays in
		// GameServer.pushes.
		bob.gcmid = "another-phone";
		GameServer.push(bob, new JSONObject("{\"header\":4,\"message\":\"alice: hi\"}"));
		// Waiting the same 0.1 s as push does means a push wrongly delivered here would already
		// have added a notification.
		Phone.waitFor(0.1f);
		assertEquals(1, GameServer.pushes.size());
		assertEquals(2, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}

	@Test
	public void pushesAreIgnoredWhenTurnedOff() throws JSONException {
		enterGuildMap();
		// The option is switched off after entering the map, so the pushes that follow must change
		// neither station 3's ownership nor destination slot 1, which keeps -1.
		ZMOption.getInstance().setPushMessage(false);
		push("{\"header\":1,\"stationidx\":3}");
		push("{\"header\":2,\"priority\":1,\"stationidx\":5}");
		assertFalse(ServerManager.isOwnstation(3));
		assertEquals(-1, ServerManager.getDestination()[1]);
	}

	/** From the launcher to the guild login screen. */
	private void openLogin() {
		startGame();
		tap(item("onClickSurvival"));
		// Two seconds of game time let the scene change to the guild login finish before any test
		// taps on it.
		Phone.waitFor(2);
	}

	/** A new player, alice, logged in with her first character: the guild map shows. */
	private void enterGuildMap() {
		openLogin();
		GameServer.addUser("alice", "secret", "alice@mail.example");
		login("alice", "secret");
		awaitServer(() -> find(SelectGameLayer.class) != null);
		tap(item("callbackMenu_start"));
		awaitServer(() -> find(LoginLayer.class) == null);
	}

	private static void signUp(String id, String pw, String repw, String email) {
		fillSignUp(id, pw, repw, email);
		tap(item("onClickSignup"));
	}

	/** Login's Sign up, and the form filled in. */
	private static void fillSignUp(String id, String pw, String repw, String email) {
		// onClickSign opens the sign-up form, and its fields have to be showing before text fills
		// them.
		tap(item("onClickSign"));
		text(R.id.signin_id, id);
		text(R.id.signin_pw, pw);
		text(R.id.signin_repw, repw);
		text(R.id.signin_email, email);
	}

	private static void login(String id, String pw) {
		text(R.id.login_id, id);
		text(R.id.login_pw, pw);
		tap(item("onClickLogin"));
	}

	/**
	 * Sets the text directly on the EditText, with no key events.
	 */
	private static void text(int field, String text) {
		((EditText) Phone.top.findViewById(field)).setText(text);
	}

	/** The server pushes the message to alice; the phone hands it on as time passes. */
	private static void push(String message) throws JSONException {
		// The message is parsed before it is sent, so malformed JSON throws JSONException here in
		// the test.
		GameServer.push(GameServer.user("alice"), new JSONObject(message));
		Phone.waitFor(0.1f);
	}

	/** Whether a shown label says the text. */
	private static boolean shows(String text) {
		// Only the scene running at this moment is searched, so a label on a scene not yet swapped
		// in is not found.
		return labels(CCDirector.sharedDirector().getRunningScene()).contains(text);
	}
}
