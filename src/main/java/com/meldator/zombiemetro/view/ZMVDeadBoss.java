/*
 * Leaves a boss's remains on a layer once it has died: a blood splash and a still corpse sprite,
 * both at the model's death position and rotation. Nothing moves afterwards, so the update methods
 * do nothing.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMEnemyBoss;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGRect;

public class ZMVDeadBoss extends ZMView {
	private static final int SHEET_TAG = 209;
	private static final int TPU_TAG = 240;
	private static final int EFFECT_LAYER = 5;

	private ZMEnemyType enemyType;

	private CCSprite blood;
	private CCSprite enemy;

	private CCLayer parentLayer;

	private final ZMEnemyBoss enemyModel;

	public ZMVDeadBoss(final ZMEnemyBoss boss, CCLayer layer) {
		super(boss);
		this.parentLayer = layer;
		enemyModel = boss;

		 // The spider boss has its own blood texture; every other boss uses the shared one.
		 if (boss.getEnemyData().getType() == ZMEnemyType.BOSS_SPIDER) {
			 	blood = CCSprite.sprite(Util.getTex("effect/blood/boss_spider_blood.png"));
			} else {
			blood = CCSprite.sprite(Util.getTex("effect/blood/blood_effect_resize.png"));
			}
			blood.setAnchorPoint(0.5f, 0.5f);
			blood.setPosition(boss.getDeadPos());
			blood.setRotation(boss.getDeadRotation());
			blood.setScale(1.2f);
			// Blood is added before the corpse sheet at the same z-order 0, so the corpse draws on
			// top of it.
			parentLayer.addChild(blood, 0);
		
		ZMImage[] image = ZMImageManager.instance().getEnemy(
				boss.getEnemyData().getType().getBaseType());

		// Image index 10 of the boss's base type gives the corpse frame; its file becomes the
		// sheet and its rectangle the sprite's frame.
		CCSpriteSheet sheet = ZMSpriteSheetCache.instance().addSpriteSheet(image[10].getFilename());
		sheet.setTag(SHEET_TAG);
		parentLayer.addChild(sheet, 0);

		enemy = CCSprite.sprite(
				sheet,
				CGRect.make(image[10].getSx(), image[10].getSy(),
						image[10].getWidth(), image[10].getHeight()));
		enemy.setAnchorPoint(0.5f, 0.5f);

		enemy.setPosition(boss.getDeadPos());
		enemy.setRotation(boss.getDeadRotation());
		sheet.addChild(enemy);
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

	/**
	 * Exposes the boss model, typed as its ZMEnemy base.
	 */
	public ZMEnemy getEnemyModel() {
		return enemyModel;
	}
}
