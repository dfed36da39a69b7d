/*
 * Draws and animates the player character for a model player and turns the model's callbacks into
 * sprites, particles and HUD updates. The constructor registers this object as the model's
 * listener, builds the character, and adds an aim marker, an effect layer and a flame layer to the
 * parent layer. Input methods such as move, aimBy and useActiveSkill forward to the model. The
 * model then calls back to start animations, and update() copies its position and rotation onto
 * the character and every effect that follows it. Short-lived effects run a timed sequence that
 * ends in callback_impactFaded, which removes the sprite.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.character.Character;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.layer.GameAreaLayer;
import com.meldator.zombiemetro.listener.ZMM2VPlayer;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMPlayer;
import com.meldator.zombiemetro.particle.ParticleBossSpiderPoison;
import com.meldator.zombiemetro.particle.ParticleDennisChangeWeapon;
import com.meldator.zombiemetro.particle.ParticleDennisGameOn;
import com.meldator.zombiemetro.particle.ParticleFlameThrowerNew;
import com.meldator.zombiemetro.particle.ParticleFlameThrowerSmokeNew;
import com.meldator.zombiemetro.particle.ParticleVomiterPoison;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

/**
 * Also serves as the model's listener, so each ZMM2VPlayer callback arrives here and is passed on
 * to the world view as HUD updates.
 */
public class ZMVPlayer extends ZMView implements ZMM2VPlayer
{
    /**
     * The current animated character; createPlayer replaces it after resurrection or an equipment
     * change.
     */
    private       Character      player;
    private       CCSprite       aimSprite;
    /**
     * The latest muzzle flash and light sprites. updatePosition and updateRotation move them with
     * the player, and callback_attack sets both to null for special weapons.
     */
    private       CCSprite       fireEffect = null;
    private       CCSprite       fireLight  = null;
    private final ZMPlayer       playerModel;
    private final ZMViewWorldInterface viewWorld;
    /**
     * The layer that holds the character, the aim marker, the effect layers and most one-off
     * sprites. _showAttackedEffect casts it to GameAreaLayer, so it must be one.
     */
    private final CCLayer        parent;
    /**
     * One sprite and one animation, built once in the constructor and reused by every level-up.
     */
    private       CCSprite       levelupSprite;
    private       CCAnimate      levelUpAnim;
    /**
     * Fixed at construction from the current user slot. It picks the character type and is passed
     * to every shot-point lookup.
     */
    private final int            playerIndex;

    private static final int TAG_AIM     = 160;
    /**
     * A 100×100 layer kept centred on the player and turned with it. Hit, skill, potion and
     * level-up effects are placed at its centre so they follow the player.
     */
    private final CCLayer effectLayer = CCLayer.node();
    /**
     * Holds the flame particles. updateRotation never rotates it, and _updateFlamePos only moves
     * it.
     */
    private final CCLayer flameLayer  = CCLayer.node();
    /**
     * Z-orders on the parent: fireLight at 0 and the character at 2 sit below effects at 5, and
     * flames at 6 sit above them.
     */
    private static final int EFFECT_LAYER = 5;
    private static final int FLAME_LAYER = 6;

    /**
     * Non-null while a flame burst is active. callback_attack checks these so it does not stack a
     * second burst, and callback_removeFlame clears them after 0.8 s.
     */
    private ParticleFlameThrowerNew flameThrower = null;
    private ParticleFlameThrowerSmokeNew flameThrowerSmoke = null;

    private CCSprite specialGunEff = null;

    private CCSpriteSheet damageSheet;
    private CCSpriteSheet testSheet;

    /**
     * The skill flash and the looping saw animation. The stop case of useActiveSkill removes both,
     * and sawEff also follows the player in update().
     */
    private CCSprite skillEff;
    private CCSprite sawEff;

    public ZMVPlayer(ZMPlayer _playerModel, CCLayer _parent, ZMViewWorldInterface _viewWorld)
    {
        super(_playerModel);
        playerModel = _playerModel;
        viewWorld = _viewWorld;
        playerModel.setListener(this);
        parent = _parent;
        // Has to be read before createPlayer, because the character type and the shot points
        // depend on the slot.
        playerIndex = ZMUserDataManager.getInstance().getCurrentUserIndex();

        createPlayer();
        // Starts from an empty texture; the frame animation supplies the visible frames when it
        // runs.
        levelupSprite = CCSprite.sprite(Util.getTex("effect/null.png"));
        CCTexture2D levelupImg = CCTextureCache.sharedTextureCache().addImage("effect/levelup.png");
        levelUpAnim = CCAnimate.action(1.5f,
                                       Util.makeFrameAnimation("levelup",levelupImg,0,0,200,200,5,23),
                                       false);

        aimSprite = CCSprite.sprite(Util.getTex("effect/aim.png"));
        // The aim marker sits on the parent at effect depth. _updateAimPos places it ahead of the
        // muzzle in world coordinates rather than as a child of the rotating character.
        aimSprite.setTag(TAG_AIM);
        aimSprite.setAnchorPoint(0.5f, 0.5f);
        parent.addChild(aimSprite, EFFECT_LAYER);

        effectLayer.setAnchorPoint(0.5f, 0.5f);
        effectLayer.setContentSize(100, 100);
        parent.addChild(effectLayer, EFFECT_LAYER);

        flameLayer.setAnchorPoint(CGPoint.zero());
        flameLayer.setContentSize(100, 100);
        parent.addChild(flameLayer, FLAME_LAYER);
    }

