/*
 * Describes a gun: its type, attack data, two purchase prices, ammunition count and price, fire
 * range, count and speed, reload speed, splash range, throw distance and required user level. It
 * also keeps a name and description for each language. The Korean name and description also go to
 * ZMData. getName and getDesc read the per-language arrays and return a fixed placeholder when an
 * entry is empty.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMGunType;

public class ZMDGun extends ZMData{
	
	private final ZMGunType type;
	private final ZMDAttack attackData;
	private final int purchasePriceG;
	private final int purchasePriceS;
	private final int bulletCount;
	private final int bulletPrice;
	private final int fireRange;
	private final int fireCount;
	private final int fireSpeed;
	private final float reloadSpeed;
	private final int splashRange;
	private final int throwDistance;
	private final int needUserLevel;
	
	private final String[] name;
	private final String[] desc;

	public ZMDGun(int id, String nameKo, String descKo, String nameEn, String descEn,
				  ZMGunType type, ZMDAttack attackData, int purchasePriceG, int purchasePriceS, int bulletCount,
				  int magazinePrice, int fireRange, int fireCount,
				  int fireSpeed, float reloadSpeed, int splashRnage, int throwDistance, int needUserLevel) {
		super(id, nameKo, descKo);

		this.type = type;
		this.attackData = attackData;
		this.purchasePriceG = purchasePriceG;
		this.purchasePriceS = purchasePriceS;
		this.bulletCount = bulletCount;
		// The magazinePrice argument is stored here and returned by getBulletPrice.
		this.bulletPrice = magazinePrice;
		this.fireRange = fireRange;
		this.fireCount = fireCount;
		this.fireSpeed = fireSpeed;
		this.reloadSpeed = reloadSpeed;
		// The splashRnage argument is stored as splashRange.
		this.splashRange = splashRnage;
		this.throwDistance = throwDistance;
		this.needUserLevel = needUserLevel;

		name = new String[2];
		name[0] = nameKo;
		name[1] = nameEn;
		desc = new String[2];
		desc[0] = descKo;
		desc[1] = descEn;
	}

	public ZMGunType getType() {
		return type;
	}	
	
	public ZMDAttack getAttackData() {
		return attackData;
	}

	public int getPurchasePriceS(){
		return purchasePriceS;
	}
	
	/**
	 * Half the bullet count, using integer division: 25 bullets give 12.
	 */
	public int getMegazineCapacity(){
		return bulletCount / 2;
	}
	
	public int getBulletCount() {
		return bulletCount;
	}

	public int getBulletPrice() {
		return bulletPrice;
	}

	public int getFireRange() {
		return fireRange;
	}

	public int getFireCount() {
		return fireCount;
	}

	public int getFireSpeed() {
		return fireSpeed;
	}

	public int getSplashRange() {
		return splashRange;
	}

	public int getThrowDistance() {
		return throwDistance;
	}

	public int getNeedUserLevel() {
		return needUserLevel;
	}
	public int getPurchasePriceG() {
		return purchasePriceG;
	}	
	
	public float getReloadSpeed(){
		return reloadSpeed;
	}

	/**
	 * lang indexes the two-element arrays, with 0 for Korean and 1 for English.
	 */
	public String getDesc(int lang) {
		return "".equals(desc[lang])?"번역필요":desc[lang];
	}
	
	public String getName(int lang) {
		return "".equals(name[lang])?"번역필요":name[lang];
	}
	
}
