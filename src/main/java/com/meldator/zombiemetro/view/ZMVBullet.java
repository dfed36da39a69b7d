/*
 * Builds and drives the on-screen sprite for one bullet model, choosing its texture and attached
 * effects by who fired it: a player gun, a tower or an enemy. The constructor registers this view
 * as the model's listener. After that the model calls back into update, which copies the position
 * and, for most kinds, the rotation onto the sprite, and into callback_bomb, which detaches the
 * sprite and its children. addTo must be called to put the sprite into a layer. Effect animations
 * come from per-type images, and callbackRepeatAni starts an effect's loop once its scale-in
 * finishes.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.model.ZMBullet;
import com.meldator.zombiemetro.particle.ParticleBossSpiderShoot;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 발사체 View
 */
public class ZMVBullet extends ZMView implements ZMM2VBullet {
    /**
     * Effect frames for the chosen type. They stay null for kinds without a separate effect, yet
     * callbackRepeatAni reads images[0], so any type that schedules that callback must set them.
     */
    private ZMImage[] images = null;
	/**
	 * gunType stays NONE for non-player bullets and towerType stays null for non-tower bullets;
	 * update compares both, so these defaults decide whether rotation is copied.
	 */
	private ZMGunType gunType = ZMGunType.NONE;
	private ZMTowerType towerType;
	private final CCSprite bullet;
	private final ZMBullet bulletModel;
	private final ZMViewWorldInterface viewWorld;
	
    public ZMVBullet(ZMBullet bulletModel, ZMViewWorldInterface viewWorld) {
        super(bulletModel);
        
		// Shooter kinds are compared by ordinal. Since bullet is final, every branch must assign
		// it or throw.
		if (bulletModel.getShooterType().ordinal() == ZMAttackerType.PLAYER.ordinal()) {
			gunType = bulletModel.getShooterType().getGunType().getBaseType();
			// A placeholder effect sprite is made for every player bullet, but only RPG, BOW_BIG
			// and VACCINE attach it. ELEC_PISTOL and GGUEN null it out and the others leave images
			// null, so the shared block after the switch skips them all.
			CCSprite gunBulletEff = CCSprite.sprite(Util.getTex("effect/null.png"));
			
			switch (gunType) {
			case FLAME_THROWER1:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/bulletTransparent.png"));
				break;

			case ELEC_PISTOL:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/bulletTransparent.png"));
                images = ZMImageManager.instance().getBulletEffImage(ZMGunType.ELEC_PISTOL);
                gunBulletEff = null;
                // The looping animation runs on the transparent bullet sprite itself instead of on
                // a child.
                bullet.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
				break;
	
			case RPG:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/rpg.png"));
                images = ZMImageManager.instance().getBulletEffImage(ZMGunType.RPG);
                
                // Anchored at its right edge and placed at x 30, the effect reaches leftward from
                // that point in the bullet's local space.
                gunBulletEff.setAnchorPoint(1.0f, 0.5f);
                gunBulletEff.setPosition(30, bullet.getContentSizeRef().height/2);
                bullet.addChild(gunBulletEff);
				break;
	
			case BOW:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/pistolbow.png"));
                bullet.runAction(CCRepeatForever.action(CCRotateBy.action(0.3f, 360)));
				break;
	
			case GGUEN:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/bulletTransparent.png"));
                images = ZMImageManager.instance().getBulletEffImage(ZMGunType.GGUEN);
                gunBulletEff = null;
                bullet.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
				break;
	
			case BOW_BIG:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/shotbow.png"));
                images = ZMImageManager.instance().getBulletEffImage(ZMGunType.BOW_BIG);
                bullet.addChild(gunBulletEff);
                // The bullet starts with zero width and stretches to full width over 0.1 seconds.
                bullet.setScaleX(0);
                bullet.runAction(CCScaleTo.action(0.1f, 1.0f));
                // Anchored at its left edge 150 points left of the bullet's origin, the effect
                // also stretches from zero width in 0.1 seconds. The CCCallFuncN then hands it to
                // callbackRepeatAni, so its frame loop begins only after the stretch.
                gunBulletEff.setAnchorPoint(0.0f, 0.5f);
                gunBulletEff.setScaleX(0);
                gunBulletEff.setPosition(-150, bullet.getContentSizeRef().height/2);
                gunBulletEff.setRotation(bullet.getRotation());
                gunBulletEff.setOpacity(165);
                
                gunBulletEff.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f), 
                                           CCCallFuncN.action(this, "callbackRepeatAni")));
                
				break;
	            
			case VACCINE:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/v3.png"));
                images = ZMImageManager.instance().getBulletEffImage(ZMGunType.VACCINE);
                
