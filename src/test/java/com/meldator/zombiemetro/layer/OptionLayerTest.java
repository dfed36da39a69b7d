/*
 * Drives the options popup from the main menu and checks its effects through the running game and
 * the Robolectric phone. It checks sound toggles against the stored options and the sound engine,
 * language, push messages against Android notifications, tab panels, closing by OK and Back,
 * outside links, and the tutorial run. Taps land at fixed screen points. Waits use liveUntil,
 * which also lets real time pass, because screens and tutorial steps move on java.util.Timer
 * threads.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.meldator.zombiemetro.GCMIntentService;
import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.guildpack.ServerManager;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;
import server.GameServer;

public class OptionLayerTest extends GameTest {
	/**
	 * Each constant is a screen point, x then y, tapped through tapAt.
	 */
	private static final float[] BGM = { 309, 153 };
	private static final float[] SFX = { 309, 246 };
	private static final float[] FACEBOOK = { 322, 397 };
	private static final float[] EMAIL = { 506, 397 };
	private static final float[] KOREAN = { 752, 153 };
	private static final float[] PUSH_OFF = { 752, 394 };
	private static final float[] PUSH_ON = { 752, 487 };
	private static final float[] SETTINGS = { 226, 653 };
	private static final float[] INFO = { 416, 653 };
	private static final float[] TUTORIAL = { 606, 653 };
	private static final float[] CREDIT = { 796, 653 };
	private static final float[] OK = { 1075, 670 };

	@Test
	public void soundTogglesSwitchBgmAndSfxInOptionsAndEngine() {
		openOptions();
		SoundEngine engine = ZMSoundManager.getInstance().getSoundEngine();

		tapAt(BGM);
		assertFalse(ZMOption.getInstance().isSoundOn());
		// The default passed is true, so false can only come from a stored value.
		assertFalse(options().getBoolean("soundbgm", true));
		assertEquals(0f, engine.getSoundsVolume(), 0);
		// The toggle's label text shows the quoted word OFF.
		assertTrue(shows("\"OFF\""));

		tapAt(SFX);
		assertFalse(ZMOption.getInstance().isSfxOn());
		assertFalse(options().getBoolean("soundsfx", true));
		assertEquals(0f, engine.getEffectsVolume(), 0);

		tapAt(BGM);
		assertTrue(ZMOption.getInstance().isSoundOn());
		assertTrue(options().getBoolean("soundbgm", false));
		// Turning BGM back on gives the engine a volume above zero again; the exact level is not
		// checked.
		assertTrue(engine.getSoundsVolume() > 0);
	}

	@Test
	public void koreanIsSavedAndTheCharacterStoryIsShownInKorean() {
		openOptions();

		tapAt(KOREAN);
		assertEquals(ZMOption.Language.KOR, ZMOption.getInstance().getLanguage());
		// The stored language key holds 0 for Korean.
		assertEquals(0, options().getInt("language", -1));

		tapAt(OK);
		// OK slides the popup away; the menu takes taps only once it is gone.
		liveUntil(() -> find(OptionLayer.class) == null);
		Phone.tap(600, 395); // Story
		liveUntil(() -> find(SelectGameLayer.class) != null);
		// The expected story text is the script read at the Korean index, so the screen must show
		// that exact text.
		String story = ZMScriptManager.instance().getCharScript(0).getStoryScript(ZMOption.Language.KOR.ordinal());
		assertTrue(shows(story));
	}

	@Test
	public void pushOffKeepsMessagesFromTheNotificationsUntilOn() throws JSONException {
		openOptions();
		// The phone must be registered with the server before a push can reach it.
		GameServer.User alice = registered();

		tapAt(PUSH_OFF);
		assertFalse(options().getBoolean("pushmessage", true));
		push(alice, "Stage 8 is open");
		// With push off, the message arrives but no notification is posted.
		assertEquals(0, notifications());

		tapAt(PUSH_ON);
		assertTrue(options().getBoolean("pushmessage", false));
		push(alice, "Stage 8 is open");
		// Turned on again, the same message posts exactly one notification.
		assertEquals(1, notifications());
	}

	@Test
	public void tabsShowTheirPanels() {
		openOptions();
		assertTrue(shows("\"SOUND\""));

		tapAt(INFO);
		assertTrue(shows("option/company_bg.png"));
		assertFalse(shows("\"SOUND\""));

		tapAt(CREDIT);
		assertFalse(shows("option/company_bg.png"));
		assertFalse(shows("\"SOUND\""));
		// the hidden settings' sound, contact and push buttons take no taps
		tapAt(BGM);
		tapAt(FACEBOOK);
		tapAt(PUSH_OFF);
		assertTrue(ZMOption.getInstance().isSoundOn());
		// No intent handed to other apps shows the hidden contact button took no tap.
		assertTrue(Phone.outside.isEmpty());
		assertTrue(ZMOption.getInstance().isPushMessage());

		tapAt(SETTINGS);
		assertTrue(shows("\"SOUND\""));
	}

	@Test
	public void okAndBackCloseOptionsAndGiveTheMenuItsTouchBack() {
		openOptions();

		tapAt(OK);
		// Back too before the slide-down ends: the popup goes once, between frames only
		Phone.back();
		// Half a second of real time without frames: the popup is still there, since it is removed
		// only between frames.
		sleep(600);
		assertNotNull(find(OptionLayer.class));
		liveUntil(() -> find(OptionLayer.class) == null);
		assertNull(find(OptionLayer.class));

		Phone.tap(600, 565); // Setting
		assertNotNull(find(OptionLayer.class));
		Phone.back();
		liveUntil(() -> find(OptionLayer.class) == null);
		assertNull(find(OptionLayer.class));
		// Back that closes the popup must not finish the activity as well.
		assertFalse(Phone.top.isFinishing());
	}

	@Test
	public void facebookAndEmailButtonsHandThePageAndAMailToOtherApps() {
		openOptions();

		tapAt(FACEBOOK);
		tapAt(EMAIL);

		// One intent per button, in tap order: the page to view, then the mail.
		assertEquals(2, Phone.outside.size());
		assertEquals(Intent.ACTION_VIEW, Phone.outside.get(0).getAction());
		assertEquals("https://www.facebook.com/examplestudio", Phone.outside.get(0).getDataString());
		Intent mail = Phone.outside.get(1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/email", mail.getType());
		// The mail names a single recipient, the support address.
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void tutorialTabRunsTheTutorialStepsInGameScene() {
		openOptions();

		tapAt(TUTORIAL);
		Phone.waitFor(1);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof GameScene);
		// The tutorial runs as a station with chapter -1.
		assertEquals(-1, ZMGameUtil.getSelectedStation().getChapter());
		assertNotNull(find(TutorialLayer.class));

		tap(item("callbackNextPage")); // the trainer's first words
		step(ZMTutorialType.MOVE_SHOOTING, () -> {
			Phone.drag(180, 540, 250, 540); // move pad
			Phone.drag(1100, 540, 1150, 540); // shot pad
		});
		step(ZMTutorialType.WEAPON_CHANGE, () -> Phone.tap(1068, 401));
		step(ZMTutorialType.BULLET_BUY, () -> tap(item("callBackBullet")));
		// The special skill step is skipped with nothing done after its text goes.
		step(ZMTutorialType.SP_SKILL, () -> {
		});
		// the later steps race the stage's timed dialogues (the steps wait on java.util.Timer),
		// and DPAD_CHANGE has nothing to finish it (GameDpadLayer.changeBtnList)

		tap(item("callBackPause"));
		tap(item("callBackQuit"));
		Phone.waitFor(1);
		// Quit asks a question first; the wait lets it show before Yes is tapped.
		tap(item("callBackYes"));
		liveUntil(() -> find(MainMenuLayer.class) != null);
		assertNotNull(find(MainMenuLayer.class));
		// Back at the menu, the game is no longer in tutorial mode.
		assertFalse(ZMGameUtil.isTutorial());
	}

	/** Waits for the step's text, SKIPs it (the text goes) and does what the step teaches. */
	private static void step(ZMTutorialType type, Runnable action) {
		// The step's text is read in the current language, so the check holds whatever language is
		// set.
		String text = ZMScriptManager.instance().getTutorial(type).getScript(ZMOption.getInstance().getLanguage());
		// Waits until the tutorial layer is at this step and its text shows, both, since a step's
		// type can change before its text appears.
		liveUntil(() -> find(TutorialLayer.class).getType() == type && shows(text));
		assertTrue(type + " shows", shows(text));
		tap(item("callbackSkipButton"));
		// Skip must hide the text at once, before the action runs.
		assertFalse(shows(text));
		action.run();
	}

	/** Lets time pass as on a phone, the game's clock in step with java.util.Timer's, until done. */
	private static void liveUntil(BooleanSupplier done) {
		// Gives up after 8 s of real time without failing; callers assert the state afterwards.
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round aims at 50 ms of real time: the game moves 0.05 s, then the thread sleeps
			// for what is left, so if the frame took 20 ms it sleeps 30.
			long frame = System.currentTimeMillis() + 50;
			Phone.waitFor(0.05f);
			sleep(Math.max(0, frame - System.currentTimeMillis()));
		}
	}

	/** Main menu, Setting, and the panels slid in. */
	private void openOptions() {
		startGame();
		Phone.tap(600, 565);
		// 1.5 s of game time lets the panels finish sliding in before any tap.
		Phone.waitFor(1.5f);
	}

	private static void tapAt(float[] p) {
		Phone.tap(p[0], p[1]);
	}

	private static boolean shows(String text) {
		// Matches on the whole screen dump, so text in any shown node counts.
		return Phone.screen().contains(text);
	}

	private static SharedPreferences options() {
		// The same private preferences file the game writes its options to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	/** The phone registered for pushes under alice's account on the server, as her guild login does. */
	private static GameServer.User registered() {
		GameServer.User alice = GameServer.addUser("alice", "secret", "alice@mail.example");
		ServerManager.setIdx(alice.idx);
		// Registration goes through the phone; the loop waits until the server stores the
		// registration id on the user.
		GCMRegistrar.register(RuntimeEnvironment.getApplication(), GCMIntentService.PROJECT_ID);
		liveUntil(() -> alice.gcmid != null);
		return alice;
	}

	/** The server pushes a message to show (header SC_SEND_MSG); the phone hands it on as time passes. */
	private static void push(GameServer.User to, String text) throws JSONException {
		// Header 4 is the message to show; the phone hands it on only as time passes, hence the
		// short wait after.
		GameServer.push(to, new JSONObject().put("header", 4).put("message", text));
		Phone.waitFor(0.1f);
	}

	private static int notifications() {
		// Counts every notification posted so far, so each test starts from none.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}
}
