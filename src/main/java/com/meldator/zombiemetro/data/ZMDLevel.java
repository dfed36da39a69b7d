/*
 * Immutable stats for one user level: a base experience and the experience needed beyond it, HP,
 * weapon and tower damage and critical rates, defence, move and reload speeds, and two skill
 * values. The object only stores what its constructor receives. getNextExp is the one derived
 * value, adding the two experience figures to get the total at which the next level begins.
 */
package com.meldator.zombiemetro.data;

import java.io.Serializable;

public class ZMDLevel implements Serializable{

	private static final long serialVersionUID = 1L;

	private final int level;
	/**
	 * ownExp and needExp are stored separately, and only getNextExp combines them.
	 */
	private final int ownExp;
	private final int needExp;
	private final int hp;
	private final float weaponDmgRate;
	private final float towerDmgRate;
	private final float defence;
	private final float moveSpeed;
	private final float reloadSpeed;
	private final float weaponCriticalRate;
	private final float towerCriticalRate;
	private final float firstSkill;
	private final float secondSkill;

	public ZMDLevel(int level, int ownExp, int needExp, int hp,
			float weaponDmgRate, float towerDmgRate, float defence, float moveSpeed, float reloadSpeed,
			float weaponCriticalRate, float towerCriticalRate,
			float firstSkill, float secondSkill) {
		super();
		this.level = level;
		this.ownExp = ownExp;
		this.needExp = needExp;
		this.hp = hp;
		this.weaponDmgRate = weaponDmgRate;
		this.towerDmgRate = towerDmgRate;
		this.defence = defence;
		this.moveSpeed = moveSpeed;
		this.reloadSpeed = reloadSpeed;
		this.weaponCriticalRate = weaponCriticalRate;
		this.towerCriticalRate = towerCriticalRate;
		this.firstSkill = firstSkill;
		this.secondSkill = secondSkill;
	}

	public int getLevel() {
		return level;
	}
	
	public int getOwnExp(){
		return ownExp;
	}

	public int getNeedExp() {
		return needExp;
	}
	
	public int getNextExp(){
		// For example, ownExp 300 and needExp 200 give 500.
		return ownExp + needExp;
	}
	
	public int getHp() {
		return hp;
	}

	public float getWeaponDmgRate() {
		return weaponDmgRate;
	}

	public float getTowerDmgRate() {
		return towerDmgRate;
	}

	public float getMoveSpeed() {
		return moveSpeed;
	}

	public float getReloadSpeed(){
		return reloadSpeed;
	}
	
	public float getWeaponCriticalRate() {
		return weaponCriticalRate;
	}

	public float getTowerCriticalRate() {
		return towerCriticalRate;
	}

	public float getFirstSkill() {
		return firstSkill;
	}

	public float getSecondSkill() {
		return secondSkill;
	}

	public float getDefence(){
		return defence;
	}
	
	
}
