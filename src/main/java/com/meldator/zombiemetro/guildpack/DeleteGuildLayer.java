/*
 * Shows a guild-deletion panel with delete and close buttons. Delete posts the current guild idx
 * to the server. On a "Success" reply the handler clears the guild state in ServerManager, swaps
 * the parent's tag-1 child for a fresh GuildLayer and detaches this panel. Any other reply shows
 * the raw response, and an exception shows "Connection failed".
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

public class DeleteGuildLayer extends CCLayer {
	/**
	 * Replaced on every tap; unlike the create flow, nothing blocks a second request while one is
	 * running.
	 */
	public ServerRequest deleteRequest;
	private final String TAG_LOG="guild";
	private final String URL="http://game-server.example/zm/delete_guild.php";
	private CCLabel label;
	
	public DeleteGuildLayer() {
		setIsTouchEnabled(true);
		
		CCSprite bg=CCSprite.sprite(Util.getTex("guild/guild_delete_bg.png"));
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		addChild(bg);
		
		label=CCLabel.makeLabel("guild delete", "monospace", 30);
		label.setAnchorPoint(0.5f, 0f);
		label.setPosition(Util.getScreenSize().width/2, 0);
		addChild(label);
		
		CCMenuItemSprite btnDelete=CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_guild_delete2_off.png")), CCSprite.sprite(Util.getTex("guild/btn_guild_delete2_off.png")), this, "callback_delete");
		btnDelete.setAnchorPoint(0, 1);
		// Fixed at (500,500) by its top-left corner, while close is pinned to the background's
		// top-right corner.
		btnDelete.setPosition(500, 500);
		
		
		
		CCMenuItemSprite btnClose=CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/btn_guard_close_off.png")), CCSprite.sprite(Util.getTex("guild/btn_guard_close_off.png")), this, "callback_close");
		btnClose.setAnchorPoint(1, 1);
		btnClose.setPosition(bg.getContentSizeRef().width, bg.getContentSizeRef().height);
		
		
		CCMenu menu=CCMenu.menu(btnDelete, btnClose);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu);
	}
	
	public void callback_delete(Object sender) {
		HashMap post=new HashMap<Object, Object>();
		post.put("guildidx", ServerManager.getGuildIdx());
		
		deleteRequest=new ServerRequest(URL, post, deleteHandler, null);
		deleteRequest.start();
	}
	
	public void callback_close(Object sender) {
		((CCLayer)getParent()).setIsTouchEnabled(true);
		removeSelf();
	}
	
	private ResponseHandler<String> deleteHandler=new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response){
			try {
				deleteRequest.interrupt();
				HttpEntity entity=response.getEntity();
				String page=EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				JSONObject json=new JSONObject(page);
				if(json.getString("result").contains("Success")){
					label.setString("Success");
					// -1 and an empty name mark the player as having no guild.
					ServerManager.setGuildIdx(-1);
					ServerManager.setGuildName("");
					
					// replace the guild layer (tag 1) with a fresh one
					getParent().getChildByTag(1).removeSelf();

					// Uses z-order 1 and tag 1 so the next lookup by tag 1 finds the new layer;
					// this runs before removeSelf, while getParent still refers to the scene.
					getParent().addChild(new GuildLayer(), 1, 1);
					removeSelf();
				}else{
					label.setString("Fail");
					// Replaces "Fail" at once, so the raw server reply is what stays on screen.
					label.setString(page);
				}
			} catch (Exception e) {
				label.setString("Connection failed");
			}
			
			return null;
		}
	};
	
}
