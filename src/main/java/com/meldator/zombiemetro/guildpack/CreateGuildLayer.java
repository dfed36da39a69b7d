/*
 * Shows the guild creation screen: a background, a status label and a create button. The button
 * sends the account index and the guild name from LayoutManager to the server. On success the
 * handler stores the returned guild index and name in ServerManager and hides the LayoutManager
 * views. It then swaps the scene's guild child for a GuildLayer and removes this layer. Otherwise
 * the label shows the server's reply, or "Connection failed" on any exception.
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
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.json.JSONObject;

public class CreateGuildLayer extends CCLayer {

	private final String TAG_LOG = "guild";

	private final String CREATE_GUILD_URL = 
		"http://game-server.example/zm/create_guild.php";

	private ServerRequest createRequest;
	private ResponseHandler<String> createHandler;
	
	private CCLabel label;
	
	public CreateGuildLayer() {
		super();
		
		CreateGuildLayer.this.setIsTouchEnabled(true);
		
		// Shows the LayoutManager create-guild view, whose name is later read through
		// getCreateGuildName.
		LayoutManager.instance().showCreateGuild();

		CCSprite bg = CCSprite.sprite(Util.getTex("guild/guild_create_bg.png"));
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		addChild(bg);
		
		label = CCLabel.makeLabel("guild create", "monospace", 30);
		label.setAnchorPoint(0.5f, 0);
		label.setPosition(Util.getScreenSize().width/2, 0);
		addChild(label);

		// Menu
		CCMenuItemSprite createBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/btn_guild_create2_off.png")),
				CCSprite.sprite(Util.getTex("guild/btn_guild_create2_off.png")),
				this, 
				"callback_create");
		createBtn.setAnchorPoint(0, 1);
		createBtn.setPosition(500, 500);
		CCMenu menu = CCMenu.menu(createBtn);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu);
		
		// Request and response
		createHandler = new ResponseHandler<String>() {
			public String handleResponse(final HttpResponse response) {
				try {
					createRequest.interrupt();

					// Get data
					final HttpEntity entity = response.getEntity();
					final String page = EntityUtils.toString(entity).trim();
					Log.d(TAG_LOG, page);

					// Parse data
					final JSONObject jsonObject = new JSONObject(page);
					if (jsonObject.getString("result").contains("Success")) {
						label.setString("Success");

						// Set data
						int idx = jsonObject.getInt("idx");
						Log.d(TAG_LOG, "idx: " + idx);
						ServerManager.setGuildIdx(idx);
						// The stored name is read again from LayoutManager when the answer
						// arrives, not taken from the request.
						String name = LayoutManager.instance().getCreateGuildName();
						ServerManager.setGuildName(name);

						// Next layer
						LayoutManager.instance().hideAll();
						// Swaps the sibling with tag GuildScene.TAG_GUILD for a GuildLayer under
						// the same tag and z order, and then removes this layer.
						getParent().getChildByTag(GuildScene.TAG_GUILD).removeSelf();
						getParent().addChild(new GuildLayer(), GuildScene.TAG_GUILD, GuildScene.TAG_GUILD);
						CreateGuildLayer.this.removeSelf();
					} else {
						label.setString("Fail");
						label.setString(page);
					}

				} catch (Exception e) {
					// Any exception lands here, including a JSON parse error or a failure while
					// swapping layers, not only network errors.
					label.setString("Connection failed");
				}

				return null;
			}

		};
	}

	/**
	 * Each press starts a new request and overwrites createRequest, so the handler interrupts the
	 * most recent one.
	 */
	public void callback_create(Object sender) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", ServerManager.getIdx());
		param.put("guildname", 
				LayoutManager.instance().getCreateGuildName());
		createRequest = 
			new ServerRequest(CREATE_GUILD_URL, param, createHandler, null);
		createRequest.start();
	}

}
