/*
 * Holds one finished stage's outcome: whether it succeeded, the station data, the souls gained and
 * held before, and the play time, all read through final getters. Every field except score is
 * fixed in the constructor, and score starts at 0.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.stage.ZMStationData;

public class ResultDataForm {

	private final boolean isSuccess;
	private final ZMStationData stationData;
	private final int obtainedSoul;
	private final int prevSoul;
	private final float playTime;
	private int score;
	
	public ResultDataForm(
		final boolean isSuccess,
		final ZMStationData stationData,
		final int obtainedSoul,
		final int prevSoul,
		final float playTime)
	{		
		// Values are stored exactly as given, with no checks, so stationData can be any reference
		// the caller passes, including null.
		this.isSuccess = isSuccess;
		this.stationData = stationData;		
		this.obtainedSoul = obtainedSoul;
		this.prevSoul = prevSoul;
		this.playTime = playTime;
		score = 0;
	}
	
	public final boolean isSuccess()
	{
		return isSuccess;
	}
	
	public final ZMStationData getStationData()
	{
		return stationData;
	}
	
	public final int getObtainedSoul()
	{
		return obtainedSoul;
	}
	
	public final int getPrevSoul()
	{
		return prevSoul;
	}
	
	public final float getPlayTime()
	{
		return playTime;
	}
	
	public final int getScore()
	{
		return score;
	}
}
