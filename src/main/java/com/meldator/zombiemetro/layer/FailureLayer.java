/*
 * Builds the game-over popup shown when a stage is failed, then runs its animations and its two
 * exit buttons. The constructor places every sprite, label and the two-button menu on bg, shows
 * star slots in single play or a zero-point display otherwise, and shows the ad. onEnter starts a
 * chain: after 1.3 seconds callbackRepeatRed loops the red overlay, and callbackAniPlayTime
 * schedules timeAnimate, which counts the play-time label up through updateTimeLabel. Retry and OK
 * each hide the ad at once and replace the running scene 300 ms later from a Timer.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.scene.StageScene;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FailureLayer extends PopupLayer {

	private ResultDataForm resultData;
	private CCSprite bg, textFailRed;
	private CCLabel playTimeLabel;
	private CCMenu menu;
	/**
	 * Play-time counter in seconds that timeAnimate advances until it reaches resultData's play
	 * time, then sets back to 0.
	 */
	float timeUpdate = 0f;

	public FailureLayer(ResultDataForm resultData) {
		this.resultData = resultData;

		bg = CCSprite.sprite(Util.getTex("gameover/fail_bg.png"));
		addChild(bg);
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(Util.getScreenSize().width / 2, Util.getScreenSize().height / 2);

		CCSprite textFail = CCSprite.sprite(Util.getTex("gameover/fail_title.png"));
		bg.addChild(textFail);
		textFail.setAnchorPoint(0f, 1f);
		textFail.setPosition(323f, Util.revertY(bg.getContentSizeRef().height, 13));

		// Single play shows three empty star slots spaced 180 apart (x = 169, 349, 529); the other
		// mode shows a zero score beside the point icon.
		if (ZMUserDataManager.getInstance().isSingle()) {
			for (int i = 0; i < 3; i++) {
				CCSprite starBg = CCSprite.sprite(Util.getTex("gameover/gameover_star_bg.png"));
				starBg.setAnchorPoint(0f, 1f);
				starBg.setPosition(i * 180 + 169, Util.revertY(bg.getContentSizeRef().height, 115));
				bg.addChild(starBg);
			}
		}

		else {
			CCSprite pntZero = CCSprite.sprite(Util.getTex("gameover/point/0.png"));
			pntZero.setAnchorPoint(1f, 1f);
			pntZero.setPosition(657, Util.revertY(bg.getContentSizeRef().height, 122));
			bg.addChild(pntZero);
			CCSprite pntImg = CCSprite.sprite(Util.getTex("gameover/point/point_icon.png"));
			pntImg.setAnchorPoint(1f, 1f);
			pntImg.setPosition(779, Util.revertY(bg.getContentSizeRef().height, 122));
			bg.addChild(pntImg);

		}

		textFailRed = CCSprite.sprite(Util.getTex("gameover/gameover_red_right0.png"));
		addChild(textFailRed);
		textFailRed.setAnchorPoint(CGPoint.zero());
		textFailRed.setPosition(CGPoint.zero());
		// Starts fully transparent so the overlay stays hidden until callbackRepeatRed starts its
		// fade loop.
		textFailRed.setOpacity(0);

		CCSprite playTimeImg = CCSprite.sprite(Util.getTex("gameover/fail_score_bg.png"));
		bg.addChild(playTimeImg);
		playTimeImg.setAnchorPoint(0f, 1f);
		playTimeImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 278));

		CCLabel playTimeTitleLabel = CCLabel.makeLabel("PLAYTIME", Util.getMainFontPath(), 25);
		playTimeTitleLabel.setAnchorPoint(0f, 0.5f);
		playTimeTitleLabel.setPosition(30, playTimeImg.getContentSizeRef().height / 2 - 3);
		playTimeImg.addChild(playTimeTitleLabel);

		// Initial text matches the "MM : SS" format that updateTimeLabel writes once the count-up
		// is scheduled.
		playTimeLabel = CCLabel.makeLabel("00 : 00", Util.getMainFontPath(), 25);
		playTimeLabel.setAnchorPoint(1f, 0.5f);
		playTimeLabel.setPosition(playTimeImg.getContentSizeRef().width - 30, playTimeImg.getContentSizeRef().height / 2 - 3);
		playTimeImg.addChild(playTimeLabel);
		playTimeLabel.setColor(ccColor3B.ccRED);

		CCSprite bonusImg = CCSprite.sprite(Util.getTex("gameover/fail_score_bg.png"));
		bg.addChild(bonusImg);
		bonusImg.setAnchorPoint(0f, 1f);
		bonusImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 350));
		CCSprite bonusSoulImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		bonusImg.addChild(bonusSoulImg);
		bonusSoulImg.setAnchorPoint(0f, 0.5f);
		bonusSoulImg.setPosition(25, bonusImg.getContentSizeRef().height / 2 - 3);
		bonusSoulImg.setScale(0.15f);
		CCLabel bonusTitleLabel = CCLabel.makeLabel("BONUS", Util.getMainFontPath(), 25);
		bonusTitleLabel.setAnchorPoint(0f, 0.5f);
		bonusTitleLabel.setPosition(70, bonusImg.getContentSizeRef().height / 2 - 3);
		bonusImg.addChild(bonusTitleLabel);
		CCLabel bonusSoulLabel = CCLabel.makeLabel(String.valueOf(resultData.getObtainedSoul()), Util.getMainFontPath(), 25);
		bonusImg.addChild(bonusSoulLabel);
		bonusSoulLabel.setAnchorPoint(1f, 0.5f);
		bonusSoulLabel.setPosition(bonusImg.getContentSizeRef().width - 30, bonusImg.getContentSizeRef().height / 2 - 3);
		bonusSoulLabel.setColor(ccColor3B.ccRED);

		CCSprite totalImg = CCSprite.sprite(Util.getTex("gameover/fail_score_bg.png"));
		bg.addChild(totalImg);
		totalImg.setAnchorPoint(0f, 1f);
		totalImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 421));
		CCSprite totalSoulImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		totalImg.addChild(totalSoulImg);
		totalSoulImg.setAnchorPoint(0f, 0.5f);
		totalSoulImg.setPosition(25, bonusImg.getContentSizeRef().height / 2 - 3);
		totalSoulImg.setScale(0.15f);
		CCLabel totalSoulTitleLabel = CCLabel.makeLabel("TOTAL", Util.getMainFontPath(), 25);
		totalSoulTitleLabel.setAnchorPoint(0f, 0.5f);
		totalSoulTitleLabel.setPosition(70, totalImg.getContentSizeRef().height / 2);
		totalImg.addChild(totalSoulTitleLabel);
		// Shows the user's soul total as read when the popup is built; the label is not updated
		// afterwards.
		CCLabel totalSoulLabel = CCLabel.makeLabel(String.valueOf(ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul()), Util.getMainFontPath(),
				25);
		totalSoulLabel.setAnchorPoint(1f, 0.5f);
		totalSoulLabel.setPosition(totalImg.getContentSizeRef().width - 30, totalImg.getContentSizeRef().height / 2 - 3);
		totalImg.addChild(totalSoulLabel);

		// The selector is a method name that cocos2d calls by reflection, so renaming
		// callBackRetry breaks this button without a compile error.
		CCMenuItemSprite itemRetry = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/fail_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/fail_btn_on.png")), this, "callBackRetry");
		itemRetry.setAnchorPoint(0f, 1f);
		itemRetry.setPosition(132, Util.revertY(bg.getContentSizeRef().height, 509));

		CCLabel retryLabel = CCLabel.makeLabel("RETRY", Util.getMainFontPath(), 25);
		retryLabel.setAnchorPoint(0.5f, 0.5f);
		retryLabel.setPosition(itemRetry.getContentSizeRef().width / 2, itemRetry.getContentSizeRef().height / 2 - 3);
		itemRetry.addChild(retryLabel);

		// Also bound by name: the OK button calls callBackStageSelect.
		CCMenuItemSprite ok = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/fail_btn_off.png")), CCSprite.sprite(Util.getTex("gameover/fail_btn_on.png")),
				this, "callBackStageSelect");
		ok.setAnchorPoint(0f, 1f);
		ok.setPosition(451, Util.revertY(bg.getContentSizeRef().height, 509));

		CCLabel okLabel = CCLabel.makeLabel("OK", Util.getMainFontPath(), 25);
		okLabel.setAnchorPoint(0.5f, 0.5f);
		okLabel.setPosition(ok.getContentSizeRef().width / 2, ok.getContentSizeRef().height / 2 - 3);
		ok.addChild(okLabel);

		menu = CCMenu.menu(itemRetry, ok);
		bg.addChild(menu);
		menu.setAnchorPoint(0f, 0f);
		menu.setPosition(0f, 0f);

		LayoutManager.instance().showAd();
	}

	/**
	 * Hides the ad now and, after a 300 ms delay on the Timer's thread, fades in 0.5 seconds to
	 * the stage select scene in single play or to the guild scene otherwise.
	 */
	public void callBackStageSelect(Object sender) {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				
				if(ZMUserDataManager.getInstance().isSingle()){
					CCScene stageScene = StageScene.getScene();
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, stageScene));
				}
				
				else {
					CCScene guildScene = GuildScene.getScene(true);
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, guildScene));
				}
				
			}
		};
		// The 300 ms delay lets the button's press image show before the scene is replaced.
		timer.schedule(timerTask, 300);  
		LayoutManager.instance().hideAd();
	}

	/**
	 * Hides the ad now and, after 300 ms, replaces the scene with LoadingScene without a
	 * transition.
	 */
	public void callBackRetry(Object sender) {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				CCDirector.sharedDirector().replaceScene(LoadingScene.getScene());
			}
		};
		timer.schedule(timerTask, 300);  
		LayoutManager.instance().hideAd();
	}

	public void callBackRanking(Object sender) {

	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The sequence fires only once, 1.3 seconds after the layer enters: the red loop starts
		// first, then the play-time count-up.
		textFailRed.runAction(CCSequence.actions(CCDelayTime.action(1.3f), CCCallFuncN.action(this, "callbackRepeatRed"),
				CCCallFuncN.action(this, "callbackAniPlayTime")));
	}

	public void callbackAniPlayTime(Object sender) {
		_aniPlayerTime();
	}

	private void _aniPlayerTime() {
		schedule("timeAnimate");
	}

	/**
	 * Advances 500 counted seconds per real second. For example, with a play time of 125 the
	 * counter passes 125 after about 0.25 s; the label then shows the exact total, and the
	 * selector is unscheduled so it stops.
	 */
	public void timeAnimate(float dt) {
		timeUpdate += 500f * dt;
		updateTimeLabel();
		if (timeUpdate >= resultData.getPlayTime()) {
			unschedule("timeAnimate");
			timeUpdate = 0;
		}
	}

	/**
	 * Clamps the counter to the real play time, because the last frame can overshoot it, then
	 * formats minutes and seconds as two digits each. For example, 125 gives minute 2 and second
	 * 5, so the label reads "02 : 05".
	 */
	public void updateTimeLabel() {
		int time;
		if (timeUpdate >= resultData.getPlayTime()) {
			time = (int) resultData.getPlayTime();
		} else {
			time = (int) timeUpdate;
		}
		int minute = time / 60;
		int second = time % 60;

		playTimeLabel.setString(minute / 10 + "" + minute % 10 + " : " + second / 10 + "" + second % 10);
	}

	public void callbackRepeatRed(Object sender) {
		Log.d("callbackRepeatRed", "callbackRepeatRed");
		// Repeats forever: a 0.2 s fade in and a 0.4 s fade out, so one blink cycle takes 0.6 s.
		textFailRed.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.2f), CCFadeOut.action(0.4f))));
	}

	@Override
	public void onExit() {
		super.onExit();
	}

	@Override
	public void setIsTouchEnabled(boolean b) {
		// The menu takes touches on its own, so the flag is passed to it too. menu is set in the
		// constructor, so this must not run before the constructor has finished.
		super.setIsTouchEnabled(b);
		menu.setIsTouchEnabled(b);
	}
}
