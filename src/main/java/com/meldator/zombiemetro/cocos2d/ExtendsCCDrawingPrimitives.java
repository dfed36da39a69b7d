/*
 * Fills a circle or a pie slice in OpenGL ES 1 by writing a triangle fan into a direct buffer in
 * native byte order. The fan is drawn with only the vertex array enabled, so the colour currently
 * set fills it.
 */
package com.meldator.zombiemetro.cocos2d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

/**
 * Drawing primitives the engine lacks; CCDrawingPrimitives.ccDrawCircle only draws the outline.
 * Call from draw(GL10), with the colour already set through glColor4f.
 */
public final class ExtendsCCDrawingPrimitives {

	private ExtendsCCDrawingPrimitives() {
	}

	/**
	 * Filled circle as a triangle fan around center. The circle is cut into segments slices
	 * starting at angle a (radians, as in ccDrawCircle) going counter-clockwise, and the first n of
	 * them are filled, so n == segments is a full disc and a smaller n a pie.
	 */
	public static void ccDrawCircleTower(GL10 gl, CGPoint center, float r, float a, int segments, int n) {
		// Zero or negative counts draw nothing, and n is capped at segments, so a full disc is the
		// most this draws.
		if (segments <= 0 || n <= 0) {
			return;
		}
		if (n > segments) {
			n = segments;
		}

		// the centre, then n + 1 points on the rim
		int count = n + 2;
		// Four bytes per float and two floats per vertex. A direct buffer in native order is what
		// glVertexPointer reads.
		FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 2 * count)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		vertices.put(center.x);
		vertices.put(center.y);

		// Example: 8 segments gives a slice of π/4. With n = 2, the rim points are at a, a + π/4
		// and a + π/2, so a quarter disc is filled.
		final float coef = 2.0f * (float) Math.PI / segments;
		for (int i = 0; i <= n; i++) {
			float rads = i * coef + a;
			vertices.put(center.x + r * (float) Math.cos(rads));
			vertices.put(center.y + r * (float) Math.sin(rads));
		}
		// Rewinding to 0 makes GL read the vertices from the first one, the centre.
		vertices.position(0);

		// Same state dance as the engine's primitives: untextured, vertex array only, then the
		// default state back.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
