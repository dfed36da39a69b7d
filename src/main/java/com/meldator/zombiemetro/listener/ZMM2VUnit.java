/*
 * Holds the callbacks that every unit listener shares: two attacked overloads, one with a max HP
 * and one without, plus die and attack notifications.
 */
package com.meldator.zombiemetro.listener;

import com.meldator.zombiemetro.type.ZMAttackerType;

public interface ZMM2VUnit
{
	//HP
	public void callback_attacked(float currHp, float maxHp, ZMAttackerType attackerType);
	
	//HP, Damage
	public void callback_attacked(float currHp, ZMAttackerType attackerType);
	
	//유닛의 죽음 표현
	public void callback_die();
	
	public void callback_attack();
	
}
