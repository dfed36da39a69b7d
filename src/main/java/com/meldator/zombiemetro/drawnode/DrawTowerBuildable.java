/*
 * Draws a circle with a fixed center and radius, tinted by setBuildable to one of two faint
 * colors. The tint lives in the inherited color field, and draw applies it just before drawing the
 * circle.
 */
package com.meldator.zombiemetro.drawnode;

import com.meldator.zombiemetro.cocos2d.ExtendsCCDrawingPrimitives;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class DrawTowerBuildable extends ZMDrawNode {
	private static final ccColor4F kPossibleColor = new ccColor4F(0, 0.3f, 0, 0.001f);
	private static final ccColor4F kImpossibleColor = new ccColor4F(0.3f, 0, 0, 0.001f);
	
	private final CGPoint center;
	private final float radius;
	
	public DrawTowerBuildable(CGPoint center, float radius) {
		super();
		
		// Copies the caller's point into a new one, so later changes to the passed point do not
		// move the circle.
		this.center = CGPoint.zero();
		this.center.set(center);
		this.radius = radius;
	}
	
	public void setBuildable(boolean isBuildable) {
		if(isBuildable) {
			setColor4f(kPossibleColor);
		}else {
			setColor4f(kImpossibleColor);
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		
		gl.glColor4f(color.r, color.g, color.b, color.a);
		
		ExtendsCCDrawingPrimitives.ccDrawCircleTower(gl, center, radius, 0.0f, 360, 360);
	}
}
