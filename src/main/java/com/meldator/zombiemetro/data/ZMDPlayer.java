package com.meldator.zombiemetro.data;

/**
 * 플레이어 class
 */
public class ZMDPlayer extends ZMDUnit {
	private ZMDDefence defenceData;
	private float activeSkillTime;


	/**
	 * Creates a new player data entity.
	 * @param id data unique ID
	 * @param name data name
	 * @param desc data description
	 * @param motionData motion data object
	 * @param defenceData defence data object
	 * @param time active skill time
	 */
	public ZMDPlayer(final int id, final String name, final String desc,
			final ZMDMotion motionData,
			final ZMDDefence defenceData, float time) {
		super(id, name, desc, motionData);
		this.defenceData = defenceData;
		// Skill time is stored as given, with no range check.
		setActiveSkillTime(time);
	}


	/**
	 * Gets defence data object
	 * @return defence data object
	 */
	public ZMDDefence getDefenceData() {
		return defenceData;
	}
	
	public float getActiveSkillTime() {
		return activeSkillTime;
	}

	public void setActiveSkillTime(float activeSkillTime) {
		this.activeSkillTime = activeSkillTime;
	}
}
