/*
 * Builds a guardian stat panel that shows current HP, DMG and SPD next to fixed maximum figures,
 * with three upgrade buttons beside them. getGuardInfo records the station, shows the buttons only
 * for the player's own station, and starts a request whose handler fills the stat fields and
 * labels. Each button starts an upgrade request keyed by its tag, and upgradeHandler applies the
 * one stat the reply carries. After every successful reply the three stored values go to the
 * owning MapPopupLayer. stationIdx is shared state: getGuardInfo writes it and callback_upgrade
 * reads it.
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
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class GuardLayer extends CCLayer
{
	private final String TAG_LOG = "guard";
	private final String INFO_URL = "http://game-server.example/apps/zombiemetro/game/guard_info.php";
	private final String UPGRADE_URL = "http://game-server.example/apps/zombiemetro/game/upgrade_guard.php";
	
	/**
	 * Stays -1 until getGuardInfo stores a station; callback_upgrade sends whatever value is held
	 * here.
	 */
	private int stationIdx = -1;
	private CCLabel label;
	private CCLabel hpLabel;
	private CCLabel atkLabel;
	private CCLabel spdLabel;
	private CCMenu menu;
	
	/**
	 * All three stay 0 until a successful reply; they are what _setGuardData hands to the parent.
	 */
	private int guardAttack;
	private int guardHp;
	private int guardMv;
	
	/**
	 * This is separate from getParent(), the node parent that callback_close uses.
	 */
	private MapPopupLayer parent;
	/**
	 * The handlers read these fields, so each one always refers to the most recently started
	 * request of its kind.
	 */
	private ServerRequest guardRequest;
	private ServerRequest upgradeRequest;
	
	public GuardLayer(CCLayer parent)
	{
		ccColor3B	col;
		
		this.setIsTouchEnabled(true);
		
		// The cast throws ClassCastException unless the caller passes a MapPopupLayer.
		this.parent = (MapPopupLayer)parent;
		
		guardAttack = 0;
		guardHp = 0;
		guardMv = 0;
		
		CCSprite pop = CCSprite.sprite(Util.getTex("guild/guardian_01.png"));
		pop.setAnchorPoint(0f,1f);
		pop.setPosition(650,Util.revertY(250));
		this.addChild(pop);
		
		label = CCLabel.makeLabel("guard", "monospace", 30);
		label.setAnchorPoint(0, 0);
		label.setPosition(Util.getScreenSize().width / 2, 0);
		col = ccColor3B.ccBLACK;
		label.setColor(col);
		this.addChild(label);
		
		CCLabel tmp = CCLabel.makeLabel("NOW/", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(1f,1f);
		tmp.setPosition(1000,Util.revertY(223));
		this.addChild(tmp);
		tmp = CCLabel.makeLabel("MAX", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f,1f);
		tmp.setPosition(1000,Util.revertY(223));
		tmp.setColor(ccColor3B.ccORANGE);
		this.addChild(tmp);
		
		tmp = CCLabel.makeLabel("HP", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, 1f);
		tmp.setPosition(850,Util.revertY(263));
		this.addChild(tmp);
		// Current values are right-anchored at x=1000 and the max figure is left-anchored at the
		// same x, so a guardHp of 120 ends as " 120/" just where "500" begins, reading " 120/500".
		hpLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 22);
		hpLabel.setAnchorPoint(1f,1f);
		hpLabel.setPosition(1000,Util.revertY(263));
		this.addChild(hpLabel);
		tmp = CCLabel.makeLabel("500", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f,1f);
		tmp.setPosition(1000,Util.revertY(263));
		tmp.setColor(ccColor3B.ccORANGE);
		this.addChild(tmp);
		
		tmp = CCLabel.makeLabel("DMG", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, 1f);
		tmp.setPosition(850,Util.revertY(337));
		this.addChild(tmp);
		atkLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 22);
		atkLabel.setAnchorPoint(1f,1f);
		atkLabel.setPosition(1000,Util.revertY(337));
		this.addChild(atkLabel);
		tmp = CCLabel.makeLabel("500", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f,1f);
		tmp.setPosition(1000,Util.revertY(337));
		tmp.setColor(ccColor3B.ccORANGE);
		this.addChild(tmp);
		
		tmp = CCLabel.makeLabel("SPD", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, 1f);
		tmp.setPosition(850,Util.revertY(407));
		this.addChild(tmp);
		spdLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 22);
		spdLabel.setAnchorPoint(1f,1f);
		spdLabel.setPosition(1000,Util.revertY(407));
		this.addChild(spdLabel);
		tmp = CCLabel.makeLabel("500", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f,1f);
		tmp.setPosition(1000,Util.revertY(407));
		tmp.setColor(ccColor3B.ccORANGE);
		this.addChild(tmp);
		
		// the item tag is sent to the server as the stat type to upgrade
		CCMenuItemSprite item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/guardian_btn_off.png")), CCSprite.sprite(Util.getTex("guild/guardian_btn_on.png")), this, "callback_upgrade");
		item1.setAnchorPoint(0f, 1f);
		item1.setPosition(1100, Util.revertY(238));
		// The tags run 0, 1, 2 from the top button to the bottom one.
		item1.setTag(0);
		tmp = CCLabel.makeLabel("200 (     )", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(.4f, .5f);
		tmp.setPosition(item1.getContentSizeRef().width / 2, item1.getContentSizeRef().height / 2);
		item1.addChild(tmp);
		tmp = CCLabel.makeLabel("(+5)", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, .5f);
		tmp.setPosition(item1.getContentSizeRef().width / 2 + 40, item1.getContentSizeRef().height / 2);
		tmp.setColor(ccColor3B.ccGREEN);
		item1.addChild(tmp);
		
		CCMenuItemSprite item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/guardian_btn_off.png")), CCSprite.sprite(Util.getTex("guild/guardian_btn_on.png")), this, "callback_upgrade");
		item2.setAnchorPoint(0f, 1f);
		item2.setPosition(1100, Util.revertY(310));
		item2.setTag(1);
		tmp = CCLabel.makeLabel("200", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(.4f, .5f);
		tmp.setPosition(item2.getContentSizeRef().width / 2, item2.getContentSizeRef().height / 2);
		item2.addChild(tmp);
		tmp = CCLabel.makeLabel("(+5)", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, .5f);
		tmp.setPosition(item2.getContentSizeRef().width / 2 + 40, item2.getContentSizeRef().height / 2);
		tmp.setColor(ccColor3B.ccGREEN);
		item2.addChild(tmp);
		
		CCMenuItemSprite item3 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/guardian_btn_off.png")), CCSprite.sprite(Util.getTex("guild/guardian_btn_on.png")), this, "callback_upgrade");
		item3.setAnchorPoint(0f, 1f);
		item3.setPosition(1100, Util.revertY(382));
		item3.setTag(2);
		tmp = CCLabel.makeLabel("200", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(.4f, .5f);
		tmp.setPosition(item3.getContentSizeRef().width / 2, item3.getContentSizeRef().height / 2);
		item3.addChild(tmp);
		tmp = CCLabel.makeLabel("(+5)", Util.getMainFontPath(), 22);
		tmp.setAnchorPoint(0f, .5f);
		tmp.setPosition(item3.getContentSizeRef().width / 2 + 40, item3.getContentSizeRef().height / 2);
		tmp.setColor(ccColor3B.ccGREEN);
		item3.addChild(tmp);
		
		// All three buttons share callback_upgrade, so the tag is the only thing that tells them
		// apart.
		menu = CCMenu.menu(item1, item2, item3);
		menu.setAnchorPoint(0f,0f);
		menu.setPosition(0f, 0f);
		this.addChild(menu);
	}
	
	private void _setGuardData()
	{
		// All three stats are sent together, so a reply that changed one stat still passes the two
		// stored values that did not change.
		parent.setGuardData(guardAttack, guardHp, guardMv);
	}
	
	public void getGuardInfo(int _stationIdx)
	{
		// Only the buttons are hidden for other stations; the stat labels are still shown and
		// filled.
		menu.setVisible(ServerManager.isOwnstation(_stationIdx));
		
		stationIdx = _stationIdx;
		
		// Only the station index is sent, and the reply is handled by guardHandler.
		HashMap<Object, Object> param = new HashMap<>();
		param.put("stationidx", stationIdx);
		guardRequest = new ServerRequest(INFO_URL, param, guardHandler, null);
		guardRequest.start();
	}
	
	public void callback_upgrade(Object sender) 
	{
		// The tag set in the constructor becomes the stat type.
		int statType = ((CCMenuItem)sender).getTag();
		
		HashMap<Object, Object> param = new HashMap<>();
		// This is the station from the last getGuardInfo call, or -1 if that was never called.
		param.put("stationidx", stationIdx);
		param.put("guildidx", ServerManager.getGuildIdx());
		param.put("stattype", statType);
		upgradeRequest = new ServerRequest(UPGRADE_URL, param, upgradeHandler, null);
		upgradeRequest.start();
	}
	
	private ResponseHandler<String> guardHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
		{
			try
			{
				// The field holds the request from the latest getGuardInfo call, not necessarily
				// the one this reply belongs to.
				guardRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject json = new JSONObject(page);
								
				// This is a substring test, so any result text that contains "Success" passes, not
				// only an exact match.
				if(json.getString("result").contains("Success") == true)
				{
					label.setString("Success");
					
					// getInt throws if a key is missing, which lands in the catch. If guard_atk is
					// read but guard_hp is absent, guardAttack is already changed while the labels
					// and the parent keep the old values.
					guardAttack = json.getInt("guard_atk");
					guardHp = json.getInt("guard_hp");
					guardMv = json.getInt("guard_mv");
					
					atkLabel.setString(" " + guardAttack + "/");
					hpLabel.setString(" " + guardHp + "/");
					spdLabel.setString(" " + guardMv + "/");
					
					_setGuardData();
				}
				else
				{
					label.setString("Fail");
					label.setString(page);
				}
			}
			catch(Exception e)
			{
				// JSON parse errors, missing keys and read failures from EntityUtils all end here
				// with the same message.
				e.printStackTrace();
				label.setString("Connection failed");
			}
			// Every path returns null.
			return null;
		}
	};
	
	private ResponseHandler<String> upgradeHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
		{
			try
			{
				upgradeRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				
				JSONObject json = new JSONObject(page);
								
				if(json.getString("result").contains("Success") == true)
				{
					label.setString("Success");
					// Only the first key found, checked in the order atk, hp, mv, is applied, so a
					// reply carrying several of them updates just one.
					if(json.has("guard_atk") == true)
					{
						guardAttack = json.getInt("guard_atk");
						atkLabel.setString(" " + guardAttack + "/");
					}
					else if(json.has("guard_hp") == true)
					{
						guardHp = json.getInt("guard_hp");
						hpLabel.setString(" " + guardHp + "/");
					}
					else if(json.has("guard_mv") == true)
					{
						guardMv = json.getInt("guard_mv");
						spdLabel.setString(" " + guardMv + "/");
					}
					
					// This runs even when none of the three keys is present, and then it re-sends
					// the unchanged values.
					_setGuardData();
				}
				else
				{
					label.setString("Fail");
					label.setString(page);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				label.setString("Connection failed");
			}
			return null;
		}
	};

	public void callback_close(Object sender) 
	{
		((GuildLayer)getParent()).setIsTouchEnabled(true);
		// The node parent must be a GuildLayer or the cast throws; touch is re-enabled on it
		// before this layer removes itself.
		removeSelf();
	}
}
