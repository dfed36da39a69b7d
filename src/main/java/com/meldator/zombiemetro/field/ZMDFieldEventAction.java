/*
 * Describes a timed spawn of one enemy type inside a rectangle, plus an elapsed time that callers
 * read and write. The constructor splits the span from start to end into equal intervals, one per
 * spawn.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;

import org.cocos2d.types.CGPoint;

public class ZMDFieldEventAction extends ZMSerializable{
	private final float startTime;
	private final float endTime;
	private final int respawnPositionX;
	private final int respawnPositionY;
	private final int respawnWidth;
	private final int respawnHeight;
	private final ZMEnemyType enemy;
	private final float duration;
	private final float interval;
	private float elapsedTime;
	
	public ZMDFieldEventAction(float startTime, float endTime, int respawnPositionX, int respawnPositionY, int respawnWidth, int respawnHeight, ZMEnemyType enemy, int numOfRespawn) 
	{
		this.elapsedTime = 0.0f;
		
		this.startTime = startTime;
		this.endTime = endTime;
		this.respawnPositionX = respawnPositionX;
		this.respawnPositionY = respawnPositionY;
		this.respawnWidth = respawnWidth;
		this.respawnHeight = respawnHeight;
		this.enemy = enemy;
		
		// For start 10, end 40 and three spawns: duration 30, interval 10. If numOfRespawn is
		// zero, the float division gives infinity, or NaN when the duration is also zero, and
		// throws no exception.
		duration = endTime - startTime;
		interval = duration / numOfRespawn;
		// Overwrites the zero set above, so elapsedTime starts one full interval in.
		elapsedTime = interval;
	}

	public float getStartTime() {
		return startTime;
	}
	public float getEndTime() {
		return endTime;
	}
	public float getInterval() {
		return interval;
	}

	public float getElapsedTime() {
		return elapsedTime;
	}

	public CGPoint getRespawnPosition() {
		return CGPoint.ccp(respawnPositionX, respawnPositionY);
	}

	public int getRespawnWidth() {
		return respawnWidth;
	}

	public int getRespawnHeight() {
		return respawnHeight;
	}
	
	public ZMEnemyType getEnemyType() {
		return enemy;
	}
	
	public void setElapsedTime(float elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	@Override
	public String toString() {
		String retStr;
		// Leaves out duration, interval and elapsed time.
		retStr = " ZMDFieldEventAction = ("
				+ startTime + ", " + endTime + ", " + respawnPositionX + "," + respawnPositionY+ "," +  respawnWidth+ ","  
			+ respawnHeight + "," +  enemy + ")";
		
		return retStr;
	}
	
}
