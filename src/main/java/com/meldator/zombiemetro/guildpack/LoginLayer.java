/*
 * Builds the guild login screen: a background, Sign up and Login buttons, and a "remember user
 * name" toggle, all held in one menu. Login reads the id and password from LayoutManager and sends
 * them to the login endpoint through a ServerRequest. loginHandler then parses the JSON reply into
 * ServerManager, marks the sibling guild menu as logged in, registers for push messages and stacks
 * a SelectGameLayer on top. Any failure shows a LoginFailedPopup, whose OK button brings the input
 * fields back. The soul allotment from the reply waits in a field until loginComplete credits it
 * and removes the layer.
 */
package com.meldator.zombiemetro.guildpack;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.meldator.zombiemetro.layer.CommonPopupLayer;
import com.meldator.zombiemetro.layer.SelectGameLayer;
import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginLayer extends CCLayer
{
	
	private final String  TAG_LOG = "Login";
	
	private CCMenu menu;
	private CCMenuItemToggle checkNameBtnItemToggle;
	
	private final String LOGIN_URL 			  = "https://game-server.example/apps/zombiemetro/game/login.php";
	private final String UPDATE_PLAYER_URL 	  = "https://game-server.example/apps/zombiemetro/game/update_player.php";
	
	private ServerRequest loginRequest;
	private ServerRequest updateRequest;
	/**
	 * Set only by a successful login reply and credited in loginComplete, so it stays 0 until a
	 * login succeeds.
	 */
	private int soulAllotment = 0;

	public LoginLayer()
	{
		// makeUI must run first because the overridden setIsTouchEnabled dereferences menu, which
		// makeUI creates.
		makeUI();
		setIsTouchEnabled(true);
		setIsKeyEnabled(true);
		
		LayoutManager.instance().hideLoading();
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean passKey = false;
		
        // Back consumes the key and returns to the main menu, hiding LayoutManager's widgets first
        // so they don't stay over the new scene. Other keys return false and pass through.
        if( KeyEvent.KEYCODE_BACK == keyCode ) {
        	LayoutManager.instance().hideAll();
            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition( 0.5f, MainMenuScene.getScene() ));
            passKey = true;
        }
        
        return passKey;
	}
	
	@Override
	public void setIsTouchEnabled(boolean isTouch) {
		// The menu's touch state follows the layer's, so disabling the layer also blocks its
		// buttons while a popup or SelectGameLayer covers it.
		menu.setIsTouchEnabled(isTouch);
		super.setIsTouchEnabled(isTouch);
	}
	
	public void makeUI() {
		
		CGPoint menuLabelPos = CGPoint.ccp(115, 38);
		
		CCSprite bg =  CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		bg.setAnchorPoint(CGPoint.zero());
		bg.setPosition(CGPoint.zero());
		addChild(bg);
		
		// "remember user name" check box
		CCSprite checkSpriteNormal = CCSprite.sprite(Util.getTex("guild/checkbox_0.png"));
        CCMenuItemSprite checkBtnNormal   = CCMenuItemSprite.item(checkSpriteNormal, CCSprite.sprite(Util.getTex("guild/checkbox_0.png")));
        CCSprite checkSpriteSelected = CCSprite.sprite(Util.getTex("guild/checkbox_1.png"));
        CCMenuItemSprite checkBtnSelected = CCMenuItemSprite.item(checkSpriteSelected, CCSprite.sprite(Util.getTex("guild/checkbox_1.png")));
        checkNameBtnItemToggle = CCMenuItemToggle.item(this, "callbackCheckName", checkBtnNormal, checkBtnSelected);
        checkNameBtnItemToggle.setAnchorPoint(0.0f, 0.5f);
        checkNameBtnItemToggle.setPosition(Util.getScreenSize().width/2-200, Util.revertY(405));
		
        // sign up button
		CCSprite menuNormal = CCSprite.sprite(Util.getTex("common/btn_off.png"));
		CCSprite menuSelect = CCSprite.sprite(Util.getTex("common/btn_on.png"));
		CCMenuItemSprite btnSign = CCMenuItemSprite.item(menuNormal, menuSelect, this, "onClickSign");
		// Sign up is anchored at its right edge and Login at its left edge, both at half the
		// screen width, so the two buttons sit side by side and meet at the centre.
		btnSign.setAnchorPoint(1, 0.5f);
		btnSign.setPosition(Util.getScreenSize().width/2, Util.revertY(470));
		CCLabel lblSign = CCLabel.makeLabel("Sign up", Util.getMainFontPath(), 30);
		lblSign.setAnchorPoint(0.5f, 0.5f);
		lblSign.setPosition(menuLabelPos);
		btnSign.addChild(lblSign);
		
		// login button
		CCSprite menuNormal1 = CCSprite.sprite(Util.getTex("common/btn_off.png"));
		CCSprite menuSelect1 = CCSprite.sprite(Util.getTex("common/btn_on.png"));
		CCMenuItemSprite btnLogin = CCMenuItemSprite.item(menuNormal1, menuSelect1, this, "onClickLogin");
		btnLogin.setAnchorPoint(0, 0.5f);
		btnLogin.setPosition(Util.getScreenSize().width/2, Util.revertY(470));
		CCLabel lblLogin = CCLabel.makeLabel("Login", Util.getMainFontPath(), 30);
		lblLogin.setAnchorPoint(0.5f, 0.5f);
		lblLogin.setPosition(menuLabelPos);
		btnLogin.addChild(lblLogin);
		
		menu = CCMenu.menu(btnSign, btnLogin, checkNameBtnItemToggle);
		menu.setAnchorPoint(CGPoint.zero());
		menu.setPosition(CGPoint.zero());
		
		addChild(menu);
		
		// Index 1 is the checked image, restoring the saved preference.
		if ( ZMUserDataManager.getInstance().getIsRememberUserName()  == true )
			checkNameBtnItemToggle.setSelectedIndex(1);
		else
			checkNameBtnItemToggle.setSelectedIndex(0);
	}
	
	public void callbackCheckName(Object o)
	{
    	// Unchecked clears the stored id and password, and checked stores whatever the input
    	// fields hold now. Both branches end with save, so the preference is persisted either way.
    	if ( checkNameBtnItemToggle.selectedIndex() == 0 )
    	{    		
    		ZMUserDataManager.getInstance().setIsRememberUserName(false);
    		ZMUserDataManager.getInstance().setUserId(null);
    		ZMUserDataManager.getInstance().setUserPassword(null);
    	}
    	else
    	{
    		ZMUserDataManager.getInstance().setIsRememberUserName(true);
    		ZMUserDataManager.getInstance().setUserId(LayoutManager.instance().getLogInId());
    		ZMUserDataManager.getInstance().setUserPassword(LayoutManager.instance().getLogInPw());
    	}
	    ZMUserDataManager.getInstance().save();
	}
	
    /**
     * Captured at click time and read later by requestGameServerLogin and loginHandler. The
     * password, by contrast, is fetched again when the request is built.
     */
    String id;
	public void onClickLogin(Object o)
	{		
		LayoutManager.instance().showLoading();		
		id = LayoutManager.instance().getLogInId();
		LayoutManager.instance().getLogInPw();
		
		// The request starts before callbackCheckName, so the remembered credentials are saved
		// while the reply is still pending. The deviceToken argument is not read.
		requestGameServerLogin(null);
		callbackCheckName(null);
	}
	
    public void requestGameServerLogin(String deviceToken) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        String pass = LayoutManager.instance().getLogInPw();
        params.put("id", id);
        params.put("pw", pass);

        // loginHandler receives the response, and it is also the first to touch loginRequest
        // again.
        loginRequest = new ServerRequest(LOGIN_URL, params, loginHandler, null);
        loginRequest.start();
    }
    
    private ResponseHandler<String> loginHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) 
        {
            try {
            	loginRequest.interrupt();
            	
		        HttpEntity entity = response.getEntity();
		        String jsonString = EntityUtils.toString(entity).trim();
		        Log.d(TAG_LOG, jsonString);
	            JSONObject jsonObject = new JSONObject(jsonString);
	            String result = jsonObject.getString("result");
	            Log.d(TAG_LOG, "result:" + result);
	            
	            
	            // A substring match, so any result text containing "Success" takes the success
	            // branch.
	            if (result.contains("Success")) 
	            {
	            	ServerManager.init();
	            	
	            	ServerManager.setIdx(jsonObject.getInt("idx"));
	            	ServerManager.setGuildIdx(jsonObject.getInt("guildidx"));
	            	ServerManager.setUserId(id);
	                
	            	soulAllotment = jsonObject.getInt("soul_allotment"); 
	            	
	            	// guild data is only sent for players who belong to a guild
	            	if ( jsonObject.getInt("guildidx") >= 0)
	            	{
	            		ServerManager.setGuildName(jsonObject.getString("guildname"));
	                
		                // grade is read as a boolean, and true marks the player as guild master.
		                ServerManager.setIsGuildMaster(jsonObject.getBoolean("grade"));
	            		
	            		if ( jsonObject.isNull("ownstation") == false )
	            		{
			                JSONArray jOwnStationArray = jsonObject.getJSONArray("ownstation");
			                int arrayLength = jOwnStationArray.length();
			                for(int i=0;i<arrayLength;++i) {
			                	ServerManager.addOwnstation(jOwnStationArray.getInt(i));
			                }
	            		}
	            		
	            		// destinations arrive as keys "dest0", "dest1", ...
	            		if ( jsonObject.isNull("destination") == false )
	            		{
			                JSONObject jDestinationObject  = jsonObject.getJSONObject("destination");
			                int destinationLength = jDestinationObject.length();
			                // Checks dest0 through dest(n-1), where n is the number of keys in the
			                // object. isNull is true for a null or absent key, and that slot is
			                // left unset.
			                for(int i=0;i<destinationLength;++i) 
			                {
			                	if ( jDestinationObject.isNull("dest" + i) == false )
			                		ServerManager.setDestination(i, jDestinationObject.getInt("dest" + i));
			                }
	            		}
	            	}
	            	
	            	// The sibling with tag GuildScene.TAG_MENU must be a GuildMenuLayer. Any other
	            	// type, or a missing child, throws, and the catch below turns that into the
	            	// "Lost connection" popup.
	            	GuildMenuLayer guildMenu = (GuildMenuLayer)getParent().getChildByTag(GuildScene.TAG_MENU);
	            	guildMenu.setLogin(true);
	            	
	            	// The login input widgets are hidden before the game selection layer appears.
	            	LayoutManager.instance().hideAll();        	                
	                // GCM setting
	                final Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
	                GCMRegistrar.checkDevice(context);
	                GCMRegistrar.checkManifest(context);
	                	
	                String regId = GCMRegistrar.getRegistrationId(context);
	                // getRegistrationId returns an empty string when the device is not registered.
	                // An existing id is unregistered and then registered again, so every
	                // successful login asks for a fresh registration.
	                if (regId.equals("")) {
	                    GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	                } else {
	                    GCMRegistrar.unregister(context);
	                    GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	                }

	                // Touch is disabled on this layer and its menu so the login buttons beneath
	                // SelectGameLayer can't fire.
	                setIsTouchEnabled(false);
	                addChild( new SelectGameLayer());
	                
	                
	            }
	            else
	            {
	            	// Code 0 means the server answered but did not report success.
	            	LayoutManager.instance().hideLoading();	
	            	addChild(new LoginFailedPopup(0, LoginLayer.this));
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            	Log.d(TAG_LOG, e.toString());
            	
            	LayoutManager.instance().hideLoading();
            	// Code 1 covers every exception, including network errors, missing JSON keys and a
            	// failed cast of the guild menu.
            	addChild(new LoginFailedPopup(1, LoginLayer.this));
            }
            return null;
        }

    };
    
    /**
     * Parses a reply the same way as loginHandler but does nothing on success. Errors are only
     * logged, and no popup is shown.
     */
    private ResponseHandler<String> updateHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) 
        {
            try {
            	loginRequest.interrupt();
		        HttpEntity entity = response.getEntity();
		        String jsonString = EntityUtils.toString(entity).trim();
		        Log.d(TAG_LOG, jsonString);
	            JSONObject jsonObject = new JSONObject(jsonString);
	            String result = jsonObject.getString("result");
	            Log.d(TAG_LOG, "result:" + result);
	            
	            
	            if (result.contains("Success")) 
	            {
	                   	
	            }
            } catch (Exception e) {
            	
            	Log.w(TAG_LOG, e.toString());
            }
            return null;
        }

    };
    
	public void onClickSign(Object o)
	{
		// The sign-up layer is added to the parent and this layer is only hidden, so it stays in
		// the scene.
		getParent().addChild( new SigninLayer());
		setVisible(false);
	}

	@Override
	public void onEnterTransitionDidFinish() {
		// The id and password fields are shown only after the enter transition ends.
		LayoutManager.instance().showLogIn();
		super.onEnterTransitionDidFinish();
	}
	
	/**
	 * Credits the stored allotment to the current user and removes this layer. Called before any
	 * successful login, it credits 0.
	 */
	public void loginComplete()
	{
		ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(soulAllotment);
		removeSelf();
	}
	
	private class LoginFailedPopup extends CommonPopupLayer {
		
		/**
		 * Hides the input widgets and disables the given layer's touch. Code 0 sets "Login Failed"
		 * and code 1 sets "Lost connection", while any other code leaves the text unset.
		 */
		public LoginFailedPopup(int resultCode, CCLayer parentLayer) 
		{
			LayoutManager.instance().hideAll();
			parentLayer.setIsTouchEnabled(false);

			setTitle("Login Info");

			switch(resultCode) {
			case 0:
				setText("Login Failed");
				break;
			case 1:
				setText("Lost connection");
				break;
			}
			
			setButton(1);
		}
		
		@Override
		public void onClickOk(Object arg1) {
			// The login fields are shown again before the base popup handles OK.
			LayoutManager.instance().showLogIn();
			super.onClickOk(arg1);
		}
	}
}
