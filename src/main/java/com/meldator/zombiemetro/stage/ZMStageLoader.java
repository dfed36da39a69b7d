/*
 * Runs a metro stage through its phases frame by frame. onFrame adds dt to the phase clock, starts
 * each action once its start time is reached, steps it, and ends and removes it at its end time.
 * In a TIME phase, emptying the action list calls callback_elimination. That method moves to the
 * next phase held by ZMStageManager, or after the last phase either leaves the tutorial or reports
 * a stage clear. For other stage types onFrame only fires one respawn callback, so setStationData
 * and setStageActionListener must be called before the first frame.
 */
package com.meldator.zombiemetro.stage;

import android.util.Log;

import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.scene.StageScene;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;

public final class ZMStageLoader {
	private ZMStationData stationData;
	private ZMPhaseData phaseData;
	private ZMStageActionListener stageActionListener;
	private float zoneChangeTime;
	private boolean isCallback = false;
	private float elapsedPhaseTime = 0;
	private int currPhase = 0;
	private ArrayList<ZMStageAction> stageActionList = new ArrayList<ZMStageAction>();

	public void setStationData(ZMStationData stage) {
		stationData = stage;
	}
	
	public void setStageActionListener(ZMStageActionListener listener) {
		stageActionListener = listener;
	}

	public void setNextPhase(ZMPhaseData phase) {
		elapsedPhaseTime = 0;
		phaseData = phase;
		// onFrame removes finished actions from this list, so an empty list is how a phase is
		// judged finished.
		stageActionList = phase.getActionList();
	}
	
	public int getMaxEnemyInPhase() {
		return phaseData.getMaxEnemyCnt();
	}
	
	public boolean isElimination() {
		if (phaseData.getType() == ZMPhaseData.TYPE.ELIMINATION)
			return true;
		return false;
	}

	/**
	 * Non-metro branch: zoneChangeTime starts at 0, so the first frame with dt > 0 fires the
	 * respawn callback; isCallback is never reset in this class, so it fires only once per loader.
	 */
	public void onFrame(float dt) {
		if(stationData.getStageType() == ZMStageType.METRO){
			if (stageActionList.isEmpty()) return;

			elapsedPhaseTime += dt;

			Iterator<ZMStageAction> actionIt = stageActionList.iterator();
			while (actionIt.hasNext()) {
				ZMStageAction action = actionIt.next();
				// Actions not yet due are skipped but stay in the list for later frames.
				if (elapsedPhaseTime >= action.getStartTime()) {
					if (!action.isStarted()) {
						action.start(stageActionListener);
					}
					action.step(dt);
					// An action whose end time equals its start time, such as a station call,
					// starts, steps and ends in the same frame.
					if (elapsedPhaseTime >= action.getEndTime()) {
						action.end();
						actionIt.remove();
						if(phaseData.getType() == ZMPhaseData.TYPE.TIME){
							if(stageActionList.isEmpty()){
								callback_elimination();
							}
						}
					}
				}
			}	
		}else{
			zoneChangeTime += dt;
			if(!isCallback&&zoneChangeTime>0.0f){
				stageActionListener.callback_respawnFieldEnemy();
				isCallback = true;
			}
		}	
	}
	
	/**
	 * Does nothing while actions remain. Example with 3 phases: currPhase goes 0 to 1 to 2; at 2
	 * the check 3 < 3 fails, so the stage ends instead.
	 */
	public void callback_elimination() {	
		if (stageActionList.isEmpty()) {
			Log.d("currPhase", "" + currPhase);
			if (currPhase+1 < ZMStageManager.instance().getTotalPhase()) { // 다음 페이즈 실행 
				setNextPhase(ZMStageManager.instance().getPhase(++currPhase));
			} else {
				//튜토리얼 관련 처리 
				if(ZMGameUtil.isTutorial()){
					if(ZMGameUtil.isOptionTuto()){
						CCScene scene = MainMenuScene.getScene();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
					}else{
						ZMUserDataManager.getInstance().resetCurrUserData();
						CCScene scene = StageScene.getScene();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
					}
					ZMGameUtil.initTuto();
				}else{
					stageActionListener.callback_stageClear(); // 클리어 
				}			
			}
		}
	}
}
