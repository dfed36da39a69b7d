/*
 * Builds a boss enemy whose attack depends on its enemy type. BOSS_SPIDER fires bullets through
 * the model world during its reload time, BOSS_ZOMBIE lunges forward during its reload, and any
 * other type uses the base ZMEnemy attack. On death it records itself as a dead boss of the
 * current zone and flags the world. In single-player mode it also ends the stage after a delay.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.data.ZMDMotion;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

public class ZMEnemyBoss extends ZMEnemy implements ZMShooter {
	/**
	 * These fields are separate from ZMEnemy's private fields of the same names. The latency and
	 * target used by the spider are kept here, and base setTarget does not change this target.
	 */
	private ZMDEnemy enemyData;
	private ZMModelWorldInterface modelWorld;
	private float waitAttackTime = 0;
	private float attackLatency = 0.0f;
	private ZMTarget target;
	private float deadRotation;
	private CGPoint deadPos;
	private boolean isShooting;

	public ZMEnemyBoss(ZMArea area, ZMDEnemy data, ZMModelWorldInterface modelWorld) {
		super(area, data, modelWorld);

		this.enemyData = data;
		this.modelWorld = modelWorld;
	}

	@Override
	protected void attack(ZMTarget target) {
		if (this.enemyData.getType() == ZMEnemyType.BOSS_SPIDER) {
			// The target is stored before the attackable check, so bullets aim at the latest
			// target even while reloading. No hit delay is started, so the spider does no melee
			// hit and deals damage only through bullets.
			this.target = target;
			if (this.isAttackable()) {
				// 공격 제한 시간 설정
				this.setAttackable(false);
				if (target.isDead()) {
					this.setTarget(null);
				} else {
					// 리스너가 설정 되었는 지 여부 체크
					if (this.getListener() != null) {
						// 공격 시작 callback
						this.getListener().callback_attack();
					} else {
						Log.w("DEBUG", "ZMM2VUnit listener is not set");
					}
				}
			}
		} else {
			super.attack(target);
		}
	}

	@Override
	protected void updateAttack(float dt) {
		if (this.enemyData.getType() == ZMEnemyType.BOSS_SPIDER) {
			if (this.isAttackable() == false) {
				this.attackLatency += dt;

				// Once the reload has run past 1.2 s, a bullet is fired each time waitAttackTime
				// passes 0.4 s, so a longer attack speed gives more shots per cycle.
				if (this.attackLatency > 1.2)
				{
					this.waitAttackTime += dt;
					if (this.waitAttackTime > 0.4f) {
						CGPoint vecTarget =
								CGPoint.ccpNormalize(CGPoint.ccpSub(target.getPosition(), this.getPosition()));
						this.getModelWorld().makeBullet(this, vecTarget);
						
						// 리스너가 설정 되었는 지 여부 체크
						if (this.getListener() != null) {
							// 공격 시작 callback
							this.getListener().callback_bossSpiderEff();
						}
						this.waitAttackTime = 0f;
					}
				}
	
				
				if (this.attackLatency >= this.enemyData.getAttackData().getSpeed()) {
					this.attackLatency = 0.0f;
					this.setAttackable(true);
				}
			}
		} else if (this.enemyData.getType() == ZMEnemyType.BOSS_ZOMBIE) {
			if (this.isAttackable() == false) {
				this.attackLatency += dt;
				// 공격 중 바라보는 방향으로 돌진
				if ((this.attackLatency > 0.6) && (this.attackLatency < 0.9)) {
					CGPoint attackDestination = CGPoint.ccpAdd(this.getPosition(), CGPoint.ccp(5, 0));
					CGPoint result = CGPoint.zero();
					CGPointUtil.rotateByAngle(attackDestination, this.getPosition(),
							ccMacros.CC_DEGREES_TO_RADIANS(-this.getRotation()), result);
					this.setPosition(result);
				}
				if (this.attackLatency >= this.enemyData.getAttackData().getSpeed()) {
					this.attackLatency = 0.0f;
					this.setAttackable(true);
				}
			}
		} else {
			super.updateAttack(dt);
		}
	}

	@Override
	protected void die() {
		super.die();
		// The boss is stored under the current zone number, converted to a string as the key.
		ZMZoneDataUtil.addDeadBoss(String.valueOf(ZMZoneDataUtil.getCurrentZone()), this);
		getModelWorld().setIsBossDead(true);
		// The stage-clear callback runs 2000 ms later on a java.util.Timer thread, not on the game
		// loop.
		if (ZMUserDataManager.getInstance().isSingle()) {
			Timer t = new Timer();
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					getModelWorld().callback_stageClear();
				}
			}, 2000);
			
		}
	}
	
	@Override
	public ZMAttackerType getAttackerType() {
		return ZMAttackerType.ENEMY.setSubType(this.getEnemyData().getType().ordinal());
	}


	@Override
	public ZMDBullet getBulletData() {
		// A new bullet description is built on each call and carries this boss's own attack data.
		return new ZMDBullet(-1, new ZMDMotion(500, 360),
				this.getEnemyData().getAttackData());
	}

	@Override
	public float getAngle() {
		return 0;
	}
	
	/**
	 * deadPos and deadRotation are only stored and returned here; other code sets and reads them.
	 */
	public void setDeadPos(CGPoint pos) {
		this.deadPos = pos;
	}

	public void setDeadRotation(float rotation) {
		this.deadRotation = rotation;
	}

	public CGPoint getDeadPos() {
		return this.deadPos;
	}

	public float getDeadRotation() {
		return this.deadRotation;
	}
	
	@Override
	public boolean isOnLaser() {
		return false;
	}

}
