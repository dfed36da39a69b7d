/*
 * Renders the robot model: update(float) copies the model's position and rotation onto a YoaRobot
 * node and switches two looping electric effect sprites on or off depending on whether the model
 * has a target. addTo attaches the robot node to a layer and the effect sprites to the robot node,
 * so it must run before the effects can appear. clear undoes that attachment. The isAttacking flag
 * makes the effects start and stop only when the attack state changes.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.character.YoaRobot;
import com.meldator.zombiemetro.model.ZMYoaRobot;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ZMVYoaRobot extends ZMView {
	
	private final ZMYoaRobot robotModel;
	
	private YoaRobot robot;
	
	/**
	 * Holds the previous call's attack state, so looping actions start and stop once per change
	 * instead of every frame.
	 */
	private boolean isAttacking;
	
	private CCSprite effectBody;
	private CCSprite effectElec;
	
	private CCAnimate animBody;
	private CCAnimate animElec;
	
	/** Predefined sound length */
	private final float SOUND_LENGTH = 3.0f;
	
	/**
	 * Unscaled beam height (225 from the sprite rect), read before any scaling so the scale ratio
	 * stays relative to it.
	 */
	private float elecHeight;
	/**
	 * Height of the beam's base above the robot origin, subtracted from the target distance.
	 */
	private float effectElecPosY = 15f;
	
	private float soundLatency = 0.f;

	public ZMVYoaRobot(ZMYoaRobot model) {
		super(model);
		
		robotModel = model;
		
		robot = new YoaRobot();
		
		isAttacking = false;
		
		CCSpriteSheet effectSheet1 = CCSpriteSheet.spriteSheet(
				Util.getTex("effect/robot/ani_elec_1.png"));
		
		CCSpriteSheet effectSheet2 = CCSpriteSheet.spriteSheet(
				Util.getTex("effect/robot/ani_elec_2.png"));
				
		effectBody = CCSprite.sprite(effectSheet1.getTexture(), 
				CGRect.make(0, 0, 80, 80));
		effectBody.setAnchorPoint(0.5f, 0.5f);
		effectBody.setPosition(0f, 10f);
		effectBody.setVisible(false);
		effectBody.setOpacity(153);
		
		effectElec = CCSprite.sprite(effectSheet2.getTexture(), 
				CGRect.make(0, 0, 80, 225));
		effectElec.setAnchorPoint(0.5f, 0f);
		effectElec.setPosition(0f, effectElecPosY);
		effectElec.setVisible(false);
		effectElec.setOpacity(153);
		
		elecHeight = effectElec.getContentSize().height;

		// Each animation plays 6 frames in 0.4 seconds, the same length as the two 0.2 second
		// opacity steps it is spawned with.
		animBody = CCAnimate.action(0.4f, 
				Util.makeFrameAnimation("robot_body", effectSheet1.getTexture(), 0, 0, 80, 80, 6), false);
		animElec = CCAnimate.action(0.4f, 
				Util.makeFrameAnimation("robot_elec", effectSheet2.getTexture(), 0, 0, 80, 225, 6), false);
	}
	
	public void addTo(CCLayer parent) {
		parent.addChild(robot.getNode(), 5);
		robot.getNode().addChild(effectBody);
		robot.getNode().addChild(effectElec);
	}

	public void clear() {
		// Drops the effect sprites from the robot node before detaching the node itself.
		robot.getNode().removeAllChildren(true);
		robot.getNode().removeSelf();
	}
	
	public void update(float dt) {
		robot.setPosition(robotModel.getPosition());
		robot.setRotation(robotModel.getRotation());
		
		if (robotModel.hasTarget()) {
			_updateEffect(true, dt);
		} else {
			_updateEffect(false, dt);
		}
	}
	
	@Override
	public void update() {}

	private void _updateEffect(boolean isAttack, float dt) {
		if (isAttack) {
			//  sound timer
			soundLatency -= dt;
			if (soundLatency < 0f) {
				soundLatency = SOUND_LENGTH;
			}

			//  Changes attack effect size
			float dist = CGPoint.ccpDistance(robotModel.getPosition(), robotModel.getTargetPos()) - effectElecPosY;
			// A target 240 away gives (240 - 15) / 225 = 1, full length; 127.5 away gives 0.5.
			effectElec.setScaleY(dist / elecHeight);
			
			if (!isAttacking) {
				//  start effect
				robot.setAttack(true);
				// Opacity jumps between 40 and 154 every 0.2 seconds while the frames animate,
				// repeating until the attack ends.
				effectBody.runAction(CCRepeatForever.action(
						CCSpawn.actions(
							animBody,
							CCSequence.actions(
								CCFadeTo.action(0f, 40),
								CCDelayTime.action(0.2f),
								CCFadeTo.action(0f, 154), 
								CCDelayTime.action(0.2f)
							)
						)
				));
				effectBody.setVisible(true);
				effectElec.runAction(CCRepeatForever.action(
						CCSpawn.actions(
							animElec,
							CCSequence.actions(
								CCFadeTo.action(0f, 40),
								CCDelayTime.action(0.2f),
								CCFadeTo.action(0f, 154), 
								CCDelayTime.action(0.2f)
							)
						)
				));
				effectElec.setVisible(true);
			}
			isAttacking = true;			
		} else {
			if (isAttacking) {
				//  stop effect
				robot.setAttack(false);
				// Stopping the actions ends the forever loops; hiding keeps the last frame from
				// staying on screen.
				effectBody.stopAllActions();
				effectBody.setVisible(false);
				effectElec.stopAllActions();
				effectElec.setVisible(false);
			}
			isAttacking = false;
		}
	}

	@Override
	public void updatePosition() {}

	@Override
	public void updateRotation() {}
}
