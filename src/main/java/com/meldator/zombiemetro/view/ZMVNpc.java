/*
 * Draws an NPC as a body sprite and a shadow sprite from one cached sprite sheet, each looping its
 * own frame animation, and keeps the NPC model's position in step with the body sprite. The
 * constructor registers this view as the model's listener, so the model can call
 * callback_makeNpcButton, which passes this view and the body position to the view world.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VNpc;
import com.meldator.zombiemetro.model.ZMNpc;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ZMVNpc extends ZMView implements ZMM2VNpc {
	/**
	 * Shadow offset from the body, read from the second image's offsets.
	 */
	private CGPoint offsetPos = CGPoint.zero();

	/**
	 * Last rotation given to setRotation; only stored here.
	 */
	private float rotation;

	private ZMObjectType objectType;

	private CCNode parent;
	private ZMNpc npcModel;
	private CCSprite npc;
	private CCSprite npcShadow;

	private CCAnimate idleAnim;
	private CCAnimate shadowIdleAnim;
	private ZMViewWorldInterface viewWorld;


	public ZMVNpc(ZMNpc npcModel, CCNode parent, ZMViewWorldInterface viewWorld, 
			ZMObjectType objectType) {
		super(npcModel);
		this.npcModel = npcModel;
		this.parent = parent;
		this.viewWorld = viewWorld;
		this.objectType = objectType;
		
		npcModel.setListener(this);

		// images[0] describes the body animation and images[1] the shadow, both cut from one
		// texture, so the array needs at least two entries.
		ZMImage[] images = ZMImageManager.instance().getObjectImage(objectType);
		CCSpriteSheet npcSheet = ZMSpriteSheetCache.instance()
				.addSpriteSheet(images[0].getFilename());
		// The sheet comes from a shared cache and is added to parent on each construction.
		parent.addChild(npcSheet);

		ZMImage image = images[0];
		idleAnim = CCAnimate.action(image.getDuration(), Util
				.makeFrameAnimation("moveAnim", npcSheet.getTexture(), image
						.getSx(), image.getSy(), image.getWidth(), image
						.getHeight(), image.getLength()), false);

		image = images[1]; 
		shadowIdleAnim = CCAnimate.action(image.getDuration(), Util
				.makeFrameAnimation("shadowMoveAnim", npcSheet.getTexture(),
						image.getSx(), image.getSy(), image.getWidth(), image
								.getHeight(), image.getLength()), false);

		// image now refers to images[1], so both sprites start on that frame rect until their
		// animations replace it.
		npc = CCSprite
				.sprite(npcSheet, CGRect.make(image.getSx(), image.getSy(),
						image.getWidth(), image.getHeight())); 
		npc.runAction(CCRepeatForever.action(idleAnim));

		npcShadow = CCSprite.sprite(npcSheet, CGRect.make(image.getSx(), image
				.getSy(), image.getWidth(), image.getHeight()));
		npcShadow.runAction(CCRepeatForever.action(shadowIdleAnim));

		offsetPos = CGPoint.ccp(image.getOffsetX(), image.getOffsetY());

		npcSheet.addChild(npc);
		npcSheet.addChild(npcShadow);
	}

	/**
	 * Moves the shadow with the body by offsetPos, then converts the body sprite's new position to
	 * model space for the model.
	 */
	public void setPosition(CGPoint pos) {
		npc.setPosition(pos);
		npcShadow.setPosition(CGPoint.ccpAdd(pos, offsetPos));
		npcModel.setPosition(Util.converToModelSpace(npc));
	}

	public void setRotation(float rotation) {
		this.rotation = rotation; 
		npc.setRotation(rotation);
		npcShadow.setRotation(rotation);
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

	public ZMNpc getNpcModel() {
		return npcModel;
	}

	public ZMObjectType getObjectType() {
		return objectType;
	}

	@Override
	public void callback_makeNpcButton() {
		viewWorld.callbackMakeNpcButton(this, npc.getPosition());
	}
}
