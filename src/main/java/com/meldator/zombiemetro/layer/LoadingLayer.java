/*
 * Loading screen made of a background sprite with a transparent black overlay above it. playAni
 * fades the overlay in over 0.3 s while the background loops through two frames. When that fade
 * finishes, callbackFadeAni adds a bottom bar that blinks forever.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class LoadingLayer extends CCLayer{

	// ロード中の背景画像.
	private CCSprite loadingBg1 = CCSprite.sprite(Util.getTex("loading/loading.png"));
	// 扉開閉時に使用する画像.
	private CCSprite loadingBg2;
	// 設定する扉のテクスチャ.
	private CCSprite loadingDoor;
	// アニメーション.
	private CCAnimation	loadingAni;
	
	public LoadingLayer() {
		// ロード中の背景画像の設定
		loadingBg1.setAnchorPoint(0, 0);
		addChild(loadingBg1);
		// 扉開閉時の背景の設定
		loadingBg2 = CCSprite.sprite(Util.getTex("stageUI/black_bg.png"));
		loadingBg2.setAnchorPoint(0, 0);
		addChild(loadingBg2);		
		
		// Starts fully transparent, so only loadingBg1 shows until playAni runs.
		loadingBg2.setOpacity(0);
	}
	/**
	 * 読み込み中の画像アニメーション再生
	 */
	public void playAni() {
		loadingBg2.runAction(CCSequence.actions(CCFadeIn.action(0.3f), CCCallFuncN.action(this, "callbackFadeAni")));
		loadingAni = CCAnimation.animation("loading");
		loadingAni.addFrame(Util.getTex("stageUI/bg.png"));
		loadingAni.addFrame(Util.getTex("stageUI/bg_red.png"));
		// The 0.5 s animation is split across two frames, so each frame shows for 0.25 s.
		loadingBg1.runAction(CCRepeatForever.action(CCAnimate.action(0.5f, loadingAni, false)));
	}
	public void callbackFadeAni(Object sender) {
		// Each call adds a new sprite, so calling playAni again stacks another blinking bar.
		CCSprite loadingBg3 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar1.png"));
		loadingBg3.setAnchorPoint(0,0);
		addChild(loadingBg3);
		// One blink, fade in plus fade out, takes 0.6 s.
		loadingBg3.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.3f), CCFadeOut.action(0.3f))));
	}
	public void onEnter() {
		super.onEnter();
		
	}
}