    /**
     * Copies the equipped item grades onto character parts. HEAD sets part 1, BODY sets parts 5, 8
     * and 2, and empty slots and other item types are skipped. Images are refreshed once, after
     * every grade is set.
     */
    public void updatePlayerParts()
    {

        ZMItem[] equipItems = ZMUserDataManager.getInstance().getCurrUserData().getEquipItems();

        for(int idx = 0; idx < equipItems.length; idx++)
        {
            if(equipItems[idx] != null)
            {
                switch(equipItems[idx].getType())
                {
                    case HEAD:
                        player.setPartsGrade(1,equipItems[idx].getGrade());
                        break;
                    case BODY:
                        player.setPartsGrade(5,equipItems[idx].getGrade());
                        player.setPartsGrade(8, equipItems[idx].getGrade());
                        player.setPartsGrade(2, equipItems[idx].getGrade());
                        break;
                }
            }
        }

        // Called once after the loop, so the images reflect every grade at the same time.
        player.updatePartsImages();
    }

    private void createPlayer()
    {
        // character type id chosen by the current user slot
        int typeId = 0;
        // A slot other than 0 or 1 leaves typeId at 0.
        switch (playerIndex)
        {
            case 0:
                typeId = 160;
                break;
            case 1:
                typeId = 161;
                break;
        }

        player = new Character(typeId);
        // Registers the shared listener, which restores control when an action finishes; see
        // actionDoneListener.
        player.addActionDoneListener(actionDoneListener);
        // Depth 2 keeps the body above the muzzle light at 0 and below the effect layers at 5 and
        // 6.
        parent.addChild(player.getNode(), 2);
        player.showShadow();
        // Shows the pose for weapon slot 0 first; updatePlayerParts then applies the equipment
        // grades.
        playerWithWeapon(0);

        updatePlayerParts();

    }

    /**
     * Stops all running actions, allows movement again and sets the pose for the weapon in the
     * given selected slot, falling back to PISTOL1 when no list exists. The gun's fire speed from
     * the data tables is passed to changePose. Basic guns are matched by their base type, special
     * weapons one by one, and an unlisted type leaves the pose as it was.
     */
    public void playerWithWeapon(int index)
    {
        player.stopAllActions();
        playerModel.setMovable(true);
        ZMGunType weaponType;
        ZMGunType weaponBaseType;

        if(ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList() != null)
            weaponType =  ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[index];
        else
           weaponType = ZMGunType.PISTOL1;

        float speed = ZMDataManager.instance().getGun(weaponType).getFireSpeed();
        
        // Enum order matters here: every constant up to FLAME_THROWER5 counts as a tiered basic
        // gun, and anything after it counts as a special weapon.
        if (weaponType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal())
        {
            weaponBaseType = weaponType.getBaseType();
            
            switch (weaponBaseType)
            {
                case PISTOL1:
                    player.changePose(3,speed);
                    break;
                case RIFLE1:
                    player.changePose(2,speed);
                    break;
                case SHOTGUN1:
                    player.changePose(1,speed);
                    break;
                case FLAME_THROWER1:
                    player.changePose(6,speed);
                    break;
            }
            // Returns early so the basic guns never reach the switch for special weapons below.
            return;
        }
        
        switch (weaponType)
        {
            case LASER_RIFLE:
                player.changePose(10, speed);
                break;
            case NUCLEAR:
                player.changePose(15,speed);
                break;
            case LASER_LAUNCHER:
                player.changePose(14,speed);
                break;
            case GRENADE:
                player.changePose(13,speed);
                break;
            case ELEC_PISTOL:
                player.changePose(8, speed);
                break;
            case RPG:
                player.changePose(16,speed);
                break;
            case BOW:
                player.changePose(7,speed);
                break;
            case GGUEN:
                player.changePose(9,speed);
                break;
            case BOW_BIG:
                player.changePose(12,speed);
                break;
            case VACCINE:
                player.changePose(11,speed);
                break;
        }
    }


    /**
     * Switches the model first, so the pose set next belongs to the same slot that the model now
     * fires.
     */
    public void useWeapon(int index)
    {
        playerModel.useWeapon(index);
        playerWithWeapon(index);
    }


    public void move(final CGPoint destination)
    {
        // Action 1 is started here for moving; callback_stop ends it when the model reports that
        // the player stopped.
        player.startAction(1);
        playerModel.move(destination);
    }

    /**
     * Stores the offset in the model and moves to its current position plus that offset. For
     * example, an offset of (10,-5) from (100,200) targets (110,195).
     */
    public void moveBy(CGPoint relativePos)
    {
        playerModel.setMoveByPos(relativePos);
        move(CGPoint.ccpAdd(relativePos, playerModel.getPosition()));
    }

    public void stop()
    {
        playerModel.stop();
    }


    public void setAttackTarget(ZMEnemy enemy)
    {
        playerModel.setAttackTarget(enemy);
    }

    public void aimBy(CGPoint direction)
    {
        // Normalises the direction so only its angle reaches the model. For example, (3,4) becomes
        // (0.6,0.8).
        CGPoint unitDir = CGPoint.ccpNormalize(direction);
        playerModel.aim(unitDir);
    }

