package com.meldator.zombiemetro;

import static org.junit.Assert.assertNotNull;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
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
		Phone.stop();
	}

	/** Launches the game, as a new process would, and waits past the logo to the main menu. */
	protected void startGame() {
		ZMUserDataManager.purge();
		Phone.start();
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
			T found = find(child, cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the centre of a node as a finger would (screen y downward). */
	protected static void tap(CCNode node) {
		assertNotNull(node);
		CGPoint p = node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2);
		Phone.tap(p.x, 720 - p.y);
	}
}
