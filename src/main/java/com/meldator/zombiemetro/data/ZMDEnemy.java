/*
 * Describes an enemy unit: its type, attack and defence data, and the gold, cash and experience it
 * yields. Item drops are rolled on each call from a map of grade to percent chance. Each chance is
 * raised by the current user's drop-rate bonus, and at most dropCount grades are returned.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ZMDEnemy extends ZMDUnit{

	private final ZMEnemyType type;
	private final ZMDAttack attackData;
	private final ZMDDefence defenceData;
	
	private final int killGold;
	private final int killCash;
	private final int exp;
	
	private final int dropCount;
	private final HashMap<Integer,Float> dropRateMap;

	public ZMDEnemy(int id, String name, String desc, ZMEnemyType type, ZMDMotion motionData,
			ZMDAttack attackData, ZMDDefence defenceData, int killGold, int killCash, int exp,
			int dropCount, HashMap<Integer, Float> dropRate) {
		super(id, name, desc, motionData);
		this.type = type;
		this.attackData = attackData;
		this.defenceData = defenceData;
		this.killGold = killGold;
		this.killCash = killCash;
		this.dropCount = dropCount;
		this.dropRateMap = dropRate;
		this.exp = exp;
	}
	
	public ArrayList<Integer> getItemGradeList(){
		ArrayList<Integer> resultList = new ArrayList<Integer>();
		
		// A single roll in [0, 100) is shared by every grade, so a grade drops when its boosted
		// chance exceeds this same roll.
		float rate = (float)(Math.random() * 100);
		for (int grade:dropRateMap.keySet()){
			float dropRate =dropRateMap.get(grade); 			
			// The bonus is a percentage of each grade's own chance: a chance of 10 with a bonus of
			// 50 becomes 15.
			dropRate += (ZMUserDataManager.getInstance().getCurrUserData().getDropRate()/100f) * dropRate;
			if (rate < dropRate){
				resultList.add(grade);
				// Grades are visited in HashMap iteration order, so when more grades qualify than
				// dropCount, that order decides which ones are kept.
				if (resultList.size() >= dropCount){
					break;
				}
			}
		}
		
		return resultList;
	}
	
	public ZMEnemyType getType() {
		return type;
	}

	/**
	 * Forwards to the attack and defence objects this enemy holds, so the change is seen by
	 * anything else that holds them.
	 */
	public void setAddDamage(float d){
		attackData.setAddDamage(d);
	}
	
	public void setAddHp(float h){
		defenceData.addMaxHp((int)h);
	}
	
	public ZMDAttack getAttackData() {
		return attackData;
	}

	public ZMDDefence getDefenceData() {
		return defenceData;
	}

	public int getKillGold() {
		return killGold;
	}

	public int getKillCash() {
		return killCash;
	}	
	
	public int getExp(){
		return exp;
	}

	
	
}
