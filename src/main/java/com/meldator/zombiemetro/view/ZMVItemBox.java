/*
 * Draws a field item box as a closed and an open sprite sharing one position, with a repeating
 * animation on the closed sprite. The item box model gets this view as its listener. When the
 * model calls back, the view world is asked to make an item button at the box's position. openItem
 * plays a particle burst and a growing flash, then swaps to the open sprite and removes the flash.
 */
package com.meldator.zombiemetro.view;

import android.util.Log;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VItemBox;
import com.meldator.zombiemetro.model.ZMItemBox;
import com.meldator.zombiemetro.particle.ParticleTowerBuildEffect;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;

public class ZMVItemBox extends ZMView implements ZMM2VItemBox {
    /**
     * Built from the ITEMBOX sprite sheet frames and repeated forever on the closed sprite.
     */
    private CCAnimate openAnim;

    private CCNode parent;

    private CCSprite itemClose;
    private CCSprite itemOpen;

    /**
     * Holds the particle effects from openItem, kept separate from the box sprites.
     */
    private CCNode effectNode;
    
    /** View -> Model 로 필요한 정보를 요청하는 처리를 위한 인터페이스. */
    private ZMViewWorldInterface viewWorld;


    private ZMItemBox itemboxModel;

    public ZMVItemBox(ZMItemBox model, CCNode parent, ZMViewWorldInterface aViewWorld) {
        super(model);

        itemboxModel = model;
        this.parent = parent;
        this.viewWorld = aViewWorld;
        // Registered before any sprites exist; the callback reads itemClose, so the model should
        // only call it after construction.
        itemboxModel.setListener(this);

        effectNode = CCNode.node();
        parent.addChild(effectNode);

        ZMImage[] images = ZMImageManager.instance().getObjectImage(
                ZMObjectType.ITEMBOX);

        CCSpriteSheet openBoxSheet = ZMSpriteSheetCache.instance()
                .addSpriteSheet(images[0].getFilename());

        // Only the sheet's texture is used, as the frame source for openAnim.
        parent.addChild(openBoxSheet);

        ZMImage image = images[0];

        openAnim = CCAnimate.action(
                image.getDuration(),
                Util.makeFrameAnimation("idleAnim", openBoxSheet.getTexture(),
                        image.getSx(), image.getSy(), image.getWidth(),
                        image.getHeight(), image.getLength()), false);



        itemClose = CCSprite.sprite(Util.getTex("field/item_box_close.png"));
        itemClose.setAnchorPoint(0.5f, 0.5f);
        parent.addChild(itemClose);

        itemOpen = CCSprite.sprite(Util.getTex("field/item_box_open.png"));
        itemOpen.setAnchorPoint(0.5f, 0.5f);
        parent.addChild(itemOpen);
        // The open sprite stays hidden until callbackOpen swaps it in.
        itemOpen.setVisible(false);

        itemClose.runAction(CCRepeatForever.action(openAnim));

        Log.d("item",
                "itemCloseX :" + itemClose.getPosition().x + "itemCloseY :"
                        + itemClose.getPosition().y);
        Log.d("item",
                "itemOpenX :" + itemOpen.getPosition().x + "itemOpenY :"
                        + itemOpen.getPosition().y);

    }

    public void setPosition(CGPoint pos) {
        itemClose.setPosition(pos);
        itemOpen.setPosition(pos);
        // The model position is derived from the closed sprite, so the sprite must be placed
        // first.
        itemboxModel.setPosition(Util.converToModelSpace(itemClose));
    }

    public void setRotation(float rot) {
        itemClose.setRotation(rot);
        itemOpen.setRotation(rot);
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

	/** Model -> View 로 필요한 요청을 하는 콜백 함수. */
	@Override
	public void callback_makeBoxButton() {
		// The button is placed at the closed sprite's position, which matches the open sprite.
		viewWorld.callbackMakeItemButton(this, itemClose.getPosition());
	}

    public void openItem() {
        CCSprite openEffect = new CCSprite(
                Util.getTex("field/itembox_open_effect.png"));
        openEffect.setAnchorPoint(0.5f, 0.5f);
        openEffect.setPosition(itemClose.getPosition());
        // The flash starts invisible, waits 0.5 s, then grows to full size over 0.3 s, so the box
        // swaps to open 0.8 s after the call.
        openEffect.setScale(0.0f);
        parent.addChild(openEffect);

        ParticleTowerBuildEffect particleEffect = ParticleTowerBuildEffect
                .node(30);
        particleEffect.setAnchorPoint(0.5f, 0.5f);
        particleEffect.setPosition(itemClose.getPosition());
        effectNode.addChild(particleEffect);

        // CCCallFuncN passes openEffect to both callbacks, so callbackRemove deletes the flash
        // sprite.
        openEffect.runAction(CCSequence.actions(
                CCDelayTime.action(0.5f),
                CCScaleTo.action(0.3f, 1.0f),
                CCCallFuncN.action(this, "callbackOpen"),
                CCCallFuncN.action(this, "callbackRemove")));

    }

    public void callbackOpen(Object obj) {
        itemClose.setVisible(false);
        itemOpen.setVisible(true);
    }

    public void callbackRemove(Object obj) {
        ((CCSprite) (obj)).removeSelf();
    }

    public ZMItemBox getItemBoxModel() {
        return itemboxModel;
    }
}
