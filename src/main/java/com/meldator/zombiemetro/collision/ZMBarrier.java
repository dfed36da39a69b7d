/*
 * A rotated rectangular obstacle: the bounding rect stays axis-aligned around pos, and angle in
 * degrees says how far the barrier is turned. Hit tests rotate the incoming point by angle about
 * pos into the rect's unrotated frame and test it there, while getVertices goes the other way,
 * rotating padded corners by -angle out to world space. getCollisionLineVertexList uses the same
 * local frame to say which edge a point lies on, as a pair of indices into the getVertices array.
 * Only BARRIER instances are built, through make().
 */
package com.meldator.zombiemetro.collision;

import android.util.Log;

import com.meldator.zombiemetro.model.ZMObject;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.config.ccMacros;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;

public final class ZMBarrier extends ZMArea {

	/**
	 * Same object as the inherited position, since the constructor passes pos to both, so
	 * setPosition moves this pivot as well.
	 */
	CGPoint pos;
	float angle;
	
	private ZMBarrier(CGPoint pos, CGSize size, float rotate) {
		super(Shape.BARRIER, pos, CGRect.make(pos.x - size.width / 2.0f, pos.y - size.height / 2.0f, size.width, size.height));
		this.pos = pos;
		angle = rotate;
	}

	public  static ZMBarrier make(CGPoint pos, CGSize size, float rotate) {
		return new ZMBarrier(pos, size, rotate);
	}
	
	/**
	 * Each corner is pushed 15 units further from the center along its own diagonal before
	 * rotating; for a 20x10 barrier a corner about 11.18 from pos ends up about 26.18 away.
	 */
	public CGPoint[] getVertices() {
		CGPoint[] outVertices = new CGPoint[4];
		outVertices[ZMObject.VERTICES.LEFT_TOP.ordinal()] = CGPoint.ccp(rect.origin.x, rect.origin.y + rect.size.height);
		outVertices[ZMObject.VERTICES.RIGHT_TOP.ordinal()] = CGPoint.ccp(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height);
		outVertices[ZMObject.VERTICES.LEFT_BOTTOM.ordinal()] = CGPoint.ccp(rect.origin.x, rect.origin.y);
		outVertices[ZMObject.VERTICES.RIGHT_BOTTOM.ordinal()] = CGPoint.ccp(outVertices[ZMObject.VERTICES.RIGHT_TOP.ordinal()].x, outVertices[ZMObject.VERTICES.LEFT_BOTTOM.ordinal()].y);

		for (int i = 0 ; i < outVertices.length ; ++i) {
			CGPoint vecDir = CGPoint.ccpNormalize(CGPoint.ccpSub(outVertices[i], pos));
			CGPoint newPos = CGPoint.ccpAdd(outVertices[i], CGPoint.ccpMult(vecDir, 15.0f));
			CGPoint newP = CGPoint.zero();
			CGPointUtil.rotateByAngle(newPos, pos, ccMacros.CC_DEGREES_TO_RADIANS(-angle), newP);
			outVertices[i] = newP;
		}
		return outVertices;
	}
	
