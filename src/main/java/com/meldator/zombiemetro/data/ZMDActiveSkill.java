/*
 * Carries the settings of one player's active skill: skill number, attack data, attack angle and
 * cool time. The constructor sets every field through its public setter, and the same setters can
 * change any field later.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

/**
 * 크리티컬 아이템 사용에 따른 데이터
 */
public class ZMDActiveSkill extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	private int 		playerId;
	private int 		skillNum;
	private int		attackAngle;	// 공격 각도
	private float		coolTime;		// 쿨타임(초)
	
	private ZMDAttack	attackData;		// 공격에 대한 데이터
	
	/**
	 * 공격 유형
	 */
	public static enum TYPE {
		BOMB,
		SAW,
	}

	/**
	 * Every argument goes through its setter, so a check added to a setter also applies here.
	 */
	public ZMDActiveSkill(int 		playerId,
						  int 		skillNum,
						  ZMDAttack attackData,
						  int		attackAngle, 
						  float		coolTime)
	{
		setPlayerId(playerId);
		setSkillNum(skillNum);
		setAttackData(attackData);
		setAttackAngle(attackAngle);
		// One second is added to the given cool time, so 5f is stored as 6f; the setter alone
		// stores its argument unchanged.
		setCoolTime(coolTime + 1f);
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getSkillNum() {
		return skillNum;
	}
	
	public void setSkillNum(int skillNum) {
		this.skillNum = skillNum;
	}
	
	
	public ZMDAttack getAttackData() {
		return attackData;
	}

	public void setAttackData(ZMDAttack attackData) {
		this.attackData = attackData;
	}

	public int getAttackAngle() {
		return attackAngle;
	}
	
	public void setAttackAngle(int attackAngle) {
		this.attackAngle = attackAngle;
	}
	
	public float getCoolTime() {
		return coolTime;
	}
	
	public void setCoolTime(float coolTime) {
		this.coolTime = coolTime;
	}

}
