/*
 * Base for the end-to-end tests. Each test boots the game through Phone, then looks at the running
 * cocos2d scene graph and sends in touches. The lookup helpers walk the scene depth first from a
 * node. All of them except find skip hidden subtrees. Phone takes 1280x720 coordinates with y
 * going down, while cocos nodes use y going up, so the helpers flip with 720 - y. awaitServer and
 * sleep let request threads and timers run in real time.
 */
package com.meldator.zombiemetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.meldator.zombiemetro.user.ZMUserDataManager;

import device.Phone;
import device.ShadowLegacyContextImpl;

/** Runs the game on the phone stand-in; each test starts from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLegacyContextImpl.class)
public abstract class GameTest {

	@After
	public void closeGame() {
		// Runs after every test, even one that fails, so the next test does not start with a game
		// already running.
		Phone.stop();
	}

	/** Launches the game, as a new process would, and waits past the logo to the main menu. */
	protected void startGame() {
		// Purges first so the singleton reads the saved files again, as a new process would.
		// Without this, the previous test's object would carry over.
		ZMUserDataManager.purge();
		Phone.start();
		// 7 seconds of game time gets past the logo to the main menu.
		Phone.waitFor(7);
	}

	/** The first node of the class in the running scene, depth first. */
	protected static <T extends CCNode> T find(Class<T> cls) {
		return find(CCDirector.sharedDirector().getRunningScene(), cls);
	}

	protected static <T extends CCNode> T find(CCNode node, Class<T> cls) {
		if (node == null)
			return null;
		if (cls.isInstance(node))
			return cls.cast(node);
		for (CCNode child : node.getChildren().toArray(new CCNode[0])) {
			// Depth first: the first child's whole subtree is searched before the second child.
			T found = find(child, cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the centre of a node as a finger would (screen y downward). */
	protected static void tap(CCNode node) {
		assertNotNull(node);
		// The content's centre in world space, which uses cocos's screen coordinates with y going
		// up.
		CGPoint p = node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2);
		// 720 - y turns cocos's upward y into the downward y that Phone.tap expects.
		Phone.tap(p.x, 720 - p.y);
	}

	/** The shown menu item of the running scene that calls the selector (and has the tag, if given), or null. */
	protected static CCMenuItem item(String selector, int... tag) {
		return item(CCDirector.sharedDirector().getRunningScene(), selector, tag);
	}

	private static CCMenuItem item(CCNode node, String selector, int[] tag) {
		// A hidden node hides its whole subtree, so a menu item under an invisible parent is never
		// returned.
		if (node == null || !node.getVisible())
			return null;
		// tag is varargs, so only its first value is compared; with no tag, any item with the
		// selector counts.
		if (node instanceof CCMenuItem && selector.equals(((CCMenuItem) node).getSelectorName())
				&& (tag.length == 0 || node.getTag() == tag[0]))
			return (CCMenuItem) node;
		for (CCNode child : node.getChildren().toArray(new CCNode[0])) {
			CCMenuItem found = item(child, selector, tag);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The texts of the shown labels under the node. */
	protected static List<String> labels(CCNode node) {
		List<String> found = new ArrayList<String>();
		if (node == null || !node.getVisible())
			return found;
		if (node instanceof CCLabel)
			found.add(((CCLabel) node).getString());
		for (CCNode child : node.getChildren().toArray(new CCNode[0]))
			found.addAll(labels(child));
		return found;
	}

	/** Screen centres (y downward) of the shown sprites under the node whose image starts with image. */
	protected static List<CGPoint> sprites(CCNode node, String image) {
		List<CGPoint> found = new ArrayList<CGPoint>();
		if (node == null || !node.getVisible())
			return found;
		if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null
				&& ((CCSprite) node).getTexture().toString().startsWith(image)) {
			CGPoint p = node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2);
			found.add(CGPoint.ccp(p.x, 720 - p.y));
		}
		for (CCNode child : node.getChildren().toArray(new CCNode[0]))
			found.addAll(sprites(child, image));
		return found;
	}

	/** The first visible sprite under n showing image. */
	protected static CCSprite sprite(CCNode n, String image) {
		if (n == null || !n.getVisible())
			return null;
		if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null
				&& ((CCSprite) n).getTexture().toString().equals(image))
			return (CCSprite) n;
		for (CCNode c : n.getChildren().toArray(new CCNode[0])) {
			CCSprite found = sprite(c, image);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A finger, down since the uptime down, on the phone's glass at x, y (1280x720, y downward). */
	protected static void touch(int action, float x, float y, long down) {
		Phone.touch(action, x, y, down);
	}

	/** Lets time pass, real time too, until done (at most 10 seconds): the server answers on the request threads. */
	protected static void awaitServer(BooleanSupplier done) {
		// The deadline uses the wall clock, because the server answers on other threads that
		// stepping game time alone does not move forward.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round gives 0.1 s of game time, then sleeps 10 ms of real time for the threads.
			Phone.waitFor(0.1f);
			sleep(10);
		}
	}

	/** Lets real time pass, for the work the game hands to java.util.Timer and request threads. */
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so the interruption is not lost to callers.
			Thread.currentThread().interrupt();
		}
	}
}
