/*
 * Declares the calls that go from the view world to the UI. These carry HP, state, experience,
 * active-skill rate and cooldown, achievements, items, soul, stage over and stage clear results,
 * station calls and dialogue, and the resurrection popup. They also carry the market window and
 * the gold, magazine and bullet counters.
 */
package com.meldator.zombiemetro.listener;

import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.layer.ResultDataForm;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.view.ZMVWindow;

public interface ZMView2UIWorld
{
	public void updateHp(float hp);

	public void updateState(int state);
	
	public void callback_updateExp(float value);
	
	public void callback_getAchiev(ZMDAchiev achiev);
	
	public void callback_getItem(ZMItem item);
	
	public void updateSoul(int soulAmount);

	public void callback_stageOver(ResultDataForm result);
	
	public void callback_stageClear(ResultDataForm result);
	
	public void callback_addPotion();
	
	public void callback_levelup();
	
	public void callback_setActiveRate(float rate);
	
	public void callback_activeCooltime(int index, float rate);
	
	public void callback_stationCall(ZMStationData stationData);
	
	/**
	 * Unlike the dialogue call in ZMModel2ViewWorld, this one also takes a ZMObjectType.
	 */
	public void callback_dialogue(ZMStationData stationData, boolean isStationCall, ZMObjectType objectType);
	
	/**
	 * Hands on the same ZMModelWorldInterface that the resurrection popup calls back into.
	 */
	public void callback_resurrectionLayer(ZMModelWorldInterface modelWorld);
	
	public void callback_updateActiveSkillBtn(int index, boolean value);

	/**
	 * Opens the market with an overheated count, a per-item upgrade count array and the window
	 * type.
	 */
	public void callback_market(int overheatedCount, int[] upgradeCount, ZMWindowType windowType);
	
	public void updateGold(int currGold);
	public void updateUIGold(int currGold);
	/**
	 * Weapons are keyed by int: one call takes the bullets left in the magazine, the next takes
	 * the total bullets left.
	 */
	public void updateMagazine(int weaponType,int bulletRemainInMagazine);
	public void updateBulletCount(int weaponType,int totalBulletRemain);

	public void callbackTutoRepairWindow(ZMVWindow view);
}
