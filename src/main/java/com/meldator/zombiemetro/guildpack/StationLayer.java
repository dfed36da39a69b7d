/*
 * Shows one station's details in a panel: a background strip, an icon, the station's name and
 * point total, this guild's name and points, and a row of skulls for the station level. The guild
 * name is filled once at construction. getStationInfo blanks the other labels and sends the
 * station number and guild index to the server, and infoHandler refills them and draws the skulls
 * from the reply.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class StationLayer extends CCLayer{

	private final String TAG_LOG = getClass().getSimpleName();
	private final String INFO_URL = "http://game-server.example/apps/zombiemetro/game/station_info.php";
	
	/**
	 * Each row pairs a left-anchored name label at x 720 with a right-anchored point label at x
	 * 1300, so the text grows inward from both ends.
	 */
	private CCLabel currnetNameLabel, guildNameLabel;
	private CCLabel currentPointLabel, guildPointLabel;
	public ServerRequest infoRequest = null;
	public StationLayer() {
		setIsTouchEnabled(true);
		
		CCSprite temp = CCSprite.sprite(Util.getTex("guild/line_bg.png"));
		temp.setAnchorPoint(0, 1);
		temp.setPosition(620, 355);
		addChild(temp);
		
		CCSprite star = CCSprite.sprite(Util.getTex("guild/territory.png"));
		star.setAnchorPoint(0, 1);
		star.setPosition(650, 375);
		addChild(star);
		
		currnetNameLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 30);
		currnetNameLabel.setAnchorPoint(0, 1);
		currnetNameLabel.setPosition(720, Util.revertY(400));
		currnetNameLabel.setColor(ccColor3B.ccWHITE);
		addChild(currnetNameLabel);
		
		currentPointLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 30);
		currentPointLabel.setAnchorPoint(1, 1);
		currentPointLabel.setPosition(1300, Util.revertY(400));
		currentPointLabel.setColor(ccColor3B.ccWHITE);
		addChild(currentPointLabel);
		
		guildNameLabel = CCLabel.makeLabel(" "+ServerManager.getGuildName(), Util.getMainFontPath(), 30);
		guildNameLabel.setAnchorPoint(0, 1);
		guildNameLabel.setPosition(720, Util.revertY(455));
		guildNameLabel.setColor(ccColor3B.ccORANGE);
		addChild(guildNameLabel);
		
		guildPointLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 30);
		guildPointLabel.setAnchorPoint(1, 1);
		guildPointLabel.setPosition(1300, Util.revertY(455));
		guildPointLabel.setColor(ccColor3B.ccORANGE);
		addChild(guildPointLabel);
	}
	
	public void getStationInfo(int stationNum) {
		// Blanking first keeps the previous station's values from showing while the new request is
		// pending or if it fails; the guild name label is left alone.
		currnetNameLabel.setString(" ");
		currentPointLabel.setString(" ");
		guildPointLabel.setString(" ");
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("station", stationNum);
		param.put("guild", ServerManager.getGuildIdx());
		infoRequest = new ServerRequest(INFO_URL, param, infoHandler, null);
		infoRequest.start();
	}
	
	private ResponseHandler<String> infoHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) {
			try {
				
				HttpEntity entity = response.getEntity();
				
				String data = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG,data);
				JSONObject root = new JSONObject(data);
				String result = root.getString("result");
				// The labels change only on a result containing "Success". A missing key throws
				// and is caught below, and because the labels are set one after another, some may
				// be filled while others stay blank.
				if (result.contains("Success")) {
					
					currnetNameLabel.setString(" "+root.getString("name"));
					currentPointLabel.setString(root.getString("current_point")+" PT");
					guildPointLabel.setString(root.getString("guild_point")+" PT");
					
					int level = root.getInt("level");
					viewStationLevel(level);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};
	
	public void viewStationLevel(int level) {
		// Each skull covers two levels, rounding up: level 3 gives (3+1)/2 = 2 lit skulls and 3
		// dark ones, level 0 gives none, and level 9 or above lights all five.
		int skullLevelNum = (level+1)/2;
		CCSprite skull;
		for(int i=0; i<5; i++) {
			if(skullLevelNum > i)
				skull = CCSprite.sprite(Util.getTex("guild/skull_on.png"));
			else
				skull = CCSprite.sprite(Util.getTex("guild/skull_off.png"));
			skull.setAnchorPoint(0, 1);
			// Each skull is shifted by only half its width, so neighbouring skulls overlap by half
			// a skull.
			skull.setPosition(710+(skull.getContentSizeRef().width/2)*i, Util.revertY(220));
			addChild(skull);
		}
	}
}
