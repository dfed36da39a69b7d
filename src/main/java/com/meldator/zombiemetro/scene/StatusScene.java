package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.StatusLayer;

import org.cocos2d.layers.CCScene;

public class StatusScene{
	static CCScene statusScene = null;
	
	/**
	 * @return 상태씬 얻어오기
	 */
	public static CCScene getScene(){
		// The scene is created once and reused. Every call replaces the StatusLayer in that same
		// scene.
		if(statusScene == null){
			statusScene = CCScene.node();	
		}
		statusScene.removeAllChildren(true);
		statusScene.addChild(new StatusLayer(true, false));
		return statusScene;
	}
}
