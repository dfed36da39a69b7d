package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VWindow;
import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ZMVWindow extends ZMView implements ZMM2VWindow {

	/**
	 * The window associated with this view
	 */
	private final ZMWindow windowModel;
	
	/**
	 * The metro which this window belongs to
	 */
	private final CCNode parentMetro;
		
	/**
	 * The window object
	 */
	private CCSprite window;
	
	/**
	 * Particle for the broken window
	 */
	private CCSprite windowParticle;
	
	/**
	 * Top-left animation of window repair 
	 */
	private CCSprite windowRepairEffect1;
	
	/**
	 * Top-right animation of window repair
	 */
	private CCSprite windowRepairEffect2;
		
	/**
	 * The frames of the window
	 * 
	 * The window texture has one row which includes all the images of the
	 * broken states of the window.
	 */
	private final CCSpriteFrame[] windowFrame;
	
	/**
	 * The type of this window
	 */
	private final TYPE type;
	
	/**
	 * The sprite sheet containing window sprites
	 */
	private CCSpriteSheet sheet;
	
	/**
	 * The number of broken window types
	 */
	private static final int kMaxBrokenWindowType = 4;

	/**
	 * The way of windows are arranged is depicted below
	 * 
	 * - Side1 -
	 *   +-----+
	 * T | T M | T
	 * o | o i | o
	 * p | p d | p
	 *   +-----+
	 * B | M B | B
	 * t | i t | t
	 * m | d m | m
	 *   +-----+
	 * - Side2 -
	 * 
	 * @param windowModel  window associated with this view
	 * @param type  type of this window
	 * @param parent  metro which this window belongs to
	 */
	public ZMVWindow(ZMWindow windowModel, TYPE type, CCNode parent) {
		super(windowModel);
		this.windowModel = windowModel;
		windowModel.setListener(this);
		this.parentMetro = parent;
		this.type = type;
		windowFrame = new CCSpriteFrame[kMaxBrokenWindowType];
		_makeWindow(windowModel.getWindowData().getType());
	}

	private void _makeWindow(ZMWindowType windowType) {
		//  make window
		ZMImage[] windowImages = ZMImageManager.instance().getWindow(windowType);
		sheet = ZMSpriteSheetCache.instance().addSpriteSheet(windowImages[0].getFilename());
		// The sheet is shared through the cache, so it is attached to the metro only once, by
		// whichever window reaches it first.
		if (sheet.getParent() == null) {
			parentMetro.addChild(sheet, 1);			
		}
		ZMImage firstWindow;
		// Middle windows use the second image of the set, side windows the first; the third image
		// is the broken-glass particle.
		if (isMidWindow()) {
			firstWindow = windowImages[1];
		} else {
			firstWindow = windowImages[0];
		}
		// Broken states sit side by side in one row, so frame i starts i widths to the right, e.g.
		// width 40 and sx 0 gives x = 0, 40, 80, 120.
		for (int i = 0; i < windowFrame.length; i++) {
			windowFrame[i] = CCSpriteFrame.frame(sheet.getTexture(), 
					CGRect.make(firstWindow.getSx()+firstWindow.getWidth()*i, firstWindow.getSy(),
						firstWindow.getWidth(), firstWindow.getHeight()),
					CGPoint.zero());
		}
		window = CCSprite.sprite(sheet, 
				CGRect.make(firstWindow.getSx(), firstWindow.getSy(), 
					firstWindow.getWidth(), firstWindow.getHeight()));
		// Anchored at the top-left corner, so the position passed to setPosition is the window's
		// top-left.
		window.setAnchorPoint(0, 1);
		sheet.addChild(window);
		// Flipping must follow sprite creation, since it acts on the new sprite.
		composeWindow();
		
		//  make particle
		windowParticle = CCSprite.sprite(
				Util.getTex(windowImages[2].getFilename())
		);
	}
	
	/**
	 * Repairs the window
	 */
	public void repair() {
		
		//  change model
		windowModel.repaired();
		
		//  make repair effect animation.

		//  left effect
		windowRepairEffect1 = CCSprite.sprite(Util.getTex("metro/window_effect.png"));
		// Effects are added to the metro, not the sheet, because they use their own texture.
		parentMetro.addChild(windowRepairEffect1);
		windowRepairEffect1.setAnchorPoint(0, 1);
		windowRepairEffect1.setPosition(
				window.getPositionRef().x + windowRepairEffect1.getContentSizeRef().width/2,
				window.getPositionRef().y - window.getContentSizeRef().height/2 + 21);
		
		//  right effect
		windowRepairEffect2 = CCSprite.sprite(Util.getTex("metro/window_effect.png"));
		parentMetro.addChild(windowRepairEffect2);
		windowRepairEffect2.setAnchorPoint(1, 1);
		windowRepairEffect2.setPosition(
				window.getPositionRef().x + windowRepairEffect2.getContentSizeRef().width/2,
				window.getPositionRef().y - window.getContentSizeRef().height/2 + 10);
		
		//  actions
		windowRepairEffect1.runAction(CCSequence.actions(
				CCMoveTo.action(0.2f, CGPoint.ccp(
						window.getPositionRef().x - 100, 
						window.getPositionRef().y - window.getContentSizeRef().height/2 + 21)),
				CCCallFunc.action(this, "callbackRemoveEffect1")
				)
		);
		// The right effect starts 0.1 s later than the left one.
		windowRepairEffect2.runAction(CCSequence.actions(
				CCDelayTime.action(0.1f),
				CCMoveTo.action(0.2f, CGPoint.ccp(
						window.getPositionRef().x + windowRepairEffect2.getContentSizeRef().width + 100,  // to the right
						window.getPositionRef().y - window.getContentSizeRef().height/2 + 10)),
				CCCallFunc.action(this, "callbackRemoveEffect2")
				)
		);
	}
	/**
	 * Called by name from CCCallFunc, so it must stay public and keep this name.
	 */
	public void callbackRemoveEffect1() {
		windowRepairEffect1.removeSelf();
	}
	public void callbackRemoveEffect2() {
		windowRepairEffect2.removeSelf();
	}
	
	/**
	 * Sets the position of the window, also particle position
	 * @param pos  position
	 */
	public void setPosition(CGPoint pos) {
		window.setPosition(pos);
		// The model position is taken from the sprite after it moves, so the sprite must be
		// positioned first.
		windowModel.setPosition(Util.converToModelSpace(window));
		// The particle is re-placed on every move so it stays on the window's outer edge.
		composeParticle();
	}
	
	/**
	 * Returns position of window
	 * 
	 * @return position reference
	 */
	public CGPoint getPositionRef() {
		return window.getPositionRef();
	}
	
	/**
	 * Returns size of window
	 * 
	 * @return size reference
	 */
	public CGSize getContentSizeRef() {
		return window.getContentSizeRef();
	}
		
	/**
	 * Arranges window image according to its type
	 */
	private void composeWindow() {
		switch (type) {
		case TOP_LEFT:
			break;
			
		case TOP_MID:
			break;
			
		// Right windows are mirrored horizontally and bottom windows vertically, so one image
		// serves all six places.
		case TOP_RIGHT:
			window.setFlipX(true);
			break;
			
		case BTM_LEFT:
			window.setFlipY(true);
			break;
			
		case BTM_MID:
			window.setFlipY(true);
			break;
			
		case BTM_RIGHT:
			window.setFlipX(true);
			window.setFlipY(true);
			break;
		}
	}
	
	/**
	 * Arranges particles according to its type
	 */
	private void composeParticle() {
		CGPoint pos = window.getPosition();
		CGSize size = window.getContentSize();
		
		switch (type) {
		case TOP_LEFT:
		case TOP_MID:
		case TOP_RIGHT:
			windowParticle.setAnchorPoint(.5f, 1);
			// Top windows hang the particle below the window's lower edge; the window is anchored
			// at its top, so that edge is y minus height.
			windowParticle.setPosition(pos.x + size.width/2, pos.y - size.height);
			break;
			
		case BTM_LEFT:
		case BTM_MID:
		case BTM_RIGHT:
			windowParticle.setFlipY(true);
			windowParticle.setAnchorPoint(0.5f, 0f);
			// Bottom windows are flipped, so the particle is flipped too and sits upward from the
			// window's top-left y.
			windowParticle.setPosition(pos.x + size.width/2, pos.y);
			break;
		}
	}
	
	/**
	 * This rebuilds the sprites without removing the old window or sheet and without keeping the
	 * position.
	 */
	public void upgradeWindow(ZMWindowType newType) {
		_makeWindow(newType);
	}
	
	public void upgradeWindow() {
		windowModel.upgrade();
		// The position is read before the old sprite is removed and restored on the new one, since
		// _makeWindow places nothing.
		CGPoint pos = window.getPositionRef();
		window.removeSelf();
		sheet.removeSelf();
		_makeWindow(windowModel.getWindowData().getType());
		setPosition(pos);
	}
	
	@Override
	public void callback_broken(float health) {
		ZMSoundManager.getInstance().playWindow();
		// Only exactly zero health shows the fully broken frame and adds the particle; 0 to 33
		// shows frame 2, up to 66 frame 1, above that the intact frame.
		if (health == 0f) {
			ZMSoundManager.getInstance().playWindowCrash();
			window.setDisplayFrame(windowFrame[3]);
			parentMetro.addChild(windowParticle, 1);
		} else if (health <= 33f) {
			window.setDisplayFrame(windowFrame[2]);
		} else if (health <= 66f) {
			window.setDisplayFrame(windowFrame[1]);
		} else {
			window.setDisplayFrame(windowFrame[0]);
			// Taking the particle off here keeps a repaired window from showing broken glass.
			windowParticle.removeSelf();
		}
	}
		
	/**
	 * Returns whether this window is a middle window or side window
	 * 
	 * @return true if middle window
	 */
	private boolean isMidWindow() {
		switch (type) {
		case TOP_LEFT:
		case TOP_RIGHT:
		case BTM_LEFT:
		case BTM_RIGHT:
			return false;			
		case TOP_MID:
		case BTM_MID:
			return true;
		}
		
		// Reached only if a new TYPE value is added without updating this switch.
		throw new AssertionError("Not supported window type");
	}

	@Override
	public void update() {
	}
	
	public TYPE getType() {
		return type;
	}
	
	/**
	 * The type of this window
	 */
	public enum TYPE {
		TOP_LEFT,
		TOP_MID,
		TOP_RIGHT,
		BTM_LEFT,
		BTM_MID,
		BTM_RIGHT,
	}

	@Override
	public void updatePosition() {}

	@Override
	public void updateRotation() {}

}
