/*
 * Fixed record for one enemy spawn point: section and zone ids, enemy type, an integer position
 * and two ranges.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;

import org.cocos2d.types.CGPoint;

public class ZMDFieldRespawn extends ZMSerializable {
	private final int sectionId;
	private final int zoneId;
	private final ZMEnemyType enemyType;
	private final int positionX;
	private final int positionY;
	private final int idleRange;
	private final int responeRange;

	public ZMDFieldRespawn(int section, int zone, ZMEnemyType enemyType,
			int positionX, int positionY, int idleRange, int respawnRange) {
		this.sectionId = section;
		this.zoneId = zone;
		this.enemyType = enemyType;
		this.positionX = positionX;
		this.positionY = positionY;
		this.idleRange = idleRange;
		// The respawnRange parameter is stored under responeRange, which getResponeRange returns.
		this.responeRange = respawnRange;
	}

	public int getSection() {
		return sectionId;
	}

	public int getZone() {
		return zoneId;
	}

	public ZMEnemyType getEnemyType() {
		return enemyType;
	}

	/**
	 * Builds a new CGPoint from the stored integers on each call, so callers may change the result
	 * without affecting this record.
	 */
	public CGPoint getEnemyPosition() {
		return CGPoint.ccp(positionX, positionY);
	}

	public int getIdleRange() {
		return idleRange;
	}

	public int getResponeRange() {
		return responeRange;
	}
}
