package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMTowerType;

/**
 * Tower class
 */
public class ZMDTower extends ZMDUnit {
	public enum AttackType {
		SINGLE, RANGE
	}
	
	private final AttackType attackType;
	
	private final ZMTowerType type;
	private final ZMDGun gunData;
	private final ZMDDefence defenceData;

	private final int purchasePriceG;

	private final int purchasePriceS;

	private final int buildPrice;
	
	private final int splashRange;
	
	private final int throwDistance;
	
	private final int needUserLevel;
	

	/**
	 * Index 0 holds the Korean text and index 1 the English text; getName and getDesc take that
	 * index as lang.
	 */
	private final String[] name = new String[2], desc = new String[2];

	/**
	 * Creates a tower entity.
	 * @param id tower ID
	 * @param nameKo tower name (Korean)
	 * @param descKo tower desc (Korean)
	 * @param nameEn tower name (English)
	 * @param descEn tower desc (English)
	 * @param type Tower type.
	 * @param motionData motion informations.
	 * @param gunData gun informations for attack.
	 * @param defenceData defence informations.
	 * @param attackType attack type.
	 * @param purchasePriceG G purchase price.
	 * @param purchasePriceS S purchase price.
	 * @param buildPrice build price.
	 */
	public ZMDTower(final int id, final String nameKo, final String descKo, 
			final String nameEn, final String descEn, final ZMTowerType type,
			final ZMDMotion motionData, final ZMDGun gunData,
			final ZMDDefence defenceData, final AttackType attackType,
			final int purchasePriceG, final int purchasePriceS, int buildPrice,
			final int splashRnage, final int throwDistance, final int needUserLevel) {
		// The base class keeps only the Korean name and description, so its getName() and
		// getDesc() never return the English text.
		super(id, nameKo, descKo, motionData);
		this.type = type;
		this.gunData = gunData;
		this.defenceData = defenceData;
		this.attackType = attackType;
		this.purchasePriceG = purchasePriceG;
		this.purchasePriceS = purchasePriceS;
		this.buildPrice = buildPrice;
		this.splashRange = splashRnage;
		this.throwDistance = throwDistance;
		this.needUserLevel = needUserLevel;
		
		name[0] = nameKo;
		name[1] = nameEn;
		desc[0] = descKo;
		desc[1] = descEn;
	}

	public ZMTowerType getType() {
		return type;
	}
	/**
	 * Gets gun data object
	 * @return gun data object
	 */
	public ZMDGun getGunData() {
		return gunData;
	}
	
	/**
	 * Reads through gunData, so this throws if the tower was built without gun data.
	 */
	public ZMDAttack getAttackData(){
		return gunData.getAttackData();
	}
	/**
	 * Gets defence data object
	 * @return defence data object
	 */
	public ZMDDefence getDefenceData() {
		return defenceData;
	}

	public AttackType getAttackType() {
		return attackType;
	}
	
	public int getPurchasePriceS() {
		return purchasePriceS;
	}
	
	public int getBuildPrice() {
		return buildPrice;
	}

	public int getPurchasePriceG() {
		return purchasePriceG;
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
	
	public String getDesc(int lang) {
		// Any lang other than 0 or 1 throws ArrayIndexOutOfBoundsException; an empty string yields
		// the placeholder, but null is returned as null.
		return "".equals(desc[lang]) ? "번역필요" : desc[lang];
	}

	public String getName(int lang) {
		// Same lookup rule as getDesc: lang 0 or 1 only, and only an empty string is replaced.
		return "".equals(name[lang]) ? "번역필요" : name[lang];
	}
	
}
