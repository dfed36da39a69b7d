/*
 * Returns a new scene holding a single MainMenuLayer, recording the visit with
 * Util.sendUserPattern after the layer is built.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.MainMenuLayer;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class MainMenuScene{
	
	/**
	 * @return 메인메뉴씬 얻어오기
	 */
	public static CCScene getScene(){
		CCScene scene = CCScene.node();
		scene.addChild(new MainMenuLayer());
		Util.sendUserPattern("MainMenuScene");
		return scene;
	}
}
