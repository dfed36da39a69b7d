/*
 * Static helpers used across the game. They load textures through the engine's cache, convert
 * between top-down layout y and cocos's bottom-up y on the fixed design screen, and build frame
 * animations from a sprite sheet. They also do anchor and centre maths and read the app version.
 * The class keeps one process-wide uid for the user-pattern reports; until the id request sets it,
 * the default stays.
 */
package com.meldator.zombiemetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.meldator.zombiemetro.guildpack.UserIDRequest;
import com.meldator.zombiemetro.guildpack.UserPatternRequest;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Shared helpers for textures, the fixed 1280x720 design screen, frame animations and the
 * user-pattern statistics id.
 */
public final class Util {

	// The design size every layout in the game is written for; the director scales it to the
	// real display.
	private static final float kScreenWidth = 1280.0f;
	private static final float kScreenHeight = 720.0f;

	// Font names, not files: with no such asset the label falls back to Typeface.create(name),
	// which knows these faces.
	private static final String kMainFont = "DroidSans";
	private static final String kBoldFont = "DroidSans-Bold";

	// "-1" is what the prefs hold before the server has handed out an id.
	private static String uid = "-1";

	private Util() {
	}

	// ===================================================
	// textures and screen
	// ===================================================

	/**
	 * Texture of an asset path, loaded once and then shared through the engine's texture cache.
	 */
	public static CCTexture2D getTex(String path) {
		// Later calls with the same path return the cached texture, so callers share one object,
		// and changing its settings affects every sprite that uses it.
		return CCTextureCache.sharedTextureCache().addImage(path);
	}

	/**
	 * New object on every call, so a caller may change it freely.
	 */
	public static CGSize getScreenSize() {
		return CGSize.make(kScreenWidth, kScreenHeight);
	}

	/**
	 * Top-down y to cocos's bottom-up y on the screen; revertY(0) is the top of the screen.
	 */
	public static float revertY(float y) {
		// For example, revertY(100) is 620.
		return kScreenHeight - y;
	}

	/**
	 * Same inside a parent of height h, e.g. revertY(100, 30) is 70.
	 */
	public static float revertY(float h, float y) {
		return h - y;
	}

	public static String getMainFontPath() {
		return kMainFont;
	}

	public static String getBoldFontPath() {
		return kBoldFont;
	}

	// ===================================================
	// animation
	// ===================================================

	/**
	 * One row of len frames of w x h, starting at (sx, sy) and going right.
	 */
	public static CCAnimation makeFrameAnimation(String name, CCTexture2D tex,
			int sx, int sy, int w, int h, int len) {
		// Passing len as total gives exactly one row.
		return makeFrameAnimation(name, tex, sx, sy, w, h, len, len, false);
	}

	/**
	 * total frames in rows of len; e.g. len 5, total 23 gives four full rows and a row of 3.
	 */
	public static CCAnimation makeFrameAnimation(String name, CCTexture2D tex,
			int sx, int sy, int w, int h, int len, int total) {
		return makeFrameAnimation(name, tex, sx, sy, w, h, len, total, false);
	}

	/**
	 * With restore the first frame is added once more at the end, so the sprite is left showing
	 * it when the animation finishes.
	 */
	public static CCAnimation makeFrameAnimation(String name, CCTexture2D tex,
			int sx, int sy, int w, int h, int len, int total, boolean restore) {
		CCAnimation frameAnim = CCAnimation.animation(name);

		// i is declared here so the inner loop can reuse it. The row count is worked out in double
		// so that the division rounds up.
		for (int i, line = 0; line < Math.ceil((double) total / len); line++) {
			// Counts the frames left for this row, capped at len. With len 5 and total 23, row 4
			// gets 23 - 20 = 3.
			int cnt = total - (len * line);
			if (cnt > len) {
				cnt = len;
			}

			// Each row sits h lower in the texture. Texture rects use the image's top-down y,
			// unlike positions on screen.
			float startY = sy + (h * line);

			for (i = 0; i < cnt; i++) {
				frameAnim.addFrame(CCSpriteFrame.frame(tex, CGRect.make(sx + w * i, startY, w, h), CGPoint.zero()));
			}
		}

		if (restore) {
			// Uses the rect of the very first frame at (sx, sy), not the first frame of the last
			// row.
			frameAnim.addFrame(CCSpriteFrame.frame(tex, CGRect.make(sx, sy, w, h), CGPoint.zero()));
		}

		return frameAnim;
	}

	// ===================================================
	// geometry
	// ===================================================

	/**
	 * Anchor point that puts the centre of a w x h sprite at the offset off from the node's
	 * position. Rotation turns around the anchor, so the offset turns with the node: an offset of
	 * (60, 0) keeps the sprite 60 units in front of whatever the node faces.
	 */
	public static CGPoint calcAnchorPoint(float w, float h, CGPoint off) {
		return calcAnchorPoint(w, h, off.x, off.y);
	}

	public static CGPoint calcAnchorPoint(float w, float h, float x, float y) {
		// For example, w 100, h 50 and offset (60, 0) give (0.5 - 0.6, 0.5) = (-0.1, 0.5). A w or
		// h of 0 gives an infinite or NaN anchor.
		return CGPoint.ccp(0.5f - x / w, 0.5f - y / h);
	}

	/**
	 * Centre of the sprite in its parent's space, from its position, anchor, size and scale (the
	 * centre of its bounding box). The models keep their rect centred on their position, so a
	 * door anchored (0, 1) at (x, y) gives (x + w/2, y - h/2).
	 */
	public static CGPoint converToModelSpace(CCNode sprite) {
		// For a rotated sprite the box is the axis-aligned box around it, and its centre is still
		// the centre of the rotated sprite.
		CGRect box = sprite.getBoundingBox();
		return CGPoint.ccp(box.origin.x + box.size.width / 2.0f, box.origin.y + box.size.height / 2.0f);
	}

	public static boolean compareccColor3B(ccColor3B a, ccColor3B b) {
		// Compares channel by channel, so two separate objects with the same colour count as
		// equal.
		return a.r == b.r && a.g == b.g && a.b == b.b;
	}

	// ===================================================
	// app version and user pattern
	// ===================================================

	/**
	 * versionName from the manifest, read through the director's activity. An empty string when
	 * there is no activity yet or the package is unknown.
	 */
	public static String getVersion() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		if (activity == null) {
			return "";
		}

		try {
			// Flag 0 asks for no extra package details. versionName can still be null when the
			// manifest sets none.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Asks the server for a new id on its own thread; the answer is saved to the prefs and
	 * passed to setUid.
	 */
	public static void getUserID(Context context, String version) {
		// Returns at once, so a getUid call made right after may still return the old value.
		new UserIDRequest(context, version).start();
	}

	public static void setUid(String id) {
		uid = id;
	}

	public static String getUid() {
		return uid;
	}

	/**
	 * Reports one screen view to the statistics server, fire and forget.
	 */
	public static void sendUserPattern(String view) {
		// Each call starts its own thread, so quick screen changes can have several reports
		// running at once.
		new UserPatternRequest(view, null).start();
	}
}
