/*
 * Declares the calls that UI input makes into the view world. These cover moving and aiming by a
 * CGPoint, fixed-fire mode, market and purchase entries, tower building, active skills, potions,
 * weapon, repair and stop clicks, and touch enabling. Three calls return data: whether a tower is
 * built, the result of the active skill, and the player view.
 */
package com.meldator.zombiemetro.listener;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.view.ZMVPlayer;

import org.cocos2d.types.CGPoint;

public interface ZMUI2ViewWorld
{
	//캐릭터 이동
	public void callback_moveBy(CGPoint pos);
	
	//타겟 유닛 정하기
	public void callback_aimBy(CGPoint pos);
	
	//고정사격 SET/CLEAR
	public void callback_fixedFireMode(boolean cmd);
	
	//무기 상점 진입
	public void callback_market();
	
	public void callback_elimination();
	
	//스토어 진입
	public void callback_purchaseWindow();
	
	public void callback_purchaseTower(int price);
	public void callback_purchaseMagazine();
	public void callback_purchaseMagazine(int price);
	
	// 타워 설치
	public void callback_buildTower(int startPosX);
	
	public void callback_updateGold(int value);
	
	//액티브 스킬 발동
	public boolean callback_useActiveSkill(int index);

	public void callback_unsetAutoFire();
	
	public void callback_usePotion(int index);
	
	public void onClick_weapon(int weaponType);

	public void onClick_repair();

	public void onClick_stop();

	public void callback_connected();

	public boolean callBackGetIsTowerBuild();

	public void setTowerIsTouchedFirst();

	public void callback_EventStart(ZMObjectType object);
	
	public void callbackUpdatePlayerEquipments();

	public void callbackChangeWeaponEffect();

	public void callback_playerMinimapVisible();
	
	public void callbackSetRemainPotion(int con);

	public ZMVPlayer callbackGetPlayer();
	
	/**
	 * Has the same signature as CCLayer's setIsTouchEnabled, so a CCLayer subclass that implements
	 * this interface satisfies it through the inherited method.
	 */
	public void setIsTouchEnabled(boolean isTouched);
	
	public void setIsMultiTouchEnabled(boolean isTouched);
}
