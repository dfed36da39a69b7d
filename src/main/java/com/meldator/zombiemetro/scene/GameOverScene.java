/*
 * Builds the failure screen: getScene records the visit and then constructs the scene, whose
 * constructor adds a FailureLayer built from that same ResultDataForm.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.FailureLayer;
import com.meldator.zombiemetro.layer.ResultDataForm;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class GameOverScene extends CCScene{
	
	/**
	 * @return 게임오버씬 얻기
	 */
	public static CCScene getScene(ResultDataForm dataForm){
		Util.sendUserPattern("GameOverScene");
		CCScene scene = new GameOverScene(dataForm);
		return scene;
	}
	
	/**
	 * 게임오버 레이어 생성
	 */
	public GameOverScene(ResultDataForm dataForm){
		// The result data is passed straight through, and this class keeps no reference to it.
		FailureLayer failureLayer = new FailureLayer(dataForm);
		this.addChild(failureLayer);
	}
}
