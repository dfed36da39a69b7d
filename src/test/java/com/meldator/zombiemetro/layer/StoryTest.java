package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.meldator.zombiemetro.GameTest;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.layer.SystemAlertLayer.UseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserData;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import device.Phone;

/**
 * Story mode as a player goes through it: main menu, character select, map, station, battle
 * preparation, the round. The screens change on java.util.Timer threads, so waits also let real
 * time pass.
 */
public abstract class StoryTest extends GameTest {

	static void tapItem(String sel) {
		CCMenuItem it = item(sel);
		assertNotNull(sel + " not shown:\n" + Phone.screen(), it);
		tap(it);
	}

	/** Lets time pass until a node of cls shows in the running scene. */
	static <T extends CCNode> T await(Class<T> cls) {
		for (int i = 0; i < 600; i++) {
			T found = find(cls);
			if (found != null)
				return found;
			Phone.waitFor(0.1f);
			sleep(20);
		}
		fail(cls.getSimpleName() + " never showed:\n" + Phone.screen());
		return null;
	}

	/** Lets time pass until the running scene is of cls. */
	static void awaitScene(Class<?> cls) {
		for (int i = 0; i < 600 && !cls.isInstance(CCDirector.sharedDirector().getRunningScene()); i++) {
			Phone.waitFor(0.1f);
			sleep(20);
		}
		if (!cls.isInstance(CCDirector.sharedDirector().getRunningScene()))
			fail(cls.getSimpleName() + " never ran:\n" + Phone.screen());
	}

	/** The saved game of slot, changed at the main menu as earlier play would have left it. */
	static ZMUserData savedSlot(int slot) {
		ZMUserDataManager.load(slot);
		ZMUserData data = ZMUserDataManager.getInstance().getCurrUserData();
		data.addPlayingTime(1);
		return data;
	}

	/** The saved game as the next start of the game reads it. */
	static ZMUserDataManager reread() {
		ZMUserDataManager.purge();
		return ZMUserDataManager.getInstance();
	}

	/** A fresh install: nothing saved yet. */
	@Before
	public void freshInstall() {
		RuntimeEnvironment.getApplication().deleteFile(ZMGameUtil.makeUserFilepath());
		RuntimeEnvironment.getApplication().deleteFile(ZMGameUtil.makePlayingTimeFilepath());
		ZMUserDataManager.purge();
	}

	/** From the main menu: Story, the character of slot, SELECT; on to the map. */
	static StageLayer toMap(int slot) {
		tapItem("onClickStory");
		return select(slot);
	}

	/** On the character select: the character of slot, SELECT; on to the map. */
	static StageLayer select(int slot) {
		await(SelectGameLayer.class);
		Phone.waitFor(0.5f);
		if (ZMUserDataManager.getInstance().getCurrentUserIndex() != slot)
			tapItem("callbackSelectedBtn");
		tapItem("callbackMenu_start");
		StageLayer map = await(StageLayer.class);
		Phone.waitFor(0.5f);
		return map;
	}

	/** On the map: the intro skipped if it shows, chapter, SELECT, then START on the station map. */
	static void startStation(int chapter) {
		openStations(chapter);
		tapItem("CallBackStart");
		await(BattlePreparationLayer.class);
		Phone.waitFor(1);
	}

	/** On the map: the intro skipped if it shows, chapter, SELECT; the chapter's station map shown. */
	static void openStations(int chapter) {
		if (find(IntroLayer.class) != null)
			tapItem("callBackSkip");
		Phone.waitFor(0.5f);
		tap(item("callbackChapter").getParent().getChildByTag(chapter));
		tapItem("callbakcRightBtn");
		await(StationSelectLayer.class);
		Phone.waitFor(0.5f);
	}

	/** START in battle preparation, then the stage's opening dialogue read to its end; the pages it had. */
	public static int play() {
		tapItem("callBackStart");
		Phone.waitFor(1);
		int pages = 0;
		for (; item("callbackNextPage") != null; pages++)
			tapItem("callbackNextPage");
		Phone.waitFor(2);
		return pages;
	}

	/**
	 * The saved game of slot 0 with every station before stage of chapter cleared, as the clear
	 * screen's OK leaves it, and pendants for the fight.
	 */
	static ZMUserData savedProgress(int chapter, int stage) {
		ZMUserData progress = savedSlot(0);
		for (int c = 0; c <= chapter; c++) {
			progress.setClearChapter(c);
			for (int s = 0; s <= (c < chapter ? 7 : stage); s++)
				progress.setClearStage(s);
		}
		givePendants(progress, 9);
		return progress;
	}

