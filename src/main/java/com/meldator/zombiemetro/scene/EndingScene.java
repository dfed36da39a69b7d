/*
 * Builds the ending screen: it records the visit with Util.sendUserPattern, then returns a new
 * scene that holds only an EndingLayer.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.EndingLayer;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class EndingScene {
	
	/** 아이템 이팩트 레이어 **/
	public static final int ITEM_EFFECT = 1;
	
	/**
	 * @return 엔딩 얻어오기
	 */
	public static CCScene getScene(){
		Util.sendUserPattern("EndingScene");
		CCScene scene = CCScene.node();
		scene.addChild(new EndingLayer());
		return scene;
	}
}
