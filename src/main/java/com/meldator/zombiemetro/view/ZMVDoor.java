/*
 * Shows a door sprite for a ZMDoor model and plays its opening animation when the listener method
 * open runs, or the same animation backwards on close. One DEFAULT door image serves all four door
 * kinds, mirrored to match the corner.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VDoor;
import com.meldator.zombiemetro.model.ZMDoor;
import com.meldator.zombiemetro.type.ZMDoorType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ZMVDoor extends ZMView implements ZMM2VDoor {

	private final ZMDoor doorModel;
	private final CCSprite door;
	private final CCAnimate openAnim;

	public ZMVDoor(ZMDoor door, CCSpriteSheet sheet) {
		super(door);
		doorModel = door;
		doorModel.setListener(this);
		ZMImage[] doorImage = ZMImageManager.instance().getDoor(
				ZMDoorType.DEFAULT);
		ZMImage image = doorImage[0];
		
		// The false argument leaves the last frame showing when the animation ends, so an opened
		// door stays open.
		openAnim = CCAnimate.action(
				image.getDuration(),
				Util.makeFrameAnimation("openAnim", sheet.getTexture(),
						image.getSx(), image.getSy(), image.getWidth(),
						image.getHeight(), image.getLength()), false);
		
		this.door = CCSprite.sprite(sheet,CGRect.make(image.getSx(), image.getSy(),image.getWidth(), image.getHeight()));
		// Anchored at the top-left corner, so the position given to setPosition is that corner.
		this.door.setAnchorPoint(0f, 1f);
		sheet.addChild(this.door);
		composeDoor(door.getDoorType());
	}

	public void setPosition(CGPoint pos) {
		door.setPosition(pos);
		doorModel.setPosition(Util.converToModelSpace(door));
	}
	
	
	// 4종의 도어스프라이트중 1개를 선택
	private void composeDoor(ZMDoor.DOOR_TYPE type) {
		// TOP_LEFT is the art as drawn; flipping mirrors the texture within the same frame, so the
		// sprite keeps its place.
		switch (type) {
		case TOP_LEFT:
			break;
		case TOP_RIGHT:
			door.setFlipX(true);
			break;
		case BTM_LEFT:
			door.setFlipY(true);
			break;
		case BTM_RIGHT:
			door.setFlipX(true);
			door.setFlipY(true);
			break;
		}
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
	public void open() {
		door.runAction(openAnim);
	}

	@Override
	public void close() {
		door.runAction(openAnim.reverse());
	}

}
