/*
 * Helpers that find and tap nodes of the running scene, for tests that start from the main menu.
 * Every lookup goes through shown(), a depth-first search that skips invisible subtrees. It
 * matches a menu item by selector name and tag, or, with tag -2, any node by its class's simple
 * name. Taps go to the node's centre, converted to screen coordinates, and each tap, buy and wait
 * advances game time so the screen can react.
 */
package com.meldator.zombiemetro.layer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import com.meldator.util.ui.layer.FlingListLayer;

import device.Phone;

/** Steps through the story screens and the market as a player taps them (for tests starting from the main menu). */
public final class StoryScreens {

	private StoryScreens() {
	}

	/** Main menu -> Story -> the first character's SELECT -> the chapter map. */
	public static void toMap() {
		tapItem("onClickStory");
		until("SelectGameLayer");
		tapItem("callbackMenu_start");
		until("StageLayer");
	}

	/** Taps the shown menu item that calls the method. */
	public static void tapItem(String selector) {
		// A tag of -1 matches an item with any tag.
		tapItem(selector, -1);
	}

	/** Taps the shown menu item with this tag (-1: any) that calls the method. */
	public static void tapItem(String selector, int tag) {
		CCNode item = shown(CCDirector.sharedDirector().getRunningScene(), selector, tag);
		assertNotNull("no item -> " + selector + " tag " + tag, item);
		tap(item);
	}

	/** Taps a market tile, then BUY and YES. */
	public static void buy(int row, int n) {
		pick(row, n);
		tapItem("callBackPurchase");
		tapItem("callBackYes");
		Phone.waitFor(1);
	}

	/** Taps the n-th tile of the shown tab's row, scrolled into view first. */
	public static void pick(int row, int n) {
		List<FlingListLayer> lists = new ArrayList<FlingListLayer>();
		shownLists(CCDirector.sharedDirector().getRunningScene(), lists);
		// A list's first child holds the tiles, in order, so n indexes that row.
		CCNode tile = lists.get(row).getChildren().get(0).getChildren().get(n);
		// Converts the tile's vertical centre to screen y (720 minus world y), for the drag below.
		float y = 720 - tile.convertToWorldSpace(0, tile.getContentSizeRef().height / 2).y;
		// If the tile's right edge lies past x 1200, a 1000-pixel drag to the left scrolls it into
		// view before the tap.
		if (tile.convertToWorldSpace(tile.getContentSizeRef().width, 0).x > 1200) {
			Phone.drag(1100, y, 100, y);
			Phone.waitFor(1);
		}
		tap(tile);
		assertTrue(isShown("ItemDetailLayer"));
	}

	private static void shownLists(CCNode node, List<FlingListLayer> lists) {
		// Invisible subtrees are skipped, and the search does not go inside a found list, so
		// nested lists are not collected.
		if (!node.getVisible())
			return;
		if (node instanceof FlingListLayer)
			lists.add((FlingListLayer) node);
		else if (node.getChildren() != null)
			for (CCNode child : node.getChildren())
				shownLists(child, lists);
	}

	/** The gem count the shown top bar gives (its first number). */
	public static String topBarGems() {
		// The bar is found by class name (tag -2); its first child holds the labels, and the first
		// label made only of digits is returned, or null if there is none.
		CCNode bar = shown(CCDirector.sharedDirector().getRunningScene(), "CommonTopBarLayer2", -2).getChildren().get(0);
		for (CCNode n : bar.getChildren())
			if (n instanceof CCLabel && ((CCLabel) n).getString().matches("\\d+"))
				return ((CCLabel) n).getString();
		return null;
	}

	/** Lets time pass (the game switches some scenes on timer threads) until a node of the class shows. */
	public static void until(String simpleName) {
		// Up to 100 tries, each sleeping 20 ms and advancing 0.1 seconds of game time; once the
		// node shows, one more second lets it settle.
		for (int i = 0; i < 100; i++) {
			if (isShown(simpleName)) {
				Phone.waitFor(1);
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			Phone.waitFor(0.1f);
		}
		fail(simpleName + " never showed");
	}

	/** Whether a shown node of the running scene has this class name. */
	public static boolean isShown(String simpleName) {
		return shown(CCDirector.sharedDirector().getRunningScene(), simpleName, -2) != null;
	}

	public static void tap(CCNode node) {
		// Taps the centre of the node's content box, flipping world y into screen y on the
		// 720-pixel screen.
		CGPoint p = node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2);
		Phone.tap(p.x, 720 - p.y);
		Phone.waitFor(0.5f);
	}

	/** A shown menu item calling name with the tag (-1: any), or (tag -2) a shown node of class name; depth first. */
	private static CCNode shown(CCNode node, String name, int tag) {
		// A null or invisible node ends that branch, so hidden items are never matched or tapped.
		if (node == null || !node.getVisible())
			return null;
		if (tag == -2 ? node.getClass().getSimpleName().equals(name)
				: node instanceof CCMenuItem && name.equals(((CCMenuItem) node).getSelectorName())
						&& (tag == -1 || node.getTag() == tag))
			return node;
		if (node.getChildren() == null)
			return null;
		// Iterates over a copy of the children, so nodes added or removed during the search do not
		// disturb the loop.
		for (CCNode child : node.getChildren().toArray(new CCNode[0])) {
			CCNode found = shown(child, name, tag);
			if (found != null)
				return found;
		}
		return null;
	}
}
