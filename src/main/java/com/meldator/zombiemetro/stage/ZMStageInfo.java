/*
 * A plain serializable record of one stage's settings: section and stage numbers, starting gold,
 * difficulty, a minimum and maximum time, and the boss enemy type. The constructor sets all of
 * them, and setters can change each one. ZMStageInfoManager creates these records in addInfo and
 * finds them by section and stage.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;

/**
 * Stage Information Class.
 * 
 */
public class ZMStageInfo extends ZMSerializable {

	// =========================================================
	// Constant
	// =========================================================

	private static final long serialVersionUID = 1L;

	// =========================================================
	// Private Field
	// =========================================================
	private int section;
	/**
	 * Together with section, this identifies the record. getStageInfo compares both against its
	 * 0-based arguments plus one, so the stored values count from 1.
	 */
	private int stage;
	private int startGold;
	private int difficulty;
	private int minTime;
	private int maxTime;
	private ZMEnemyType bossType;

	// =========================================================
	// Constructos
	// =========================================================

	public ZMStageInfo(int section, int stage, int startGold, int difficulty,
			int minTime, int maxTime, ZMEnemyType bossType) {
		super();
		this.section = section;
		this.stage = stage;
		this.startGold = startGold;
		this.difficulty = difficulty;
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.bossType = bossType;
	}

	// =========================================================
	// Getter / Setter
	// =========================================================

	public int getSection() {
		return section;
	}

	/**
	 * Changing section or stage changes which getStageInfo call finds this record. The manager
	 * returns the first match, so when two records share a pair the later one is never returned.
	 */
	public void setSection(int section) {
		this.section = section;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getStartGold() {
		return startGold;
	}

	public void setStartGold(int startGold) {
		this.startGold = startGold;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	/**
	 * @return the boss enemy type of the stage
	 */
	public ZMEnemyType getBossType() {
		return bossType;
	}

	/**
	 * Sets the boss enemy type of the stage.
	 */
	public void setBossType(ZMEnemyType bossType) {
		this.bossType = bossType;
	}

}