	public int[] getCollisionLineVertexList(CGPoint pt) {
		// If the point is more than 10 units from every edge, both entries stay 0.
		int[] outVertexs = new int[2];
		CGPoint p = CGPoint.zero();
		// Moves the point into the unrotated frame so the rect's straight edges can be compared
		// directly.
		CGPointUtil.rotateByAngle(pt, pos, ccMacros.CC_DEGREES_TO_RADIANS(angle), p);
		Log.d("ZMEnemy", "leftBottom.x : " + Math.abs(p.x - this.rect.origin.x));
		Log.d("ZMEnemy", "rightTop.x : " + Math.abs(p.x - (this.rect.origin.x + this.rect.size.width)));
		Log.d("ZMEnemy", "leftBottom.y : " + Math.abs(p.y - this.rect.origin.y));
		Log.d("ZMEnemy", "rightTop.y : " + Math.abs(p.y - (this.rect.origin.y + this.rect.size.height)));
		
		// x
		if (Math.abs(p.x - this.rect.origin.x) < 10.0f) {
			outVertexs[0] = ZMObject.VERTICES.LEFT_TOP.ordinal();
			outVertexs[1] = ZMObject.VERTICES.LEFT_BOTTOM.ordinal();
		} else if (Math.abs(p.x - (this.rect.origin.x + this.rect.size.width)) < 10.0f) {
			outVertexs[0] = ZMObject.VERTICES.RIGHT_TOP.ordinal();
			outVertexs[1] = ZMObject.VERTICES.RIGHT_BOTTOM.ordinal();
		// y
		} else if (Math.abs(p.y - this.rect.origin.y) < 10.0f) {
			outVertexs[0] = ZMObject.VERTICES.LEFT_BOTTOM.ordinal();
			outVertexs[1] = ZMObject.VERTICES.RIGHT_BOTTOM.ordinal();
		} else if (Math.abs(p.y - (this.rect.origin.y + this.rect.size.height)) < 10.0f) {
			outVertexs[0] = ZMObject.VERTICES.LEFT_TOP.ordinal();
			outVertexs[1] = ZMObject.VERTICES.RIGHT_TOP.ordinal();
		} 
		
		return outVertexs;
	}
	
	/**
	 * Turning the point by angle about pos is the same as turning the rect back; GONE barriers
	 * never contain anything.
	 */
	@Override
	public boolean contain(CGPoint point) {
		boolean result = false;
		if (getVisibility() == Visibility.GONE) {
			return false;
		}

		CGPoint newPos = CGPoint.zero();
		CGPointUtil.rotateByAngle(point, pos, ccMacros.CC_DEGREES_TO_RADIANS(angle), newPos);
		result = rect.contains(newPos.x, newPos.y);
		return result;
	}

	@Override
	public void draw(GL10 gl) {
		// Draws the unrotated bounding rect in magenta, so a turned barrier appears here without
		// its angle.
		gl.glLineWidth(3.0f);
		gl.glColor4f(1.0f, 0.0f, 1.0f, 1.0f);
		CGPoint[] polys = new CGPoint[4];
		polys[0] = rect.origin;
		polys[1] = CGPoint.make(rect.origin.x, rect.origin.y + rect.size.height);
		polys[2] = CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height);
		polys[3] = CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y);
		CCDrawingPrimitives.ccDrawPoly(gl, polys, 4, true);
	}

	@Override
	public void drawMinimapNode(GL10 gl) {
		if (getVisibility() == ZMArea.Visibility.VISIBLE) {
			gl.glColor4f(color.r, color.g, color.b, color.a);
			// Drawn as a single line through the center along the longer side, e.g. a 40x6 barrier
			// becomes a horizontal line at mid height.
			if (rect.size.width > rect.size.height) {
				CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x , rect.origin.y + rect.size.height / 2.0f), CGPoint.make(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height / 2.0f));
			} else {
				CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(rect.origin.x + rect.size.width / 2.0f , rect.origin.y), CGPoint.make(rect.origin.x + rect.size.width / 2.0f, rect.origin.y + rect.size.height));
			}
		}
	}

	@Override
	public boolean containArea(ZMArea area) {
		boolean result = false;
		if (this.getVisibility() == Visibility.GONE || area.getVisibility() == Visibility.GONE) {
			result = false;
		} else {
			// Compares axis-aligned rects only, so the barrier's angle is ignored here.
			result = CGRect.containsRect(rect, area.rect);
		}
		return result;
	}

	@Override
	public boolean intersect(ZMArea area) {
		return false;
	}

	@Override
	public void drawLeftLine(GL10 gl) {
	}

	@Override
	public void drawRightLine(GL10 gl) {
	}

	@Override
	public void drawUpLine(GL10 gl) {
	}

	@Override
	public void drawDownLine(GL10 gl) {
	}
}
