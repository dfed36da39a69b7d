/*
 * Drives the sprites, sounds and particle effects for one enemy, reacting to events its model
 * pushes through the listener interface. The constructor registers with the model, builds walk and
 * shadow sprites on a cached sprite sheet plus hidden attack sprites, and plays a spawn sound.
 * update copies the model's position and rotation onto those sprites. callback_attack swaps to the
 * attack sprites until callbackMoveAni swaps back, the hit callbacks spawn short-lived impact,
 * blood and particle nodes, and callback_die removes the live sprites and leaves death animations
 * and a blood splat. Temporary nodes are removed by callbacks named as strings in CCCallFuncN
 * actions, so those methods must stay public with the exact name and an Object parameter.
 */
package com.meldator.zombiemetro.view;

import android.util.Log;

import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMM2VEnemy;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMEnemyBoss;
import com.meldator.zombiemetro.particle.ParticleBlood;
import com.meldator.zombiemetro.particle.ParticleBloodMiddleLevel;
import com.meldator.zombiemetro.particle.ParticleBossAmorDead;
import com.meldator.zombiemetro.particle.ParticleBossSpiderMouth;
import com.meldator.zombiemetro.particle.ParticleElec;
import com.meldator.zombiemetro.particle.ParticleElecParts;
import com.meldator.zombiemetro.particle.ParticleVomiterShoot;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ZMVEnemy extends ZMView implements ZMM2VEnemy {

	private static final int SHEET_TAG = 209;
	/**
	 * Lets callback_impactFaded recognise the targeting-animation sprite and clear
	 * hasTpuTargetAnim when that sprite is removed.
	 */
	private static final int TPU_TAG = 240;// 좀비가 자신의 현재위치를 알리기 위해 사용하는 애니매이션의 태크
	/**
	 * Indexes into offsetPos: the shadow offsets read from the walk-shadow, first death-shadow and
	 * second death-shadow images.
	 */
	private static enum OffsetType{
		NORMAL,DIE1,DIE2;
	}

	
	/**
	 * Set by callback_tpuAnim and cleared only when callback_impactFaded removes the sprite tagged
	 * TPU_TAG.
	 */
	private boolean hasTpuTargetAnim = false; // 타겟팅 애니메이션이 생성됬는지?
	private final ZMEnemy enemyModel;
	private final CCAnimate moveAnim;
	private final CCAnimate shadowMoveAnim;
	private final CCAnimate attackAnim;
	private final CCAnimate shadowAttackAnim;
	private final CCAnimate dieAnim1;
	private final CCAnimate shadowDieAnim1;
	private final CCAnimate dieAnim2;
	private final CCAnimate shadowDieAnim2;
	private final CCAnimate dieFlameAnim;
	private final CCAnimate shadowDieFlameAnim;
	/**
	 * Built once in the constructor and reused by every targeting and hit-blood carrier sprite
	 * this view creates.
	 */
	private final CCAnimate tpuAimAnimate;
	private final CCAnimate damageBloodAnimate;
	/**
	 * Shadow offsets indexed by OffsetType ordinal; updatePosition adds the NORMAL entry to the
	 * model position to place both shadow sprites.
	 */
	private final CGPoint[] offsetPos= new CGPoint[3];
	private final static int EFFECT_LAYER=5;
	private CCLayer parentLayer;
	/**
	 * Created at field initialisation so it exists before the constructor adds it to the parent;
	 * it follows the enemy's position and rotation and hosts the boss spider mouth particles.
	 */
	private CCLayer effectLayer=CCLayer.node();
	private CCSprite enemy;
	private CCSprite enemyShadow;
	/**
	 * Separate sprites built from their own textures rather than the sheet; they stay hidden
	 * except while an attack animation plays.
	 */
	private CCSprite spriteAttack;
	private CCSprite spriteShadowAttack;
	private ZMEnemyType enemyType;
	
	public ZMVEnemy(ZMEnemy enemyModel, CCLayer parent) {
		super(enemyModel);
		parentLayer = parent;
		this.enemyModel = enemyModel;
		// After this, the model's attack, hit, death and targeting events arrive at this view's
		// callback methods.
		enemyModel.setListener(this);
		// The 200×200 size together with the (-100, -100) offset applied in updatePosition puts
		// the enemy's position at the middle of this layer.
		effectLayer.setAnchorPoint(0.5f, 0.5f);
		effectLayer.setContentSize(200, 200);
		parent.addChild(effectLayer,EFFECT_LAYER);
		
		tpuAimAnimate = CCAnimate.action(0.5f, Util.makeFrameAnimation(
				"tpuAnimate", Util.getTex("effect/eim_towerup.png"), 0, 0,
				150, 150, 6, 21, false), false); // 좀비 위치 알리는 애니매이션.
		damageBloodAnimate = CCAnimate.action(0.6f, Util.makeFrameAnimation(
				"bloodAnimate", Util.getTex("effect/blood/damage_blood.png"), 0, 0,
				250, 250, 4, 16, false), false); // 좀비 총맞고 피나오는 애니매이션.

		// Looked up by base type, so level variants share one image set. The array must hold at
		// least ten entries, used as body and shadow pairs: walk, attack, first death, second
		// death, flame death.
		final ZMImage[] images = ZMImageManager.instance().getEnemy(
				enemyModel.getEnemyData().getType().getBaseType());
		// The sheet comes from a cache keyed by the walk image's file; it is tagged and added to
		// the parent at z 3, the same depth as the attack sprites.
		final CCSpriteSheet enemySheet = ZMSpriteSheetCache.instance()
				.addSpriteSheet(images[0].getFilename());
		enemySheet.setTag(SHEET_TAG);
		parentLayer.addChild(enemySheet, 3);

		moveAnim = images[0].getAnimate("moveAnim");
		shadowMoveAnim = images[1].getAnimate("shadowMoveAnim");
		offsetPos[OffsetType.NORMAL.ordinal()]= CGPoint.ccp(images[1].getOffsetX(),images[1].getOffsetY());
		// The attack animation's timing is built from the attack speed in the enemy's attack data,
		// so the swap back to walking in callbackMoveAni happens when one attack cycle ends.
		attackAnim = images[2].getAnimate("attackAnim", enemyModel
				.getEnemyData().getAttackData().getSpeed());
		shadowAttackAnim = images[3].getAnimate("shadowAttackAnim");
		dieAnim1 = images[4].getAnimate("dieAnim");
		shadowDieAnim1 = images[5].getAnimate("shadowDieAnim");
		offsetPos[OffsetType.DIE1.ordinal()]= CGPoint.ccp(images[5].getOffsetX(),images[5].getOffsetY());
		dieAnim2 = images[6].getAnimate("dieAnim");
		shadowDieAnim2 = images[7].getAnimate("shadowDieAnim");
		offsetPos[OffsetType.DIE2.ordinal()]= CGPoint.ccp(images[7].getOffsetX(),images[7].getOffsetY());
		dieFlameAnim = images[8].getAnimate("dieAnim");
		shadowDieFlameAnim = images[9].getAnimate("shadowDieAnim");

		enemy = CCSprite.sprite(enemySheet, CGRect.make(images[0].getSx(),
				images[0].getSy(), images[0].getWidth(), images[0].getHeight()));
		enemy.runAction(CCRepeatForever.action(moveAnim));

		// The shadow starts on the walk image's rectangle; its looping shadow animation replaces
		// that frame once it runs.
		enemyShadow = CCSprite.sprite(enemySheet, CGRect.make(
				images[0].getSx(), images[0].getSy(), images[0].getWidth(),
				images[0].getHeight()));
		enemyShadow.runAction(CCRepeatForever.action(shadowMoveAnim));

		// Added before the body at equal z-order, so the shadow is drawn underneath.
		enemySheet.addChild(enemyShadow);
		enemySheet.addChild(enemy);

		enemyType = enemyModel.getEnemyData().getType();

		// 좀비가 공격상태일때 애니매이션을 다르게 보여주기 위한 스프라이트 추가.
		spriteShadowAttack = CCSprite.sprite(Util.getTex(images[3]
				.getFilename()), CGRect.make(images[3].getSx(), images[3]
				.getSy(), images[3].getWidth(), images[3].getHeight()));
		spriteShadowAttack.setAnchorPoint(0.5f, 0.5f);

		parentLayer.addChild(spriteShadowAttack, 3);

		spriteAttack = CCSprite.sprite(Util.getTex(images[2].getFilename()),
				CGRect.make(images[2].getSx(), images[2].getSy(), images[2]
						.getWidth(), images[2].getHeight()));
		spriteAttack.setAnchorPoint(0.5f, 0.5f);

		parentLayer.addChild(spriteAttack, 3);

		spriteAttack.setVisible(false);
		spriteShadowAttack.setVisible(false);
		
		// Spawn sound by exact type; types not listed play no sound, and CREEPER1 starts its blood
		// trail instead.
		switch (enemyType) {
		case ZOMBIE1:
		case ZOMBIE2:
		case ZOMBIE3:
			ZMSoundManager.getInstance().playEnemy(1);
			break;
		case ARMOUR_ZOMBIE1:
		case ARMOUR_ZOMBIE2:
		case ARMOUR_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemy(2);
			break;
		case GHOUL1:
			ZMSoundManager.getInstance().playEnemy(3);
			break;
		case SPIDER1:
			ZMSoundManager.getInstance().playEnemy(4);
			break;
		case BUTCHER_ZOMBIE1:
		case BUTCHER_ZOMBIE2:
		case BUTCHER_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemy(5);
			break;
		case BOOMER1:
			ZMSoundManager.getInstance().playEnemy(6);
			break;
		case CREEPER1:
			_playCreeperMoveBlood();
			break;
		}
	}
	
	/**
	 * Repeats on the walk sprite: every 0.5 s callback_Blood drops a trail mark, and since each
	 * mark lives 4 s (2 s wait, 2 s fade) about eight are on screen while walking. Any
	 * stopAllActions on the walk sprite, as in callback_attack and callback_die, ends the loop,
	 * and callbackMoveAni restarts only the walk animations.
	 */
	private void _playCreeperMoveBlood(){
		enemy.runAction(	CCRepeatForever.action( 
				CCSequence.actions(
				CCCallFuncN.action(this,"callback_Blood"),
				CCDelayTime.action(0.5f))));
	}
	/**
	 * Places the mark at the walk sprite's current position and heading at z 0 so it lies under
	 * the enemy; callback_impactFaded removes it after the fade.
	 */
	public void callback_Blood(Object sender) {
		CCSprite blood = CCSprite
				.sprite(Util.getTex("effect/creeper_move_blood.png"));
		parentLayer.addChild(blood, 0, 0);
		
		blood.setAnchorPoint(0.5f, 0.5f);
		blood.setPosition(enemy.getPosition());
		blood.setRotation(enemy.getRotation());
		blood.runAction(CCSequence.actions(CCDelayTime.action(2.0f),
				CCFadeOut.action(2.0f), CCCallFuncN.action(this,
						"callback_impactFaded")));

	}

	/**
	 * Hit test on an axis-aligned box of the walk sprite's content size centred on its position;
	 * rotation and scale are ignored. Example: position (100, 200) and size 60×80 give x 70 to 130
	 * and y 160 to 240, so a touch at (125, 235) returns true.
	 */
	public boolean isSelected(CGPoint touchLocation) {
		
		CGRect rect;
		CGSize size = enemy.getContentSizeRef();
		CGPoint originPoint = enemy.getPositionRef();
		
		rect = CGRect.make(CGPoint.make(originPoint.x - size.width / 2,
				originPoint.y - size.height / 2), size);

		if (rect.contains(touchLocation.x, touchLocation.y)) {
			return true;
		}
		return false;
	}// Sprite 터치 확인

	public ZMEnemy getEnemyModel() {
		return enemyModel;
	}

	/**
	 * Drops a marker at the enemy's current position on z 2 with tag 2; nothing in this class
	 * moves it afterwards, so it stays where it was placed.
	 */
	public void setTargeted() {
		CCSprite baseSprite = CCSprite
				.sprite(Util.getTex("effect/targeting.png"));

		baseSprite.setAnchorPoint(0.5f, 0.5f);
		baseSprite.setPosition(enemy.getPositionRef().x,
				enemy.getPositionRef().y);
		parentLayer.addChild(baseSprite, 2, 2);
	}

	/*
	 * 공격 받았을때 다른 이미지 타입을 로드해낼 경우 다르게 쓰일 수 있음. 현재는 일단 임시로. 총알 맞은 임팩트
	 * 
	 * @see
	 * com.meldator.zombiemetro.listener.ZMM2VEnemy#callback_attacked(float,
	 * com.meldator.zombiemetro.type.ZMAttackerType)
	 */
	@Override
	public void callback_attacked(float percent, ZMAttackerType shooterType) {

		// A null shooter gives only the generic impact and PLAYER gives two gun impacts. TOWER
		// picks by base type, EXECUTIONERS1 giving none; any other tower base type or attacker
		// type throws AssertionError before any effect is added.
		CCSprite impact = null,bulletImpact = null;
		
		if(shooterType !=null){
		switch (shooterType) {
		case PLAYER:

			impact = CCSprite.sprite(Util
					.getTex("effect/impact/impact_gun_attack1.png"));
			bulletImpact = CCSprite.sprite(Util
					.getTex("effect/impact/impact_gun_attack2.png"));
			break;
		case TOWER:
			// Compares base-type ordinals, so every level of a tower line shares one impact image.
			int kind = shooterType.getTowerType().getBaseType().ordinal();
			if (kind == ZMTowerType.AGGRESSOR1.ordinal()) {
				impact = CCSprite.sprite(Util
						.getTex("effect/impact/impact_tower_attack.png"));
			}else if(kind == ZMTowerType.MARAUDER1.ordinal()) {
				impact = CCSprite.sprite(Util
						.getTex("effect/impact/impact_tower_attack.png"));
			}else if(kind == ZMTowerType.KEEPER1.ordinal()) {
				impact =CCSprite.sprite(Util
						.getTex("effect/impact/impact_tower_attack.png"));
			}else if(kind == ZMTowerType.EXECUTIONERS1.ordinal()) {
				impact =null;
			}else{
				throw new AssertionError("Bullet Image is not set");
			}
			break;
		default:
			throw new AssertionError("Who is attacker?");
		}
		}else{
			impact = CCSprite.sprite(Util
					.getTex("effect/impact/impact.png"));
		}

		// Impacts start at scale 0, grow in 0.1 s to 1.0 for towers or 1.5 otherwise, hold 0.1 s
		// and are removed; opacity 191 of 255 is about three quarters, and the random rotation
		// varies repeated hits.
		if (impact != null) {
			impact.setAnchorPoint(0.5f, 0.5f);
			impact.setPosition(enemy.getPositionRef().x, enemy.getPositionRef().y);
			impact.setRotation((float)Math.random()*360);
			impact.setOpacity(191);
			impact.setScale(0);
			parentLayer.addChild(impact, 5);
			if (shooterType == ZMAttackerType.TOWER) {
				impact.runAction(CCSequence
						.actions(CCScaleTo.action(0.1f, 1.0f),
								CCDelayTime.action(0.1f), CCCallFuncN.action(this, "callback_impactFaded")));
			} else {
				impact.runAction(CCSequence
						.actions(CCScaleTo.action(0.1f, 1.5f),
								CCDelayTime.action(0.1f), CCCallFuncN.action(this, "callback_impactFaded")));
			}
		}
		// Relies on the PLAYER branch above having created bulletImpact; its extra 0.1 s leading
		// delay makes it start growing as the first impact finishes.
		if (shooterType == ZMAttackerType.PLAYER) {
			bulletImpact.setAnchorPoint(0.5f, 0.5f);
			bulletImpact.setPosition(enemy.getPositionRef().x, enemy.getPositionRef().y);
			bulletImpact.setRotation((float)Math.random()*360);
			bulletImpact.setScale(0);
			bulletImpact.setOpacity(191);
			parentLayer.addChild(bulletImpact, 5);
			bulletImpact.runAction(CCSequence
					.actions(CCDelayTime.action(0.1f), CCScaleTo
							.action(0.1f, 1.5f), CCDelayTime.action(0.1f), CCCallFuncN.action(this, "callback_impactFaded")));
		}

		// Two blood particle systems are added at the enemy, turned to its heading, on every hit
		// whatever the shooter.
		ParticleBloodMiddleLevel monsterBlood =  ParticleBloodMiddleLevel.node_2();

		monsterBlood.setAnchorPoint(0.5f, 0.5f);
		monsterBlood.setPosition(enemy.getPositionRef().x, enemy.getPositionRef().y);
		monsterBlood.setRotation(enemy.getRotation());
		parentLayer.addChild(monsterBlood, 5);
		
		ParticleBlood monsterBlood2 = ParticleBlood.node_2();

		monsterBlood2.setAnchorPoint(0.5f, 0.5f);
		monsterBlood2.setPosition(enemy.getPositionRef().x, enemy.getPositionRef().y);
		monsterBlood2.setRotation(enemy.getRotation());
		parentLayer.addChild(monsterBlood2, 5);

		// Hit sound by exact type, numbered the same way as the spawn sounds; unlisted types are
		// silent.
		switch (enemyType) {
		case ZOMBIE1:
		case ZOMBIE2:
		case ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(1);
			break;
		case ARMOUR_ZOMBIE1:
		case ARMOUR_ZOMBIE2:
		case ARMOUR_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(2);
			break;
		case GHOUL1:
			ZMSoundManager.getInstance().playEnemyAttacked(3);
			break;
		case SPIDER1:
			ZMSoundManager.getInstance().playEnemyAttacked(4);
			break;
		case BUTCHER_ZOMBIE1:
		case BUTCHER_ZOMBIE2:
		case BUTCHER_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(5);
			break;
		case BOOMER1:
			ZMSoundManager.getInstance().playEnemyAttacked(6);
			break;
		}
	
	}

	/**
	 * Shared cleanup for this class's temporary sprites; the sender must be a CCSprite. Clearing
	 * the flag lets the next targeting animation start.
	 */
	public void callback_impactFaded(Object sender) {

		if (((CCSprite) sender).getTag() == TPU_TAG) {
			hasTpuTargetAnim = false;
		}
		((CCSprite) sender).removeSelf();
	}

	@Override
	public void callback_die() {
		// Splat texture chosen by exact type; it starts at 0.3 scale on z 0 at the model's
		// position, under the other effects.
		CCSprite blood = null;
		
		if (enemyType == ZMEnemyType.SPIDER1) {
			 blood = CCSprite.sprite(Util
					.getTex("effect/blood/spider_blood.png"));
		} else if (enemyType == ZMEnemyType.BOSS_SPIDER) {
			blood =CCSprite.sprite(Util
					.getTex("effect/blood/boss_spider_blood.png"));
		} else {
			 blood = CCSprite.sprite(Util
					.getTex("effect/blood/blood_effect_resize.png"));
		}
		blood.setScale(0.3f);
		blood.setAnchorPoint(0.5f, 0.5f);
		blood.setPosition(enemyModel.getPosition());
		blood.setRotation(enemyModel.getRotation());
		parentLayer.addChild(blood, 0, 0);

		// Stopping actions first ends the walk loops and any creeper trail; the attack sprites are
		// stopped and removed so a death mid-attack leaves none behind.
		enemy.stopAllActions();
		enemyShadow.stopAllActions();
		if (spriteAttack != null) {
			spriteAttack.stopAllActions();
			spriteShadowAttack.stopAllActions();
			spriteAttack.removeSelf();
			spriteShadowAttack.removeSelf();	
		}
		// Read from the walk sprite before it is removed; they place the death animation and, for
		// bosses, are handed to the model.
		CGPoint diePos = enemy.getPosition();
		float dieRotation = enemy.getRotation();
		// An attack type of BOSS is taken to mean the model is a ZMEnemyBoss; otherwise the cast
		// throws ClassCastException.
		if (enemyModel.getEnemyData().getAttackData().getType().ordinal() == ZMDAttack.TYPE.BOSS
				.ordinal()) {

			((ZMEnemyBoss) enemyModel).setDeadPos(diePos);
			((ZMEnemyBoss) enemyModel).setDeadRotation(dieRotation);
		}

		enemy.removeSelf();
		enemyShadow.removeSelf();

		int rand = 0;

		// A blank carrier sprite; the death animation supplies its frames.
		CCSprite spriteDie = CCSprite.sprite(Util.getTex("effect/null.png"));

		spriteDie.setAnchorPoint(0.5f, 0.5f);
		spriteDie.setPosition(diePos);
		spriteDie.setRotation(dieRotation);
		parentLayer.addChild(spriteDie, 0);

		// Math.random() lies in [0, 1), so doubling and truncating gives 0 or 1 with equal odds;
		// 0.73 gives 1.46, then 1, which picks dieAnim2.
		rand = (int) (Math.random() * 2);
		spriteDie.runAction(rand == 0 ? dieAnim1 : dieAnim2);

		// Boss remains stay on screen: the splat waits 1 s then grows to 1.6 in 0.5 s, the death
		// sprite is not faded, and only BOSS_ZOMBIE schedules the armour particles 1.4 s later.
		if (enemyModel.getEnemyData().getAttackData().getType().ordinal() == ZMDAttack.TYPE.BOSS
				.ordinal()) {
			blood.runAction(CCSequence.actions(CCDelayTime.action(1.0f),
					CCScaleTo.action(0.5f, 1.6f)));

			if (enemyType == ZMEnemyType.BOSS_ZOMBIE) {
				CCSprite bossAmorDie = CCSprite
						.sprite(Util.getTex("effect/null.png"));
				bossAmorDie.setAnchorPoint(0.5f, 0.5f);
				bossAmorDie.setPosition(diePos);
				bossAmorDie.setRotation(dieRotation);
				parentLayer.addChild(bossAmorDie, 0);

				bossAmorDie.runAction(CCSequence.actions(
						CCDelayTime.action(1.4f), CCCallFuncN.action(this,
								"callbackAmorDieParti")));

			}
		} else {// 보스 죽을때 외엔.
			// Ordinary enemies: the death sprite fades over 3 s and is removed; the splat grows to
			// 1.0 in 0.5 s, fades over 2 s, then callBackEnemyRemove removes it.
			spriteDie.runAction(CCSequence.actions(CCFadeOut.action(3.0f),
					CCCallFuncN.action(this, "callback_impactFaded")));
			blood.runAction(CCSequence.actions(CCScaleTo.action(0.5f, 1.0f),
					CCFadeOut.action(2.0f), CCCallFuncN.action(this,
							"callBackEnemyRemove")));
		}
		// Death sound by base type so every level shares one; EXCREEPER1 plays an explosion effect
		// instead of a sound.
		switch (enemyType.getBaseType()) {
			case ZOMBIE1:
				ZMSoundManager.getInstance().playEnemyDead(1);
				break;
			case ARMOUR_ZOMBIE1:
				ZMSoundManager.getInstance().playEnemyDead(2);
				break;
			case GHOUL1:
				ZMSoundManager.getInstance().playEnemyDead(3);
				break;
			case SPIDER1:
				CCSprite.sprite("effect/blood/spider_blood.png");
				ZMSoundManager.getInstance().playEnemyDead(4);
				break;
			case BUTCHER_ZOMBIE1:
				ZMSoundManager.getInstance().playEnemyDead(5);
				break;
			case BOOMER1:
				ZMSoundManager.getInstance().playEnemyDead(6);
				break;
			case EXCREEPER1:{
				//펑~터짐.
				CCAnimate boomEffAnim = CCAnimate.action(
						0.8f,
						Util.makeFrameAnimation("boom", ZMSpriteSheetCache
								.instance()
								.addSpriteSheet("effect/excreeper_boom.png")
								.getTexture(), 0, 0, 250, 250, 4, 16), false);
				CCSprite boomEff = CCSprite.sprite(Util.getTex("effect/null.png"));
				
				boomEff.setAnchorPoint(0.5f, 0.5f);
				boomEff.setPosition(diePos);
				boomEff.setOpacity(191);
				parentLayer.addChild(boomEff,4);
				
				boomEff.runAction(CCSequence.actions(
						boomEffAnim, CCCallFuncN.action(this,
								"callback_impactFaded")));
				
			}
		}
	}

	/**
	 * Target of CCCallFuncND: the node to remove arrives as the data argument, not as the sender.
	 */
	public void callback_remove(Object sender,Object data) {
		((CCSprite)data).removeSelf();
	}
	/**
	 * Runs 1.4 s after a BOSS_ZOMBIE dies, with the carrier sprite as sender; the particle waits 1
	 * s, shrinks to 0 over 2 s and is then removed.
	 */
	public void callbackAmorDieParti(Object sender) {
		Log.d("ParticleBossAmorDead", "ParticleBossAmorDead");
		ParticleBossAmorDead deadParticle = ParticleBossAmorDead.node_2();
		deadParticle.setAnchorPoint(0.5f, 0.5f);
		deadParticle.setPosition(((CCSprite) sender).getPosition());
		deadParticle.setRotation(((CCSprite) sender).getRotation());
		parentLayer.addChild(deadParticle, 0);

		deadParticle.runAction(CCSequence.actions(CCDelayTime.action(1.0f),
				CCScaleTo.action(2.0f, 0.0f), CCCallFuncN.action(this,
						"callbackRemoveParti")));
	}

	/**
	 * Accepts any CCNode, unlike callback_impactFaded, which casts its sender to CCSprite.
	 */
	public void callbackRemoveParti(Object sender) {
		((CCNode) sender).removeSelf();
	}

	@Override
	public void callback_attack() {
		// 좀비 걷기 프레임 안보이게 하고 공격프레임으로 보여지게.
		enemy.stopAllActions();
		enemyShadow.stopAllActions();

		enemy.setVisible(false);
		enemyShadow.setVisible(false);

		spriteAttack.setVisible(true);
		spriteShadowAttack.setVisible(true);

		spriteAttack.runAction(CCSequence.actions(attackAnim, CCCallFuncN
				.action(this, "callbackMoveAni")));
		spriteShadowAttack.runAction(shadowAttackAnim);
		
		// Range attackers emit two wave rings; each grows from 0.1 to 1.0 over 1 s while, in
		// parallel, it waits 0.5 s and fades over 0.3 s, so it is invisible by 0.8 s, and
		// callback_remove drops it at 1 s.
		if (enemyModel.getEnemyData().getAttackData().getType().ordinal() == ZMDAttack.TYPE.RANGE
				.ordinal()) {
			CCSprite wave = CCSprite.sprite(Util.getTex("effect/wave.png"));
			wave.setPosition(enemy.getPositionRef());
			wave.setScale(0.1f);
			wave.runAction(CCSequence.actions(CCSpawn.actions(
					CCScaleTo.action(1.0f, 1.0f), CCSequence.actions(
							CCDelayTime.action(0.5f), CCFadeOut
									.action(0.3f))), CCCallFuncND.action(this,
					"callback_remove", wave)));

			CCSprite wave2 = CCSprite.sprite(Util.getTex("effect/wave.png"));
			wave2.setPosition(enemy.getPositionRef());
			wave2.setScale(0.1f);
			wave2.runAction(CCSequence.actions(CCSpawn.actions(
					CCScaleTo.action(1.0f, 1.0f), CCSequence.actions(
							CCDelayTime.action(0.5f), CCFadeOut
									.action(0.3f))), CCCallFuncND.action(this,
					"callback_remove", wave2)));
			parentLayer.addChild(wave);
			parentLayer.addChild(wave2);
		}
		
		// Attack sounds use their own numbering: butcher 4, boomer 5, vomiter 6; SPIDER1 and
		// unlisted types are silent. VOMITER1 also spawns a shoot particle at the model's position
		// and heading.
		switch (enemyType) {
			case ZOMBIE1:
			case ZOMBIE2:
			case ZOMBIE3:
				ZMSoundManager.getInstance().playEnemyAttack(1);
				break;
			case ARMOUR_ZOMBIE1:
			case ARMOUR_ZOMBIE2:
			case ARMOUR_ZOMBIE3:
				ZMSoundManager.getInstance().playEnemyAttack(2);
				break;
			case GHOUL1:
				ZMSoundManager.getInstance().playEnemyAttack(3);
				break;
			case BUTCHER_ZOMBIE1:
			case BUTCHER_ZOMBIE2:
			case BUTCHER_ZOMBIE3:
				ZMSoundManager.getInstance().playEnemyAttack(4);
				break;
			case BOOMER1:
				ZMSoundManager.getInstance().playEnemyAttack(5);
				break;
			case VOMITER1:
				ZMSoundManager.getInstance().playEnemyAttack(6);
				{
					ParticleVomiterShoot vomiterShoot = ParticleVomiterShoot.node_2();
					vomiterShoot.setPosition(enemyModel.getPosition());
					vomiterShoot.setRotation(enemyModel.getRotation());
					parentLayer.addChild(vomiterShoot);
				}
				break;
		}
	}

	/**
	 * Reached only at the end of a non-boss death; the sender is the blood splat.
	 */
	public void callBackEnemyRemove(Object sender) {
		((CCSprite) sender).removeSelf();
		enemy.removeSelf();
		enemyShadow.removeSelf();
	}

	/**
	 * Runs when attackAnim finishes, reversing callback_attack and wrapping the same walk
	 * animations in fresh repeat-forever actions.
	 */
	public void callbackMoveAni(Object sender) {
		spriteAttack.stopAllActions();
		spriteShadowAttack.stopAllActions();

		spriteAttack.setVisible(false);
		spriteShadowAttack.setVisible(false);
		enemy.setVisible(true);
		enemyShadow.setVisible(true);

		enemy.runAction(CCRepeatForever.action(moveAnim));
		enemyShadow.runAction(CCRepeatForever.action(shadowMoveAnim));
	}

	@Override
	public void update() {
		updatePosition();
		updateRotation();
	}

	@Override
	public void updatePosition() {
		// Walk sprites, shadow and effect layer move only when the position changed; the attack
		// sprites are set every call so they are in place even while hidden. Example: model at
		// (300, 120) with NORMAL offset (5, -8) puts the shadow at (305, 112) and the effect layer
		// at (200, 20).
		if (!CGPoint.equalToPoint(enemy.getPositionRef(), enemyModel
				.getPosition())) {
			enemy.setPosition(enemyModel.getPosition());
			enemyShadow.setPosition(CGPoint.ccpAdd(enemyModel.getPosition(),offsetPos[OffsetType.NORMAL.ordinal()]));
			effectLayer.setPosition(CGPoint.ccpAdd(enemyModel.getPosition(),CGPoint.ccp(-100, -100)));
		}
		if (spriteAttack != null) {
			spriteAttack.setPosition(enemyModel.getPosition());
		}
		if (spriteShadowAttack != null) {
			spriteShadowAttack.setPosition(CGPoint.ccpAdd(enemyModel.getPosition(),
					offsetPos[OffsetType.NORMAL.ordinal()]));
		}
	}

	@Override
	public void updateRotation() {
		// Exact float comparison; any difference copies the model's rotation to the walk sprites,
		// shadow and effect layer, while the attack sprites are set every call.
		if (enemy.getRotation() != enemyModel.getRotation()) {
			enemy.setRotation(enemyModel.getRotation());
			enemyShadow.setRotation(enemyModel.getRotation());
			effectLayer.setRotation(enemyModel.getRotation());
		}
		if (spriteAttack != null) {
			spriteAttack.setRotation(enemyModel.getRotation());
		}
		if (spriteShadowAttack != null) {
			spriteShadowAttack.setRotation(enemyModel.getRotation());
		}
	}

	/*
	 * 총 맞을 때
	 * @see com.meldator.zombiemetro.listener.ZMM2VEnemy#callback_attacked(float, float, com.meldator.zombiemetro.type.ZMAttackerType)
	 */
	@Override
	public void callback_attacked(float bulletRotaion,float extra, ZMAttackerType shooterType) {
		// Starts from the generic impact, which gun and tower types may replace. Types given a
		// blank impact get their look from images, a damage-effect animation played over the hit;
		// gun types not listed keep the generic impact, and ROBOT keeps it too while adding
		// electric particles.
		CCSprite impact = CCSprite.sprite(Util
				.getTex("effect/impact/impact.png"));
		ZMImage[] images = null;
		if(shooterType !=null){
			switch (shooterType) {
			
				case PLAYER:
					ZMGunType kind = shooterType.getGunType().getBaseType();
					switch (kind) {
						case PISTOL1:
							impact = CCSprite.sprite(Util
									.getTex("effect/impact/impact_gun_attack1.png"));
						
							break;
						case RIFLE1:
							// A coin flip between two impact textures, the same 0-or-1 draw as in
							// callback_die.
							if((int)(Math.random()*2) ==0){
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack1.png"));
							}else{
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack2.png"));
							}
							break;
						case SHOTGUN1:
							if((int)(Math.random()*2) ==0){
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack2.png"));
							}else{
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack3.png"));
							}
							break;
						case FLAME_THROWER1:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							break;
						case LASER_RIFLE:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
									images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.LASER_RIFLE);
							break;
						case LASER_LAUNCHER:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.LASER_LAUNCHER);
							break;
						case ELEC_PISTOL:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.ELEC_PISTOL);
							break;
						case RPG:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.RPG);
							break;
						case BOW:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
									images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.BOW);
							break;
						// Besides its damage effect, GGUEN leaves a tile at the enemy on z 0 that
						// grows in 0.1 s, fades over 2 s and is removed.
						case GGUEN:{//보조총탄옆에 즙이나오게.
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.GGUEN);
							
							CCSprite gguen_tile =  CCSprite.sprite(Util.getTex("effect/bulletDamageEff/gguen_tile.png"));
							gguen_tile.setAnchorPoint(0.5f, 0.5f);
							gguen_tile.setPosition(enemy.getPosition());
							parentLayer.addChild(gguen_tile, 0, 0);
							gguen_tile.setScale(0);
							gguen_tile.runAction(CCSequence.actions(
									CCScaleTo.action(0.1f, 1.0f),
									CCFadeOut.action(2.0f), CCCallFuncN.action(this,
											"callback_impactFaded")));
							}
							break;
						case BOW_BIG:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.BOW_BIG);
							break;
						case VACCINE:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							images = ZMImageManager.instance().getBulletDMGEffImage(ZMGunType.VACCINE);
							break;
					}
					break;
				case TOWER:
					ZMTowerType kind2 = shooterType.getTowerType().getBaseType();
					switch (kind2) {
						case AGGRESSOR1:
							impact = CCSprite.sprite(Util
									.getTex("effect/impact/impact_gun_attack1.png"));
										
							break;
						case MARAUDER1:
							int rand = (int)(Math.random()*2);
							if(rand ==0){
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack1.png"));
							}else{
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack2.png"));
							}
							break;
						case KEEPER1:
							rand = (int)(Math.random()*2);
							if(rand ==0){
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack2.png"));
							}else{
								impact = CCSprite.sprite(Util
										.getTex("effect/impact/impact_gun_attack3.png"));
							}
							break;
						case EXECUTIONERS1:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
							break;
						case CROSSBOW:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
									images = ZMImageManager.instance().getTowerBulletDMGEffImage(ZMTowerType.CROSSBOW);
							break;
						case LASER:
							impact = CCSprite.sprite(Util
									.getTex("effect/null.png"));
									images = ZMImageManager.instance().getTowerBulletDMGEffImage(ZMTowerType.LASER);
							break;
						// Tower types not listed fall back to the first gun impact, while the
						// other overload throws for them.
						default:
							impact = CCSprite.sprite(Util
									.getTex("effect/impact/impact_gun_attack1.png"));
					}
					break;
				case ROBOT:
					ParticleElec elec = new ParticleElec();

					elec.setAnchorPoint(0.5f, 0.5f);
					elec.setPosition(enemy.getPosition());
					elec.setRotation(enemy.getRotation());
					parentLayer.addChild(elec, 5);
	
					ParticleElecParts elecParts = new ParticleElecParts();

					elecParts.setAnchorPoint(0.5f, 0.5f);
					elecParts.setPosition(enemy.getPosition());
					elecParts.setRotation(enemy.getRotation());
					parentLayer.addChild(elecParts, 5);
					break;
			}
		}
		
		// Blood spray on a blank carrier anchored at its right-middle point, so it reaches out
		// from the enemy along its own x axis, turned to bulletRotaion - 180. Example: a bullet
		// rotation of 30 puts the spray at -150 and the impact at -60. It plays the shared 0.6 s
		// damageBloodAnimate and is removed.
		CCSprite sprite = CCSprite
		.sprite(Util.getTex("effect/null.png"));
		sprite.setAnchorPoint(1.0f, 0.5f);
		sprite.setPosition(enemyModel.getPosition());
		sprite.setRotation(bulletRotaion-180);
		
		sprite.runAction(CCSequence.actions(damageBloodAnimate,
				CCCallFuncN.action(this, "callback_impactFaded")));
		parentLayer.addChild(sprite, 4);
		sprite.setScale(0.8f);
		
		impact.setAnchorPoint(0.5f, 0.5f);
		//총알 맞는 위치 살짝 바꾸기.
		int randX= (int)(Math.random()*10);
		int randY= (int)(Math.random()*10);
		impact.setPosition(enemy.getPositionRef().x+randX, enemy.getPositionRef().y+randY);
		impact.setRotation(bulletRotaion-180+90);
		impact.setOpacity(216);
		impact.setScale(0);
		parentLayer.addChild(impact, 5);
		// The impact grows to 1.0 in 0.1 s, fades over 0.1 s and is removed.
		impact.runAction(CCSequence
				.actions(CCScaleTo.action(0.1f, 1.0f),
						
						CCFadeOut.action(0.1f), CCCallFuncN.action(this, "callback_impactFaded")));
		
		
		// Plays the first damage-effect image's animation on a blank carrier at opacity 165,
		// turned like the impact, then removes it.
		if(images!=null){
			CCSprite bulletEff = CCSprite
			.sprite(Util.getTex("effect/null.png"));
			parentLayer.addChild(bulletEff, 5);
			
			bulletEff.setAnchorPoint(0.5f, 0.5f);
			bulletEff.setOpacity(165);
			bulletEff.setPosition(enemy.getPosition());
			bulletEff.setRotation(bulletRotaion-180+90);

			bulletEff.runAction(CCSequence.actions(images[0].getAnimate("bulletDMGAnim"),
					CCCallFuncN.action(this, "callback_impactFaded")));
			
		}
		
	
		// Same hit-sound mapping as the other overload.
		switch (enemyType) {
		case ZOMBIE1:
		case ZOMBIE2:
		case ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(1);
			break;
		case ARMOUR_ZOMBIE1:
		case ARMOUR_ZOMBIE2:
		case ARMOUR_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(2);
			break;
		case GHOUL1:
			ZMSoundManager.getInstance().playEnemyAttacked(3);
			break;
		case SPIDER1:
			ZMSoundManager.getInstance().playEnemyAttacked(4);
			break;
		case BUTCHER_ZOMBIE1:
		case BUTCHER_ZOMBIE2:
		case BUTCHER_ZOMBIE3:
			ZMSoundManager.getInstance().playEnemyAttacked(5);
			break;
		case BOOMER1:
			ZMSoundManager.getInstance().playEnemyAttacked(6);
			break;
	}
	
	
	
	}

	@Override
	public void callback_tpuAnim() {// 좀비 타겟팅 했을때 애니매이션.
		// Cleared when callback_impactFaded removes the tagged sprite, about 0.7 s later (0.5 s
		// animation, instant fade, 0.2 s wait); calls within that window do nothing.
		if (hasTpuTargetAnim == false) {// 한 번에 하나만 실행.
			hasTpuTargetAnim = true;

			CCSprite sprite = CCSprite
					.sprite(Util.getTex("effect/null.png"));
			sprite.setTag(TPU_TAG);
			sprite.setAnchorPoint(0.5f, 0.5f);
			sprite.setPosition(enemy.getPosition());

			sprite.runAction(CCSequence.actions(tpuAimAnimate,
					CCFadeOut.action(0.0f), CCDelayTime.action(0.2f),
					CCCallFuncN.action(this, "callback_impactFaded")));
			// z 10 keeps the targeting animation above every other effect this view adds.
			parentLayer.addChild(sprite, 10);
		}
	}

	@Override
	public void callback_bossSpiderEff() {
		// Placed inside effectLayer at (180, 100), the layer's vertical middle and 80 units right
		// of its centre in the layer's own axes, so it moves and turns with the enemy as
		// updatePosition and updateRotation move the layer.
		ParticleBossSpiderMouth bossSpider = ParticleBossSpiderMouth.node_2();

		bossSpider.setAnchorPoint(0.5f, 0.5f);
		bossSpider.setPosition(effectLayer.getContentSizeRef().width-20, effectLayer.getContentSizeRef().height/2);
		effectLayer.addChild(bossSpider, 5);
	}


}
