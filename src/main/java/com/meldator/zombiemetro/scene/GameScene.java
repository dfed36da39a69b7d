/*
 * Assembles the in-game scene. It wraps a GameAreaLayer in a plain layer, creates a GameUILayer,
 * and wires the two together in both directions through listeners. It then picks one of three
 * starts: a demo with a fixed loadout, a preparation layer shown on top, or a direct resume with
 * the UI brought in. On exit it removes every child and detaches itself.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.layer.BattlePreparationLayer;
import com.meldator.zombiemetro.layer.GameAreaLayer;
import com.meldator.zombiemetro.layer.GameUILayer;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;

public class GameScene extends CCScene {
	/**
	 * Each constant serves as both the z-order and the tag in the addChild calls below, so a
	 * larger value draws above a smaller one.
	 */
	public static final int GAMEAREA_LAYER = 0;
	public static final int GAMEUI_LAYER = 1;
	public static final int GAME_MINIMAP_LAYER = 2;
	public static final int PREPARE_LAYER = 3;
	public static final int DEAD_IMG = 4;
	public static final int Purchase_ALERT_LAYER = 5;
	public static final int Resurrection_ALERT_LAYER = 6;
	private ZMStationData selectedStation;

	public static CCScene getScene(){
		CCScene scene = new GameScene();
		return scene; 
	}

	public GameScene(){
		Util.sendUserPattern("GameScene");
		selectedStation = ZMGameUtil.getSelectedStation();
		// The game area sits inside this wrapper, which is also handed to GameAreaLayer, and the
		// scene adds the wrapper rather than the area layer itself.
		CCLayer shakeLayer = CCLayer.node();
		GameAreaLayer gameAreaLayer = new GameAreaLayer(shakeLayer);
		GameUILayer gameUiLayer = new GameUILayer();
		shakeLayer.addChild(gameAreaLayer);

		/** 게임 영역과 UI 간 리스너 연결 */
		gameAreaLayer.setView2UIListener(gameUiLayer.getView2UIWorldListener());
		gameUiLayer.setUI2ViewListener(gameAreaLayer.getUI2ViewWorldListener());

		addChild(shakeLayer, GAMEAREA_LAYER, GAMEAREA_LAYER);
		addChild(gameUiLayer, GAMEUI_LAYER, GAMEUI_LAYER);
		// A negative chapter marks the demo branch, which skips the preparation layer and
		// overwrites the current user's selection with a fixed loadout.
		if(selectedStation.getChapter() < 0){ //데모버전 처리
			ZMGunType[] gunList = {ZMGunType.RIFLE1, ZMGunType.SHOTGUN1};
			ZMTowerType[] towerList = new ZMTowerType[4];
			// The loop leaves towerList as [BLOOD, NONE, NONE, NONE].
			for(int i=0;i<4;i++){
				if(i==0){
					towerList[i] = ZMTowerType.BLOOD;
				}
				else{
					towerList[i] = ZMTowerType.NONE;
				}
			}
			ZMUserDataManager.getInstance().getCurrUserData().setSelectedWeaponList(gunList);
			ZMUserDataManager.getInstance().getCurrUserData().setSelectedTowerList(towerList);
			// Touch is enabled here directly, because no preparation layer is shown in the demo.
			gameUiLayer.setIsTouchEnabled(true);
			gameUiLayer.updateSelectedWeapon();
		}else{
			// Coming from LoadingScene, the zone type has just been set to START or null, so this
			// branch is taken and the preparation layer is drawn above the UI at z 3.
			if(ZMZoneDataUtil.getZoneType() != ZMZoneType.PLAYING){
				BattlePreparationLayer prepareLayer = new BattlePreparationLayer();
				this.addChild(prepareLayer, PREPARE_LAYER, PREPARE_LAYER);

				// Only FIELD stages call ZMZoneDataUtil.initHadBeenToZone when preparation is
				// shown.
				if(selectedStation.getStageType() == ZMStageType.FIELD){
					ZMZoneDataUtil.initHadBeenToZone();
				}
			}else{
				// When the zone type is PLAYING, preparation is skipped, so the weapons are
				// refreshed and the UI is brought in at once.
				gameUiLayer.updateSelectedWeapon();
				gameUiLayer.callbackUIComeIn();
			}
		}
	}

	private void destory(){
		this.removeAllChildren(true);
		this.removeFromParentAndCleanup(true);
	}
	@Override
	public void onExit() {
		// Children are removed with cleanup and the scene detaches itself before super.onExit, so
		// the scene is not reused afterwards.
		destory();
		super.onExit();
	}
}
