/*
 * Builds a modal guild-map popup for one metro station, with four tabs, Status/Shop/Start buttons
 * and a close button, and fetches its data from the game server. setStationNum must be called to
 * load data: it hands the number to the sub-layers and requests station info, whose handler fills
 * the title, the shared station level and the entry fee. callback_start uses that fee and the
 * guard stats pushed in through setGuardData to pay, then switch to the loading scene.
 * callback_close and the setVisible/setIsTouchEnabled overrides keep menu touch in step with
 * visibility and hand touch back to the parent scene's map and menu layers.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.zombiemetro.layer.PopupLayer;
import com.meldator.zombiemetro.layer.SoulMarketLayer;
import com.meldator.zombiemetro.layer.StatusLayer;
import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

public class MapPopupLayer extends CCLayer {
	private final String		TAG_LOG = getClass().getSimpleName();

	private final String		UPDATE_POINT_URL  = "http://game-server.example/apps/zombiemetro/game/update_point.php";
	private final String		STATION_INFO_URL  = "http://game-server.example/apps/zombiemetro/game/station_info.php";
	/**
	 * Tag set on the soul market child so it can later be found with getChildByTag.
	 */
	public static final int		MARKET_LAYER = 11;

	private CCLabel				stationLabel;
	private CCMenuItemSprite	stationBtn, contributionBtn, guardBtn, rewardBtn;
	private CCMenu				menu;
	private StationLayer		stationLayer;
	private RewardLayer			rewardLayer;
	private ContributionLayer	contributionLayer;
	private GuardLayer			guardLayer;
	
	/**
	 * Stays -1 until setStationNum runs; it is sent as the "station" parameter in both the info
	 * and payment requests.
	 */
	private int					stationNum;
	private int					guardAttack, guardHp, guardMv;
	/**
	 * Entry fee from the station-info response. It is 0 (the int default) until that response
	 * arrives, and callback_close sets it back to 0.
	 */
	private int					fee;
	
	private ServerRequest		pointRequest;
	private ServerRequest		stationInfoRequest;
	private ServerRequest		feeRequest;

	/**
	 * _makeUI must run before setIsTouchEnabled, because the overridden setIsTouchEnabled
	 * dereferences menu, which _makeUI creates.
	 */
	public MapPopupLayer() {
		stationNum = -1;
		_makeUI();
		setIsTouchEnabled(true);
		setIsKeyEnabled(true);
	}

	private ResponseHandler<String> pointHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(final HttpResponse response) {
			try {
				pointRequest.interrupt();

				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				JSONObject jsonObject = new JSONObject(page);
				String result = jsonObject.getString("result");

				result.contains("Success");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * Runs when the station-info request answers. On a "Success" result it sets the title text,
	 * stores the level through ServerManager for the later random-station pick in callback_start,
	 * and records the fee. Any parse or missing-key exception is printed and leaves the earlier
	 * values in place.
	 */
	private ResponseHandler<String> stationHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(final HttpResponse response) {
			try {
				// interrupt is called on the request before the body is read, so it runs even when
				// parsing later fails.
				stationInfoRequest.interrupt();

				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity).trim();
				JSONObject jsonObject = new JSONObject(page);
				String result = jsonObject.getString("result");

				// contains rather than equals, so any result string that includes "Success" is
				// accepted.
				if (result.contains("Success")) {
					String station = jsonObject.getString("station");
					stationLabel.setString(station);
					int level = jsonObject.getInt("level");
					ServerManager.setStationLevel(level);
					Log.d("MapPopupLayer", "station level : " + level);
					fee = jsonObject.getInt("fee");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * Ignores the payment response body and only calls interrupt on the request.
	 */
	private ResponseHandler<String> feeHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(final HttpResponse response) {
			try {
				feeRequest.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	


	/**
	 * Consumes key code 4, Android's back key, and closes the popup. Other keys return false so
	 * they pass on.
	 */
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (4 == keyCode) {
			ret = true;
			callback_close(null);
		}
		return ret;
	}

	/**
	 * Sends the station number and the guild index from ServerManager. The reply is handled by
	 * stationHandler.
	 */
	private void _requestStationInfo() {
		HashMap<Object,Object> param = new HashMap<Object,Object>();
		param.put("station", stationNum);
		param.put("guild", ServerManager.getGuildIdx());

		stationInfoRequest = new ServerRequest(STATION_INFO_URL, param, stationHandler, null);
		stationInfoRequest.start();
	}

	/**
	 * The title text is a placeholder until stationHandler replaces it. The toll label's text is
	 * fixed here and is not changed by the fee from the server.
	 */
	private void _makeTitleAndSoulLabel(CCNode bg) {
		// title
		stationLabel = CCLabel.makeLabel("HONGIK UNIV.", Util.getMainFontPath(), 28);
		stationLabel.setAnchorPoint(0, 1);
		stationLabel.setPosition(120, Util.revertY(bg.getContentSizeRef().height, 28));
		stationLabel.setColor(ccColor3B.ccWHITE);
		bg.addChild(stationLabel);

		CCLabel soulLabel = CCLabel.makeLabel("Toll                   5000", Util.getMainFontPath(), 24);
		soulLabel.setAnchorPoint(0, 1);
		soulLabel.setPosition(500, Util.revertY(bg.getContentSizeRef().height, 26));
		soulLabel.setColor(ccColor3B.ccRED);
		bg.addChild(soulLabel);
	}

	/**
	 * Builds one CCMenu with eight items. Close, Status, Shop and Start call actions, and the four
	 * sub buttons switch tabs. The tab buttons are kept in fields so the tab callbacks can toggle
	 * their selected state.
	 */
	private void _makeMenu(CCNode bg) {

		CCMenuItemSprite closeBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_close_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_close_off.png")),
				this, "callback_close");
		closeBtn.setAnchorPoint(1, 1);
		closeBtn.setPosition(bg.getContentSizeRef().width-3, Util.revertY(bg.getContentSizeRef().height, 7));

		CCMenuItemSprite statusBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/popup_btn_off.png")),
				CCSprite.sprite(Util.getTex("guild/popup_btn_on.png")),
				this, "callback_status");
		statusBtn.setAnchorPoint(0, 1);
		statusBtn.setPosition(369, Util.revertY(bg.getContentSizeRef().height, 447));
		CCLabel statusBtnLabel = CCLabel.makeLabel("Status", Util.getMainFontPath(), 30);
		statusBtnLabel.setAnchorPoint(0.5f, 0.5f);
		statusBtnLabel.setPosition(statusBtn.getContentSizeRef().width/2, statusBtn.getContentSizeRef().height/2+10);
		statusBtnLabel.setColor(ccColor3B.ccBLACK);
		statusBtn.addChild(statusBtnLabel);

		CCMenuItemSprite shopBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/popup_btn_off.png")),
				CCSprite.sprite(Util.getTex("guild/popup_btn_on.png")),
				this, "callback_shop");
		shopBtn.setAnchorPoint(0, 1);
		shopBtn.setPosition(549, statusBtn.getPosition().y);
		CCLabel shopBtnLabel = CCLabel.makeLabel("Shop", Util.getMainFontPath(), 30);
		shopBtnLabel.setAnchorPoint(0.5f, 0.5f);
		shopBtnLabel.setPosition(shopBtn.getContentSizeRef().width/2, shopBtn.getContentSizeRef().height/2+10);
		shopBtnLabel.setColor(ccColor3B.ccBLACK);
		shopBtn.addChild(shopBtnLabel);

		CCMenuItemSprite startBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/popup_btn_off.png")),
				CCSprite.sprite(Util.getTex("guild/popup_btn_on.png")),
				this, "callback_start");
		startBtn.setAnchorPoint(0, 1);
		startBtn.setPosition(729, shopBtn.getPosition().y);
		CCLabel startBtnLabel = CCLabel.makeLabel("Start", Util.getMainFontPath(), 30);
		startBtnLabel.setAnchorPoint(0.5f, 0.5f);
		startBtnLabel.setPosition(startBtn.getContentSizeRef().width/2, startBtn.getContentSizeRef().height/2+10);
		startBtnLabel.setColor(ccColor3B.ccBLACK);
		startBtn.addChild(startBtnLabel);


		stationBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_on.png")),
				this, "callback_station");
		stationBtn.setAnchorPoint(0, 1);
		stationBtn.setPosition(50, Util.revertY(bg.getContentSizeRef().height, 103));
		CCLabel stationBtnLabel = CCLabel.makeLabel("Station Info", Util.getMainFontPath(), 20);
		stationBtnLabel.setAnchorPoint(0.5f, 0.5f);
		stationBtnLabel.setPosition(stationBtn.getContentSizeRef().width/2, stationBtn.getContentSizeRef().height/2);
		stationBtn.addChild(stationBtnLabel);

		contributionBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_on.png")),
				this, "callback_contribution");
		contributionBtn.setAnchorPoint(0, 1);
		contributionBtn.setPosition(stationBtn.getPosition().x, Util.revertY(bg.getContentSizeRef().height, 157));
		CCLabel contributionBtnLabel = CCLabel.makeLabel("Contribution", Util.getMainFontPath(), 20);
		contributionBtnLabel.setAnchorPoint(0.5f, 0.5f);
		contributionBtnLabel.setPosition(contributionBtn.getContentSizeRef().width/2, contributionBtn.getContentSizeRef().height/2);
		contributionBtn.addChild(contributionBtnLabel);

		guardBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_on.png")),
				this, "callback_guard");
		guardBtn.setAnchorPoint(0, 1);
		guardBtn.setPosition(stationBtn.getPosition().x, Util.revertY(bg.getContentSizeRef().height, 211));
		CCLabel guardBtnLabel = CCLabel.makeLabel("Guardian", Util.getMainFontPath(), 20);
		guardBtnLabel.setAnchorPoint(0.5f, 0.5f);
		guardBtnLabel.setPosition(guardBtn.getContentSizeRef().width/2, guardBtn.getContentSizeRef().height/2);
		guardBtn.addChild(guardBtnLabel);

		rewardBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_map_pop_sub_on.png")),
				this, "callback_reward");
		rewardBtn.setAnchorPoint(0, 1);
		rewardBtn.setPosition(stationBtn.getPosition().x, Util.revertY(bg.getContentSizeRef().height, 265));
		CCLabel rewardBtnLabel = CCLabel.makeLabel("Reward", Util.getMainFontPath(), 20);
		rewardBtnLabel.setAnchorPoint(0.5f, 0.5f);
		rewardBtnLabel.setPosition(rewardBtn.getContentSizeRef().width/2, rewardBtn.getContentSizeRef().height/2);
		rewardBtn.addChild(rewardBtnLabel);

		// One menu holds all items, so the setIsTouchEnabled and setVisible overrides can enable
		// or disable every button at once.
		menu = CCMenu.menu(closeBtn, statusBtn, shopBtn, startBtn, stationBtn, contributionBtn, guardBtn, rewardBtn);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		// The menu is added at z 1, and the tab layers are added later at the default z, so the
		// buttons draw above the tab content.
		bg.addChild(menu, 1);

	}
	
	private void _makeUI() {

		// Full-screen black layer at alpha 50 that dims the scene behind the popup.
		CCColorLayer black = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 50));
		addChild(black);

		CCSprite bg = CCSprite.sprite(Util.getTex("guild/map_popup_bg.png"));
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
		addChild(bg);

		_makeTitleAndSoulLabel(bg);
		_makeMenu(bg);

		stationLayer = new StationLayer();
		stationLayer.setAnchorPoint(0, 0);
		stationLayer.setPosition(-380, -100);
		bg.addChild(stationLayer);
		
		contributionLayer = new ContributionLayer();
		contributionLayer.setAnchorPoint(0, 0);
		contributionLayer.setPosition(-370, -50);
		bg.addChild(contributionLayer);
		
		guardLayer = new GuardLayer(this);
		guardLayer.setAnchorPoint(0, 0);
		guardLayer.setPosition(-350, -100);
		bg.addChild(guardLayer);
		
		rewardLayer = new RewardLayer();
		rewardLayer.setAnchorPoint(0, 0);
		rewardLayer.setPosition(-380, 150);
		bg.addChild(rewardLayer);
		
		// Opens on the Station Info tab. It must come after all four tab layers exist, because
		// callback_station touches each of them.
		callback_station(null);
		
	}

	/**
	 * Applies the flag to the menu and the layer together, so child popups such as Status and Shop
	 * can block every button behind them.
	 */
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		menu.setIsTouchEnabled(enabled);
		super.setIsTouchEnabled(enabled);
	}

	/**
	 * Entry point for showing a station. Each sub-layer loads its own data for the number, and
	 * then the popup's own station info is requested.
	 */
	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
		stationLayer.getStationInfo(stationNum);
		contributionLayer.getContributionInfo(stationNum);
		guardLayer.getGuardInfo(stationNum);
		_requestStationInfo();
	}

	/**
	 * Disables this popup's touch before adding the status layer on top, so only the new layer
	 * takes input.
	 */
	public void callback_status(Object sender) {
		setIsTouchEnabled(false);

		addChild(new StatusLayer(true, false));
		
	}
	
	public void callback_shop(Object sender) {
		setIsTouchEnabled(false);

		SoulMarketLayer soul = new SoulMarketLayer(true);
		addChild(soul);
		soul.setTag(MARKET_LAYER);
	}

	/**
	 * Compares owned soul against fee. For example, 3000 owned with a fee of 5000 shows the
	 * insufficient-soul popup, while 5000 owned with a fee of 5000 proceeds.
	 */
	public void callback_start(Object sender) {
		
		if(ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul() < fee)
		{
			addChild(new InsufficientSoulSysLayer());
		}
		else
		{
			setIsTouchEnabled(false);
			// The payment request is started and the soul is deducted locally right away. Neither
			// waits for the server reply.
			_paymentStation();
			ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(fee);
			ServerManager.setPlayingStationNum(stationNum);
	
			// After a 500 ms delay, on the Timer's thread, it sends the last values given to
			// setGuardData to ServerManager, picks a random station for the stored station level,
			// and replaces the running scene with the loading scene.
			Timer time = new Timer();
			time.schedule(new TimerTask()
			{
				public void run() {
					ServerManager.setGuardData(guardAttack, guardHp, guardMv);
					ZMGameUtil.setSelectedStation(ZMStationDataManager.instance().getRandomStation(ServerManager.getStationLevel()));
					CCScene loadingScene = LoadingScene.getScene();
					CCDirector.sharedDirector().replaceScene(loadingScene);
				}
			}, 500);
		}
		

	}
	
	private void _paymentStation() {
		HashMap<Object,Object> param = new HashMap<Object,Object>();
		param.put("station", stationNum);
		param.put("fee", fee);

		feeRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/payment_station.php", param, feeHandler, null);
		feeRequest.start();
	}

	/**
	 * Requires the parent to hold children tagged GuildScene.TAG_MAP (a CCLayer) and
	 * GuildScene.TAG_MENU (a GuildMenuLayer). It re-enables their touch and then hides this popup
	 * rather than removing it.
	 */
	public void callback_close(Object sender) {
		fee = 0;
		((CCLayer)this.getParent().getChildByTag(GuildScene.TAG_MAP)).setIsTouchEnabled(true);
		((GuildMenuLayer)this.getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTopBarTouchEnabled(true);
		((GuildMenuLayer)this.getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(true);
		this.setVisible(false);
	}

	/**
	 * Each tab callback keeps exactly one of the four buttons selected and only its matching layer
	 * visible.
	 */
	public void callback_station(Object sender) {
		stationBtn.selected();
		contributionBtn.unselected();
		guardBtn.unselected();
		rewardBtn.unselected();
		stationLayer.setVisible(true);
		contributionLayer.setVisible(false);
		guardLayer.setVisible(false);
		rewardLayer.setVisible(false);
	}
	
	public void callback_contribution(Object sender) {
		stationBtn.unselected();
		contributionBtn.selected();
		guardBtn.unselected();
		rewardBtn.unselected();
		stationLayer.setVisible(false);
		contributionLayer.setVisible(true);
		guardLayer.setVisible(false);
		rewardLayer.setVisible(false);
	}
	
	public void callback_guard(Object sender) {
		stationBtn.unselected();
		contributionBtn.unselected();
		guardBtn.selected();
		rewardBtn.unselected();
		stationLayer.setVisible(false);
		contributionLayer.setVisible(false);
		guardLayer.setVisible(true);
		rewardLayer.setVisible(false);
	}
	
	public void callback_reward(Object sender) {
		stationBtn.unselected();
		contributionBtn.unselected();
		guardBtn.unselected();
		rewardBtn.selected();
		stationLayer.setVisible(false);
		contributionLayer.setVisible(false);
		guardLayer.setVisible(false);
		rewardLayer.setVisible(true);
	}
	
	/**
	 * Menu touch follows visibility, so a hidden popup cannot receive button taps.
	 */
	@Override
	public void setVisible(boolean visible) {
		menu.setIsTouchEnabled(visible);
		super.setVisible(visible);
	}
	
	/**
	 * Stores guard stats that callback_start later passes to ServerManager. It is public so
	 * another object, such as the GuardLayer built with this, can supply them.
	 */
	public void setGuardData(int attack, int hp, int mv) {
		guardAttack = attack;
		guardHp = hp;
		guardMv = mv;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
	}
	
	
	/**
	 * Modal notice shown when soul is short. A touch anywhere dismisses it.
	 */
	private class InsufficientSoulSysLayer extends PopupLayer
	{
		/**
		 * Indexed by the ordinal of the current language setting, so it needs an entry for every
		 * language constant in use.
		 */
		private final String[] label = {"Soul 부족합니다! ", "You have not enough Soul! "};
				

		private CCSprite alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
		
		public InsufficientSoulSysLayer()
		{
			super(ccColor4B.ccc4(10, 10, 10, 100));
			
			addChild(alertBg);

			alertBg.setAnchorPoint(0.5f, 0.5f);
			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2, CCDirector.sharedDirector().winSizeRef().height/2);
			// Starts flattened vertically, so the 0.1 s scale action in onEnter makes the box open
			// outward.
			alertBg.setScaleY(0.0f);
			
			CCLabel contents = CCLabel.makeLabel(label[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40f);
			contents.setAnchorPoint(0.5f, 0.5f);
			contents.setPosition(alertBg.getContentSizeRef().width/2, alertBg.getContentSizeRef().height/2);
			alertBg.addChild(contents);
			
			setIsTouchEnabled(true);
		}
		
		@Override
		public void onEnter() {
		
			alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1, 1)));
			
			super.onEnter();
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
		
			// Removes the notice on the first touch that ends, then lets the base class handle the
			// event.
			removeSelf();
			
			return super.ccTouchesEnded(event);
		}
	}
}
