/*
 * Models a window that enemies damage and players repair or upgrade. The attacked method lowers hp
 * and clamps it at zero. Then processHp recolors the area by hp percent and reports the percent to
 * the listener. Max hp is scaled on the data object by the user's window skill effect, both when
 * the window is built and on upgrade.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDUtil;
import com.meldator.zombiemetro.data.ZMDWindow;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.listener.ZMM2VWindow;
import com.meldator.zombiemetro.protocol.ZMRepairable;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import org.cocos2d.types.ccColor4F;

/**
 * 유닛의 공격을 받는다
 * 모델의 타입중 하나이다
 * 오브젝트 형태를 갖고 있다
 */
public class ZMWindow extends ZMModel implements ZMTarget, ZMRepairable{

	private ZMDWindow windowData;
	private float currHp;
	private ZMM2VWindow listener;
	
	public ZMWindow( ZMArea area, ZMDWindow windowData ){
		super(ZMModelType.WINDOW, area);
		area.setColor4f(new ccColor4F(0, 1, 0, 0.9f));
		area.setVisibility(ZMArea.Visibility.INVISIBLE);
		
		this.windowData = windowData;

		// apply skill effect!!
		this.windowData.getDefenceData().mulMaxHp( 1+ (ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.WINDOW)/100f));
		// Starts at the max hp already scaled by the skill effect; a skill effect of 20 multiplies
		// max hp by 1.2.
		this.currHp = windowData.getDefenceData().getMaxHp();
	}
	
	public void setListener(ZMM2VWindow listener){
		this.listener = listener;
	}
	
	public ZMDWindow getWindowData(){
		return windowData;
	}
	
	
	/**
	 * 체력을 기준으로 색상을 처리함
	 */
	private void processHp(){
		// Percent of max hp: 70 or more shows green, exactly 0 shows red, and anything between
		// shows yellow.
		float percent = (currHp/windowData.getDefenceData().getMaxHp()) * 100f;
		
		if( percent >= 70.0f){
			this.setColor4f(new ccColor4F(0, 1, 0, 0.9f));
		}else if( percent == 0.0f){
			this.setColor4f(new ccColor4F(1, 0, 0, 0.9f));
		}else{
			this.setColor4f(new ccColor4F(1, 1, 0, 0.9f));
		}
		
		if( listener != null )
			listener.callback_broken(percent);
		else
			Log.w("DEBUG", "ZMM2VWindow listener is not set");
	}
	
	
	@Override
	public void update(float dt) {
	}



	@Override
	public void attacked(ZMDAttack attackData, ZMAttackerType attackerType) {
		// A broken window ignores further hits, so the listener is not called again at zero hp.
		if( currHp == 0 ) return; 
		
		currHp -= ZMDUtil.calcDamage(attackData, windowData.getDefenceData());
		
		// 유사이렌 히트시 윈도우 대미지 5배 추가
		if( attackerType.getEnemyType().getBaseType() == ZMEnemyType.SIREN1 ){   // 유사이렌
			// Adds five more times the damage, so a siren hit costs six times the base; a base
			// damage of 10 removes 60 hp.
			currHp -= ZMDUtil.calcDamage(attackData, windowData.getDefenceData()) * 5f;
		}
		
		if( currHp < 0 ) currHp = 0;

		processHp();
	}


	@Override
	public boolean isDead() {
		return currHp == 0;
	}

	
	@Override
	public void repaired() {
		// 수리완료 업적
		ZMAchievManager.getInstance().repairWindow();
		
		// Restores full hp and reports 100 percent through processHp.
		currHp = windowData.getDefenceData().getMaxHp();
		processHp();
	}

	/**
	 * 업그레이드 처리
	 */
	public void upgrade() {
		// Replaces the data with the next window type and scales its max hp by the skill effect,
		// as the constructor does.
		windowData = ZMDataManager.instance().getWindow(windowData.getType().getNextType());
		windowData.getDefenceData().mulMaxHp( 1+ (ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.WINDOW)/100f));
		repaired();
	}


	@Override
	public boolean isRepairable() {
		// Repair is allowed below 70 percent hp, the same band that processHp shows as yellow or
		// red.
		return currHp < windowData.getDefenceData().getMaxHp() * 0.7f;
	}

	@Override
	public void tpuAim() {
	}
}