    /**
     * Returns false and shows nothing when the model refuses the skill. Otherwise the visuals
     * depend on the character type: type 160 handles -1 (stop), 0 and 1, and type 161 only flashes
     * the skill effect for 0 and 1. Any other type or skill index still returns true with no
     * visuals.
     */
    public boolean useActiveSkill(int skillType)
    {

        boolean isSuccess = playerModel.useActiveSkill(skillType);

        if(isSuccess == false)
                return false;

        if(player.getType() == 160)
        {                                        
            switch (skillType)
            {
                case -1: // stop the active skill
                    // Ends the skill's looping action, puts back the pose for the current weapon,
                    // then removes the remaining skill and saw sprites.
                    player.stopAction(2);
                    playerWithWeapon(playerModel.getCurrWeaponIdx());
                    if (skillEff != null)
                        skillEff.removeSelf();
                    if (sawEff != null)
                        sawEff.removeSelf();
                    break;
                case 0:
                    // Skill 0 for this type roots the player: every action stops, movement is
                    // disabled and the model is halted. actionDoneListener gives movement back
                    // when action type 5 completes.
                    player.stopAllActions();
                    player.changePose(5);
                    player.startAction(2);
                    playerModel.setMovable(false);
                    playerModel.stop();

                    final String   skillEffAnimName = "skillEff";
                    CCAnimate skillEffAnim     = CCAnimate.action(0.8f,
                             Util.makeFrameAnimation(skillEffAnimName,Util.getTex("effect/skill_effect.png"),0,0,250,250,4,16),
                                                              false);
                   // The sprite starts blank and takes its frames from the animation. It sits at
                   // the centre of effectLayer and copies its rotation, at 191/255 opacity, about
                   // 75 %.
                   skillEff = CCSprite.sprite(Util.getTex("effect/null.png"));
                   skillEff.setAnchorPoint(0.5f,0.5f);
                   skillEff.setPosition(effectLayer.getContentSizeRef().width/2,effectLayer.getContentSizeRef().height/2);
                   skillEff.setRotation(effectLayer.getRotation());
                   effectLayer.addChild(skillEff);
                   skillEff.setOpacity(191);
                   skillEff.runAction(CCSequence.actions(skillEffAnim, CCCallFuncN.action(this,"callback_impactFaded")));

                    break;
                case 1:
                    // Skill 1 keeps the player movable. When the flash ends it hands over to
                    // callback_sawEffect instead of just being removed.
                    playerModel.setMovable(true);
                    player.stopAllActions();
                    player.changePose(4);
                    player.startAction(2);
                    final String   skillEffAnimName2 = "skillEff";
                    CCAnimate skillEffAnim2     = CCAnimate.action(0.8f,
                            Util.makeFrameAnimation(skillEffAnimName2,Util.getTex("effect/skill_effect.png"),0,0,250,250,4,16),
                            false);
                    skillEff = CCSprite.sprite(Util.getTex("effect/null.png"));
                    skillEff.setAnchorPoint(0.5f,0.5f);
                    skillEff.setPosition(effectLayer.getContentSizeRef().width/2,effectLayer.getContentSizeRef().height/2);
                    skillEff.setRotation(effectLayer.getRotation());
                    effectLayer.addChild(skillEff);
                    skillEff.setOpacity(191);
                    skillEff.runAction(CCSequence.actions(skillEffAnim2, CCCallFuncN.action(this,"callback_sawEffect")));
                    break;
            }
        }
        else if(player.getType() == 161)
        {
            switch (skillType)
            {
                case 0:

                    final String   skillEffAnimName3 = "skillEff";
                    CCAnimate skillEffAnim3     = CCAnimate.action(0.8f,
                            Util.makeFrameAnimation(skillEffAnimName3,Util.getTex("effect/skill_effect.png"),0,0,250,250,4,16),
                            false);
                    skillEff = CCSprite.sprite(Util.getTex("effect/null.png"));
                    skillEff.setAnchorPoint(0.5f,0.5f);
                    skillEff.setPosition(effectLayer.getContentSizeRef().width/2,effectLayer.getContentSizeRef().height/2);
                    skillEff.setRotation(effectLayer.getRotation());
                    effectLayer.addChild(skillEff);
                    skillEff.setOpacity(191);
                    skillEff.runAction(CCSequence.actions(skillEffAnim3, CCCallFuncN.action(this,"callback_impactFaded")));

                    break;
                case 1:

                    final String   skillEffAnimName4 = "skillEff";
                    CCAnimate skillEffAnim4     = CCAnimate.action(0.8f,
                            Util.makeFrameAnimation(skillEffAnimName4,Util.getTex("effect/skill_effect.png"),0,0,250,250,4,16),
                            false);
                    skillEff = CCSprite.sprite(Util.getTex("effect/null.png"));
                    skillEff.setAnchorPoint(0.5f,0.5f);
                    skillEff.setPosition(effectLayer.getContentSizeRef().width/2,effectLayer.getContentSizeRef().height/2);
                    skillEff.setRotation(effectLayer.getRotation());
                    effectLayer.addChild(skillEff);
                    skillEff.setOpacity(191);
                    skillEff.runAction(CCSequence.actions(skillEffAnim4, CCCallFuncN.action(this,"callback_impactFaded")));

                    break;
            }
        }
        return true;
    }


