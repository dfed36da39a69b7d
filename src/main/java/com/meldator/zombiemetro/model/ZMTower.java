/*
 * Models a gun tower that aims at a target handed to it from outside, turns toward it, and fires
 * once its cooldown allows. The update, attack and fire methods share one cooldown through
 * isAttackable and attackLatency: a shot or sweep clears the flag, and updateAttack sets it again
 * after the attack speed has passed. A laser tower keeps one laser in the model world, tracked by
 * isLaserOn; it is removed when the target is cleared or a fire attempt meets the cooldown.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDMotion;
import com.meldator.zombiemetro.data.ZMDTower;
import com.meldator.zombiemetro.listener.ZMM2VTower;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.util.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.CGPointUtil;

public class ZMTower extends ZMUnit implements ZMShooter{
	/******************************************************************************************/
	// Constants
	/******************************************************************************************/
	private static final int kRenewalFreq = 3;
	
	
	
	
	/******************************************************************************************/
	// References
	/******************************************************************************************/
	private final ZMModelWorldInterface modelWorld;
	/**
	 * Receives callback_attack when this tower hits or shoots.
	 */
	private ZMM2VTower listener;
	/**
	 * Null means the aiming branch of update returns at once without counting down the cooldown.
	 */
	private ZMTarget target; 
	
	
	
	
	/******************************************************************************************/
	// fields
	/******************************************************************************************/
	private final ZMDTower towerData;
	/**
	 * Cleared by each shot or sweep and set again by updateAttack once attackLatency reaches the
	 * attack speed.
	 */
	private boolean isAttackable;
	private float attackLatency;
	/**
	 * Counts update calls since the last re-aim and runs from 0 to 4 before being reset.
	 */
	private int renewalCount = 0;
	
	/**
	 * Passed with tpuDamageRate to every enemy hit in attack().
	 */
	private boolean isTPU;
	private float tpuDamageRate = 1.0f;
	/**
	 * True between makeLaser and removeLaser for this tower.
	 */
	private boolean isLaserOn = false;
	
	/******************************************************************************************/
	// initializers and update;
	/******************************************************************************************/
	public ZMTower( ZMArea area, ZMDTower data, ZMModelWorldInterface modelWorld){
		super(ZMModelType.TOWER, area, data);
		area.setColor4f(new ccColor4F(0, 1, 0, 0.9f));
		area.setVisibility(ZMArea.Visibility.INVISIBLE);

		this.renewalCount = 0;
		
		this.modelWorld = modelWorld;
		this.towerData = data;
		this.isAttackable = true;
		this.attackLatency = 0;
	}
	
	
	public void setListener(ZMM2VTower listener){
		this.listener = listener;
	}
	
	public ZMDTower getTowerData(){
		return towerData;
	}

	@Override
	public ZMDBullet getBulletData() {
		// Builds a new bullet description on each call, with id -1, the gun's fire speed and a
		// fixed 360 as the motion's second value.
		return new ZMDBullet(-1, new ZMDMotion(towerData.getGunData().getFireSpeed(), 360f), towerData.getAttackData());
	}
	
	/******************************************************************************************/
	// public functions
	/******************************************************************************************/
	/**
	 * 타워가 타겟을 재조사 해야하는 주기
	 */
	@Override
	protected void update(float dt) {
		// Towers of any attack type except RANGE aim at one target; RANGE towers only cool down
		// and turn here and deal damage through attack().
		if( getTowerData().getAttackType() != ZMDTower.AttackType.RANGE){
			if( target == null) return;
			
			// renew target
			if( renewalCount > kRenewalFreq ){
				aim(target);
				renewalCount = 0;
			}else{
				++renewalCount;
			}
			// check fire count
			updateAttack(dt);
	
			// updateRotation returns true only on the call where a turn started by aim reaches its
			// angle, so a range check and shot happen once per re-aim.
			if( ! updateRotation(dt) ) return;
			
			// attack to target
			if( isRangeOfAttack(target) ){
				fire(target);
			}else{
				// lost target
				setTarget(null);
			}
		}else{
			// no aim class
			updateAttack(dt);
			updateRotation(dt);
		}
	}

	/**
	 * attack 주기 를 새로 갱신
	 * @param dt
	 */
	protected void updateAttack(float dt) {
		// With attack speed 0.5 and dt 0.2, the latency goes 0.2, 0.4, 0.6 and the tower is ready
		// on the third call; any excess over the speed is dropped by the reset to 0.
		if( ! isAttackable ){
			this.attackLatency += dt;
			if( this.attackLatency >= towerData.getAttackData().getSpeed()){
				this.attackLatency = 0;
				this.isAttackable = true;
			}
		}
	}

	
	public void setTarget(ZMTarget target){
		this.target = target;
		
		// Clearing the target also removes this tower's laser from the world.
		if( target == null && isLaserOn){
			modelWorld.removeLaser(this);
			isLaserOn = false;
		}
	}
	
	protected boolean isWaitingForTarget(){
		return target == null;
	}
	
	/**
	 * 타겟이 공격범위 안에 있는지 판단
	 */
	protected boolean isRangeOfAttack(ZMTarget target){
		// Compares squared distances to avoid a square root; with range 100, a distance squared of
		// 10000 is already out of range.
		return MathUtil.distanceSq(getPosition(), target.getPosition()) < towerData.getAttackData().getRange() * towerData.getAttackData().getRange();
	}
	
	
	/**
	 * 공격가능한 상태일때만 일정 거리의 몬스터를 공격
	 */
	protected void attack(ArrayList<ZMEnemy> targetList){
		// One cooldown covers the whole sweep, so every enemy in range in the list is hit in the
		// same call.
		if( ! isAttackable ) return;
		
		isAttackable = false;
		
		Iterator<ZMEnemy> enemyIt = targetList.iterator();
		while( enemyIt.hasNext() ){
			ZMEnemy enemy = enemyIt.next();
			if( isRangeOfAttack(enemy) ){
				if( listener != null )
					listener.callback_attack();
				else
					Log.w("DEBUG", "ZMM2VUnit listener is not set");
				enemy.attacked(towerData.getAttackData(), this.getAttackerType(), isTPU, tpuDamageRate);
				
				if( enemy.isDead() ) {
					modelWorld.reserveDestruction(enemy);
					// Removes the dead enemy from the caller's list through the iterator, so the
					// list is edited in place during the loop.
					enemyIt.remove();
				}
			}
		}
	}
	

	
	/**
	 * 타겟을 지정하고 타겟 방향으로 회전
	 */
	public void aim(ZMTarget enemy){
		setTarget(enemy);

		// rotate takes this normalized vector as a direction from the origin, not as a world
		// position.
		CGPoint direction = CGPoint.ccpNormalize(CGPoint.ccpSub(enemy.getPosition(), getPosition()));
		rotate(direction);
	}
	
	private void fire(ZMTarget enemy) {
		
		// A laser is only kept while fire attempts find the tower ready; the first attempt during
		// cooldown removes it.
		if ( ! isAttackable ) {
			if( isLaserOn ){
				modelWorld.removeLaser(this);
				isLaserOn = false;
			}
			return;
		}
		
		isAttackable = false;
		
		// Uses the stored target here while the direction below comes from the argument; update
		// passes the stored target for both.
		if( target.isDead() ) {
			setTarget(null);
		}else{
			if( isTPU )
				target.tpuAim();
			
			CGPoint direction = CGPoint.ccpNormalize(CGPoint.ccpSub(enemy.getPosition(), getPosition()));
			
			int fireCount = getTowerData().getGunData().getFireCount();
			int fireRange = getTowerData().getGunData().getFireRange();
			switch (getTowerData().getType()) {
			case LASER:
				
				// 레이저가 꺼져 있을 때만 새로 생성
				if( !isLaserOn ){
					ZMSoundManager.getInstance().playGun(5);
					modelWorld.makeLaser(this, direction);
					isLaserOn = true;
					
					listener.callback_attack();
				}
				
				// Returns instead of breaking, so the listener call after the switch is skipped
				// for lasers.
				return;
			case NUCLEAR:
				ZMSoundManager.getInstance().playGun(6);
				ZMDGun gunData2 = towerData.getGunData();
				modelWorld.makeBomb(this, direction, gunData2.getThrowDistance(),
						gunData2.getSplashRange(), true, gunData2.getAttackData());
				break;
			case GRENADE:
				ZMSoundManager.getInstance().playGun(8);
				ZMDGun gunData3 = towerData.getGunData();
				for (int i=0; i<fireCount; i++) {
					CGPoint result = CGPoint.zero();
					// Spreads the shots by fireRange degrees around the aim, offset by i minus
					// fireCount/2 with integer division; fireCount 3 and fireRange 10 give -10, 0
					// and +10 degrees, while fireCount 4 gives -20, -10, 0 and +10.
					CGPointUtil.rotateByAngle(direction, CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(fireRange)*(i-fireCount/2), result);
					modelWorld.makeBomb(this, result, gunData3.getThrowDistance(),
							gunData3.getSplashRange(), true, gunData3.getAttackData());
				}
				break;

			default:
				// default type == Bullet
				ZMSoundManager.getInstance().playGun(1);
				for (int i=0; i<fireCount; i++) {
					CGPoint result = CGPoint.zero();
					// Same spread as the grenade case, but each direction gets one bullet instead
					// of a bomb.
					CGPointUtil.rotateByAngle(direction, CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(fireRange)*(i-fireCount/2), result);
					modelWorld.makeBullet(this, result);
				}	
				break;
			}
			listener.callback_attack();
		}
	}

	
	@Override
	public ZMAttackerType getAttackerType(){
		// The sub type is the ordinal of this tower's type.
		return ZMAttackerType.TOWER.setSubType(towerData.getType().ordinal()); 
	}
	

	@Override
	public float getAngle() {
		return getRotation();
	}

	public boolean isTPU() {
		return isTPU;
	}

	public void setTPU(boolean isTPU) {
		this.isTPU = isTPU;
		// Turning TPU on marks the current target at once; turning it off resets the damage rate
		// to 1.
		if( isTPU ){
			if( target != null )
				target.tpuAim();
		}else{
			setTpuDamageRate(1.0f);
		}

	}

	public float getTpuDamageRate() {
		return tpuDamageRate;
	}

	public void setTpuDamageRate(float tpuDamageRate) {
		this.tpuDamageRate = tpuDamageRate;
	}


	@Override
	public boolean isOnLaser() {
		return isLaserOn;
	}
	
	
}
