/*
 * Shows the stage-clear popup: a panel slides up from below, scores the clear as stars in single
 * play or as guild points otherwise, then counts up the play time and moves the gained souls into
 * the total. Control runs as a chain: onEnter starts an action sequence that calls
 * callbackCalcStarPoint and then callbackAniPlayTime. That schedules timeAnimate, which on
 * finishing schedules gainSoulAnimate, which fades the gain row out and the bonus row in. Counters
 * sit in fields shared by the per-frame methods and their label updaters. The two buttons and the
 * back key slide the panel away and switch scenes after a timer delay.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.KeyEvent;

import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.guildpack.ServerManager;
import com.meldator.zombiemetro.guildpack.ServerRequest;
import com.meldator.zombiemetro.scene.EndingScene;
import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.scene.StageScene;
import com.meldator.zombiemetro.stage.ZMStageInfo;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.meldator.zombiemetro.util.ZMHeyzapID;
import com.heyzap.sdk.HeyzapLib;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.json.JSONObject;

public class StageClearLayer extends PopupLayer{

	
	private CCSprite bg;
	private CCMenu menu;

	/**
	 * Parent of every visible element, so one move slides the whole popup in or out.
	 */
	private CCNode node;
	
	private final String TAG_LOG = this.getClass().getSimpleName();
	
	private ResultDataForm resultData;

	private CCLabel playTimeLabel;
	
	private CCSprite bonusImg;
	private CCSprite bonusSoulImg;
	private CCLabel bonusSoulTitleLabel;
	private CCLabel bonusSoulLabel;
	
	private CCSprite gainImg;
	private CCSprite gainSoulImg;
	private CCLabel gainSoulTitleLabel;
	private CCLabel gainSoulLabel;
	private CCLabel totalSoulLabel;
	
	/**
	 * Play-time counter advanced by timeAnimate; delayTime then collects the pause that follows
	 * it.
	 */
	float timeUpdate = 0;
	float delayTime = 0;
	
	/**
	 * Both counters are stepped each frame by gainSoulAnimate; updateGainSoulLabel snaps them to
	 * their final values at the end.
	 */
	private int gainSoul;
	private int totalSoul;
	
	public StageClearLayer(ResultDataForm _data){
		this.setIsKeyEnabled(true);

		resultData = _data;

		// Records the cleared chapter and stage for achievements as soon as the popup is built;
		// the single-play star step records it again.
		ZMAchievManager.getInstance().setClearStage(resultData.getStationData().getChapter(),
				resultData.getStationData().getStage());
		
		gainSoul = resultData.getObtainedSoul();
		// The owned soul count already includes this stage's gain, so the count-up starts from the
		// old balance: owning 500 after gaining 120 starts the total at 380.
		totalSoul = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul() - gainSoul;
		
		node = CCNode.node();
		node.setAnchorPoint(0, 0);
		// Starts 720 below its resting place; onEnter moves it to (0, 0).
		node.setPosition(0, -720.0f);
		addChild(node);
		
		bg = CCSprite.sprite(Util.getTex("gameover/clear_bg.png"));
		node.addChild(bg);
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(Util.getScreenSize().width / 2f, Util.getScreenSize().height / 2f);
		
		CCSprite textStageClear = CCSprite.sprite(Util.getTex("gameover/clear_title.png"));
		bg.addChild(textStageClear);
		textStageClear.setAnchorPoint(0, 1.0f);
		textStageClear.setPosition(323, Util.revertY(bg.getContentSizeRef().height, 13));
		
		//SINGLE PLAY 일때만 별표시
		if( ZMUserDataManager.getInstance().isSingle() ){
			for (int i = 0; i < 3; i++) {
				CCSprite starBg = CCSprite.sprite(Util.getTex("gameover/gameover_star_bg.png"));
				
				starBg.setAnchorPoint(0, 1);
				starBg.setPosition(169 + (i * 180), Util.revertY(bg.getContentSizeRef().height, 115));
				bg.addChild(starBg);
				
			}
		}

		_viewResultText();
		//--------------------------------------
		CCMenuItemSprite itemRetry = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/clear_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/clear_btn_on.png")), this, "callBackRetry");
		itemRetry.setAnchorPoint(0.0f, 1.0f);
		itemRetry.setPosition(132, Util.revertY(bg.getContentSizeRef().height, 509));
		
		CCLabel retryLabel = CCLabel.makeLabel("RETRY", Util.getMainFontPath(), 25);
		retryLabel.setAnchorPoint(0.5f, 0.5f);
		retryLabel.setPosition(itemRetry.getContentSizeRef().width/2f, itemRetry.getContentSizeRef().height/2f - 3);
		itemRetry.addChild(retryLabel);

		
		//--------------------------------------
		
		CCMenuItemSprite ok = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/clear_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/clear_btn_on.png")), this, "callBackStageSelect");
		ok.setAnchorPoint(0.0f, 1.0f);
		ok.setPosition(451, Util.revertY(bg.getContentSizeRef().height, 509));
		
		CCLabel okLabel = CCLabel.makeLabel("OK", Util.getMainFontPath(), 25);
		okLabel.setAnchorPoint(0.5f, 0.5f);
		okLabel.setPosition(ok.getContentSizeRef().width/2f, ok.getContentSizeRef().height/2f - 3);
		ok.addChild(okLabel);

		menu = CCMenu.menu(itemRetry, ok);
		bg.addChild(menu);
		menu.setAnchorPoint(0.0f, 0.0f);
		menu.setPosition(0.0f, 0.0f);
		
		// Ad shown with the popup; both button callbacks hide it again before leaving.
		LayoutManager.instance().showAd();
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean processed = false;

		// The back key behaves like OK and leads to the stage-select or guild scene.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBackStageSelect(null);
			processed = true;
		}
		return processed;
	}
	
	/**
	 * Builds the rows for play time, bonus, gained soul and total soul. Bonus and gain share the
	 * same position; the bonus row starts fully transparent and only fades in once the gain row
	 * fades out.
	 */
	private void _viewResultText(){
		
		//-------------------------------------------------
		CCSprite playTimeImg = CCSprite.sprite(Util.getTex("gameover/clear_score_bg.png"));
		bg.addChild(playTimeImg);
		playTimeImg.setAnchorPoint(0.0f, 1.0f);
		playTimeImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 278));

		CCLabel playTimeTitleLabel = CCLabel.makeLabel("PLAYTIME", Util.getMainFontPath(), 25);
		playTimeTitleLabel.setAnchorPoint(0.0f, 0.5f);
		playTimeTitleLabel.setPosition(30, playTimeImg.getContentSizeRef().height/2f - 3);
		playTimeImg.addChild(playTimeTitleLabel); 
		
		playTimeLabel = CCLabel.makeLabel("00 : 00", Util.getMainFontPath(), 25);
		playTimeLabel.setAnchorPoint(1.0f, 0.5f);
		playTimeLabel.setPosition(playTimeImg.getContentSizeRef().width - 30, playTimeImg.getContentSizeRef().height/2f - 3);
		playTimeImg.addChild(playTimeLabel);
		
		//-------------------------------------------------
		bonusImg = CCSprite.sprite(Util.getTex("gameover/clear_score_bg.png"));
		bg.addChild(bonusImg);
		bonusImg.setAnchorPoint(0.0f, 1.0f);
		bonusImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 350));
		bonusImg.setOpacity(0);
		
		bonusSoulImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		bonusImg.addChild(bonusSoulImg); 
		bonusSoulImg.setAnchorPoint(0.0f, 0.5f);
		bonusSoulImg.setPosition(25, bonusImg.getContentSizeRef().height/2f - 3);
		bonusSoulImg.setOpacity(0);
		bonusSoulImg.setScale(0.15f);
		
		bonusSoulTitleLabel = CCLabel.makeLabel("BONUS", Util.getMainFontPath(), 25);
		bonusImg.addChild(bonusSoulTitleLabel); 
		bonusSoulTitleLabel.setAnchorPoint(0.0f, 0.5f);
		bonusSoulTitleLabel.setPosition(70, bonusImg.getContentSizeRef().height/2f - 3);
		bonusSoulTitleLabel.setOpacity(0);
		
		bonusSoulLabel = CCLabel.makeLabel("0", Util.getMainFontPath(), 25);
		bonusImg.addChild(bonusSoulLabel);
		bonusSoulLabel.setAnchorPoint(1.0f, 0.5f);
		bonusSoulLabel.setPosition(bonusImg.getContentSizeRef().width - 30, bonusImg.getContentSizeRef().height/2f - 3);
		bonusSoulLabel.setOpacity(0);
		
		//-------------------------------------------------
		gainImg = CCSprite.sprite(Util.getTex("gameover/clear_score_bg.png"));
		bg.addChild(gainImg);
		gainImg.setAnchorPoint(0.0f, 1.0f);
		gainImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 350));
		
		gainSoulImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		gainImg.addChild(gainSoulImg); 
		gainSoulImg.setAnchorPoint(0.0f, 0.5f);
		gainSoulImg.setPosition(25, gainImg.getContentSizeRef().height/2f - 3);
		gainSoulImg.setScale(0.15f);
		
		gainSoulTitleLabel = CCLabel.makeLabel("GAIN SOUL", Util.getMainFontPath(), 25);
		gainSoulTitleLabel.setAnchorPoint(0.0f, 0.5f);
		gainSoulTitleLabel.setPosition(70, gainImg.getContentSizeRef().height/2f - 3);
		gainImg.addChild(gainSoulTitleLabel);
		
		// Shows the full gain at once; gainSoulAnimate later counts it down to 0.
		gainSoulLabel = CCLabel.makeLabel(String.valueOf(resultData.getObtainedSoul()), Util.getMainFontPath(), 30);
		gainSoulLabel.setAnchorPoint(1.0f, 0.5f);
		gainSoulLabel.setPosition(gainImg.getContentSizeRef().width - 30 , gainImg.getContentSizeRef().height/2f - 3);
		gainImg.addChild(gainSoulLabel);
		
		//-------------------------------------------------
		CCSprite totalImg = CCSprite.sprite(Util.getTex("gameover/clear_score_bg.png"));
		bg.addChild(totalImg);
		totalImg.setAnchorPoint(0.0f, 1.0f);
		totalImg.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 421));
		
		CCSprite totalSoulImg = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
		totalImg.addChild(totalSoulImg); 
		totalSoulImg.setAnchorPoint(0.0f, 0.5f);
		totalSoulImg.setPosition(25, gainImg.getContentSizeRef().height/2f - 3);
		totalSoulImg.setScale(0.15f);
		
		CCLabel totalSoulTitleLabel = CCLabel.makeLabel("TOTAL", Util.getMainFontPath(), 25);
		totalSoulTitleLabel.setAnchorPoint(0.0f, 0.5f);
		totalSoulTitleLabel.setPosition(70, totalImg.getContentSizeRef().height/2f - 3);
		totalImg.addChild(totalSoulTitleLabel);
		
		
		totalSoulLabel = CCLabel.makeLabel(String.valueOf(totalSoul), Util.getMainFontPath(), 25);
		totalSoulLabel.setAnchorPoint(1.0f, 0.5f);
		totalSoulLabel.setPosition(totalImg.getContentSizeRef().width - 30, totalImg.getContentSizeRef().height/2f - 3);
		totalImg.addChild(totalSoulLabel);

	}
	
	/**
	 * Starts the per-frame play-time count-up; called from callbackAniPlayTime in the onEnter
	 * sequence.
	 */
	private void _aniPlayerTime(){

		schedule("timeAnimate");
	}
	
	/**
	 * Advances the shown time by 500 seconds of play per real second, about 8.3 per frame at 60
	 * fps, so a 125-second clear counts up in a quarter second. After reaching the real time, it
	 * holds for more than 0.9 s of accumulated frames before handing over to the soul count.
	 */
	public void timeAnimate(float t){
		timeUpdate += 500f * t;
		
		updateTimeLabel();
		if(timeUpdate >= resultData.getPlayTime()){
			delayTime += t;
			if(delayTime > 0.9){
				unschedule("timeAnimate");
				// Reset so a later run of this counter would start from zero.
				timeUpdate = 0;
				_aniGainSoulTime();
			}
		}
		
	}
	
	/**
	 * Clamps the counter to the real play time so the last frame shows the exact value rather than
	 * the overshoot.
	 */
	public void updateTimeLabel(){
		
		int time = 0;
		if(timeUpdate >= resultData.getPlayTime()){
			time = (int)resultData.getPlayTime();
    	}else{
    		time = (int)timeUpdate;
    	}
		
		int minute = time / 60;
		int second = time % 60;
		// Prints minutes and seconds as two digits each: 125 seconds gives minute 2 and second 5,
		// shown as "02 : 05".
		playTimeLabel.setString("" + (minute/10) + (minute%10) + " : " + (second/10) + (second%10));
		
	}
	
	private void _aniGainSoulTime(){
		schedule("gainSoulAnimate");
	}

	/**
	 * Moves about 500 souls per second from gain to total. The int casts truncate both sides: with
	 * gain 100 and t of 1/60 the gain drops to 91 while the total rises by only 8, so the two
	 * drift apart until updateGainSoulLabel resets the total.
	 */
	public void gainSoulAnimate(float t) {
		
		gainSoul = (int) (gainSoul - (500f * t));
		totalSoul = (int) (totalSoul + (500f * t));
		
		updateGainSoulLabel();
		
		// Once the gain is used up, the gain row fades out over 0.5 to 0.7 s. The bonus row in the
		// same spot fades in over 0.6 to 0.8 s, so the two barely overlap.
		if (gainSoul <= 0) {
			unschedule("gainSoulAnimate");
			
			gainImg.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCFadeOut.action(0.2f)));
			gainSoulImg.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCFadeOut.action(0.2f)));
			gainSoulTitleLabel.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCFadeOut.action(0.2f)));
			gainSoulLabel.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCFadeOut.action(0.2f)));
			
			bonusImg.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCFadeIn.action(0.2f)));
			bonusSoulImg.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCFadeIn.action(0.2f)));
			bonusSoulTitleLabel.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCFadeIn.action(0.2f)));
			bonusSoulLabel.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCFadeIn.action(0.2f)));

		}
	}
	
	public void updateGainSoulLabel() {
		
		// Clamps an overshoot below zero and sets the total to the stored owned soul count, which
		// cancels any drift from truncation.
		if (gainSoul <= 0) {
			gainSoul = 0;
			totalSoul = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
		}
		
		gainSoulLabel.setString("" + gainSoul);
		totalSoulLabel.setString("" + totalSoul);
	}
	
	
	/**
	 * Guild-play state: pnt is the target point value, guildPoint the animated count starting at
	 * 0, and pointNode the digit row currently drawn.
	 */
	private int pnt;
	private int guildPoint;
	private CCNode pointNode;

	private ServerRequest pointRequest;
	/**
	 * Sends the player, guild and station indices with the earned points. The reply arrives
	 * asynchronously through pointHandler while the local point animation runs regardless.
	 */
	private void _sendPoint(int point){

		HashMap<Object, Object> param = new HashMap<Object, Object>();

		param.put("idx", ServerManager.getIdx());
		param.put("guildidx", ServerManager.getGuildIdx());
		param.put("stationidx", ServerManager.getPlayingStationNum());
		param.put("point", point);
        
        pointRequest = new ServerRequest(
                "http://game-server.example/apps/zombiemetro/game/update_point.php",
                param, pointHandler, null);
        

        pointRequest.start();

		
	}
    /**
     * Parses the reply body as JSON and logs it; any parse or network exception is printed and
     * swallowed, so a failed send never affects the popup.
     */
    private ResponseHandler<String> pointHandler = new ResponseHandler<String>() {

        @Override
        public String handleResponse(HttpResponse response) {

            try {
            	pointRequest.interrupt();
                HttpEntity entity = response.getEntity();

                String page = EntityUtils.toString(entity).trim();
                
                Log.d(TAG_LOG, page);

                // the result flag is read but not acted on
                JSONObject object = new JSONObject(page);
                object.getString("result").contains("Success");
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return null;
        }
        
    };

	

	/**
	 * Grades the play time against the stage's min and max times. Gap is a quarter of the range,
	 * by integer division. With min 60 and max 140, gap is 20, so a time of 85 falls under 100 and
	 * scores 4. Under 60 scores 6, and 140 or more scores 1.
	 */
	public void callbackCalcStarPoint(Object sender) {

		final ZMStationData station = ZMGameUtil.getSelectedStation();
		final ZMStageInfo info = ZMStageInfoManager.getInstance().getStageInfo(station.getChapter(), station.getStage());

		int gap = (info.getMaxTime() - info.getMinTime()) / 4;
		int starCnt = 0;

		if (resultData.getPlayTime() < info.getMinTime()) {
			starCnt = 6;
		} else if (resultData.getPlayTime() < info.getMinTime() + gap) {
			starCnt = 5;
		} else if (resultData.getPlayTime() < info.getMinTime() + gap*2) {
			starCnt = 4;
		} else if (resultData.getPlayTime() < info.getMinTime() + gap*3) {
			starCnt = 3;
		}  else if ( resultData.getPlayTime() < info.getMinTime() + gap*4 ) {
			starCnt = 2;
		} else {
			starCnt = 1;
		}
		if ( ZMUserDataManager.getInstance().isSingle() ) {
			// starCnt is in half stars, so a 4 is stored as 2.0 stars.
			ZMUserDataManager.getInstance().getCurrUserData().obtainStar(resultData.getStationData().getChapter(), resultData.getStationData().getStage(), starCnt / 2.0f);
			float sectionStar = ZMUserDataManager.getInstance().getCurrUserData().getStarCount(resultData.getStationData().getChapter());
			
			CCSprite star[] = new CCSprite[3];
			for (int i = 0; i < 3; i++) {
				star[i] = null;
				star[i] = CCSprite.sprite(Util.getTex("gameover/gameover_star.png"));
				star[i].setAnchorPoint(0, 1);
				// Each star starts at double scale 100 left of its slot. The spawn shrinks it to
				// 1.0 while moving it 100 right and 70 down, ending at x 169 + i*180, the column
				// of the star backgrounds.
				star[i].setPosition(69 + (i * 180), Util.revertY(bg.getContentSizeRef().height, 45));
				bg.addChild(star[i]);
				star[i].setScale(2.0f);
				star[i].setVisible(false);
				
				// Stars appear 0.3 s apart; callbackStarVisible reveals each one only when its
				// delay ends.
				star[i].runAction(CCSequence.actions(
						CCDelayTime.action(0.3f * i),
						CCCallFuncN.action(this, "callbackStarVisible"),
						CCSpawn.actions(CCScaleTo.action(0.1f, 1.0f),
								CCMoveBy.action(0.1f, CGPoint.ccp(100, -70)))));
				
				// each star takes two points of starCnt; a half star shows whole, as the map counts it
				if ( starCnt <= (i + 1) * 2 ) {
					break;
				}
			}
			ZMAchievManager.getInstance().setClearStage(
					resultData.getStationData().getChapter(),
					resultData.getStationData().getStage());

			// Reaching three stars in the chapter unlocks the stars achievement numbered chapter +
			// 1.
			if( sectionStar >= 3) ZMAchievManager.getInstance().obtainStars(resultData.getStationData().getChapter() + 1);
			
			// Submits the play time as both score and display string to the board indexed by
			// chapter and stage in STAGE_TIME_ID.
			HeyzapLib.submitScore(CCDirector.sharedDirector().getActivity(), String.valueOf(resultData.getPlayTime()), String.valueOf(resultData.getPlayTime()), ZMHeyzapID.STAGE_TIME_ID[resultData.getStationData().getChapter()][resultData.getStationData().getStage()]);
			
		} else {
			// Guild points are the server rate times difficulty plus starCnt: rate 10, difficulty
			// 3 and starCnt 4 give 70.
			pnt = ((ServerManager.getPointRate()) * (info.getDifficulty() + starCnt)) ;
			_sendPoint(pnt );

		
			CCSprite pntImg = CCSprite.sprite(Util.getTex("gameover/point/point_icon.png"));
			pntImg.setAnchorPoint(1.0f, 1.0f);
			pntImg.setPosition(779, Util.revertY(bg.getContentSizeRef().height, 122));
			bg.addChild(pntImg);
			_makePntAni();
			
		}
		
		
	}
	/**
	 * Starts the per-frame count-up toward pnt, drawn with digit images.
	 */
	private void _makePntAni(){
		schedule("pointAnimate");
	}
	
	/**
	 * Adds 80 per second but truncates to int, so at 60 fps each frame adds 1.33 truncated to 1,
	 * and 70 points take a little over a second.
	 */
	public void pointAnimate(float t){
		
		guildPoint = (int)(guildPoint + (80f * t));

		updatePointImg();
		
			
		if(guildPoint >= pnt){
			unschedule("pointAnimate");
	}
	}
	/**
	 * Rebuilds the digit row every frame: the previous node is removed before the new one is
	 * added, so only one row is ever on the panel.
	 */
	private void updatePointImg(){
		
		if(guildPoint >= pnt){ guildPoint = pnt;}
		if(pointNode != null)pointNode.removeSelf();
		
		pointNode = makePointImg();
		bg.addChild(pointNode);

	}
	
	/**
	 * Draws each digit of guildPoint from its own texture named after the character. The row's x
	 * is 657 minus 122 per digit, so "70" starts at 413 and longer numbers start further left.
	 */
	private CCNode makePointImg(){
		
		String ponitStr = Integer.toString(guildPoint);
		
		CCNode node = CCNode.node();
		node.setAnchorPoint(0.0f, 0.0f);
		node.setPosition(657 - (ponitStr.length() * 122), Util.revertY(bg.getContentSizeRef().height, 244));
		
		for(int i = 0; i < ponitStr.length(); i++){
			CCSprite number = CCSprite.sprite(Util.getTex("gameover/point/" + Character.toString(ponitStr.charAt(i)) + ".png"));
			number.setAnchorPoint(0, 0);
			number.setPosition(i * number.getContentSizeRef().width, 0);
			node.addChild(number);
		}
		
		return node;
		
	}
	
	
	/**
	 * Target of the star action sequence; it reveals the star only after that star's delay has
	 * passed.
	 */
	public void callbackStarVisible(Object sender) {
		((CCSprite)sender).setVisible(true);
	}
	
	/**
	 * Slides the panel down in 0.3 s, then after 600 ms on a java.util.Timer thread picks the next
	 * scene. Single play goes to the ending on the last stage, or else advances and saves progress
	 * and opens stage select. Guild play goes to the guild scene.
	 */
	public void callBackStageSelect(Object sender) {
		
		node.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(0f, -720f)));
		LayoutManager.instance().hideAd();
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if ( ZMUserDataManager.getInstance().isSingle() ) {
					if ( ZMStationDataManager.instance().isLastStage(ZMGameUtil.getSelectedStation()) ) {
						CCScene ed = EndingScene.getScene();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ed));
					} else {
						
						// A FIELD stage ends its chapter, so progress moves to stage 0 of the next
						// chapter; any other stage advances only the stage index.
						if( ZMGameUtil.getSelectedStation().getStageType() == ZMStageType.FIELD ){
							ZMUserDataManager.getInstance().getCurrUserData().setClearChapter(ZMGameUtil.getSelectedStation().getChapter()+1);
							ZMUserDataManager.getInstance().getCurrUserData().setClearStage(0);
						}else{
							ZMUserDataManager.getInstance().getCurrUserData().setClearStage(ZMGameUtil.getSelectedStation().getStage() + 1);
						}
						ZMUserDataManager.getInstance().save();//solomode only
						
						CCScene sc = StageScene.getScene();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, sc));
					}
				} else {
					CCScene sc = GuildScene.getScene(true);
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, sc));
				}
			}
		}, 600);

	}
	
	/**
	 * Slides the panel away, then after 500 ms replaces the scene with the loading scene, from
	 * which the stage is played again.
	 */
	public void callBackRetry(Object sender) {
		
		node.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(0f, -720f)));
		LayoutManager.instance().hideAd();
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {


				CCDirector.sharedDirector().replaceScene(LoadingScene.getScene());
			}
		}, 500);
	}

	/**
	 * Order of the entry sequence: wait 0.3 s, slide in for 0.3 s, wait 0.5 s, score stars or
	 * points, wait 1.4 s so those animations can run, then start the play-time count.
	 */
	@Override
	public void onEnter() {
		
		super.onEnter();
		node.runAction(CCSequence.actions(
				CCDelayTime.action(0.3f),
				CCMoveTo.action(0.3f, CGPoint.ccp(0f, 0f)),
				CCDelayTime.action(0.5f),
				CCCallFuncN.action(this, "callbackCalcStarPoint"),
				CCDelayTime.action(1.4f),
				CCCallFuncN.action(this, "callbackAniPlayTime")
				));
	}
	
	public void callbackAniPlayTime(Object sender) {
		_aniPlayerTime();
	}
	
	
	/**
	 * Forwards the touch setting to the buttons' menu, which is created in the constructor and has
	 * to exist before this runs.
	 */
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
		menu.setIsTouchEnabled(enabled);
	}
	
	
}
