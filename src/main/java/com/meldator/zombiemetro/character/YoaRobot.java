/*
 * Builds a small robot out of four sprites under one CCNode. The constructor loads each sprite's
 * texture from the character/yoa/ folder, gives it an anchor and an offset, and adds it to both
 * the node and a map keyed by part. Callers move or turn the whole robot through the node, while
 * setAttack reaches into the map to turn only the two wings.
 */
package com.meldator.zombiemetro.character;

import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class YoaRobot {
	private final String PATH = "character/yoa/";
	private CCNode node = CCNode.node();
	/**
	 * Filled completely by the constructor, so lookups in setAttack always find a sprite.
	 */
	private HashMap<Parts, CCSprite> partsMap = new HashMap<Parts, CCSprite>();

	public YoaRobot() {
		_createRobot();
	}

	public CCNode getNode() {
		return node;
	}

	/**
	 * Each sprite's z order is its Parts ordinal, so the wings draw above the body and the under
	 * piece.
	 */
	private void _createRobot() {
		CCSprite sprite;
		// body
		sprite = CCSprite.sprite(Util.getTex(PATH + "robo_body.png"));
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(CGPoint.zero());
		partsMap.put(Parts.BODY, sprite);
		node.addChild(sprite, Parts.BODY.ordinal());
		
		// under
		sprite = CCSprite.sprite(Util.getTex(PATH + "robo_under.png"));
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(0.5f, 5);
		partsMap.put(Parts.UNDER, sprite);
		node.addChild(sprite, Parts.UNDER.ordinal());
		
		// wing_r
		sprite = CCSprite.sprite(Util.getTex(PATH + "robo_wing_r.png"));
		// The wing pivots are given as pixel offsets and converted to normalized anchors, so that
		// setAttack turns each wing about that pixel.
		sprite.setAnchorPoint(calcAnchorPoint(sprite, CGPoint.ccp(4, 25)));
		sprite.setPosition(13, -5);
		partsMap.put(Parts.WING_R, sprite);
		node.addChild(sprite, Parts.WING_R.ordinal());
		
		// wing_l
		sprite = CCSprite.sprite(Util.getTex(PATH + "robo_wing_l.png"));
		sprite.setAnchorPoint(calcAnchorPoint(sprite, CGPoint.ccp(5, 25)));
		sprite.setPosition(-11, -5);
		partsMap.put(Parts.WING_L, sprite);
		node.addChild(sprite, Parts.WING_L.ordinal());
		
	}
	
	/**
	 * Converts a pixel offset measured from the sprite's top-left corner into a cocos2d anchor,
	 * whose origin is bottom-left; that is why y is flipped. For a 20x50 sprite and pt (4, 25), x
	 * = 4/20 = 0.2 and y = (50-25)/50 = 0.5. It reads the bounding box before the sprite is
	 * rotated.
	 */
	private CGPoint calcAnchorPoint(CCSprite sprite, CGPoint pt) {
		CGSize size = sprite.getBoundingBox().size;
		float x = pt.x / size.width;
		float y = (size.height - pt.y) / size.height;
		return CGPoint.ccp(x, y);
	}

	public void setPosition(CGPoint pos) {
		node.setPosition(pos);
	}

	public void setRotation(float r) {
		node.setRotation(r);
	}

	/**
	 * Aims the node from its current position, so setPosition must be called first or the angle is
	 * computed from a stale point.
	 */
	public void setRotation(CGPoint point) {
		CGPoint nodePos = node.getPosition();
		float r = CGPoint.ccpCalcRotate(nodePos, point);
		setRotation(r);
	}

	/**
	 * For attack motion.
	 */
	public void setAttack(boolean isAttack) {
		// Rotates the wings in opposite directions, +90 and -90, about their anchors. Passing
		// false returns both wings to 0.
		float rot = 0.0f;
		if (isAttack) {
			rot = 90.0f;
		}
		partsMap.get(Parts.WING_R).setRotation(rot);
		partsMap.get(Parts.WING_L).setRotation(- rot);
	}

	/**
	 * The order of these constants sets the drawing order through ordinal(). Reordering them
	 * changes which part covers which.
	 */
	private enum Parts {
		BODY,
		UNDER,
		WING_L,
		WING_R,
	}
}
