/*
 * Draws and animates one tower on a map layer, mirroring a ZMTower model that calls back into it
 * through the listener set in the constructor. The constructor builds turret and base sprites on a
 * sprite sheet shared per image file, plus separate layers for effects and flame particles, a
 * range indicator and a hidden upgrade-wave sprite, all added to the given parent. callback_attack
 * plays a per-type attack animation and spawns short-lived effect sprites or flame particles,
 * whose scheduled callbacks remove them or reset state. update, run per frame, toggles the upgrade
 * wave and keeps non-range turrets and their effects turned to the model's rotation. destroy
 * detaches the sprites, layers, indicator and wave sprite but leaves the shared sheet in place.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.data.ZMDTower;
import com.meldator.zombiemetro.drawnode.DrawTowerBuildable;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VTower;
import com.meldator.zombiemetro.model.ZMTower;
import com.meldator.zombiemetro.particle.ParticleFlameThrowerNew;
import com.meldator.zombiemetro.particle.ParticleFlameThrowerSmokeNew;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.util.CGPointUtil;

public class ZMVTower extends ZMView implements ZMM2VTower{
    
    /**
     * Z-orders inside the parent: the effect layer at 5 and the flame layer at 6 sit above the
     * sprite sheet (1) and the upgrade wave (0).
     */
    private static final int EFFECT_LAYER=5;
    private static final int FLAME_LAYER=6; // 제일 위.
    
    private final ZMTower towerModel;
    private final CCLayer parent;
    private final CCSprite tower;
    private final CCSprite towerBase;
    private final CCAnimate attackAnim;
    /**
     * Frame images for the attack effect; once a type loads them they stay set, and
     * callback_attack then plays their animation instead of a fade.
     */
    private ZMImage[] effImages = null;
    private CCLayer effectLayer = CCLayer.node();
    private CCLayer flameLayer= CCLayer.node();
    /**
     * Latest attack effect sprite; the reference stays after the sprite removes itself, and
     * updateRotation still turns it.
     */
    CCSprite fireEffect=null;
    private final DrawTowerBuildable drawTowerBuildable;
    /**
     * Guards EXECUTIONERS1 so an attack during the one-second spin does not start a second spin;
     * callbackStopRangeAct clears it.
     */
    private boolean isRangeTowerAttacking;
    /**
     * Non-null while a FIRE burst is live; the FIRE branch of callback_attack is skipped while
     * either particle reference is set.
     */
    private ParticleFlameThrowerNew flameThrower=null;
    private ParticleFlameThrowerSmokeNew flameThrowerSmoke=null;
    public ZMVTower(ZMTower towerModel, CCLayer parent) {
        super(towerModel);
        this.parent = parent;
        this.towerModel = towerModel;
        // From here on the model drives this view through callback_attack, update and the other
        // listener methods.
        this.towerModel.setListener(this); // viewm2v
        
        ZMImage[] imgs=ZMImageManager.instance().getTower(towerModel.getTowerData().getType().getBaseType());
        // The cache returns one sheet per image file, so towers of the same base type share it;
        // the parent check stops it from being added twice.
        CCSpriteSheet ts = ZMSpriteSheetCache.instance().addSpriteSheet(imgs[0].getFilename());
        if(ts.getParent() == null){
            parent.addChild(ts,1); //map 1 
        }
        
        
        // effect layer
        this.effectLayer.setAnchorPoint(CGPoint.zero());
        this.effectLayer.setContentSize(100, 100);
        // Only the effect layer is placed here; the flame layer gets its position from
        // _updateFlamePos on the first FIRE attack.
        this.effectLayer.setPosition(towerModel.getPosition());
        
        // flame layer
        parent.addChild(this.effectLayer, EFFECT_LAYER);
        this.flameLayer.setAnchorPoint(CGPoint.zero());
        this.flameLayer.setContentSize(100, 100);
        parent.addChild(this.flameLayer, FLAME_LAYER);
        
        
        
        ZMImage img = imgs[0];
        
        // This single action object is run again on every attack rather than rebuilt.
        this.attackAnim = img.getAnimate("attackAnim", true);
        
        this.tower =  CCSprite.sprite(ts, CGRect.make(img.getSx(),img.getSy(),img.getWidth(),img.getHeight()) );
        
        // From here img is the base image, so the anchor fractions below use the base's size for
        // both sprites, e.g. a 122-pixel-wide base gives an x anchor of 61/122 = 0.5.
        img = imgs[1];
        this.towerBase =  CCSprite.sprite(ts, CGRect.make(img.getSx(),img.getSy(),img.getWidth(),img.getHeight()) );
        // Both sprites share the same z, so adding the base first makes the turret draw on top of
        // it.
        ts.addChild(towerBase);
        ts.addChild(tower);
        
        if (towerModel.getTowerData().getType().getBaseType() == ZMTowerType.AGGRESSOR1) {
            tower.setAnchorPoint(61.0f/img.getWidth(), 75.0f/img.getHeight());
            towerBase.setAnchorPoint(61.0f/img.getWidth(), 75.0f/img.getHeight());

        }
        else if (towerModel.getTowerData().getType().getBaseType() == ZMTowerType.MARAUDER1){
            tower.setAnchorPoint(57.0f/img.getWidth(), 76.0f/img.getHeight());
            towerBase.setAnchorPoint(57.0f/img.getWidth(), 76.0f/img.getHeight());
        }
        
        // The range indicator starts at the origin; setPosition moves it and completeBuilding or
        // destroy removes it.
        drawTowerBuildable = new DrawTowerBuildable(CGPoint.zero(),towerModel.getTowerData().getAttackData().getRange());
        parent.addChild(drawTowerBuildable,1); // map 1
        
        
        // Built once here and reused by update, which wraps it in a repeat whenever the upgrade
        // state turns on.
        this.tpuEffAnim =CCAnimate.action(0.8f, Util.makeFrameAnimation("tpu", Util.getTex("effect/wave_towerup.png"),0,0,200,200,4,16), false);
        this.tpuEff = CCSprite.sprite(Util.getTex("effect/null.png"));
        this.tpuEff.setAnchorPoint(0.5f,0.5f);
        this.tpuEff.setPosition(towerModel.getPosition());
        this.tpuEff.setOpacity(255*75/100);
        parent.addChild(this.tpuEff,0);
        tpuEff.setVisible(false);
        
        
        
        
        // for Vaccine...
        if (towerModel.getTowerData().getType() == ZMTowerType.VACCINE) {
            vaccineSpin = CCRepeatForever.action(CCRotateBy.action(1.0f, 360));
            tower.runAction(vaccineSpin);
        }
    }
    private CCRepeatForever vaccineSpin;
    private CCAnimate tpuEffAnim;
    private CCSprite tpuEff;
    /**
     * Forwards the placement state to the range indicator while the player is still positioning
     * the tower.
     */
    public void setBuildable(boolean buildable){
        drawTowerBuildable.setBuildable(buildable);
    }
    public void completeBuilding(){
        parent.removeChild(drawTowerBuildable, true); 
    }
    
    @Override
    public void callback_attack(){
        ZMTowerType towerType = towerModel.getTowerData().getType().getBaseType();
        // Non-range towers play the turret animation and one effect sprite or flame burst per
        // attack.
        if (towerModel.getTowerData().getAttackType() != ZMDTower.AttackType.RANGE) {
            
            // SINGLE Tower 
            tower.runAction(attackAnim);
            switch (towerType) {

                case AGGRESSOR1:
                    fireEffect =CCSprite.sprite(Util.getTex("effect/fire/tower_duel_effect.png"));
                    fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, -15,54));
                    break;
                 
                case MARAUDER1:
                    fireEffect =CCSprite.sprite(Util.getTex("effect/fire/tower_rifle_effect.png"));
                    fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, -25,50));
                    break;
                    
                case KEEPER1:
                   fireEffect =CCSprite.sprite(Util.getTex("effect/fire/tower_shotgun_effect.png"));
                   fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, 0, 100));
                   
                    break;
                    
                case NUCLEAR:
                   fireEffect =CCSprite.sprite(Util.getTex("effect/null.png"));
                   fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, 0, 25));
                   effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.NUCLEAR);
                   
                    break;
                    
                    
                case GRENADE:
                   fireEffect =CCSprite.sprite(Util.getTex("effect/null.png"));
                   fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, 0, 25));
                   effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.GRENADE);
                   
                    break;
                    
                case CROSSBOW:
                   fireEffect =CCSprite.sprite(Util.getTex("effect/null.png"));
                   fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, 12, 25));
                   effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.CROSSBOW);
                   
                    break;
                    
                    
                    
                case BLOOD:
                   fireEffect =CCSprite.sprite(Util.getTex("effect/null.png"));
                   fireEffect.setAnchorPoint(0.5f,0.5f);
                   effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.BLOOD);
                    break;
                      
                case FIRE:
                    // While a burst is still live both references are set, so a new attack adds no
                    // particles until callback_removeFlame clears them.
                    if( flameThrower != null || flameThrowerSmoke != null) break;
                        flameThrower = ParticleFlameThrowerNew.node_2();
                        flameThrower.setPosition(CGPoint.zero());
                        flameLayer.addChild(flameThrower);
                        
                        flameThrowerSmoke = ParticleFlameThrowerSmokeNew.node_2();
                        flameThrowerSmoke.setPosition(CGPoint.zero());
                        flameThrowerSmoke.setScale(1.5f);
                        flameLayer.addChild(flameThrowerSmoke);

                        float time = 0.8f;
                        // Each particle schedules callback_removeFlame after 0.8 seconds, so it
                        // runs twice per burst; the second call only re-clears nulls.
                        flameThrower.runAction(CCSequence.actions(CCDelayTime.action(time),  CCCallFuncN.action(this, "callback_removeFlame")));
                        flameThrowerSmoke.runAction(CCSequence.actions(CCDelayTime.action(time),  CCCallFuncN.action(this, "callback_removeFlame")));
                        _updateFlamePos();
                        
                        
                        // Sprite rotation turns clockwise while the particle angle turns
                        // counterclockwise, so the model rotation is negated.
                        flameThrower.setAngle(-towerModel.getRotation());
                        flameThrowerSmoke.setAngle(-towerModel.getRotation());
                        
                // FIRE reaches here by falling through, which only breaks.
                default:
                    break;
            }
            
            // A loaded effImages set means a frame animation; otherwise the static sprite fades
            // over 0.1 seconds. Both end in callback_impactFaded, which removes the sprite.
            if(fireEffect == null){
                // FIRE towers use the flame particles and have no effect sprite.
            }else if(effImages != null){
                fireEffect.runAction(CCSequence.actions(effImages[0].getAnimate("towerEffAnim"),
                CCCallFuncN.action(this, "callback_impactFaded")   ));
            }else{             
                fireEffect.runAction(CCSequence.actions(
                CCFadeOut.action(0.1f),
                CCCallFuncN.action(this, "callback_impactFaded")   ));
            }
        }else{ // RANGE tower 
            switch (towerType) {

                case EXECUTIONERS1:
                    if (isRangeTowerAttacking == false) {
                        // Negative degrees turn counterclockwise, so this is two full turns in one
                        // second before the callback stops it.
                        CCAction rangeAttackAct = CCSequence.actions(CCRotateBy.action(1.0f, -720), CCCallFuncN.action(this, "callbackStopRangeAct"));
                        tower.runAction(rangeAttackAct);
                        isRangeTowerAttacking = true;
                    }
                    
                    fireEffect = CCSprite.sprite(Util.getTex("effect/null.png"));
                    effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.EXECUTIONERS1);
                    fireEffect.setScale(1.5f);
                    break;
                    
                case VACCINE:
                    // 360*30/100 = 108 degrees in 0.3 seconds; a spawn runs its actions in
                    // parallel, so callbackStopRangeAct fires alongside the animation and restarts
                    // the idle spin.
                    CCSpawn vaccineAttackAct = CCSpawn.actions(attackAnim, CCRotateBy.action(0.3f, 360*30/100), 
                            CCCallFuncN.action(this, "callbackStopRangeAct"));
                    tower.runAction(CCSequence.actions(vaccineAttackAct));

                    fireEffect = CCSprite.sprite(Util.getTex("effect/null.png"));
                    effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.VACCINE);
                    break;
                    
                case SWAMP:
                    tower.runAction(attackAnim);

                    fireEffect = CCSprite.sprite(Util.getTex("effect/null.png"));
                    effImages = ZMImageManager.instance().getTowerEffImage(ZMTowerType.SWAMP);
                    fireEffect.setScale(1.5f);
                    break;

            }
            // Range effects are centred, wait 0.1 seconds, play their frames and then remove
            // themselves.
            if (fireEffect != null) {
                fireEffect.setAnchorPoint(0.5f,0.5f);
                fireEffect.runAction(CCSequence.actions(CCDelayTime.action(0.1f), effImages[0].getAnimate("towerEffAni"),
                        CCCallFuncN.action(this, "callback_impactFaded")));
            }
        }
        
        // Every new effect starts at the turret's position at 75% opacity.
        if (fireEffect != null) {
            fireEffect.setPosition(tower.getPositionRef().x, tower.getPositionRef().y);
            fireEffect.setOpacity(255*75/100);

            // SWAMP effects go to z 0, below the tower sheet at z 1, so they spread under the
            // tower with a random rotation each time.
            if(towerType == ZMTowerType.SWAMP){
                parent.addChild(this.fireEffect,0);
                fireEffect.setRotation( (float) (360 * Math.random()));    
            }else{
                fireEffect.setRotation(tower.getRotation());
                // All other effects go to z 5, above the towers, facing the way the turret points.
                parent.addChild(this.fireEffect,5);
            }
        }
    }
    
    /**
     * The sender is the effect sprite whose action sequence just finished.
     */
    public void callback_impactFaded(Object sender){
        ((CCSprite)sender).removeSelf();
    }
    /**
     * Clearing both references lets the next FIRE attack create a new burst.
     */
    public void callback_removeFlame(Object sender){
        flameThrower = null;
        flameThrowerSmoke=null;
    }
    /**
     * For VACCINE the current spin is replaced by a fresh one, so only one spin runs at a time.
     * For other range towers this ends the EXECUTIONERS1 spin and re-arms its guard flag.
     */
    public void callbackStopRangeAct(Object sender) {
        if (towerModel.getTowerData().getType() == ZMTowerType.VACCINE) {
            if (vaccineSpin != null) {
                tower.stopAction(vaccineSpin);
            }
            vaccineSpin = CCRepeatForever.action(CCRotateBy.action(1.0f, 360));
            tower.runAction(vaccineSpin);
        } else {
            isRangeTowerAttacking = false;
            tower.stopAllActions();
        }
    }
    
    @Override
    public void callback_attacked(float percent, ZMAttackerType shooterType) {
        // Nothing todo
    }
    @Override
    public void callback_attacked(float bulletRotaion, float unitRotation, ZMAttackerType shooterType) {
        // Nothing todo
    }
    
    
    @Override
    public void callback_die() {
        // Nothing todo
    }
    

    public CGPoint getPosition() {
        return tower.getPositionRef();
    }

    /**
     * The model is updated first because the effect layer reads its position back from the model.
     */
    public void setPosition(CGPoint pos) {
        this.towerModel.setPosition(pos);
        this.effectLayer.setPosition(towerModel.getPosition());
        
        this.tower.setPosition(pos);
        this.towerBase.setPosition(pos);
        this.drawTowerBuildable.setPosition(pos);
        
        this.tpuEff.setPosition(pos);
    }
    
    private boolean isTpuEffStart=false;
    @Override
    public void update() {
        // isTpuEffStart tracks whether the wave is running, so the repeat starts only when the
        // upgrade turns on and stops only when it turns off, not once per frame.
        if(towerModel.isTPU()&&isTpuEffStart==false){
            tpuEff.setVisible(true);
            tpuEff.runAction(CCRepeatForever.action(tpuEffAnim));
            isTpuEffStart=true;
        }else if(!towerModel.isTPU()&&isTpuEffStart){
            tpuEff.stopAllActions();
            tpuEff.setVisible(false);
            isTpuEffStart=false;
        }
        
        // Range towers keep their own spin actions, so they are not snapped to the model's
        // rotation.
        if (towerModel.getTowerData().getAttackType() != ZMDTower.AttackType.RANGE) {
            updateRotation();
        }
    }
    
    @Override
    public void updatePosition() {
        // Nothing todo
    }
    
    @Override
    public void updateRotation() {
        // Nodes are touched only when the rotation changed, which skips the flame repositioning on
        // frames where the turret is still.
        if (tower.getRotation() != towerModel.getRotation()) {
            tower.setRotation(towerModel.getRotation());
            
            if(this.fireEffect != null)
                this.fireEffect.setRotation(towerModel.getRotation());
            this.effectLayer.setRotation(towerModel.getRotation());
            if(flameThrower != null){
                flameThrower.setAngle(-towerModel.getRotation());
                _updateFlamePos();
            }
            if(flameThrowerSmoke != null)
                flameThrowerSmoke.setAngle(-towerModel.getRotation());
        }
    }
    
    @Override
    public void destroy() {
        // The sprites live in the shared sheet, so they are removed from it one by one and the
        // sheet stays for other towers.
        this.tower.removeSelf();
        this.towerBase.removeSelf();
        parent.removeChild(drawTowerBuildable, true);
        parent.removeChild(effectLayer, true);
        parent.removeChild(flameLayer, true);
        parent.removeChild(tpuEff, true);
        super.destroy();
    }
    
    // places the flame layer 70 units ahead of the tower, rotated with the tower's heading
    private void _updateFlamePos(){
        // Starts from a point 70 units along the x axis from the tower; the rotation below swings
        // it round the tower.
        flameLayer.setPosition(CGPoint.ccpAdd(towerModel.getPosition(),CGPoint.ccp(70,0)));
        CGPoint vec = CGPoint.zero();
        
        // Rotating about the tower by the negated heading, e.g. a rotation of 90 turns the 70-unit
        // offset (70,0) into (0,-70), straight below the tower, matching a turret turned 90
        // degrees clockwise.
        CGPointUtil.rotateByAngle(flameLayer.getPosition(), towerModel.getPosition(), ccMacros.CC_DEGREES_TO_RADIANS(-towerModel.getRotation()), vec);
        flameLayer.setPosition(vec);
    }
}
