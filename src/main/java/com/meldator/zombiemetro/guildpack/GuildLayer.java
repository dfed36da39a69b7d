/*
 * Builds the guild screen and keeps it in sync with the game server. The screen has fixed notice
 * and record panels, a two-tab menu, and a scrollable list that shows either guild members or join
 * requests. init reads ServerManager's guild state, sets up the announcement field through
 * LayoutManager and fetches guild info. infoHandler fills memberList and requestList from the JSON
 * reply and redraws the member tab; a successful expel or accept replaces this layer with a new
 * GuildLayer that fetches again. setIsTouchEnabled is the shared input switch: turning it off also
 * hides the LayoutManager overlays, so every popup calls it to block input to the layer beneath.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meldator.zombiemetro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuildLayer extends CCLayer {
	
	private final String TAG_LOG = getClass().getSimpleName();
	
	private final String GUILDINFO_URL 	= "http://game-server.example/game/guild_info.php";
	private final String GUILD_OUT_URL 	= "http://game-server.example/game/guild_out.php";
	private final String ANNOUNCE_URL 	= "http://game-server.example/game/set_announce.php";
	private final String EXPEL_URL 		= "http://game-server.example/game/expel_member.php";
	private final String ACCEPT_URL 	= "http://game-server.example/game/accept_member.php";
	
	private CCMenu menu;
	
	/**
	 * Tag under which callback_info adds the PlayerInfoLayer, so openNewMessage and setVisible can
	 * find and close it.
	 */
	private final int TAG_INFO = 26;
	
	/**
	 * Both lists are rebuilt by infoHandler; requestList only gets entries when the player is
	 * guild master.
	 */
	private ArrayList<MemberInfo> memberList;
	private ArrayList<MemberInfo> requestList;
	
	private MemberListLayer memberListLayer;
	
	/**
	 * Each handler calls interrupt on its matching field when the reply arrives, so the field
	 * always refers to the most recently started request of that kind.
	 */
	private ServerRequest infoRequest;
	private ServerRequest expelRequest;
	private ServerRequest acceptRequest;
	private ServerRequest outRequest;
	private ServerRequest announceRequest;
	
	public GuildLayer () {
		// Calls the superclass directly because the override below dereferences memberListLayer,
		// which is still null here.
		super.setIsTouchEnabled(true);
		
		memberList = new ArrayList<MemberInfo>();
		requestList = new ArrayList<MemberInfo>();
		
		// Must exist before setVisible at the end of the constructor, whose override reaches
		// memberListLayer.setIsTouchEnabled.
		memberListLayer = new MemberListLayer();
		
		_makeUI();
		this.addChild(memberListLayer);
		
		// Starts hidden; through the overrides this also turns touch off and hides the
		// LayoutManager overlays.
		this.setVisible(false);
	}
	
	public void init() {
		// The master gets an editable announcement wired to the save listener, a member (guild
		// index 0 or more) gets a read-only one, and a player with no guild fetches nothing, so
		// the list stays empty.
		if (ServerManager.isGuildMaster()) {
			LayoutManager.instance().showGuildAnnounce();
			LayoutManager.instance().setClickableGuildAnnounce(true);
			LayoutManager.instance().setGuildAnnounceActionListener(onEditorActionListener);
			getGuildInfo();
		} else if (ServerManager.getGuildIdx() >= 0) {
			LayoutManager.instance().showGuildAnnounce();
			LayoutManager.instance().setClickableGuildAnnounce(false);
			getGuildInfo();
		}
	}
	
	/**
	 * 탭 버튼 : 맴버, 가입신청
	 */
	private void _makeMenu() {
		// Target and method are given by name as a string, so renaming callback_member without
		// updating this string breaks the tap.
		CCMenuItemSprite memberBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/btn_off.png")), CCSprite.sprite(Util.getTex("guild/agency/btn_on.png")), this, "callback_member");
		memberBtn.setAnchorPoint(0.0f, 1.0f);
		memberBtn.setPosition(627, Util.revertY(162));
		// The member tab starts highlighted, which matches infoHandler drawing the member list
		// first.
		memberBtn.selected();
		
		CCLabel memberBtnLabel = CCLabel.makeLabel("Member", Util.getMainFontPath(), 22);
		memberBtnLabel.setAnchorPoint(0.5f, 0.5f);
		memberBtnLabel.setPosition(memberBtn.getContentSizeRef().width / 2, memberBtn.getContentSizeRef().height / 2 - 5);
		memberBtn.addChild(memberBtnLabel);

		CCMenuItemSprite newBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/btn_off.png")), CCSprite.sprite(Util.getTex("guild/agency/btn_on.png")), this, "callback_new");
		newBtn.setAnchorPoint(0.0f, 1.0f);
		newBtn.setPosition(887, Util.revertY(162));
		
		CCLabel newBtnLabel = CCLabel.makeLabel("Request", Util.getMainFontPath(), 22);
		newBtnLabel.setAnchorPoint(0.5f, 0.5f);
		newBtnLabel.setPosition(newBtn.getContentSizeRef().width / 2, newBtn.getContentSizeRef().height / 2 - 5);
		newBtn.addChild(newBtnLabel);

		// Placed at the origin so item positions act as layer coordinates; _unselectedMenu casts
		// every child to CCMenuItemSprite, so only sprite items may be added here.
		menu = CCMenu.menu(memberBtn, newBtn);
		menu.setAnchorPoint(0.0f, 0.0f);
		menu.setPosition(0.0f, 0.0f);
		this.addChild(menu);
	}
	
	private void _makeUI() {
		// Children are added without a z order, so each later node draws over the earlier ones:
		// panels over the background, tabs over panels, and the list (added in the constructor) on
		// top.
		CCSprite bg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		bg.setAnchorPoint(CGPoint.zero());
		bg.setPosition(CGPoint.zero());
		this.addChild(bg);
		
		// 공지사항 박스 
		CCSprite noticeBg = CCSprite.sprite(Util.getTex("guild/agency/bg_s.png"));
		noticeBg.setAnchorPoint(0.0f, 1.0f);
		noticeBg.setPosition(64, Util.revertY(120));
		this.addChild(noticeBg);
		
		// 공지사항자	
		CCLabel noticeTitle = CCLabel.makeLabel("Notice", Util.getMainFontPath(), 20);
		noticeTitle.setAnchorPoint(0.0f, 1.0f);
		noticeTitle.setPosition(90, Util.revertY(120 + 15));
		this.addChild(noticeTitle);
		
		// 기록 박스
		CCSprite recordBg = CCSprite.sprite(Util.getTex("guild/agency/bg_s.png"));
		recordBg.setAnchorPoint(0.0f, 1.0f);
		// The record box sits 230 units below the notice box, and each title sits 15 units below
		// its box's top edge.
		recordBg.setPosition(64, Util.revertY(120 + 230));
		this.addChild(recordBg);
		                      	
		// 기록자
		CCLabel recordTitle = CCLabel.makeLabel("Record", Util.getMainFontPath(), 20);
		recordTitle.setAnchorPoint(0.0f, 1.0f);
		recordTitle.setPosition(90, Util.revertY(120 + 245));
		this.addChild(recordTitle);
		
		
		CCSprite memberBg = CCSprite.sprite(Util.getTex("guild/agency/bg_m.png"));
		memberBg.setAnchorPoint(0.0f, 1.0f);
		memberBg.setPosition(603, Util.revertY(120));
		this.addChild(memberBg);
		
		// 맴버리스트 / 신청리스트 
		CCLabel memberTitle = CCLabel.makeLabel("List", Util.getMainFontPath(), 20);
		memberTitle.setAnchorPoint(0.0f, 1.0f);
		memberTitle.setPosition(650, Util.revertY(120 + 15));
		this.addChild(memberTitle);
		
		_makeMenu();
	}
	
	public void getGuildInfo() {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// The master flag tells the server whether to include the pending join requests.
		param.put("guild", ServerManager.getGuildIdx());
		param.put("ismaster", ServerManager.isGuildMaster());
		
		infoRequest = new ServerRequest(GUILDINFO_URL, param, infoHandler, null);
		infoRequest.start();
	}
	
	private ResponseHandler<String> infoHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				infoRequest.interrupt();
				HttpEntity entity = response.getEntity();            
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				// A reply that is not JSON, or that lacks result, throws into the catch, and the
				// lists keep their previous contents.
				JSONObject jobj = new JSONObject(page);
				String result = jobj.getString("result");
				
				if (result.contains("Success")) {
					
					// A missing announce key also throws, so neither list is read.
					LayoutManager.instance().setGuildAnnounce(jobj.getString("announce"));
					
					if (!jobj.isNull("member")) {
						JSONArray jmembers = jobj.getJSONArray("member");
						
						int memberLen = jmembers.length();
						// Both lists are cleared only inside this branch, so when member is null,
						// old entries stay and new requests are appended to them.
						memberList.clear();
						requestList.clear();
						for (int k=0; k<memberLen; k++) {
							// Each member object must carry idx, name and point; idx later becomes
							// the info button's tag.
							MemberInfo minfo = new MemberInfo(jmembers.getJSONObject(k).getInt("idx"), jmembers.getJSONObject(k).getString("name"), jmembers.getJSONObject(k).getInt("point"));
							memberList.add(minfo);
						}
					}
					
					if (ServerManager.isGuildMaster()) {
						if (!jobj.isNull("request")) {
							JSONArray jrequest = jobj.getJSONArray("request");
							
							int requestLen = jrequest.length();
							for (int q=0; q<requestLen; q++) {
								// Requests carry no point, so their rows read "name (0)".
								MemberInfo minfo = new MemberInfo(jrequest.getJSONObject(q).getInt("idx"), jrequest.getJSONObject(q).getString("name"), 0);
								requestList.add(minfo);
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// Runs even after a failure or a non-success result, redrawing the member tab from the
			// lists as they now stand.
			_updateList(true);
			
			return null;
		}
	};
	
	private void _updateList(boolean isMember) {
		ArrayList<MemberInfo> list = null;
		if (isMember) {
			list = memberList;
		} else {
			list = requestList;
		}
		
		memberListLayer.clear();
		
		// The mode is set before rows are added, because add checks it to decide on the master
		// badge.
		memberListLayer.setIsMember(isMember);
		
		for (MemberInfo elem : list) {
			memberListLayer.add(elem);
		}
	}
	
	private void _unselectedMenu() {
		List<CCNode> children = menu.getChildren();
		
		// Clears the highlight on every tab so the caller can then select exactly one.
		for(CCNode node : children) {
			((CCMenuItemSprite)node).unselected();
		}
	}
	
	public void openNewMessage(int idx) {
		((PlayerInfoLayer)getChildByTag(TAG_INFO)).callback_close(null);
		
		setIsTouchEnabled(false);
		MessagePopupLayer messageLayer = new MessagePopupLayer(idx);
		this.addChild(messageLayer);
	}
	
	public void callback_member(Object sender) {
		_unselectedMenu();
		
		// A null sender skips the highlight and only redraws the list.
		if (sender != null) {
			((CCMenuItemSprite)sender).selected();
		}
		
		_updateList(true);
	}

	public void callback_new(Object sender) {
		_unselectedMenu();
		((CCMenuItemSprite)sender).selected();
		
		_updateList(false);
	}
	
	public void callback_info(Object sender) {
		LayoutManager.instance().showLoading();
		// The tag is the member or request idx that MemberListLayer.add stored on the info button.
		int idx = ((CCMenuItem)sender).getTag();
		
		// Gets the list's current mode so the popup knows whether it shows a member or a
		// requester.
		PlayerInfoLayer playerInfoLayer = new PlayerInfoLayer(memberListLayer.isMember());
		playerInfoLayer.setTag(TAG_INFO);
		this.addChild(playerInfoLayer);
		
		// Turning touch off also hides the announcement overlay while the popup is open.
		setIsTouchEnabled(false);
		
		playerInfoLayer.getPlayerInfo(idx);
	}
	
	public void callback_expel(Object sender) {
		// The sender is an info-style button whose tag holds the member idx to remove.
		int idx = ((CCMenuItem)sender).getTag();
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", idx);
		param.put("guildidx", ServerManager.getGuildIdx());
		
		expelRequest = new ServerRequest(EXPEL_URL, param, expelHandler, null);
		expelRequest.start();
	}
	
	private ResponseHandler<String> expelHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				expelRequest.interrupt();
				HttpEntity entity = response.getEntity();            
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject jobj = new JSONObject(page);
				String result = jobj.getString("result");
				
				if (result.contains("Success")) {
					// 퇴출성공
					_replaceWithFreshLayer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	/** A fresh guild layer in this one's place, shown and filled, as the guild tab does. */
	private void _replaceWithFreshLayer() {
		GuildLayer guild = new GuildLayer();
		// The new layer is added under the same tag before this one removes itself, so the parent
		// is never without a guild layer.
		getParent().addChild(guild, GuildScene.TAG_GUILD, GuildScene.TAG_GUILD);
		guild.setVisible(true);
		guild.init();
		removeSelf();
	}
	
	public void callback_memberAccept(Object sender) {
		// The tag is the requester's idx, taken from a row drawn while the request tab was
		// showing.
		int idx = ((CCMenuItem)sender).getTag();
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("guildidx", ServerManager.getGuildIdx());
		param.put("idx", idx);
		
		acceptRequest = new ServerRequest(ACCEPT_URL, param, acceptHandler, null);
		acceptRequest.start();
	}
	
	private ResponseHandler<String> acceptHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				acceptRequest.interrupt();
				HttpEntity entity = response.getEntity();            
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject jobj = new JSONObject(page);
				String result = jobj.getString("result");
				
				if (result.contains("Success")) {
					_replaceWithFreshLayer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	public void callback_out(Object sender) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// Sends the player's own idx rather than a guild index.
		param.put("idx", ServerManager.getIdx());
		outRequest = new ServerRequest(GUILD_OUT_URL, param, outHandler, null);
		outRequest.start();
	}
	
	private ResponseHandler<String> outHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				outRequest.interrupt();
				HttpEntity entity = response.getEntity();            
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject jobj = new JSONObject(page);
				String result = jobj.getString("result");
				
				if (result.contains("Success")) {
					// Only ServerManager state changes here; nothing is redrawn. The -1 makes
					// _openJoinPopup offer the join popup the next time touch is turned on.
					ServerManager.setGuildIdx(-1);
					ServerManager.setGuildName("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	// 공지 입력 완료 시 서버에 공지 저장 요청
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's Done action saves; other actions fall through.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				Log.d(TAG_LOG, v.getText().toString());

				HashMap<Object, Object> param = new HashMap<Object, Object>();
				param.put("guildidx", ServerManager.getGuildIdx());
				param.put("announce", v.getText().toString());
				
				announceRequest = new ServerRequest(ANNOUNCE_URL, param, announceHandler, null);
				announceRequest.start();
			}
			// Returning false leaves the action unconsumed, so the TextView's default handling
			// still runs.
			return false;
		}
	};
	
	private ResponseHandler<String> announceHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				announceRequest.interrupt();
				HttpEntity entity = response.getEntity();            
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject jobj = new JSONObject(page);
				// Only logs the reply; a reply that is not JSON or has no result key is printed by
				// the catch.
				jobj.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	public void callback_delete(Object sender) {
		addChild(new DeleteGuildLayer());
	}
	
	public void callback_create(Object sender) {
		// Touch is turned off first so this layer and its overlays stay inactive while the popup,
		// added to the parent at z 9 under TAG_POPUP, is open.
		setIsTouchEnabled(false);
		getParent().addChild(new CreateGuildLayer(), 9, GuildScene.TAG_POPUP);
	}

	@Override
	public void setVisible(boolean visible) {
		// Any open player info popup is closed first, then touch is tied to visibility.
		CCNode node = getChildByTag(TAG_INFO);
		if (node != null && node instanceof PlayerInfoLayer) {
			((PlayerInfoLayer)node).callback_close(null);
		}
		
		setIsTouchEnabled(visible);
		super.setVisible(visible);
	}
	
	private void _openJoinPopup() {
		// Adds a new popup on every call made while the player has no guild.
		if (ServerManager.getGuildIdx() == -1) {
			// 가입조건 물어보기 
			addChild(new CreateGuildPopupLayer(this));
		}
	}

	@Override
	public void setIsTouchEnabled(boolean isTouched) {
		// The menu is null-checked but memberListLayer is not, so memberListLayer must be built
		// before any call reaches this override.
		if (menu != null) {
			menu.setIsTouchEnabled(isTouched);
		}
		memberListLayer.setIsTouchEnabled(isTouched);
		
		if (isTouched) {
			_openJoinPopup();
			
			// On enable, only the master's announcement is shown again.
			if (ServerManager.isGuildMaster()) {
				LayoutManager.instance().showGuildAnnounce();
			}
		} else {
			LayoutManager.instance().hideAll();
		}
			
		super.setIsTouchEnabled(isTouched);
	}

	/**
	 * Scrollable list of 70-unit rows. Row backgrounds and labels are children of this layer,
	 * while the info buttons live in the listBtns menu. Dragging moves the whole layer vertically,
	 * and visit clips drawing to a horizontal band.
	 */
	private class MemberListLayer extends CCLayer {
		
		private final int Z_BG = 0;
		private final int Z_BTN = 1;
		private final int Z_LABEL = 2;
		
		private final int FONT_SIZE = 25;
		
		private final float DIFF_Y = -20f;
		private final float MARGIN_BOTTOM = 100f;
		
		private final String LIST_BG_PATH = "guild/agency/list_off.png";
		private final String MASTER_IMG_PATH = "guild/agency/master.png";
		private final String INFO_IMG_PATH = "guild/agency/info.png";
		
		/**
		 * Number of rows added since the last clear; sets the next row's position and the scroll
		 * limit.
		 */
		private int memberCount = 0;
		private boolean isMember = true;
		/**
		 * When true, the end of a drag does not pull the list back from past the bottom limit.
		 */
		private boolean hasMore = false;
		
		private CGPoint prevPt;
		private float prevY;
		
		private CCMenu listBtns;
		
		public MemberListLayer () {
			this.setIsTouchEnabled(true);
			
			listBtns = CCMenu.menu();
			listBtns.setAnchorPoint(CGPoint.zero());
			listBtns.setPosition(CGPoint.zero());
			
			this.addChild(listBtns);
		}
		
		@Override
		public void visit(GL10 gl) {
			
			// Clipping is switched on only around this layer's drawing, so other nodes draw
			// unclipped.
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			
			// OpenGL scissor uses window pixels from the bottom-left corner; on a display 720
			// pixels tall, the visible band runs from y 180 to y 504.
			gl.glScissor(0, (int)(CCDirector.sharedDirector().displaySize().height * 0.25f), 
					(int)CCDirector.sharedDirector().displaySize().width, (int)(CCDirector.sharedDirector().displaySize().height * 0.45f));
			
			super.visit(gl);
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
		
		@Override
		public void setIsTouchEnabled(boolean isTouched) {
			if (listBtns != null) {
				listBtns.setIsTouchEnabled(isTouched);
			}
			super.setIsTouchEnabled(isTouched);
		}
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// Stops any snap-back CCMoveTo so it does not fight the new drag.
			stopAllActions();
			
			prevY = event.getY();
			
			prevPt = CGPoint.ccp(event.getX(), event.getY());
			
			return super.ccTouchesBegan(event);
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			
			// MotionEvent y grows downward while layer y grows upward; for example, a finger
			// moving up 30 pixels gives a diffY of -30 and raises the layer by 30.
			float diffY = event.getY() - prevY;
			
			this.setPosition(this.getPosition().x, this.getPosition().y - diffY);
			
			prevY = event.getY();
			
			return super.ccTouchesMoved(event);
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			
			CGPoint endPt = CGPoint.ccp(event.getX(), event.getY());
			
			isTouched(endPt);
			// Rows beyond five add 70 units each to the scroll limit; 8 rows give 210, and 3 rows
			// give -140, which is clamped to 0.
			float memberHeight = (memberCount - 5) * 70;
			
			if (memberHeight < 0) {
				memberHeight = 0;
			}
			
			// 스크롤 범위를 벗어나면 되돌림
			if (this.getPosition().y < 0) {
				// Past the top edge, the list slides back to 0 over 0.2 seconds; past the limit,
				// it slides back to the limit unless hasMore is set.
				runAction(CCMoveTo.action(0.2f, CGPoint.zero()));
			} else if (this.getPosition().y > memberHeight) {
				if (!hasMore) {
					runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0, memberHeight)));
				}
			}
			
			return super.ccTouchesEnded(event);
		}
		
		private CGPoint _getAddPos() {
			float newX =  631;
			// Row n sits 70·n units below the first row; the third row (n = 2) is at revertY(219)
			// - 140.
			float newY =  Util.revertY(78 + 141) - memberCount*70;
			
			return CGPoint.ccp(newX, newY);
		}
		
		public void add(MemberInfo minfo) {
			add(minfo.index, minfo.name, minfo.point);
		}
		
		public void add(int idx, String name, int point) {
			CCSprite listBg = CCSprite.sprite(Util.getTex(LIST_BG_PATH));
			listBg.setAnchorPoint(0, 1);
			listBg.setPosition(_getAddPos());
			this.addChild(listBg);
			
			// Only the first row of the member tab gets the master badge.
			if (isMember && memberCount == 0) {
				CCSprite master = CCSprite.sprite(Util.getTex(MASTER_IMG_PATH));
				master.setAnchorPoint(CGPoint.zero());
				master.setPosition(CGPoint.zero());
				
				listBg.addChild(master);
			}
			
			CCLabel lblMember = CCLabel.makeLabel(name + " (" + point + ")", Util.getMainFontPath(), 22);
			lblMember.setAnchorPoint(0.0f, 0.5f);
			lblMember.setPosition(69, listBg.getContentSize().height / 2);
			listBg.addChild(lblMember);
			
			// Taps call GuildLayer.this.callback_info, with this row's idx as the tag.
			CCMenuItemSprite infoBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex(INFO_IMG_PATH)),
												CCSprite.sprite(Util.getTex(INFO_IMG_PATH)), GuildLayer.this, "callback_info");
			infoBtn.setAnchorPoint(1.0f, 1.0f);
			// With its top-right anchor at x 1086 (631 + 455), the button lines up with the row's
			// right side; _getAddPos gives the same y as the background because memberCount has
			// not yet changed.
			infoBtn.setPosition(631+455, _getAddPos().y);
			infoBtn.setTag(idx);
			
			listBtns.addChild(infoBtn);
			
			// Incremented last, so the background and the button both use the same row index.
			memberCount++;
		}
		
		public void setIsMember(boolean isMember) {
			this.isMember = isMember;
		}
		
		public boolean isMember() {
			return isMember;
		}
		
		public void clear() {
			// Removes the buttons first, then every child including the listBtns menu itself, then
			// adds the menu back so later rows still have a home for their buttons.
			listBtns.removeAllChildren(true);
			this.removeAllChildren(true);
			
			this.addChild(listBtns);
			memberCount = 0;
			// Resets the scroll offset, so a redrawn list always starts at the top.
			setPosition(CGPoint.zero());
		}
		
		private boolean isTouched(CGPoint touchPt) {
			
			return false;
		}
		
		private void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}
	}
	
	/**
	 * Plain holder for one list row; point is 0 for join requests.
	 */
	private class MemberInfo {
		int index;
		String name;
		int point;
		
		public MemberInfo(int index, String name, int point) {
			this.index = index;
			this.name = name;
			this.point = point;
		}
	}
}
