/*
 * Holds one stage phase: whether it is an elimination or a time phase, its ordered list of stage
 * actions and a maximum enemy count. The list is stored as passed in, not copied. getEnemyTypeList
 * reads the respawn actions in that list to report which enemies the phase spawns.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMType;

import java.util.ArrayList;

/**
 * ZMPhaseData
 * 
 */
public final class ZMPhaseData extends ZMSerializable {

	// ====================================================================//
	// nested type definitions
	// ====================================================================//

	enum TYPE {
		ELIMINATION, TIME
	}

	// ====================================================================//
	// instance members
	// ====================================================================//

	ZMPhaseData(TYPE type, ArrayList<ZMStageAction> actionList) {
		this.type = type;
		this.actionList = actionList;
	}

	/**
	 * @return the type
	 */
	public final TYPE getType() {
		return type;
	}

	/**
	 * @return the actionList
	 */
	public final ArrayList<ZMStageAction> getActionList() {
		return actionList;
	}

	@Override
	public String toString() {
		String retString = "";

		retString += "TYPE = " + type + "\n";

		// Writes one line per action, numbered from 0, e.g. "0. Start = 2.0 End = 10.0".
		for (int i = 0; i < actionList.size(); i++) {
			ZMStageAction action = actionList.get(i);
			retString += i + ". ";
			retString += "Start = " + action.getStartTime() + " ";
			retString += "End = " + action.getEndTime() + "\n";
		}

		return retString;
	}

	public int getMaxEnemyCnt() {
		return maxEnemyCnt;
	}

	public void setMaxEnemyCnt(int maxEnemyCnt) {
		this.maxEnemyCnt = maxEnemyCnt;
	}

	public ArrayList<ZMType> getEnemyTypeList() {

		// Time phases report null. Elimination phases collect one type per respawn action, in list
		// order, so duplicates are kept.
		if (type != TYPE.TIME) {
			ArrayList<ZMType> resultList = new ArrayList<ZMType>();

			for (ZMStageAction action : actionList) {
				if (action instanceof ZMRespawnAction) {
					ZMRespawnAction respawnAction = (ZMRespawnAction) action;
					resultList.add(respawnAction.getEnemyType());
				}
			}

			// An empty result becomes null, so callers must test for null, not for an empty list.
			if (resultList.size() <= 0) {

				resultList = null;
			}
			return resultList;

		} else {
			return null;
		}
	}

	private final TYPE type;
	private final ArrayList<ZMStageAction> actionList;
	private int maxEnemyCnt;
}