                gunBulletEff.setAnchorPoint(1, 0.5f);
                gunBulletEff.setScaleX(0);
                gunBulletEff.setPosition(20, bullet.getContentSizeRef().height/2);
                bullet.addChild(gunBulletEff);
                gunBulletEff.setRotation(bullet.getRotation());
                gunBulletEff.setOpacity(165);
                gunBulletEff.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f), 
                        CCCallFuncN.action(this, "callbackRepeatAni")));
                
				break;
			
			default:
				bullet = CCSprite.sprite(Util.getTex("effect/fire/bullet.png"));
				break;
			}
			// Of the three player types that attach an effect, only RPG reaches the inner body.
			// BOW_BIG and VACCINE are excluded because their loop starts through
			// callbackRepeatAni.
			if(images != null && gunBulletEff != null){
			     if(gunType != ZMGunType.BOW_BIG && gunType != ZMGunType.VACCINE){
    			     gunBulletEff.setRotation(bullet.getRotation());
                     
                     gunBulletEff.setOpacity(165);
                     gunBulletEff.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
			     }
            }
		} else if (bulletModel.getShooterType().ordinal() == ZMAttackerType.TOWER.ordinal()) {
			// towerType is assigned only here.
			towerType = bulletModel.getShooterType().getTowerType().getBaseType();

			switch (towerType) {
				case AGGRESSOR1:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/tower_bullet.png"));
					break;
					
				case MARAUDER1:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/tower_bullet.png"));
					break;
					
				case KEEPER1:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/tower_bullet.png"));
					break;
					
				case NUCLEAR:
                    bullet = CCSprite.sprite(Util.getTex("effect/null.png"));
                    images = ZMImageManager.instance().getTowerBulletEffImage(ZMTowerType.NUCLEAR);
                    bullet.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
					break;
					
				case GRENADE:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/grenade.png"));
					break;
					
				case CROSSBOW:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/shotbow.png"));
					images = ZMImageManager.instance().getTowerBulletEffImage(ZMTowerType.CROSSBOW);
					// CROSSBOW builds its own effect child 150 points behind the origin, looping
					// at once with no scale-in.
					final CCSprite towerEff = CCSprite.sprite(Util.getTex("effect/null.png"));
	                towerEff.setRotation(bullet.getRotation());
	                towerEff.setAnchorPoint(0.0f, 0.5f);
	                towerEff.setOpacity(165);
	                towerEff.setPosition(-150, bullet.getContentSizeRef().height/2);
	                bullet.addChild(towerEff);
	                towerEff.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
					break;
					
				case BLOOD:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/tower_blood.png"));
	                bullet.runAction(CCRepeatForever.action(CCRotateBy.action(0.3f, 360)));
					break;
					
				case FIRE:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/bulletTransparent.png"));
					break;
					
				default:
					bullet = CCSprite.sprite(Util.getTex("effect/fire/bullet.png"));
					break;
			} 
		} else if (bulletModel.getShooterType().ordinal() == ZMAttackerType.ENEMY.ordinal()) {
			final int kind = bulletModel.getShooterType()
					.getEnemyType().getBaseType().ordinal();
			
			if (kind == ZMEnemyType.VOMITER1.ordinal()) {
                bullet = CCSprite.sprite(Util.getTex("effect/null.png"));
				
				// Plays a 0.8-second frame animation cut from the vomiter sheet, repeated forever
				// on a placeholder sprite.
				CCAnimate bulletAnim = CCAnimate.action(0.8f, Util
						.makeFrameAnimation("bomiterBullet", Util
								.getTex("effect/fire/bomiter_bullet.png"), 0, 0, 100, 75, 8, 16),false);
				
                bullet.runAction(CCRepeatForever.action(bulletAnim));
			} else if (kind == ZMEnemyType.BOSS_SPIDER.ordinal()) {
				bullet = CCSprite.sprite(Util.getTex("effect/fire/boss_spider_attack.png"));
				ParticleBossSpiderShoot bossSpider = ParticleBossSpiderShoot.node_2();
				bossSpider.setAnchorPoint(0.5f, 0.5f);
				// The particle emitter sits at the bullet's right edge, vertically centred. Its
				// rotation, the negated model rotation truncated to int, is set once here and not
				// updated later.
				bossSpider.setPosition(bullet.getContentSizeRef().width, bullet.getContentSizeRef().height/2);
				bossSpider.setRotation(-(int)bulletModel.getRotation());
				bullet.addChild(bossSpider);
				
			} else {
				// Any other enemy type, or any other shooter kind, fails construction with an
				// AssertionError.
				throw new AssertionError("Bullet Image is not set");
			}
		} else {
			throw new AssertionError("Bullet Image is not set");
		}
    			 
        this.bulletModel = bulletModel;
        // Registration comes after the sprite is built, so model callbacks find it in place.
        this.bulletModel.setListener(this);
        this.viewWorld = viewWorld;
    }
    
    public void addTo(CCLayer parent) {
    	// Added at z-order 4 within the given layer.
    	parent.addChild(bullet, 4);
	}
    
    @Override
    public void update() {
    	updatePosition();
		// BOW and BLOOD bullets spin through their own CCRotateBy loop; copying the model rotation
		// each frame would override that spin.
		if(gunType != ZMGunType.BOW && towerType != ZMTowerType.BLOOD)updateRotation();
    }

    @Override
    public void updatePosition() {
    	// Skips setPosition when the sprite already sits at the model's position.
    	if (!CGPoint.equalToPoint(bullet.getPositionRef(), bulletModel
				.getPosition())) {
    		bullet.setPosition(bulletModel.getPosition());
        }
    }

    @Override
    public void updateRotation() {
    	if (bullet.getRotation() != bulletModel.getRotation()) 
    		bullet.setRotation(bulletModel.getRotation());
    }

	@Override
	public void callback_bomb() {
		// Children are removed with cleanup first, then the sprite detaches itself from its
		// parent.
		bullet.removeAllChildren(true);
		bullet.removeSelf();
	}
    
	/**
	 * Target of CCCallFuncN: sender is the effect sprite that just finished scaling, and it now
	 * gets the endless frame animation.
	 */
	public void callbackRepeatAni(Object sender) {
	    CCSprite bulletSp = (CCSprite)sender;
	    bulletSp.runAction(CCRepeatForever.action(images[0].getAnimate("bulletEffAnim")));
	}
}