    /**
     * Runs when any character action finishes. Action type 5 unlocks movement, clears the model's
     * active-skill flag and restores the weapon pose. Every finish, of any type, also tells the
     * world view that skill 0 is no longer active.
     */
    public Character.OnActionDoneListener actionDoneListener = new Character.OnActionDoneListener()
    {
        @Override
        public void actionDone(int actionType)
        {
            if(actionType == 5)
            {
                playerModel.setMovable(true);
                playerModel.setUseActiveSkill(false);
                playerWithWeapon(playerModel.getCurrWeaponIdx());
            }

            viewWorld.callback_updateActiveSkill(0,false);
        }
    };

    public void setIsAutoFire(boolean isAutoMatic)
    {
        playerModel.setAutoFireMode(isAutoMatic);
        // Turning auto-fire off also stops action 2, the firing action started in callback_attack.
        if (!isAutoMatic)
            player.stopAction(2);
    }

    public void setPlayerMovableSize(float width, float height)
    {
        playerModel.setMaxMovableWidth(width);
        playerModel.setMaxMovableHeight(height);
    }

    public void repair()
    {
        playerModel.repair();
    }
    
   

    /**
     * Plays the firing visuals for the current weapon. A basic gun maps to its base type and gets
     * a muzzle flash and light. The first flame-thrower shot starts a particle burst instead.
     * Special weapons build an animated sprite anchored at the weapon's shot point, except the two
     * lasers and VACCINE, which add no sprite. Each sprite fades or animates and then removes
     * itself through callback_impactFaded.
     */
    @Override
    public void callback_attack()
    {
        player.startAction(2);
        ZMGunType weaponType;

        if (playerModel.getCurrWeapon().getType().ordinal() <= ZMGunType.FLAME_THROWER5.ordinal())
            weaponType = playerModel.getCurrWeapon().getType().getBaseType();
        else
        {
            // For special weapons the muzzle fields are cleared so the switch below, which only
            // lists base types, leaves them null and adds no flash.
            specialGunEff = CCSprite.sprite(Util.getTex("effect/null.png"));
            fireEffect = null;
            fireLight = null;
            weaponType = playerModel.getCurrWeapon().getType();
    
            ZMImage shotImage[] = ZMImageManager.instance().getGunEffImage(weaponType);
    
            switch (weaponType)
            {
                case LASER_RIFLE:
                case LASER_LAUNCHER:
                case VACCINE:
                
                    break;
                case BOW:
    
                    // The anchor comes from the image size and the shot point shifted left by a
                    // per-weapon amount (40, 86, 160, or 60 by default). The sprite therefore
                    // pivots at the player's position while drawing at the muzzle.
                    specialGunEff.setAnchorPoint(Util.calcAnchorPoint(shotImage[0].getWidth(),shotImage[0].getHeight(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                        CGPoint.ccp(-40,0))));
                    specialGunEff.setScale(0.5f);
                    break;
                case NUCLEAR:
    
                    specialGunEff.setAnchorPoint(Util.calcAnchorPoint(shotImage[0].getWidth(),shotImage[0].getHeight(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                        CGPoint.ccp(-86,0))));
                    break;
                    
                case ELEC_PISTOL:
                case GGUEN:
    
                    specialGunEff.setAnchorPoint(Util.calcAnchorPoint(shotImage[0].getWidth(),shotImage[0].getHeight(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                        CGPoint.ccp(-40,0))));
                    break;
    
                case BOW_BIG:
    
                    specialGunEff.setAnchorPoint(Util.calcAnchorPoint(shotImage[0].getWidth(),shotImage[0].getHeight(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                        CGPoint.ccp(-160,0))));
                    break;
    
                default:
    
                    specialGunEff.setAnchorPoint(Util.calcAnchorPoint(shotImage[0].getWidth(),shotImage[0].getHeight(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                        CGPoint.ccp(-60,0))));
                    break;
            }
            
            // These three weapons get no attack sprite, so the one built above is never added.
            if(weaponType != ZMGunType.VACCINE && weaponType != ZMGunType.LASER_RIFLE && weaponType != ZMGunType.LASER_LAUNCHER)
            {
                specialGunEff.setRotation(player.getRotation());
                specialGunEff.setPosition(player.getPosition());
                specialGunEff.setOpacity(191);
                parent.addChild(specialGunEff, EFFECT_LAYER);
                specialGunEff.runAction(CCSequence.actions(shotImage[0].getAnimate("bulletDMGAnim"), CCCallFuncN.action(this,"callback_impactFaded")));
            }
        }

        switch (weaponType)
        {
            case PISTOL1:
                fireEffect = CCSprite.sprite( Util.getTex("effect/fire/gun_fire.png"));
                fireLight = CCSprite.sprite( Util.getTex("effect/fire/gun_light.png"));
                break;
            case RIFLE1:
                fireEffect = CCSprite.sprite( Util.getTex("effect/fire/gun_fire.png"));
                fireLight = CCSprite.sprite( Util.getTex("effect/fire/gun_light.png"));
                break;
            case SHOTGUN1:
                fireEffect = CCSprite.sprite( Util.getTex("effect/fire/shotgun_fire.png"));
                fireLight = CCSprite.sprite( Util.getTex("effect/fire/gun_light.png"));
                break;
            case FLAME_THROWER1:
                // A burst already running is not restarted. It ends 0.8 s later when
                // callback_removeFlame clears both fields.
                if (flameThrower != null || flameThrowerSmoke != null)
                    break;
    
                fireEffect = null;
                fireLight = null;
    
                //부모의 회전에 영향을 받지 않도록 별도의 레이어 만들어서 관리한다.
                flameThrower = ParticleFlameThrowerNew.node_2();
                flameThrower.setPosition(CGPoint.zero());
                flameLayer.addChild(flameThrower);

                flameThrowerSmoke = ParticleFlameThrowerSmokeNew.node_2();
                flameThrowerSmoke.setPosition(CGPoint.zero());
                flameThrowerSmoke.setScale(1.5f);
                flameLayer.addChild(flameThrowerSmoke);

                // Both emitters schedule the same clearing callback after 0.8 s, so the next shot
                // after that starts a new burst.
                flameThrower.runAction(CCSequence.actions(CCDelayTime.action(0.8f),
                                                          CCCallFuncN.action(this, "callback_removeFlame")));

                flameThrowerSmoke.runAction(CCSequence.actions(CCDelayTime.action(0.8f),
                                                               CCCallFuncN.action(this, "callback_removeFlame")));
                // Places the flame layer at the muzzle now; afterwards updatePosition and
                // updateRotation keep it there.
                _updateFlamePos();
                 //   파티클은 전체적으로 시계반대구조로 회전한다.
                flameThrower.setAngle(-playerModel.getRotation());
                flameThrowerSmoke.setAngle(-playerModel.getRotation());
                break;
        }

        if (fireLight != null)
        {
            fireLight.setAnchorPoint( 0.5f, 0.5f);
            fireLight.setPosition(player.getPosition());
            fireLight.setRotation(player.getRotation());
            // The light is drawn at depth 0, below the character, scaled 2.2× at 76/255 opacity
            // (about 30 %), and removed after a 0.1 s fade.
            fireLight.setOpacity(76);
            fireLight.setScale(2.2f);
            parent.addChild( fireLight, 0);

            fireLight.runAction( CCSequence.actions( CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }

        if (fireEffect != null)
        {
            // The anchor comes from the flash's size and the shot point moved 20 left, so rotating
            // the flash with the player keeps it at the muzzle.
            fireEffect.setAnchorPoint(Util.calcAnchorPoint(fireEffect.getContentSizeRef().width,fireEffect.getContentSizeRef().height, CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(weaponType, playerIndex),
                                                                                                                                                    CGPoint.ccp(-20,0))));
            fireEffect.setRotation(player.getRotation());

            fireEffect.setPosition(player.getPosition());
            fireEffect.setOpacity(191);

            parent.addChild(fireEffect, EFFECT_LAYER);

            fireEffect.runAction(CCSequence.actions(CCFadeOut.action(0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }
    }

    /**
     * The shared end of every effect sequence here, so the sender must be a CCSprite, such as the
     * level-up, potion and resurrection sprites.
     */
    public void callback_impactFaded(Object sender)
    {
        ((CCSprite) sender).removeSelf();
    }

    /**
     * Runs when the skill-1 flash ends. It starts a looping saw animation at the player and keeps
     * it in sawEff so update() keeps it moving and turning with the player, then removes the flash
     * sprite that called it.
     */
    public void callback_sawEffect(Object sender)
    {

        final String   sawEffAnimName = "sawEff";
        CCAnimate sawEffAnim     = CCAnimate.action(0.8f,
                                                    Util.makeFrameAnimation(sawEffAnimName,Util.getTex("effect/wave_elecsaw.png"),0,0,250,250,4,16),
                                                    false);
        sawEff = CCSprite.sprite(Util.getTex("effect/null.png"));
        sawEff.setAnchorPoint(0.5f, 0.5f);
        sawEff.setPosition(playerModel.getPosition());
        sawEff.setRotation(playerModel.getRotation());
        parent.addChild(sawEff, 0);
        sawEff.setOpacity(191);
        sawEff.runAction(CCRepeatForever.action(sawEffAnim));

        ((CCSprite) sender).removeSelf();
    }

    /**
     * Clearing the fields is what lets callback_attack start another burst and stops update() from
     * moving the flame layer.
     */
    public void callback_removeFlame(Object sender)
    {
        flameThrower = null;
        flameThrowerSmoke = null;
    }
    
    
    private void _showAttackedEffect()
    {
        // The parent must really be a GameAreaLayer, or this cast throws.
        GameAreaLayer worldLayer = (GameAreaLayer)parent;

        worldLayer.shake(4);
    }


    /**
     * Shakes the world, then plays a hit effect chosen by the attacker's base enemy type, then
     * forwards the lost-HP percentage to the world view. Most types, and the default, use the same
     * 0.1 s scale-up to 1.3 and 0.1 s fade. The vomiter adds a poison particle, and the boss
     * spider adds a web sprite plus a poison particle.
     */
    @Override
    public void callback_attacked(final float lostHpPercent, ZMAttackerType type)
    {
        final int enemyType = type.getEnemyType().getBaseType().ordinal();

        _showAttackedEffect();

        CCSprite impactSp = CCSprite.sprite(Util.getTex("effect/damage.png"));

        impactSp.setPosition(effectLayer.getContentSize().width / 2, effectLayer.getContentSize().height / 2);
        impactSp.setAnchorPoint( 0.5f, 0.5f);
        // Starts at scale 0 so the hit mark pops out through CCScaleTo. The vomiter branch never
        // scales it, so it stays invisible there.
        impactSp.setScale(0);
        effectLayer.addChild( impactSp,EFFECT_LAYER );

        if(enemyType == ZMEnemyType.GHOUL1.ordinal())
        {
            impactSp.runAction(CCSequence.actions( CCScaleTo.action( 0.1f,1.3f), CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }
        else if(enemyType == ZMEnemyType.ARMOUR_ZOMBIE1.ordinal())
        {
            impactSp.runAction(CCSequence.actions( CCScaleTo.action( 0.1f,1.3f), CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }
        else if(enemyType == ZMEnemyType.BUTCHER_ZOMBIE1.ordinal())
        {
            impactSp.runAction(CCSequence.actions( CCScaleTo.action( 0.1f,1.3f), CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }
        else if(enemyType == ZMEnemyType.BITER1.ordinal())
        {
            impactSp.runAction(CCSequence.actions( CCScaleTo.action( 0.1f,1.3f), CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }
        else if(enemyType == ZMEnemyType.VOMITER1.ordinal())
        {
            ParticleVomiterPoison vomiterEff = ParticleVomiterPoison.node_2();
            vomiterEff.setAnchorPoint(0.5f, 0.5f);
            vomiterEff.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
            vomiterEff.setRotation(effectLayer.getRotation());

            effectLayer.addChild(vomiterEff);
        }
        else if(enemyType == ZMEnemyType.BOSS_SPIDER.ordinal())
        {

                // The web is placed on the parent at the player's world position with a random
                // 0–360° rotation. It stays there when the player moves, holds for 2 s, fades for
                // 0.5 s and removes itself.
                CCSprite bossSpider = CCSprite.sprite(Util.getTex("effect/boss_spider_wep.png"));

                bossSpider.setAnchorPoint(0.5f, 0.5f);
                bossSpider.setPosition(playerModel.getPosition());
                bossSpider.setRotation( (float)(Math.random() * 360));
                parent.addChild(bossSpider, 0);

                bossSpider.runAction( CCSequence.actions( CCDelayTime.action( 2), CCFadeOut.action(0.5f),CCCallFuncN.action(this, "callback_impactFaded")));

            // The spider hit shows no damage mark: the sequence only contains the removal
            // callback, so the sprite is removed at once.
            impactSp.runAction(CCSequence.actions( CCCallFuncN.action(this,"callback_impactFaded")));

            ParticleBossSpiderPoison bossEff = ParticleBossSpiderPoison.node_2();
            bossEff.setAnchorPoint(0.5f, 0.5f);
            bossEff.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
            bossEff.setRotation(effectLayer.getRotation());

            effectLayer.addChild(bossEff);
        }
        else
        {
            impactSp.runAction(CCSequence.actions( CCScaleTo.action( 0.1f,1.3f), CCFadeOut.action( 0.1f), CCCallFuncN.action(this,"callback_impactFaded")));
        }


        viewWorld.callback_updateHp(lostHpPercent);
    }

    /**
     * Hides the character and adds a full-screen overlay to the running scene, tagged
     * GameScene.DEAD_IMG so the scene can find it. The overlay starts heavily scaled and turned
     * 90°, then settles within 0.1 s into an unrotated, screen-width fit, and callbackDeadImageAni
     * makes it pulse.
     */
    @Override
    public void callback_die()
    {
        player.setVisible(false);
    
    
        CCSprite deadScreenImg;
        deadScreenImg  = CCSprite.sprite(Util.getTex("effect/dead_screen.png"));
        deadScreenImg.setAnchorPoint(0.5f, 0.5f);
        deadScreenImg.setTag(GameScene.DEAD_IMG);
        deadScreenImg.setPosition(Util.getScreenSize().width/2,Util.getScreenSize().height/2);
        deadScreenImg.setRotation(90);
        CCDirector.sharedDirector().getRunningScene().addChild( deadScreenImg, 4);
    
        // The start scale is the screen width divided by 63. On an 800-wide screen that is about
        // 12.7×, which then shrinks to width divided by the image width.
        deadScreenImg.setScale(Util.getScreenSize().width/63);
    
        deadScreenImg.runAction(CCSequence.actions( CCSpawn.actions(CCScaleTo.action(0.1f,Util.getScreenSize().width/deadScreenImg.getContentSizeRef().width),CCRotateBy.action(0.1f,-90)), CCCallFuncN.action(this,"callbackDeadImageAni")));
    
    }

    /**
     * Repeats forever, growing the overlay 0.5 above its screen-fit scale and back, each half
     * taking 0.2 s.
     */
    public void callbackDeadImageAni(Object sender)
    {
        CCSprite spr = (CCSprite) sender;
    
        spr.runAction(CCRepeatForever.action(CCSequence.actions( CCScaleTo.action(0.2f,Util.getScreenSize().width/spr.getContentSizeRef().width + 0.5f),CCScaleTo.action(0.2f,Util.getScreenSize().width/spr.getContentSizeRef().width))));
    }

    @Override
    public void callback_stop()
    {
        // Ends the walk action that move() started, then tells the world view.
        player.stopAction(1);
        viewWorld.callback_playerStopped();
    }
    
    @Override
    public void callback_repairable()
    {
        viewWorld.callback_playerRepairable();
    }

    /**
     * The character node's position, which follows the model only after update() has run.
     */
    public CGPoint getPosition()
    {
        return player.getPosition();
    }

    @Override
    public void update()
    {
        updatePosition();
        updateRotation();
    }
    
    @Override
    public void updatePosition()
    {
        // Only does work when the character and the model positions differ. A rotation-only change
        // is handled in updateRotation.
        if (!CGPoint.equalToPoint(player.getPosition(), playerModel.getPosition()))
        {
            // The offset is half of the 100×100 content size, so the layer's centre, where its
            // effects are placed, lands on the player.
            effectLayer.setPosition(CGPoint.ccpAdd(playerModel.getPosition(), CGPoint.ccp(-50, -50)));

            if (flameThrower != null)
                _updateFlamePos();

            player.setPosition(playerModel.getPosition());
            if (fireEffect != null)
                fireEffect.setPosition(playerModel.getPosition());
            if (fireLight != null)
                fireLight.setPosition(playerModel.getPosition());
            if (specialGunEff != null)
                specialGunEff.setPosition(playerModel.getPosition());
            
            if(sawEff != null)
                sawEff.setPosition(playerModel.getPosition());

            // The aim marker is placed last, from the model's position.
            _updateAimPos();
        }
    }

    /**
     * Puts the marker at the player position plus the current gun's shot point and 120 more along
     * x, then turns that point around the player by the negated rotation in radians. Cocos
     * rotation is clockwise, so the angle is negated. For example, if the offset were (150,10), at
     * rotation 90 it ends at (10,-150) from the player.
     */
    private void _updateAimPos()
    {
        aimSprite.setPosition(CGPoint.ccpAdd(playerModel.getPosition(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(playerModel.getCurrWeapon().getType().getBaseType(), playerIndex), CGPoint.ccp(120, 0))));
        CGPoint playerRotationBasePos = CGPoint.zero();
        CGPointUtil.rotateByAngle(aimSprite.getPosition(),playerModel.getPosition(), ccMacros.CC_DEGREES_TO_RADIANS(-player.getRotation()),playerRotationBasePos);
        aimSprite.setPosition(playerRotationBasePos);
    }



    /**
     * Does the same as _updateAimPos with 10 less along x, so the flame layer sits just behind the
     * muzzle. Both emitters live in this layer, so moving it moves both.
     */
    private void _updateFlamePos()
    {
        flameLayer.setPosition(CGPoint.ccpAdd(playerModel.getPosition(), CGPoint.ccpAdd(ZMImageManager.instance().getPlayerShotPoint(playerModel.getCurrWeapon().getType().getBaseType(), playerIndex), CGPoint.ccp(-10, 0))));
        CGPoint playerRotationBasePos = CGPoint.zero();
        CGPointUtil.rotateByAngle(flameLayer.getPosition(), playerModel.getPosition(), ccMacros.CC_DEGREES_TO_RADIANS(-player.getRotation()),playerRotationBasePos);
        flameLayer.setPosition(playerRotationBasePos);
    }

    @Override
    public void updateRotation()
    {
        // Copies the model's rotation onto the character, the effect layer and every live effect
        // sprite, and only when it changed. The flame layer is moved here but not rotated; the
        // emitters are turned by their angle instead.
        if (player.getRotation() != playerModel.getRotation())
        {
            player.setRotation(playerModel.getRotation());
            effectLayer.setRotation(playerModel.getRotation());

            if (flameThrower != null)
            {
                flameThrower.setAngle(-player.getRotation()); // 파티클은 전체적으로 시계반대구조로 회전한다.
                _updateFlamePos();
            }
            
            if (flameThrowerSmoke != null)
                flameThrowerSmoke.setAngle(-player.getRotation()); // 파티클은 전체적으로 시계반대구조로 회전한다.


            if (fireEffect != null)
                fireEffect.setRotation(playerModel.getRotation());

            if (fireLight != null)
                fireLight.setRotation(playerModel.getRotation());

            if (specialGunEff != null)
                specialGunEff.setRotation(playerModel.getRotation());

            if(sawEff != null)
                sawEff.setRotation(playerModel.getRotation());
            _updateAimPos();
        }
    }
    
    /**
     * Forwards the new HP rate and plays a 1.2 s potion animation at the player, which removes
     * itself afterwards.
     */
    @Override
    public void callback_hpUptate(float hpRate)
    {
        viewWorld.callback_updateHp(hpRate);
        CCAnimate potionAnim = CCAnimate.action(1.2f,
                Util.makeFrameAnimation("potion",Util.getTex("effect/potion.png"),0,0,200,200,5,24), false);

        CCSprite potionEff = CCSprite.sprite(Util.getTex("effect/null.png"));
        potionEff.setAnchorPoint(0.5f,0.5f);
        potionEff.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        effectLayer.addChild(potionEff);
        potionEff.setOpacity(191);
        potionEff.runAction(CCSequence.actions(potionAnim, CCCallFuncN.action(this, "callback_impactFaded")));
    }
    
    @Override
    public void destroy()
    {
        super.destroy();
    }

    @Override
    public void callback_stopShot() {

        player.stopAction(2);
    }

    @Override
    public void callback_stopActive(int activeType)
    {
        viewWorld.callback_updateActiveSkill(activeType, false);
    }

    @Override
    public void callback_startActive()
    {
    }


    /**
     * A rate of 0 means skill 1 has run out: the HUD is told it is off and the weapon pose comes
     * back.
     */
    @Override
    public void callback_activeRateUpdate(float rate) {

        viewWorld.callback_setActiveRate(rate);

        if(rate == 0)
        {
            viewWorld.callback_updateActiveSkill(1,false);
            playerWithWeapon(playerModel.getCurrWeaponIdx());
       }
    }

    @Override
    public void callback_activeCooltime(int activeIndex, float rate) {
        viewWorld.callback_activeCooltime(activeIndex,rate);
    }



    /**
     * This overload, which also receives the bullet rotation, shows nothing.
     */
    @Override
    public void callback_attacked(float bulletRotaion,float value, ZMAttackerType type)
    {
        
    }

    /**
     * Both particle effects are added at the centre of effectLayer and copy its rotation, so they
     * appear on the player facing the same way.
     */
    public void callback_firstEffect()
    {
        ParticleDennisGameOn dennisEff = ParticleDennisGameOn.node_2();
        dennisEff.setAnchorPoint(0.5f, 0.5f);
        dennisEff.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        dennisEff.setRotation(effectLayer.getRotation());
        effectLayer.addChild(dennisEff);
    }

    public void callback_changeWeaponEffect()
    {
        ParticleDennisChangeWeapon dennisEff = ParticleDennisChangeWeapon.node_2();
        dennisEff.setAnchorPoint(0.5f, 0.5f);
        dennisEff.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        dennisEff.setRotation(effectLayer.getRotation());
        effectLayer.addChild(dennisEff);
    }

    public ZMPlayer getPlayerModel()
    {
        return playerModel;
    }

    /**
     * Reuses the single level-up sprite and animation: scales it 3×, centres it in effectLayer and
     * plays the 1.5 s animation. callback_impactFaded removes it before the next level-up adds it
     * again.
     */
    @Override
    public void callback_levelup(int level)
    {
        levelupSprite.setScale(3.0f);
        levelupSprite.setAnchorPoint(0.5f, 0.5f);
        levelupSprite.setPosition(effectLayer.getContentSize().width / 2, effectLayer.getContentSize().height / 2);
        levelupSprite.runAction(CCSequence.actions(
                levelUpAnim, CCCallFuncN.action(this, "callback_impactFaded")));
        effectLayer.addChild(levelupSprite);

       viewWorld.callback_levelup();
    }

    /**
     * Restores full HP on the HUD, builds a new character, and plays three resurrection animations
     * over each other, starting at 0 s, 0.5 s and 0.6 s. The item effect image array needs at
     * least three entries.
     */
    @Override
    public void callback_resurrection()
    {
        viewWorld.callback_updateHp(1.0f);
        createPlayer();
        playerWithWeapon(playerModel.getCurrWeaponIdx());

        ZMImage[] resurrectionEffs = ZMImageManager.instance().getItemEffImage(ZMItemType.CASH_RESURRECTION);
        CCSprite effect1 = CCSprite.sprite(Util.getTex("effect/null.png"));
        effect1.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        effectLayer.addChild(effect1,EFFECT_LAYER);
        effect1.runAction(CCSequence.actions(resurrectionEffs[0].getAnimate("resurrectionAni"),
                CCCallFuncN.action(this, "callback_impactFaded")));
        // The scale is set after runAction but still takes effect immediately, because it is a
        // plain property.
        effect1.setScale(3);


        CCSprite effect2 = CCSprite.sprite(Util.getTex("effect/null.png"));
        effect2.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        effectLayer.addChild(effect2,EFFECT_LAYER);
        effect2.runAction(CCSequence.actions(CCDelayTime.action(0.6f),
                resurrectionEffs[1].getAnimate("resurrectionAni"),
                CCCallFuncN.action(this, "callback_impactFaded")));
        effect2.setScale(2);


        CCSprite effect3 = CCSprite.sprite(Util.getTex("effect/null.png"));
        effect3.setPosition(effectLayer.getContentSizeRef().width/2, effectLayer.getContentSizeRef().height/2);
        effectLayer.addChild(effect3,EFFECT_LAYER);
        effect3.runAction(CCSequence.actions(CCDelayTime.action(0.5f),
                resurrectionEffs[2].getAnimate("resurrectionAni"),
                CCFadeOut.action(0.3f),
                CCCallFuncN.action(this, "callback_impactFaded")));
        effect3.setScale(3);
    }

    @Override
    public void callback_updateExp(float nextRate)
    {
        viewWorld.callback_updateExp(nextRate);
    }

    /**
     * Hides the current character before building a new one with the new equipment grades, then
     * restores the pose for the current weapon.
     */
    public void updatePlayerEquipments()
    {
        player.setVisible(false);
        createPlayer();
        playerWithWeapon(playerModel.getCurrWeaponIdx());
    }


}
