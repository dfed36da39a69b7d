/*
 * Shows a cocos2d join screen whose text input comes from the Android join form, which
 * LayoutManager reveals once the enter transition finishes. Tapping the button sends the form's id
 * and first password through a ServerRequest to the join endpoint. joinHandler parses the JSON
 * reply and then either replaces this layer with a LoginLayer or shows a failure on the label.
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

public class JoinLayer extends CCLayer{
	public JoinLayer()
	{
		this.setIsTouchEnabled(true);
		
		label = CCLabel.makeLabel("join", "monospace", 30);
		label.setAnchorPoint(0.5f, 1.0f);
		label.setPosition(Util.getScreenSize().width / 2, 300.0f);
		addChild(label);
		
		// The selector string is looked up by name on this layer, so renaming callback_join
		// disconnects the button.
		CCMenuItemSprite join_btn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/btn_login_off.png")), 
				CCSprite.sprite(Util.getTex("guild/btn_login_on.png")), 
				this, "callback_join");
		join_btn.setAnchorPoint(0.0f, 1.0f);
		join_btn.setPosition(500.0f, 500.0f);
		CCMenu menu = CCMenu.menu(join_btn);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu);
	}
	
	private final String TAG_LOG = "Join";
	private final String JoinURL = "http://game-server.example/apps/zombiemetro/game/join.php";
	private CCLabel label;
	
	private ServerRequest joinRequest = null;
	
	@Override
	public void onEnterTransitionDidFinish() {
		LayoutManager.instance().showJoin();
		super.onEnterTransitionDidFinish();
	}
	
	@SuppressWarnings("unchecked")
	public void callback_join(Object sender)
	{			
		HashMap local = new HashMap();
		local.put("id", LayoutManager.instance().getJoinId());
		local.put("pw", LayoutManager.instance().getJoinPw1());
		
		// Each tap builds and starts a new request and overwrites joinRequest, which joinHandler
		// reads.
		joinRequest = new ServerRequest(JoinURL, local, joinHandler, null);
		joinRequest.start();
	}
	
	private ResponseHandler<String> joinHandler = new ResponseHandler<String>() {
		public String handleResponse(final HttpResponse response)
		{
			try
			{
				joinRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, result);
			
				JSONObject jsonObject = new JSONObject(result);
				// The check is a substring match, so any result value containing Success, such as
				// JoinSuccess, counts.
				if (jsonObject.getString("result").contains("Success"))
				{
					label.setString("Success");
					
					// The LoginLayer is added before removeSelf because this layer has no parent
					// to add it to once it is removed.
					getParent().addChild(new LoginLayer());
					removeSelf();
				}
				else
					label.setString("fail");
				
	     		return null;
			}catch(Exception e)
			{
				label.setString("Connection failed");
				return null;
			}
		}
	};
	
}
