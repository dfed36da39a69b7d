/*
 * Records the visit with Util.sendUserPattern, then builds a new scene on each call that contains
 * only a SelectGameLayer.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.SelectGameLayer;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class SelectGameScene {
	
	/*
	 * return 게임선택씬 얻어오기
	 */
	public static CCScene getScene(){
		Util.sendUserPattern("SelectGameScene");
		CCScene selectGameScene = CCScene.node();
		selectGameScene.addChild(new SelectGameLayer());
		return selectGameScene;
	}
}
