/*
 * Shows a guild info popup made of a background sprite that holds a status label and an empty
 * menu. getGuildInfo stores the guild index and sends it to the server. infoHandler then sets the
 * label to "Success", to the raw reply, or to "Connection failed", and reads nothing from the
 * reply except result.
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
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class GuildInfoPopLayer extends CCLayer
{
	private final String TAG_LOG = "guildinfo";
	private final String INFO_URL = "http://game-server.example/zm/guild_pop_info.php";
	
	/**
	 * Stays -1 until getGuildInfo is called.
	 */
	private int guildIdx = -1;
	private CCLabel label;
	private CCMenu menu;
	
	private ServerRequest infoRequest;
	
	public GuildInfoPopLayer()
	{
		this.setIsTouchEnabled(true);
		
		CCSprite pop = CCSprite.sprite(Util.getTex("guild/guard_bg.png"));
		pop.setAnchorPoint(0.5f, 0f);
		pop.setPosition(Util.getScreenSize().width / 2, 0);
		this.addChild(pop);
		
		label = CCLabel.makeLabel("guildinfo", "monospace", 30);
		label.setAnchorPoint(0, 0);
		label.setPosition(Util.getScreenSize().width / 2, 0);
		ccColor3B col = ccColor3B.ccBLACK;
		label.setColor(col);
		// The label is added to the sprite, so its position is in the sprite's own coordinates,
		// not the screen's.
		pop.addChild(label);
		
		// The menu is built with no items, and nothing in this class adds any.
		menu = CCMenu.menu();
		menu.setAnchorPoint(0f,0f);
		menu.setPosition(0f, 0f);
		pop.addChild(menu);
	}
	
	public void getGuildInfo(int _guildIdx)
	{
		guildIdx = _guildIdx;
		
		HashMap<Object, Object> param = new HashMap<>();
		// The parameter key here is "guild", unlike the "stationidx" key that GuardLayer sends.
		param.put("guild", guildIdx);
		infoRequest = new ServerRequest(INFO_URL, param, infoHandler, null);
		infoRequest.start();
	}
	
	public void callback_close(Object sender) 
	{
		((GuildLayer)getParent()).setIsTouchEnabled(true);
		// The node parent must be a GuildLayer or the cast throws.
		removeSelf();
	}
	
	private ResponseHandler<String> infoHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
		{
			try
			{
				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject json = new JSONObject(page);
								
				// This is a substring match; on success only the label text changes.
				if(json.getString("result").contains("Success") == true)
				{
					label.setString("Success");
				}
				else
				{
					label.setString("Fail");
					label.setString(page);
				}
			}
			catch(Exception e)
			{
				// Parse errors, a missing result key and read failures all show the same text.
				e.printStackTrace();
				label.setString("Connection failed");
			}
			return null;
		}
	};
}
