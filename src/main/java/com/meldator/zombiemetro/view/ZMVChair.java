/*
 * Places one randomly chosen default chair image from a sprite sheet, flipped vertically for
 * bottom-row slots. It has no model, so its update methods do nothing.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.type.ZMChairType;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ZMVChair extends ZMView {
	public enum TYPE {
		TOP_LEFT, TOP_MID, TOP_RIGHT, BTM_LEFT, BTM_MID, BTM_RIGHT
	}

	private final TYPE type;
	private final CCSprite chair;

	public ZMVChair(TYPE type, CCSpriteSheet sheet) {
		super(null);

		this.type = type;

		// Yields 0 to 3, so getChair must return at least four images.
		int chairIdx = (int) (Math.random() * 4);
		ZMImage image = ZMImageManager.instance()
				.getChair(ZMChairType.DEFAULT)[chairIdx];
		chair = CCSprite.sprite(sheet, CGRect.make(image.getSx(), image.getSy(), image
				.getWidth(), image.getHeight()));
		// With a top-left anchor, setPosition places the chair's top-left corner.
		chair.setAnchorPoint(0.0f, 1.0f);
		sheet.addChild(chair);

		composeChair();

	}

	public void setPosition(CGPoint pos) {
		chair.setPosition(pos);
	}

	private void composeChair() {
		switch (type) {
		case BTM_LEFT:
		case BTM_MID:
		case BTM_RIGHT:
			// Bottom-row chairs are mirrored vertically; top-row chairs keep the image as drawn.
			chair.setFlipY(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void updatePosition() {
	}

	@Override
	public void updateRotation() {
	}

	@Override
	public void update() {
	}
}
