/*
 * Stateless float helpers on CGPoint that the model uses for range, direction and sign tests; none
 * of them changes its arguments.
 */
package com.meldator.zombiemetro.util;

import org.cocos2d.types.CGPoint;

/**
 * Small vector helpers for the model; angles are in degrees.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * Squared distance, for range checks against r * r without a square root.
	 */
	public static float distanceSq(CGPoint a, CGPoint b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		return dx * dx + dy * dy;
	}

	/**
	 * Direction from "from" to "to" in degrees, counter-clockwise from +x and folded into
	 * [0, 360): a vector along +y gives 90, one along -y gives 270.
	 */
	public static float calcAngle(CGPoint from, CGPoint to) {
		// atan2 takes y first and, once converted, gives degrees in (-180, 180]. For example, from
		// (0,0) to (-1,-1) gives -135, which the next step turns into 225.
		float angle = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
		if (angle < 0.0f) {
			angle += 360.0f;
		}
		// -0.000001 folds to 360.0f in float
		if (angle >= 360.0f) {
			angle -= 360.0f;
		}
		return angle;
	}

	/**
	 * True only when both are positive or both negative. Zero has no sign and NaN compares false,
	 * so either gives false.
	 */
	public static boolean isSameSign(float a, float b) {
		return (a > 0.0f && b > 0.0f) || (a < 0.0f && b < 0.0f);
	}
}
