/*
 * Base for the game's collision areas: each keeps a center point, an axis-aligned bounding rect
 * and a shape tag, and subclasses supply the hit tests and drawing. Construction creates a minimap
 * node for the area and adds it to the shared GameMinimap, so destroy() must be called to take
 * that node back out. Static helpers give the rect-rect, circle-circle and rect-circle tests that
 * subclasses can share, and intersectLineWithRect tests a movement segment against the bounding
 * rect's four edges.
 */
package com.meldator.zombiemetro.collision;

import android.util.Log;

import com.meldator.zombiemetro.layer.GameMinimap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.ccColor4FUtil;

public abstract class ZMArea {
	
	protected enum Shape {
		RECT,
		CIRCLE,
		BARRIER
	}
	
	public enum Visibility {
		VISIBLE,
		INVISIBLE,
		GONE
	}
	/**
	 * Held by reference, not copied; setPosition changes these objects in place, so anyone holding
	 * the same CGPoint sees the move.
	 */
	protected final CGPoint 	position;
	protected final CGRect		rect;
	protected final Shape		shape;
	
	private float	rotation;
	
	/**
	 * Subclasses check this in their hit tests; ZMBarrier, for example, treats GONE as never
	 * colliding and only draws on the minimap when VISIBLE.
	 */
	private Visibility	visibility;
	
	private ZMDebugNode	debugDraw;
	private ZMMinimapNode minimapNode;
	protected ccColor4F	color;
	
	protected ZMArea(Shape shape, CGPoint position, CGRect rect) {
		this.shape = shape;
		this.position = position;
		this.rect = rect;
		
		visibility = Visibility.VISIBLE;
		
		// Default minimap color is opaque-ish green; setColor4f overwrites its components.
		color = new ccColor4F(0.0f, 1.0f, 0.0f, 0.9f);
		minimapNode = new ZMMinimapNode(this);
		GameMinimap.instance().addChild(minimapNode);
	}
	
	public void setPosition(CGPoint position) {
		this.position.set(position);
		// Keeps the rect centered on the new position: a 20x10 rect moved to (100, 50) gets origin
		// (90, 45).
		rect.origin.set(position.x - rect.size.width / 2.0f, position.y - rect.size.height / 2.0f);
	}
	
	public CGPoint getPosition() {
		return position;
	}
	
	public void setRotation(float r) {
		rotation = r;
	}
	
	public float getRotation() {
		return this.rotation;
	}
	
	public void setVisibility(Visibility visible) {
		this.visibility = visible;
	}
	
	public Visibility getVisibility() {
		return this.visibility;
	}
	
	public void setColor4f(ccColor4F color) {
		ccColor4FUtil.copy(color, this.color);
	}
	
	/**
	 * 현재 area와 target point와 충돌이 있는지를 판별한다.
	 * @param point target
	 * @return 충돌 유무
	 */
	public abstract boolean contain(CGPoint point);
	public abstract boolean containArea(ZMArea area);
	public abstract boolean intersect(ZMArea area);

	public abstract void draw(GL10 gl);
	public abstract void drawMinimapNode(GL10 gl);
	public abstract void drawLeftLine(GL10 gl);
	public abstract void drawRightLine(GL10 gl);
	public abstract void drawUpLine(GL10 gl);
	public abstract void drawDownLine(GL10 gl);
	
	public void destroy() {
		// Removing with cleanup true detaches the node from the minimap; the area cannot draw
		// there again after this.
		GameMinimap.instance().removeChild(minimapNode, true);
		minimapNode = null;
	}
	
	/**
	 * ret holds the two line parameters from ccpLineIntersect; both within 0..1 means the hit lies
	 * on both segments rather than on their extended lines.
	 */
	private boolean _checkLineIntersect(CGPoint ret) {
		return (ret.x >= 0.0f && ret.x <= 1.0f && ret.y >= 0.0f && ret.y <= 1.0f);
	}
	/**
	 * Tests the segment from beforePosition to position against the top, bottom, left and right
	 * edges in that order, stopping at the first edge actually crossed; parallel edges make
	 * ccpLineIntersect return false and are skipped.
	 */
	public boolean intersectLineWithRect(CGPoint beforePosition, CGPoint position) {
		CGPoint pt1 = rect.origin;
		CGPoint pt2 = CGPoint.ccp(rect.origin.x + rect.size.width, rect.origin.y);
		CGPoint pt3 = CGPoint.ccp(rect.origin.x, rect.origin.y + rect.size.height);
		CGPoint pt4 = CGPoint.ccp(pt2.x, pt3.y);
		boolean result = false;
		CGPoint ret = CGPoint.zero();
		
		if (CGPoint.ccpLineIntersect(beforePosition, position, pt3, pt4, ret)) {
			result = _checkLineIntersect(ret);
		}
		
		if (!result && CGPoint.ccpLineIntersect(beforePosition, position, pt1, pt2, ret)) {
			result = _checkLineIntersect(ret);
		}
		
		if (!result && CGPoint.ccpLineIntersect(beforePosition, position, pt1, pt3, ret)) {
			result = _checkLineIntersect(ret);
		}
		
		if (!result && CGPoint.ccpLineIntersect(beforePosition, position, pt2, pt4, ret)) {
			result = _checkLineIntersect(ret);
		}
		return result;
	}
	
	protected static boolean collisionRectRect(ZMRect rect1, ZMRect rect2) {
		return CGRect.intersects(rect1.rect, rect2.rect);
	}
	
	protected static boolean collisionCircleCircle(ZMCircle circle1, ZMCircle circle2) {
		// Strict less-than, so circles that just touch do not collide.
		return CGPointUtil.distance(circle1.position, circle2.position) < circle1.radius + circle2.radius;
	}
	
	protected static boolean collisionRectCircle(ZMRect rect, ZMCircle circle) {
		boolean result = false;
		// Cheap bounding-box rejection first, using the circle's own bounding rect.
		if (CGRect.intersects(rect.rect, circle.rect)) {
			CGPoint checkPoint;
			CGPoint circlePosition = circle.position;
			
			// a center beside an edge already overlaps; only corner regions need a distance check
			if (circlePosition.x < CGRect.minX(rect.rect)) {
				if (circlePosition.y < CGRect.minY(rect.rect)) {
					checkPoint = CGPoint.ccp(CGRect.minX(rect.rect), CGRect.minY(rect.rect));
				} else if (circlePosition.y > CGRect.maxY(rect.rect)) {
					checkPoint = CGPoint.ccp(CGRect.minX(rect.rect), CGRect.maxY(rect.rect));
				} else {
					return true;
				}
			} else if (circlePosition.x > CGRect.maxX(rect.rect)) {
				if (circlePosition.y < CGRect.minY(rect.rect)) {
					checkPoint = CGPoint.ccp(CGRect.maxX(rect.rect), CGRect.minY(rect.rect));
				} else if (circlePosition.y > CGRect.maxY(rect.rect)) {
					checkPoint = CGPoint.ccp(CGRect.maxX(rect.rect), CGRect.maxY(rect.rect));
				} else {
					return true;
				}
			} else {
				return true;
			}
			// Corner case, e.g. rect from (0,0) to (10,10) and circle at (-3,-4) with radius 5:
			// checkPoint is (0,0), distance 5, and touching counts as a hit.
			result = CGPointUtil.distance(circlePosition, checkPoint) <= circle.radius;
		}
		return result;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Log.d("DEBUG", "area finalize");
		super.finalize();
	}
}
