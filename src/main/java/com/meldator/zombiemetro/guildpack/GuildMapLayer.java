/*
 * Builds the guild map screen as a cocos2d layer: a sweeping background effect, eight chapter map
 * images, ten station buttons and a "Target" panel with three numbered priority markers that a
 * guild master can drag onto stations. A drag starts in the CCDragMenu callback, follows the
 * finger in ccTouchesMoved, and in ccTouchesEnded lands on the first station button it overlaps.
 * That drop replaces the marker for that priority, records it in ServerManager and posts it on a
 * ServerRequest, and the reply is shown in a bottom label. Station buttons carry tags 1 to 10 and
 * placed markers carry priority + kMAX_DESTINATION, and methods find each other's nodes by these
 * tags. Showing the layer runs init once to place the saved destinations and owned stations, and
 * for a player without a guild it requests the join list and opens a create-guild popup.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.cocos2d.CCDragMenu;
import com.meldator.zombiemetro.cocos2d.CCDragMenuCallback;
import com.meldator.zombiemetro.cocos2d.CCIgnoreMenu;
import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class GuildMapLayer extends CCLayer {
	/* url */
	private final String DESTINATION_URL = "http://game-server.example/apps/zombiemetro/game/set_destination.php";
	/* tag for log */
	private final String TAG_LOG = this.getClass().getSimpleName();
	
	/* drag menu */
	private CCIgnoreMenu menu;
	/**
	 * Holds the three palette buttons (tags 0 to 2) and the markers placed on stations (tags 3 to
	 * 5, that is priority + kMAX_DESTINATION).
	 */
	private CCDragMenu destinationMenu;
	/**
	 * Created on the first drag and then reused; it is shown at double scale while dragging and
	 * hidden again when the touch ends or is cancelled.
	 */
	private CCSprite dragDestinationSprite;
	/**
	 * Set by the drag menu's dragStart and cleared on touch end, touch cancel or a station tap;
	 * the move and end handlers use it to decide whether the drag sprite is in play.
	 */
	private boolean isDragDestination = false;
	
	/* map position */
	private final CGPoint[] mapPos = { 
			CGPoint.make(79, Util.revertY(259)),
			CGPoint.make(313, Util.revertY(190)),
			CGPoint.make(531, Util.revertY(227)),
			CGPoint.make(596, Util.revertY(143)),
			CGPoint.make(689, Util.revertY(237)),		
			CGPoint.make(835, Util.revertY(291)),
			CGPoint.make(586, Util.revertY(364)),
			CGPoint.make(307, Util.revertY(394)),
	};
	/* bg effect */
	private CCSprite bgEff;
	
	/**
	 * _makeUI must run first because it creates menu and destinationMenu, which the overridden
	 * setIsTouchEnabled touches; calling super here enables only the layer's own touches.
	 */
	public GuildMapLayer() {
		_makeUI();
		super.setIsTouchEnabled(true);
	}
	
	/**
	 * make Menu
	 */
	private void _makeMenu() {
		// Station buttons live in this menu with tags 1 to 10, which callback_map, setOwnStation
		// and the drop test in ccTouchesEnded read back as station numbers.
		menu = CCIgnoreMenu.emptyMenu();
		
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		
		addChild(menu);
		
		// Top-left corners of the ten station buttons, given in pixels with y passed through
		// Util.revertY before use; row i belongs to station i + 1.
		int[][] stationPos = { 
				{188, 273}, 
				{299, 339}, 
				{455, 239},
				{455, 440},
				{600, 282},
				{670, 163},
				{775, 279},
				{684, 400},
				{801, 443},
				{943, 355},
		};
		
		for (int i = 0; i < 10; ++i) {
			CCMenuItemSprite mapBtn;
			// Owned stations use the territory image for both states, so they show no pressed
			// highlight; setOwnStation later applies the same swap to stations owned at init.
			if (ServerManager.isOwnstation(i+1)) {
				mapBtn = CCMenuItemSprite.item(
						CCSprite.sprite(Util.getTex("guild/territory.png")), 
						CCSprite.sprite(Util.getTex("guild/territory.png")), 
						this, "callback_map");
			}
			else {
				mapBtn = CCMenuItemSprite.item(
						CCSprite.sprite(Util.getTex("guild/station_off.png")), 
						CCSprite.sprite(Util.getTex("guild/station_on.png")), 
						this, "callback_map");
			}
			
			// Anchor (0, 1) makes the given point the button's top-left corner, matching the
			// stationPos table.
			mapBtn.setAnchorPoint(0, 1);
			mapBtn.setPosition(stationPos[i][0], Util.revertY(stationPos[i][1]));
			mapBtn.setTag(i+1);
			menu.addChild(mapBtn);
		}
	}
	
	/**
	 * make ui for Target
	 */
	private void _makeDestinationMenu() {
		CCSprite destinationBg = CCSprite.sprite(Util.getTex("guild/destination_bg.png"));
		destinationBg.setAnchorPoint(0, 1);
		destinationBg.setPosition(800, Util.revertY(100));
		addChild(destinationBg);
		
		// title
		CCLabel destinationTitle = CCLabel.makeLabel("Target", Util.getMainFontPath(), 20);
		destinationTitle.setAnchorPoint(0, 1);
		destinationTitle.setPosition(815, Util.revertY(110));
		destinationTitle.setColor(ccColor3B.ccWHITE);
		addChild(destinationTitle);
		
		// 1 button
		CCMenuItemSprite destination1 = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/destination_1_off.png")), 
				CCSprite.sprite(Util.getTex("guild/destination_1_on.png")));
		destination1.setAnchorPoint(0, 1);
		destination1.setPosition(827, Util.revertY(115));
		destination1.setTag(0);
		// 2 button
		CCMenuItemSprite destination2 = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/destination_2_off.png")), 
				CCSprite.sprite(Util.getTex("guild/destination_2_on.png")));
		destination2.setAnchorPoint(0, 1);
		// Lays the buttons out in a row: each starts at the previous x plus its width plus a
		// 10-point gap, at the same y.
		destination2.setPosition(destination1.getPosition().x + destination1.getContentSizeRef().width + 10, destination1.getPosition().y);
		destination2.setTag(1);
		// 3 button
		CCMenuItemSprite destination3 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/destination_3_off.png")), CCSprite.sprite(Util.getTex("guild/destination_3_on.png")));
		destination3.setAnchorPoint(0, 1);
		destination3.setPosition(destination2.getPosition().x + destination2.getContentSizeRef().width + 10, destination2.getPosition().y);
		destination3.setTag(2);
		
		// drag rect
		CGRect dragRect = CGRect.make(153, Util.revertY(323), 1, 1);
		destinationMenu = CCDragMenu.menu(dragRect, destination1, destination2, destination3);
		destinationMenu.setAnchorPoint(0, 0);
		destinationMenu.setPosition(0, 0);
		destinationMenu.setCallback(new CCDragMenuCallback() {
			@Override
			public void dragStart(CCMenuItem draggedItem) {
				isDragDestination = true;
				// Palette buttons (tags 0 to 2) and placed markers (tags 3 to 5) both reduce to a
				// priority of 0 to 2, e.g. the placed marker for priority 2 has tag 5 and 5 % 3 =
				// 2.
				int tag = draggedItem.getTag() % kMAX_DESTINATION;
				
				if (dragDestinationSprite != null) {
					// tag is already below kMAX_DESTINATION, so the texture index here is tag + 1,
					// as in the creation branch.
					dragDestinationSprite.setTexture(Util.getTex(String.format("guild/destination_%d_on.png", tag % kMAX_DESTINATION + 1)));
					dragDestinationSprite.setVisible(true);
					// The sprite's tag carries the dragged priority through to ccTouchesEnded.
					dragDestinationSprite.setTag(tag);
				}
				else {
					dragDestinationSprite = CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_on.png", tag + 1)));
					addChild(dragDestinationSprite);
					dragDestinationSprite.setTag(tag);
				}
				dragDestinationSprite.setAnchorPoint(0.5f, 0.5f);
				// Starts the drag at the pressed item's spot, centered and at scale 2;
				// ccTouchesEnded resets the scale before the overlap test.
				dragDestinationSprite.setPosition(draggedItem.getPositionRef());
				dragDestinationSprite.setScale(2);
			}
		});
		addChild(destinationMenu);
	}
	
	/**
	 * make ui for occupied spot
	 */
	private void _makeSpotUI() {
		// title
		CCSprite spotBg = CCSprite.sprite(Util.getTex("guild/spot_bg.png"));
		spotBg.setAnchorPoint(0, 1);
		spotBg.setPosition(45, Util.revertY(430));
		addChild(spotBg);
		
		CCLabel spotTitle = CCLabel.makeLabel("Occupied", Util.getMainFontPath(), 20);
		spotTitle.setAnchorPoint(0, 1);
		spotTitle.setPosition(55, Util.revertY(422));
		spotTitle.setColor(ccColor3B.ccWHITE);
		addChild(spotTitle);
		
		// show
		CCSprite territory = CCSprite.sprite(Util.getTex("guild/territory.png"));
		territory.setAnchorPoint(0, 1);
		territory.setPosition(91, Util.revertY(487));
		addChild(territory);
	}
	
	/**
	 * make ui 
	 */
	private CCLabel label;
	private void _makeUI() {
		CCSprite bg = CCSprite.sprite(Util.getTex("stageUI/bg_red.png"));
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		addChild(bg);
		
		// bg effect
		bgEff = CCSprite.sprite(Util.getTex("stageUI/stage_screen_red.png"));
		bgEff.setAnchorPoint(0, 0.5f);
		bgEff.setPosition(0, Util.getScreenSize().height / 2);
		addChild(bgEff);
		
		// Each cycle moves the strip one screen width right while fading it out over 0.5 s, waits
		// 2 s, then callbackRestartMove puts it back, so a sweep repeats every 2.5 s.
		bgEff.runAction(CCRepeatForever.action(
				CCSequence.actions(
						CCSpawn.actions(
								CCMoveBy.action(0.5f, CGPoint.ccp(Util.getScreenSize().width, 0)),
								CCFadeOut.action(0.5f)
						),
						CCDelayTime.action(2.0f),
						CCCallFuncN.action(this, "callbackRestartMove")
				)
		));
		
		CCSprite[] map = new CCSprite[8];
		
		// Chapter images chapter1_3 to chapter8_3 are placed by their top-left corners from
		// mapPos.
		for(int i = 0; i < 8; ++i) {
			map[i] = CCSprite.sprite(Util.getTex("stageUI/map/chapter" + (i+1) + "_3.png"));
			map[i].setAnchorPoint(0, 1);
			map[i].setPosition(mapPos[i]);
			addChild(map[i]);
		}
		
		// This label at the bottom center later shows the outcome of each set-destination request.
		label = CCLabel.makeLabel("map", "monospace", 30);
		label.setAnchorPoint(0.5f, 0);
		label.setPosition(Util.getScreenSize().width / 2, 0);
		addChild(label);
		
		// The station menu must exist before init and setIsTouchEnabled, which look up its
		// children by tag.
		_makeMenu();
		_makeDestinationMenu();
	}
	
	public void callbackRestartMove(Object sender) {
		// Restores full opacity and the left-edge start position after the fade-out and move, so
		// the next loop starts from the same state.
		bgEff.setOpacity(255);
		bgEff.setPosition(0, Util.getScreenSize().height / 2);
	}
	
	private boolean isInitialized = false;
	public void init() {
		// Runs once, on the first time the layer is shown, since it reads guild data from
		// ServerManager and adds markers that must not be duplicated.
		if (isInitialized == false) {
			
			if (ServerManager.isGuildMaster() == false) {
				// Non-masters keep the destination menu disabled for good, because the
				// setIsTouchEnabled override only re-enables it for a guild master.
				destinationMenu.setIsTouchEnabled(false);
			}
			
			for (int i = 0; i < ServerManager.kMAX_DESTINATION; ++i) {
				// A saved entry below 0 means no station is set for that priority; otherwise it is
				// a station tag whose button gives the marker's position and anchor.
				if (ServerManager.getDestination()[i] >= 0) {
					CCNode menuItem = menu.getChildByTag(ServerManager.getDestination()[i]);
					
					CCMenuItemSprite destination = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_off.png", i+1))), CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_on.png", i+1))));
					// The marker is tagged i + kMAX_DESTINATION, e.g. 3 for priority 0, so
					// setDestination and a later drop can find and replace it.
					destination.setTag(i + kMAX_DESTINATION);
					destination.setPosition(menuItem.getPositionRef());
					destination.setAnchorPoint(menuItem.getAnchorPointRef());
					destinationMenu.addChild(destination);
					
					// Markers on stations the guild owns blink, with a 0.5 s fade in and a 0.5 s
					// fade out, repeated forever.
					if (ServerManager.isOwnstation(menuItem.getTag())) {
						destination.runAction(
								CCRepeatForever.action(
										CCSequence.actions(
												CCFadeIn.action(0.5f),
												CCFadeOut.action(0.5f)
										)
								)
						);
					}
				}
			}
			
			for (int i = 0; i < 10; ++i) {
				if (ServerManager.isOwnstation(i+1)) {
					setOwnStation(i+1);
				}
			}
			
			isInitialized = true;
		}
	}
	
	private ServerRequest guildListRequest;
	private static final int kMAX_DESTINATION = 3;
	private ResponseHandler<String> requestGuildListHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) {
			try {
				// Interrupting the request first is what lets _requestGuildList tell that this
				// request has reached its handler.
				guildListRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				JSONObject json = new JSONObject(EntityUtils.toString(entity).trim());
				String result = json.getString("result");
				
				// On success the reply holds "cnt" and objects keyed "0" to "cnt - 1", each with a
				// guild_idx that is added to ServerManager's request list; any parse or I/O error
				// is only printed.
				if (result.contains("Success")) {
					int guildCnt = json.getInt("cnt");
					
					for (int i = 0; i < guildCnt; ++i) {
						JSONObject guildObj = json.getJSONObject(Integer.toString(i));
						int guildIdx = guildObj.getInt("guild_idx");
						
						ServerManager.addRequestGuildList(guildIdx);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	private void _requestGuildList() {
		// A new join-list request is only started when none exists or the previous one is not
		// still running its handler; the response handler interrupts its request as it begins.
		if (guildListRequest == null || !guildListRequest.isAlive() || !guildListRequest.isInterrupted()) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("idx", ServerManager.getIdx());
			
			guildListRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/request_join_list.php", params, requestGuildListHandler, null);
			guildListRequest.start();
		}
	}
	
	private void _openJoinPopup() {
		// Only acts while the player has no guild (index -1): the old join list is cleared before
		// a fresh request. Because setVisible calls this on every show, each show while guildless
		// adds another popup.
		if (ServerManager.getGuildIdx() == -1) {
			ServerManager.removeAllRequestGuildList();
			_requestGuildList();
			
			addChild(new CreateGuildPopupLayer(this));
		}
	}
	
	private MapPopupLayer mapPopLayer;
	public void callback_map(Object sender) {
		// Tapping a station ends any drag in progress and hides the drag sprite, so the popup does
		// not open with a marker still floating.
		if (isDragDestination) {
			dragDestinationSprite.setVisible(false);
			isDragDestination = false;
		}
		
		// The sender's tag is the station number, 1 to 10, set in _makeMenu.
		int tag = ((CCMenuItem) sender).getTag();
		
		// Disables touches here and on the sibling menu layer (tag GuildScene.TAG_MENU) while the
		// station popup is open; the popup is created once and added to the parent at z 9, tag
		// GuildScene.TAG_POPUP, then reused.
		setIsTouchEnabled(false);
		((GuildMenuLayer) getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTopBarTouchEnabled(false);
		((GuildMenuLayer) getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(false);
		
		if (mapPopLayer == null) {
			mapPopLayer = new MapPopupLayer();
			getParent().addChild(mapPopLayer, 9, GuildScene.TAG_POPUP);
		}
		
		mapPopLayer.setStationNum(tag);
		mapPopLayer.setVisible(true);
	}
	
	/**
	 * whichSpot is a station tag from 1 to 10; both images are replaced, so the button shows the
	 * territory image whether pressed or not.
	 */
	public void setOwnStation(int whichSpot) {
		((CCMenuItemSprite)menu.getChildByTag(whichSpot)).setNormalImage(CCSprite.sprite(Util.getTex("guild/territory.png")));
		((CCMenuItemSprite)menu.getChildByTag(whichSpot)).setSelectedImage(CCSprite.sprite(Util.getTex("guild/territory.png")));
	}
	
	/**
	 * Places the marker for priority 0 to 2 on the given station without contacting the server;
	 * any earlier marker with the same tag is removed first, so each priority has at most one
	 * marker.
	 */
	public void setDestination(int priority, int stationIdx) {
		if (destinationMenu.getChildByTag(priority + kMAX_DESTINATION) != null)
			destinationMenu.getChildByTag(priority + kMAX_DESTINATION).removeSelf();
		CCMenuItem menuItem = (CCMenuItem) menu.getChildByTag(stationIdx);
		CCMenuItemSprite destination = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_off.png", priority + 1))), CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_on.png", priority + 1))));
		destination.setTag(priority + kMAX_DESTINATION);
		destination.setPosition(menuItem.getPositionRef());
		destination.setAnchorPoint(menuItem.getAnchorPointRef());
		destinationMenu.addChild(destination);
		
		if (ServerManager.isOwnstation(stationIdx)) {
			destination.runAction(
					CCRepeatForever.action(
							CCSequence.actions(
									CCFadeIn.action(0.5f),
									CCFadeOut.action(0.5f)
							)
					)
			);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Touch state follows visibility, so a hidden layer stops taking taps; on show, init and
		// the join popup run before the node becomes visible.
		setIsTouchEnabled(visible);
		
		if(visible) {
			init();
			_openJoinPopup();
		}
		
		super.setVisible(visible);
	}
	
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		menu.setIsTouchEnabled(enabled);
		
		// The destination menu is only enabled for the guild master; for others it stays as init
		// left it.
		if (ServerManager.isGuildMaster()) {
			destinationMenu.setIsTouchEnabled(enabled);
		}
		
		super.setIsTouchEnabled(enabled);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return super.ccTouchesBegan(event);
	}

	/**
	 * Handles the response of the set-destination request
	 */
	private ResponseHandler<String> destinationHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				// Marks the request as having reached its handler, as the guild list handler does.
				destinationRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				String entityString = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, entityString);
				
				JSONObject json = new JSONObject(entityString);
				
				String result = json.getString("result");
				// On success the label reads "Success"; otherwise it ends up showing the raw reply
				// body, and any exception shows "Connection failed".
				if (result.contains("Success")) {
					label.setString("Success");
				}
				else {
					label.setString("Fail");
					label.setString(entityString);
				}
			} catch(Exception e) {
				e.printStackTrace();
				label.setString("Connection failed");
			}
			
			return null;
		}
	};
	private ServerRequest destinationRequest;
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (isDragDestination) {
			// Android touch coordinates have y pointing down, so they are converted to OpenGL
			// space before moving the sprite.
			CGPoint glPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			dragDestinationSprite.setPosition(glPoint);
		}
		
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (isDragDestination) {
			isDragDestination = false;
			// Scale goes back to 1 before the overlap test, so the bounding box used is the
			// marker's normal size.
			dragDestinationSprite.setScale(1);
			int tag = dragDestinationSprite.getTag() % kMAX_DESTINATION;
			
			// Only the first station button whose box overlaps the marker takes the drop; if none
			// overlaps, nothing is saved and the marker just disappears.
			for (CCNode childNode : menu.getChildren()) {
				if (CGRect.intersects(dragDestinationSprite.getBoundingBox(), childNode.getBoundingBox())) {
					int stationIdx = childNode.getTag();
					
					dragDestinationSprite.setPosition(childNode.getPositionRef());
					dragDestinationSprite.setAnchorPoint(childNode.getAnchorPointRef());
					
					// Example: dropping marker "2" (priority 1) on station 7 removes the marker
					// tagged 4, adds a new one at station 7, and sends priority=1, stationidx=7.
					if (destinationMenu.getChildByTag(tag + kMAX_DESTINATION) != null)
						destinationMenu.getChildByTag(tag + kMAX_DESTINATION).removeSelf();
					CCMenuItemSprite destination = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_off.png", tag + 1))), CCSprite.sprite(Util.getTex(String.format("guild/destination_%d_on.png", tag + 1))));
					destination.setTag(tag + kMAX_DESTINATION);
					destination.setPosition(childNode.getPositionRef());
					destination.setAnchorPoint(childNode.getAnchorPointRef());
					destinationMenu.addChild(destination);
					
					if (ServerManager.isOwnstation(stationIdx)) {
						destination.runAction(
								CCRepeatForever.action(
										CCSequence.actions(
												CCFadeIn.action(0.5f),
												CCFadeOut.action(0.5f)
										)
								)
						);
					}
					
					// The local copy is updated at once, before the server answers; the reply only
					// changes the label text.
					ServerManager.setDestination(tag, stationIdx);
					
					HashMap<Object, Object> param = new HashMap<Object, Object>();
					param.put("guildidx", ServerManager.getGuildIdx());
					param.put("priority", tag);
					param.put("stationidx", stationIdx);
					
					destinationRequest = new ServerRequest(DESTINATION_URL, param, destinationHandler, null);
					destinationRequest.start();
					
					break;
				}
			}
			
			// The drag sprite is always hidden at the end; the placed marker in destinationMenu is
			// what stays on screen.
			dragDestinationSprite.setVisible(false);
		}
		
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		// A cancelled touch drops the drag without placing a marker or sending a request.
		if (isDragDestination) {
			isDragDestination = false;
			dragDestinationSprite.setVisible(false);
		}
		
		return super.ccTouchesCancelled(event);
	}
}
