/*
 * Builds a sign-up screen with Confirm and Cancel buttons and submits the form fields held by
 * LayoutManager to the server. onClickSignup checks the ID, the password pair and the email, then
 * starts a ServerRequest. joinHandler then turns the server's result code into a SignPopup. The
 * popup blocks touches on this layer, and its OK button returns either to the log-in view (code 0)
 * or to the sign-up form. Cancel also returns to the log-in view and removes this layer.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.layer.CommonPopupLayer;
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
import org.cocos2d.types.CGPoint;
import org.json.JSONObject;

public class SigninLayer extends CCLayer{

	private CCMenu menu;
	private final String TAG_LOG = "Sign In";
	private final String JOIN_URL = "http://game-server.example/apps/zombiemetro/game/join.php";
	private ServerRequest joinRequest = null;
	
	public SigninLayer() {
		// makeUI must run first because the overridden setIsTouchEnabled forwards to menu, which
		// stays null until makeUI assigns it.
		makeUI();
		setIsTouchEnabled(true);
	}


	public void makeUI(){
		
		CGPoint lblPos4Btn = CGPoint.ccp(115, 38);
		
		CCSprite bg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		bg.setAnchorPoint(CGPoint.zero());
		bg.setPosition(CGPoint.zero());
		addChild(bg);
		
		CCMenuItemSprite btnConfirm = CCMenuItemSprite.item
				(CCSprite.sprite(Util.getTex("common/btn_off.png")),
				 CCSprite.sprite(Util.getTex("common/btn_on.png")),
				 this, "onClickSignup");
		// Confirm is anchored at its right edge and Cancel at its left edge, and both are placed
		// at the horizontal screen centre, so they sit side by side and meet at the centre.
		btnConfirm.setAnchorPoint(1, 0.5f);
		btnConfirm.setPosition(Util.getScreenSize().width/2, Util.revertY(550));
		
		CCLabel lblConfirm = CCLabel.makeLabel("Confirm", Util.getMainFontPath(), 30);
		lblConfirm.setAnchorPoint(0.5f, 0.5f);
		lblConfirm.setPosition(lblPos4Btn);
		btnConfirm.addChild(lblConfirm);
		
		CCMenuItemSprite btnCancel = CCMenuItemSprite.item
				(CCSprite.sprite(Util.getTex("common/btn_off.png")),
				 CCSprite.sprite(Util.getTex("common/btn_on.png")),
				 this, "onClickCancel");
		btnCancel.setAnchorPoint(0, 0.5f);
		btnCancel.setPosition(Util.getScreenSize().width/2, Util.revertY(550));
		
		CCLabel lblCancel = CCLabel.makeLabel("Cancel", Util.getMainFontPath(), 30);
		lblCancel.setAnchorPoint(0.5f, 0.5f);
		lblCancel.setPosition(lblPos4Btn);
		btnCancel.addChild(lblCancel);
		
		menu = CCMenu.menu(btnConfirm, btnCancel);
		menu.setAnchorPoint(CGPoint.zero());
		menu.setPosition(CGPoint.zero());
		addChild(menu);

	}

	@Override
	public void setIsTouchEnabled(boolean enabled) {
		// Keeps the menu's touch state matched to the layer, so a popup that disables this layer
		// also stops the buttons.
		menu.setIsTouchEnabled(enabled);
		super.setIsTouchEnabled(enabled);
	}
	
	public void onClickCancel(Object sender) {
		LayoutManager.instance().showLogIn();
		// Shows the log-in node again, which is kept as a sibling under GuildScene.TAG_LOGIN,
		// before this layer removes itself.
		getParent().getChildByTag(GuildScene.TAG_LOGIN).setVisible(true);
		removeSelf();
	}
	
	/**
	 * Returns true only for a non-empty password that matches re exactly, case included; for
	 * example, "abc" against "ABC" gives false.
	 */
	private boolean checkPassword(String pass, String re) {
		if(pass == null || pass.equalsIgnoreCase(""))
			return false;
		if(pass.compareTo(re) == 0)
			return true;
		else
			return false;
	}

	public void onClickSignup(Object sender){
		String id = LayoutManager.instance().getSignId();
		String pass = LayoutManager.instance().getSignPass();
		String repass = LayoutManager.instance().getSignRePass();
		String email = LayoutManager.instance().getSignEmail();
		
		// The checks run in the order ID, then password, then email, and stop at the first
		// failure, so a form with an empty ID and mismatched passwords shows only code 1.
		if(id == null || id.equalsIgnoreCase("")) {
			addChild(new SignPopup(1, this));
			return;
		}
		
		if(!checkPassword(pass, repass)) {
			addChild(new SignPopup(3, this));
			return;
		}
		
		if(email == null || email.equalsIgnoreCase("")) {
			addChild(new SignPopup(2, this));
			return;
		}
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		
		param.put("id", id);
		param.put("pw", pass);
		param.put("email", email);
		
		joinRequest = new ServerRequest(JOIN_URL, param, joinHandler, null);
		joinRequest.start();
	}
	
	@Override
	public void onEnter() {
		Log.d("signinLayer", "onEnter");
		LayoutManager.instance().showSignIn();
		super.onEnter();
	}
	private ResponseHandler<String> joinHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) {
			try {
				int resultcode = 0;
				joinRequest.interrupt();
				
				HttpEntity entity = response.getEntity();
				
				String data = EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, data);
				JSONObject root = new JSONObject(data);
				String result = root.getString("result");
				// A popup appears only when the result text contains "Success", and its message
				// follows the server's resultcode, where 0 shows the welcome text. Any other
				// result, or an exception caught below, shows nothing.
				if (result.contains("Success")) {
					resultcode = root.getInt("resultcode");
					addChild(new SignPopup(resultcode, SigninLayer.this));
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

	};
	private class SignPopup extends CommonPopupLayer {
		
		int resultCode;
		public SignPopup(int code, CCLayer parent) {
			// Hides the LayoutManager views and blocks touches on the parent while the popup is
			// up; a code outside 0 to 3 leaves the text unset.
			LayoutManager.instance().hideAll();
			resultCode = code;
			parent.setIsTouchEnabled(false);
			setTitle("Join Info");
			switch(code) {
			case 0:
				setText("welcome");
				break;
			case 1:
				setText("There is a wrong ID.\nPlease try again!");
				break;
			case 2:
				setText("There is a wrong Email.\nPlease try again!");
				break;
			case 3:
				setText("There is not equal rewriting password.\nPlease try again!");
				break;
			case 4:
				break;
			}
			
			setButton(1);
		}
		
		@Override
		public void onClickOk(Object sender) {
			// Code 0 leaves sign-up for the log-in view. Any other code brings the sign-up fields
			// back so they can be corrected.
			if(resultCode == 0)
				SigninLayer.this.onClickCancel(null);
			else
				LayoutManager.instance().showSignIn();
			super.onClickOk(sender);
		}
	}

}
