/*
 * Transition scene between menus and play. It first shows only a transparent color layer tagged
 * 100. Once the enter transition finishes, it purges the image manager and the shared texture
 * cache, swaps in a LoadingLayer and schedules load. load runs once, sets the zone type from the
 * selected stage, and fades to a new GameScene.
 */
package com.meldator.zombiemetro.scene;

import android.util.Log;

import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.layer.LoadingLayer;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.ccColor4B;

/**
 * 로딩씬 클래스
 * 리소스를 정리한 뒤 게임씬으로 전환한다.
 * 
 *
 */
public class LoadingScene extends CCScene {

	private final String TAG_LOG = this.getClass().getSimpleName();
	private LoadingLayer loadingLayer;

	public LoadingScene(){
		// All four color components are 0, so this placeholder is fully transparent. Tag 100 lets
		// onEnterTransitionDidFinish find it and remove it.
		CCColorLayer bool = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0));
		bool.setTag(100);
		this.addChild(bool);
	}

	public static CCScene getScene(){
		CCScene scene = new LoadingScene();
		return scene;
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		ZMImageManager.purge();
		CCTextureCache.sharedTextureCache();	
		CCTextureCache.purgeSharedTextureCache();	

		loadingLayer = new LoadingLayer();
		this.addChild(this.loadingLayer);
		this.getChildByTag(100).removeSelf();

		// cocos2d schedules by method name, so load must stay a public method that takes a single
		// float.
		this.schedule("load");
	}

	@Override
	public void onExit() {
		Log.d("DEBUG","onExit LoadingScene");
		this.removeAllChildren(true);
		super.onExit();
	}

	public void load(float dt){
		// Unscheduling first makes load run only once, even though the scheduler would otherwise
		// call it every tick.
		this.unschedule("load");

		// FIELD stages start in the START zone, and every other stage type clears the zone type to
		// null. GameScene reads this value to decide whether to show the preparation layer.
		if(ZMGameUtil.getSelectedStation().getStageType() == ZMStageType.FIELD){
			ZMZoneDataUtil.setZoneType(ZMZoneType.START);
		}else{
			ZMZoneDataUtil.setZoneType(null);
		}

		CCScene scene = GameScene.getScene();
		// A 0.5 second fade replaces this scene, which triggers its onExit cleanup.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
	}
}
