/*
 * Draws a crow and its shadow on the field and keeps them in step with a ZMCrow model. The
 * constructor registers itself as the model's listener, builds idle and fly animations from the
 * four crow images, and starts the idle pair looping while the fly pair stays hidden. setPosition
 * and setRotation place and turn the sprites and push the position back to the model; the stored
 * rotation later sets the flight heading. When callback_fly runs, the idle pair is swapped for the
 * fly pair, which heads off along the crow's facing; on arrival, callbackRemoveCrow destroys the
 * model and detaches all four sprites.
 */
package com.meldator.zombiemetro.view;

import android.util.Log;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VCrow;
import com.meldator.zombiemetro.model.ZMCrow;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.util.CGPointUtil;

public class ZMVCrow extends ZMView implements ZMM2VCrow {
	private CCAnimate idleAnim;
	private CCAnimate flyAnim;
	private CCAnimate idleAnimShadow;
	private CCAnimate flyAnimShadow;
	
	private CCSprite crow;
	private CCSprite crowFly;
	private CCSprite crowShadow;
	private CCSprite crowShadowFly;

	/**
	 * Shadow offsets from the body: index 0 is the idle shadow's, taken from the second image, and
	 * index 1 is the fly shadow's, taken from the fourth.
	 */
	private final CGPoint[] offsetPos = new CGPoint[2];

	private ZMCrow crowModel;
	/**
	 * Last angle given to setRotation, in degrees; callback_fly uses it to aim the flight.
	 */
	private float rotation;
	private CCNode parent;

	public ZMVCrow(ZMCrow crowModel, CCNode parent) {
		super(crowModel);
		this.crowModel = crowModel;
		this.parent = parent;
		crowModel.setListener(this);
		ZMImage[] crowImage = ZMImageManager.instance().getObjectImage(
				ZMObjectType.CROW);

		CCSpriteSheet idleSheet = ZMSpriteSheetCache.instance().addSpriteSheet(
				crowImage[0].getFilename());
		CCSpriteSheet flySheet = ZMSpriteSheetCache.instance()
				.addSpriteSheet(crowImage[2].getFilename());

		parent.addChild(idleSheet);
		// The fly sheet goes in at z-order 5, so the flying crow draws above children added at a
		// lower z.
		parent.addChild(flySheet, 5);

		ZMImage image = crowImage[0];
		// for sprite
		idleAnim = CCAnimate.action(
				image.getDuration(),
				Util.makeFrameAnimation("idleAnim", idleSheet.getTexture(),
						image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight(), image.getLength()), false);

		image = crowImage[1];
		idleAnimShadow = CCAnimate.action(
				image.getDuration(),
				Util.makeFrameAnimation("idleAnimShadow",
						idleSheet.getTexture(), image.getSx(), image.getSy(),
						image.getWidth(), image.getHeight(), image.getLength()),
				false);

		offsetPos[0] = CGPoint.ccp(image.getOffsetX(), image.getOffsetY());

		image = crowImage[2];
		flyAnim = CCAnimate.action(
				image.getDuration(),
				Util.makeFrameAnimation("flyAnim", flySheet.getTexture(),
						image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight(), image.getLength()), false);

		image = crowImage[3];
		flyAnimShadow = CCAnimate.action(
				image.getDuration(),
				Util.makeFrameAnimation("flyAnimShadow", flySheet.getTexture(),
						image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight(), image.getLength()), false);

		offsetPos[1] = CGPoint.ccp(image.getOffsetX(), image.getOffsetY());

		// for idle
		crow = CCSprite.sprite(idleSheet,
				CGRect.make(image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight()));
		crow.setAnchorPoint(0.5f, 0.5f);
		crow.runAction(CCRepeatForever.action(idleAnim));
		idleSheet.addChild(crow);

		crowShadow = CCSprite.sprite(idleSheet,
				CGRect.make(image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight()));
		crowShadow.setAnchorPoint(0.5f, 0.5f);
		crowShadow.runAction(CCRepeatForever.action(idleAnimShadow));
		idleSheet.addChild(crowShadow);

		// for fly
		crowFly = CCSprite.sprite(flySheet,
				CGRect.make(image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight()));
		crowFly.setAnchorPoint(0.5f, 0.5f);
		flySheet.addChild(crowFly);
		crowFly.setVisible(false);

		crowShadowFly = CCSprite.sprite(flySheet,
				CGRect.make(image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight()));
		crowShadowFly.setAnchorPoint(0.5f, 0.5f);
		flySheet.addChild(crowShadowFly);
		crowShadowFly.setVisible(false);
	}

	public void setPosition(CGPoint pos) {
		crow.setPosition(pos);
		crowShadow.setPosition(CGPoint.ccpAdd(pos, offsetPos[0]));
		// Converts the body sprite's position to model space so the model follows the view.
		crowModel.setPosition(Util.converToModelSpace(crow));
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
		crow.setRotation(rotation);
		crowShadow.setRotation(rotation);
		crowFly.setRotation(rotation);
		crowShadowFly.setRotation(rotation);
	}

	@Override
	public void update() {
	}

	@Override
	public void updatePosition() {
	}

	@Override
	public void updateRotation() {
	}

	@Override
	public void callback_fly() {
		crowFly.setPosition(crow.getPosition());
		crowShadowFly.setPosition(CGPoint
				.ccpAdd(crowFly.getPosition(), offsetPos[1]));

		// Stops the looping idle animations on the sprites about to be hidden, so they don't keep
		// running unseen.
		crow.stopAllActions();
		crowShadow.stopAllActions();

		crow.setVisible(false);
		crowShadow.setVisible(false);
		crowFly.setVisible(true);
		crowShadowFly.setVisible(true);

		crowFly.runAction(CCRepeatForever.action(flyAnim));
		crowShadowFly.runAction(CCRepeatForever.action(flyAnimShadow));

		Log.d("rotation", "rotation" + rotation);

		// fly straight ahead along the crow's facing direction
		CGPoint crowFlyStartDestination = CGPoint.ccpAdd(
				crowFly.getPosition(), CGPoint.ccp(0, 2000));
		CGPoint rotatedCrowFlyStartDestination = CGPoint.zero();
		// The target is 2000 units above the start, rotated about the start by the negated
		// rotation because sprite rotation turns clockwise; for rotation 90 the offset (0, 2000)
		// becomes (2000, 0), so the crow flies to the right.
		CGPointUtil.rotateByAngle(crowFlyStartDestination,
				crowFly.getPosition(),
				ccMacros.CC_DEGREES_TO_RADIANS(-rotation),
				rotatedCrowFlyStartDestination);

		crowShadowFly.runAction(CCMoveTo.action(6,
				rotatedCrowFlyStartDestination));
		// Both sprites reach the same point in 6 seconds; only the body's sequence ends with
		// callbackRemoveCrow, which CCCallFuncN finds by its name, so renaming that method breaks
		// the cleanup.
		crowFly.runAction(CCSequence.actions(CCMoveTo.action(6,
				rotatedCrowFlyStartDestination), CCCallFuncN.action(this,
				"callbackRemoveCrow")));

	}

	public void callbackRemoveCrow(Object sender) {
		// Removes the model and all four sprites; the two sprite sheets stay attached to the
		// parent.
		crowModel.destroy();
		crow.removeSelf();
		crowFly.removeSelf();
		crowShadow.removeSelf();
		crowShadowFly.removeSelf();
	}


}
