/*
 * Builds the station-selection scene for a chapter index, and also hands the layer a marker node
 * when that chapter is the user's cleared chapter.
 */
package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.StationSelectLayer;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCNode;

public class StationScene {
	public StationScene(){
	}
	/**
	 * @return 스테이션씬 얻어오기
	 */
	public static CCScene getScene(int index){
		CCScene scene = CCScene.node();
		StationSelectLayer stationSelectLayer = new StationSelectLayer(index);
		// Only the chapter equal to getClearChapter gets the sub-stage node, and the node's tag
		// carries the cleared stage. For example, a cleared stage of 3 gives a node tagged 3.
		if(index == ZMUserDataManager.getInstance().getCurrUserData().getClearChapter()){
			CCNode substage = CCNode.node();
			substage.setTag(ZMUserDataManager.getInstance().getCurrUserData().getClearStage());
			stationSelectLayer.makeSubStage(substage);
		}
		scene.addChild(stationSelectLayer);
		return scene;
	}
}
