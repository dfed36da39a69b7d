/*
 * Draws a laser shot on a cocos2d layer and keeps it in step with a ZMLaser model. The constructor
 * picks the beam texture and effect frames by shooter kind, sizes the beam to the model's length
 * with zero height, and registers itself as the model's listener. addTo places both sprites and
 * grows the beam; update then copies the model's position and rotation. callback_bomb collapses
 * the beam, after which removeLaser detaches the sprites and flags both view and model as removed.
 * update needs the sprites, which removeLaser clears.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.model.ZMLaser;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class ZMVLaser extends ZMView implements ZMM2VBullet {
	private final ZMLaser laserModel;
	private CCSprite laserSprite;
	private ZMImage[] effImages;
	private CCSprite laserEff;
	private boolean isRemoved = false;

	public ZMVLaser(final ZMLaser model) {
		super(model);

		this.laserModel = model;

		// Player shooters choose art by gun type; any other shooter gets the tower bullet image
		// with rifle effect frames.
		if (laserModel.getShooter().getAttackerType() == ZMAttackerType.PLAYER) {
			switch (laserModel.getShooter().getAttackerType().getGunType()) {
			case LASER_LAUNCHER:
				laserSprite = CCSprite.sprite(Util.getTex("effect/fire/lunlazer.png"));
				effImages = ZMImageManager.instance().getGunEffImage(ZMGunType.LASER_LAUNCHER);
				break;
			default:
				laserSprite = CCSprite.sprite(Util.getTex("effect/fire/riflelazer.png"));
				effImages = ZMImageManager.instance().getGunEffImage(ZMGunType.LASER_RIFLE);
				break;
			}
		} else {
			laserSprite = CCSprite.sprite(Util.getTex("effect/fire/lazertower_bullet.png"));
			effImages = ZMImageManager.instance().getGunEffImage(ZMGunType.LASER_RIFLE);
		}

		// Left-middle anchor makes the beam extend from its position along its rotation.
		laserSprite.setAnchorPoint(0, 0.5f);

		// Stretches the texture to the model length, e.g. length 300 over width 150 gives scaleX
		// 2.
		float scaleX = laserModel.getLength() / laserSprite.getBoundingBox().size.width;
		laserSprite.setScaleX(scaleX);
		// Zero height hides the beam until addTo grows it.
		laserSprite.setScaleY(0);

		model.setListener(this);

		laserEff = CCSprite.sprite(Util.getTex("effect/null.png"));
		laserEff.setAnchorPoint(0.5f, 0.5f);
		laserEff.setPosition(0, laserSprite.getContentSizeRef().height / 2);
		laserEff.setScale(0);
	}

	public void addTo(final CCLayer parent) {
		parent.addChild(laserSprite, 4);
		parent.addChild(laserEff, 4);

		// Keeps the X stretch and grows only the height, over 0.4 seconds.
		laserSprite.runAction(CCScaleTo.action(0.4f, laserSprite.getScaleX(), 1));
		// The effect grows to 1.6 while playing its animation once, then callbackLaserEff loops
		// it; the callback is found by this method name string.
		laserEff.runAction(CCSequence.actions(CCSpawn.actions(CCScaleTo.action(0.4f, 1.6f), effImages[0].getAnimate("laserEff", 0.4f)), CCCallFuncN.action(this, "callbackLaserEff")));
	}

	public void callbackLaserEff(Object sender) {
		((CCSprite) sender).runAction(CCRepeatForever.action(effImages[0].getAnimate("laserEff")));
	}

	@Override
	public void callback_bomb() {
		laserEff.runAction(CCSpawn.actions(CCScaleTo.action(0.4f, 0), effImages[0].getAnimate("laserEff", 0.4f)));
		// removeLaser runs only after the beam has collapsed; it is also looked up by name.
		laserSprite.runAction(CCSequence.actions(CCScaleTo.action(0.3f, laserSprite.getScaleX(), 0), CCCallFuncN.action(this, "removeLaser")));
	}

	public void removeLaser(Object sender) {
		// The null check lets repeat calls skip detaching while still setting the flags.
		if (laserSprite != null) {
			laserSprite.removeSelf();
			laserSprite = null;
			laserEff.removeSelf();
			laserEff = null;
		}
		isRemoved = true;
		laserModel.setRemove(true);
	}

	@Override
	public void update() {
		updatePosition();
		updateRotation();
	}

	@Override
	public void updatePosition() {
		// Sprites are only touched when the model has moved.
		if (CGPoint.equalToPoint(laserSprite.getPosition(), laserModel.getPosition()) == false) {
			laserSprite.setPosition(laserModel.getPosition());
			laserEff.setPosition(laserModel.getPosition());
		}
	}

	@Override
	public void updateRotation() {
		if (laserSprite.getRotation() != laserModel.getRotation()) {
			laserSprite.setRotation(laserModel.getRotation());
			laserEff.setRotation(laserModel.getRotation());
		}
	}

	public ZMLaser getModel() {
		return laserModel;
	}

	public boolean isRemove() {
		return isRemoved;
	}

}
