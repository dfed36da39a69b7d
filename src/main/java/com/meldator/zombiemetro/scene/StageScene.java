/*
 * Records the visit, then returns a new scene with one StageLayer tagged STAGE_LAYER.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.StageLayer;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class StageScene{
	
	/** 아이템 이팩트 레이어 **/
	public static final int ITEM_EFFECT = 1;
	public static final int STAGE_LAYER = 2;
	
	/**
	 * @return 스테이지씬 얻기
	 */
	public static CCScene getScene(){
		Util.sendUserPattern("StageScene");
		CCScene stageScene = CCScene.node();
		StageLayer stageLayer = new StageLayer();
		stageScene.addChild(stageLayer);
		// The tag, STAGE_LAYER (2), lets code holding the scene find this layer with
		// getChildByTag.
		stageLayer.setTag(STAGE_LAYER);
		return stageScene;
	}
}
