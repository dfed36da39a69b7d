/*
 * Runs the guild-creation flow. A yes/no prompt comes first, and the name form is built only after
 * "yes". The create button checks the player's soul balance and then posts the name to the server
 * on a background ServerRequest. createHandler parses the JSON reply, records the new guild in
 * ServerManager and tears the popup down. While the popup is up, touch is disabled on the parent
 * layer and on the sibling GuildMenuLayer, and teardown turns it back on.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.layer.CommonPopupLayer;
import com.meldator.zombiemetro.layer.PopupLayer;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

public class CreateGuildPopupLayer extends CCLayer{

	/**
	 * Built from the runtime class's simple name; it is used only to log the raw server reply.
	 */
	private final String TAG_LOG=this.getClass().getSimpleName();
	private CCLayer parent;
	/**
	 * Holds the latest create request; onClickCreateGuild checks isAlive so a second tap cannot
	 * start another request while one is still running.
	 */
	private ServerRequest createRequest;
	/**
	 * Stays null until _makeUI runs, so the "already_has" branch of createHandler can only write
	 * to it once the form exists.
	 */
	private CCLabel textInfo;
	
	/**
	 * Disables touch on both underlying layers before any child is added, so taps reach only this
	 * popup until _removeCreatePopup or onClickNo runs.
	 */
	public CreateGuildPopupLayer(CCLayer parent) {
		this.parent=parent;
		parent.setIsTouchEnabled(false);
		// the guild menu layer is a sibling of the parent, registered with tag GuildScene.TAG_MENU
		((GuildMenuLayer)parent.getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(false);		
		JoinPopupLayer popupLayer = new JoinPopupLayer();
        addChild( popupLayer );			
        
	}
	
	private class JoinPopupLayer extends CommonPopupLayer{
        public JoinPopupLayer(){
        	super();
        	setTitle("Information");
        	setText("You've not belong any agency. \nDo you want create?");
        	setButton(0);
        }
        
        @Override
        public void onClickYes( Object sender )
        {
        	// The form is added to the outer CreateGuildPopupLayer rather than this prompt, so it
        	// stays on screen when the prompt finishes its own yes handling.
        	CreateGuildPopupLayer.this._makeUI();
        	super.onClickYes(sender);
        }
        
        @Override
        public void onClickNo(Object sender) {
        	((GuildMenuLayer)parent.getParent().getChildByTag(GuildScene.TAG_MENU)).callback_world(null);
        	((GuildMenuLayer)parent.getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(true);
        	super.onClickNo( sender );
        }
    }
	
	/**
	 * Places every element relative to the background sprite centred on screen: the title sits 150
	 * above centre, the name field 90 above and 70 right, and the button row 150 below.
	 */
	private void _makeUI(){
		
		CCColorLayer bgLayer=CCColorLayer.node(ccColor4B.ccc4(20, 20, 20, 200));
		addChild(bgLayer);
		
		CCSprite shape=CCSprite.sprite(Util.getTex("guild/agency_popup_bg.png"));
		shape.setAnchorPoint(0.5f, 0.5f);
		shape.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
		addChild(shape);
		
		CCSprite textShape=CCSprite.sprite(Util.getTex("guild/agency_name.png"));
		textShape.setAnchorPoint(0.5f, 0.5f);
		textShape.setPosition(shape.getPosition().x+70, shape.getPosition().y+90);
		addChild(textShape);
		
		CCLabel lblTitle=CCLabel.makeLabel("Create Guild", Util.getMainFontPath(), 40);
		lblTitle.setAnchorPoint(0.5f, 0.5f);
		lblTitle.setPosition(shape.getPosition().x, shape.getPosition().y+150);
		addChild(lblTitle);
		
		CCLabel lblName=CCLabel.makeLabel("Name", Util.getMainFontPath(), 30);
		lblName.setAnchorPoint(0.5f, 0.5f);
		// Puts the "Name" caption 220 left of the name field image, on the same row.
		lblName.setPosition(textShape.getPosition().x-220, textShape.getPosition().y);
		addChild(lblName);
		
		
		CCMenuItem createGuild=CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("common/btn_off.png")), CCSprite.sprite(Util.getTex("common/btn_on.png")), this, "onClickCreateGuild");
		createGuild.setAnchorPoint(0.5f, 0.5f);
		
		CCLabel lblCreate=CCLabel.makeLabel("Create", Util.getMainFontPath(), 30);
		lblCreate.setAnchorPoint(0.5f, 0.5f);
		lblCreate.setPosition(createGuild.getContentSize().width/2, createGuild.getContentSize().height/2);
		createGuild.addChild(lblCreate);
		
		CCMenuItem cancel=CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("common/btn_off.png")), CCSprite.sprite(Util.getTex("common/btn_on.png")), this, "onClickCancelGuild");
		cancel.setAnchorPoint(0.5f, 0.5f);
		CCLabel lblCancel=CCLabel.makeLabel("Cancel", Util.getMainFontPath(), 30);
		lblCancel.setAnchorPoint(0.5f, 0.5f);
		lblCancel.setPosition(cancel.getContentSize().width/2, cancel.getContentSize().height/2);
		cancel.addChild(lblCancel);
		
		
		CCMenu menu=CCMenu.menu(createGuild, cancel);
		menu.setAnchorPoint(0.5f, 0.5f);
		menu.setPosition(shape.getPosition().x, shape.getPosition().y-150);
		// Negative padding pulls the two buttons 10 units into each other.
		menu.alignItemsHorizontally(-10f);
		addChild(menu);
		
		String str=CCDirector.sharedDirector().getActivity().getString(R.string.create_guild_info);
		// A 400x200 wrapped text box anchored at its top-left corner 200 left of centre, so it
		// spans the panel's width centred horizontally.
		textInfo=CCLabel.makeLabel(str, CGSize.make(400, 200), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 23f);
		textInfo.setAnchorPoint(0f, 1.0f);
		textInfo.setPosition(shape.getPosition().x-200, shape.getPosition().y+50);
		addChild(textInfo);
		
		// Shows the name input from LayoutManager; _removeCreatePopup hides it again with hideAll.
		LayoutManager.instance().showCreateGuild();
	}
	
	/**
	 * Drops the sprites, hides the name input, restores touch on the parent and the guild menu,
	 * then detaches this layer.
	 */
	private void _removeCreatePopup(){
		removeAllChildren(true);
		LayoutManager.instance().hideAll();
		this.parent.setIsTouchEnabled(true);
		((GuildMenuLayer)CreateGuildPopupLayer.this.parent.getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(true);
		removeSelf();
	}
	
	public void onClickCreateGuild(Object sender){
		
		// The 1000-soul threshold matches the amount consumeSoul deducts in createHandler on
		// success.
		if( ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul()<1000 )
		{
			this.addChild(new InsufficientSoulSysLayer());
		}
		else
		{
			String name=LayoutManager.instance().getCreateGuildName();
			
			// An empty name, or a tap while the previous request is still alive, sends nothing.
			if(name.length()>0 && (createRequest==null || !createRequest.isAlive())){

				HashMap post=new HashMap<Object, Object>();
				post.put("idx", ServerManager.getIdx());
				post.put("guildname", name.trim());
				
				
				// Posts the player idx and the trimmed name; the reply is handed to createHandler.
				createRequest=new ServerRequest("http://game-server.example/apps/zombiemetro/game/create_guild.php", post, createHandler, null);
				createRequest.start();

			}
		}
	}
	
	public void onClickCancelGuild( Object sender )
	{
		_removeCreatePopup();

		((GuildMenuLayer)CreateGuildPopupLayer.this.parent.getParent().getChildByTag(GuildScene.TAG_MENU)).callback_world(null);
	}
	
	/**
	 * A "result" containing "Success" stores the returned guild idx, name and master flag, deducts
	 * 1000 soul and closes the popup. A reply with an "already_has" key only changes the info
	 * text, and any other reply changes nothing. Any exception is printed and swallowed, and the
	 * method always returns null.
	 */
	private ResponseHandler<String> createHandler=new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response){
			try {
				createRequest.interrupt();
				HttpEntity entity=response.getEntity();
				String page=EntityUtils.toString(entity).trim();
				Log.d(TAG_LOG, page);
				JSONObject json=new JSONObject(page);
				if(json.getString("result").contains("Success")){
					int idx=json.getInt("idx");
					ServerManager.setGuildIdx(idx);
					// Reads the name again from the input field rather than reusing the trimmed
					// value that was posted.
					String guildName = LayoutManager.instance().getCreateGuildName();
					ServerManager.setGuildName(guildName);
					ServerManager.setIsGuildMaster(true);
					ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(1000);
					
					_removeCreatePopup();
				}else
				if( json.has("already_has"))
				{
					String str=CCDirector.sharedDirector().getActivity().getString(R.string.already_created_guild);
					textInfo.setString(str);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	};
	
	/**
	 * Alert background starts with a vertical scale of 0 and grows to full size in 0.1s on enter;
	 * any touch release removes it.
	 */
	private class InsufficientSoulSysLayer extends PopupLayer
    {
    	CCSprite alertBg;
    	private final String [] label = { "Soul 부족합니다! ", "You have not enough Soul! " };
    	
    	public InsufficientSoulSysLayer()
    	{
    		super(ccColor4B.ccc4(10, 10, 10, 100));
    		alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
        	this.addChild(alertBg);
        	alertBg.setAnchorPoint(0.5f, 0.5f);
        	alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2, CCDirector.sharedDirector().winSizeRef().height/2);	
        	alertBg.setScaleY(0.0f);
        	
        	// The message is picked by the ordinal of the current language, so that ordinal must
        	// be 0 or 1 to index the two-entry array.
        	CCLabel contents = CCLabel.makeLabel(label[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40);
			contents.setAnchorPoint(.5f, .5f);
			contents.setPosition(alertBg.getContentSizeRef().width/2, alertBg.getContentSizeRef().height/2);
			alertBg.addChild(contents);
    		setIsTouchEnabled(true);
    	}
    	
    	@Override
    	public void onEnter()
    	{
    		alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1f, 1f)));
    		super.onEnter();
    	}
    	@Override
    	public boolean ccTouchesEnded(MotionEvent event) {
    		removeSelf();
    		return super.ccTouchesEnded(event);
    	}
    }
	
	
};