	/** Pendants (resurrections) of the cash item shop, owned by data. */
	public static void givePendants(ZMUserData data, int count) {
		data.addOwnItem(new ZMItem(ZMItemType.CASH_RESURRECTION, new String[] { "Pendant", "Pendant" }, count));
	}

	/** With savedProgress up to chapter's field, from the main menu to that field, its boss fought to the clear, then OK. */
	void clearField(int chapter) {
		startGame();
		savedProgress(chapter, 7);
		toMap(0);
		startStation(chapter);
		assertEquals(chapter, ZMGameUtil.getSelectedStation().getChapter());
		assertEquals(7, ZMGameUtil.getSelectedStation().getStage());
		assertEquals(ZMStageType.FIELD, ZMGameUtil.getSelectedStation().getStageType());
		play();
		fightUntil(StageClearLayer.class);
		Phone.waitFor(8);
		tapItem("callBackStageSelect");
	}

	/**
	 * Walks (left pad) towards the nearest enemy and, once it shows on screen, shoots it (right pad)
	 * until a node of cls shows. Walking up close also reaches the enemies waiting outside the
	 * car's closed doors, which stop bullets fired from afar. A fallen player uses a pendant when
	 * one is owned.
	 */
	public static <T extends CCNode> T fightUntil(Class<T> cls) {
		for (int i = 0; i < 800; i++) {
			T found = find(cls);
			if (found != null)
				return found;
			if (find(UseResurrectionSystemAlertLayer.class) != null)
				tapItem("callBackYes");
			GameAreaLayer area = find(GameAreaLayer.class);
			CGPoint target = area == null ? null : nearestEnemy(area);
			boolean shown = target != null && target.x > 0 && target.x < 1280 && target.y > 0 && target.y < 720;
			if (target != null && (!shown || CGPoint.ccpDistance(target, player(area)) > 200))
				push(area, 180, 540, target, 0.3f);
			if (shown)
				push(area, 1100, 540, target, 0.5f);
			else
				Phone.waitFor(0.5f);
			sleep(20);
		}
		fail(cls.getSimpleName() + " never showed:\n" + Phone.screen());
		return null;
	}

	/**
	 * Lets the enemies come at the player, who does not shoot, until a node of cls shows. Real time
	 * passes too: the enemies that wait at the car's doors come in only when the doors open, 6 s of
	 * real time after the metro arrives (a java.util.Timer).
	 */
	static <T extends CCNode> T standUntil(Class<T> cls) {
		for (int i = 0; i < 3000; i++) {
			T found = find(cls);
			if (found != null)
				return found;
			Phone.waitFor(0.1f);
			sleep(20);
		}
		fail(cls.getSimpleName() + " never showed:\n" + Phone.screen());
		return null;
	}

	/** Where the player shows on screen: the centre of the character's body. */
	private static CGPoint player(GameAreaLayer area) {
		List<CGPoint> body = sprites(area, "character/dennis/body.png");
		body.addAll(sprites(area, "character/yoa/body.png"));
		return body.get(0);
	}

	/** Where the nearest enemy is, on screen or past its edge; null with none or a fallen player. */
	private static CGPoint nearestEnemy(GameAreaLayer area) {
		if (sprites(area, "character/dennis/body.png").isEmpty() && sprites(area, "character/yoa/body.png").isEmpty())
			return null;
		CGPoint me = player(area);
		CGPoint best = null;
		for (CGPoint p : sprites(area, "enemy/"))
			if (best == null || CGPoint.ccpDistance(p, me) < CGPoint.ccpDistance(best, me))
				best = p;
		return best;
	}

	/**
	 * Holds the pad centred at x, y (left: move, right: aim and fire) pushed towards target
	 * (screen point) for seconds.
	 */
	private static void push(GameAreaLayer area, float x, float y, CGPoint target, float seconds) {
		CGPoint me = player(area);
		CGPoint d = CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(target, me)), 80);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		Phone.waitFor(0.05f);
		touch(MotionEvent.ACTION_MOVE, x + d.x, y + d.y, down);
		Phone.waitFor(seconds);
		touch(MotionEvent.ACTION_UP, x + d.x, y + d.y, down);
		Phone.waitFor(0.05f);
	}
}
