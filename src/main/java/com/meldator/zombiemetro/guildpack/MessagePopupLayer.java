/*
 * Popup that shows one guild message and, when it has a target, composes and sends a new message
 * to that player. A constructor builds the labels and buttons, and the caller then fills them in
 * with setMessage, setReply or setSent, and setPlayerInfo. The send button works in two steps when
 * the popup is in reply mode: the first click turns the received view into a compose view, and the
 * next click posts the text. The text comes from LayoutManager and is posted through a
 * ServerRequest thread. sendHandler closes the popup only when the server's result contains the
 * success marker.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

public class MessagePopupLayer extends CCColorLayer {

	/**
	 * Multi-line message body; setMessage and onClickSend rewrite it.
	 */
	private CCLabel msgLabel;
	private CCLabel titleLabel;
	private CCLabel infoLabel;
	
	private CCLabel sendLabel;
	
	/**
	 * True while the popup shows a received message; onClickSend then uses its next click to
	 * switch to compose mode instead of sending.
	 */
	private boolean isReply = false;
	
	/**
	 * Recipient index sent as "toidx"; -1 means there is no recipient and the send button is
	 * hidden.
	 */
	private int targetIdx = -1;
	
	/**
	 * Kept in a field so sendHandler can reach the thread that delivered its response.
	 */
	private ServerRequest sendRequest;
	
	//=======================================================================
	
	protected MessagePopupLayer(ccColor4B color) {
		super(color);
	}

	public MessagePopupLayer(int target) {
		// Alpha 180 out of 255 dims the screen behind the popup without fully hiding it.
		this(ccColor4B.ccc4(0, 0, 0, 180));
		// Must be set before _makeUI, which reads targetIdx to decide whether the send button is
		// visible.
		this.targetIdx = target;
		_makeUI();
		LayoutManager.instance().hideLoading();
		
		if(target != -1) {
			// show send message layout
			LayoutManager.instance().showSendMessage();
		}
		
	}
	
	public MessagePopupLayer() {
		this(ccColor4B.ccc4(0, 0, 0, 180));
		// targetIdx stays -1 here, so only the cancel button is shown.
		_makeUI();
		LayoutManager.instance().hideLoading();
	}
	
	private void _makeUI() {
		CCSprite bg = CCSprite.sprite(Util.getTex("guild/message/new_popup_bg.png"));
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
		addChild(bg);
		
		titleLabel = CCLabel.makeLabel("New Message", Util.getMainFontPath(), 30);
		titleLabel.setAnchorPoint(0f, 1f);
		titleLabel.setPosition(267, Util.revertY(190));
		addChild(titleLabel);
		
		infoLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 30);
		infoLabel.setAnchorPoint(0f, 1f);
		infoLabel.setPosition(titleLabel.getPosition().x, titleLabel.getPosition().y - 60);
		infoLabel.setColor(ccColor3B.ccGRAY);
		addChild(infoLabel);
		
		CCMenuItemSprite btnSend = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/btn_off.png")),
				CCSprite.sprite(Util.getTex("guild/agency/btn_on.png")),
				this, "onClickSend");
		btnSend.setAnchorPoint(0f, 1f);
		btnSend.setPosition(450, Util.revertY(479));

		CCMenuItemSprite btnCancel = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/btn_off.png")),
				CCSprite.sprite(Util.getTex("guild/agency/btn_on.png")),
				this, "onClickCancel");
		btnCancel.setAnchorPoint(0f, 1f);
		// Puts the cancel button directly to the right of the send button, sharing its top edge.
		btnCancel.setPosition(btnSend.getPosition().x + btnSend.getContentSizeRef().width, btnSend.getPosition().y);
		
		CCLabel cancleLabel = CCLabel.makeLabel("CANCEL", Util.getMainFontPath(), 20);
		cancleLabel.setAnchorPoint(0.5f, 0.5f);
		// Centres the caption inside the button sprite, using the button's own size as the
		// coordinate space.
		cancleLabel.setPosition(btnCancel.getContentSizeRef().width/2, btnCancel.getContentSizeRef().height/2);
		btnCancel.addChild(cancleLabel);
		
		sendLabel = CCLabel.makeLabel("SEND", Util.getMainFontPath(), 20);
		sendLabel.setAnchorPoint(0.5f, 0.5f);
		sendLabel.setPosition(btnSend.getContentSizeRef().width/2, btnSend.getContentSizeRef().height/2);
		btnSend.addChild(sendLabel);
		
		if(targetIdx == -1) {
			btnSend.setVisible(false);
		}
		
		// A 700x250 left-aligned box, so long messages wrap inside the panel.
		msgLabel = CCLabel.makeLabel(" ", CGSize.make(700, 250), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 20);
		msgLabel.setAnchorPoint(0f, 1f);
		msgLabel.setPosition(titleLabel.getPosition().x, bg.getPosition().y + 40);
		addChild(msgLabel);
		
		CCMenu menu = CCMenu.menu(btnSend, btnCancel);
		menu.setAnchorPoint(0f, 0f);
		// The menu sits at the origin, so the item positions set above act as layer coordinates.
		menu.setPosition(0f, 0f);
		addChild(menu);
		
	}
	
	public void onClickSend(Object sender) {
		// Reply mode: this click clears isReply and resets the labels to a blank "Reply Message"
		// form, so the following click goes to the else branch and sends.
		if(isReply) {
			isReply = false;
			titleLabel.setString("Reply Message");
			sendLabel.setString("SEND");
			setMessage(" ");
			infoLabel.setString(" ");
			
			// show input dialog
			LayoutManager.instance().showSendMessage();
		} else {
			// send message to server
			LayoutManager.instance().showLoading();
			// The composed text is read from LayoutManager at click time, not from msgLabel.
			String textMsg = LayoutManager.instance().getSendMessage();
			
			// send
			HashMap<Object, Object> param = new HashMap<Object, Object>();
			// getIdx throws AssertionError if the player index was never set, so this needs a
			// logged-in player.
			param.put("idx", ServerManager.getIdx());
			param.put("toidx", targetIdx);
			param.put("message", textMsg);
			sendRequest = new ServerRequest(ServerManager.URL_SEND_MSG, param, sendHandler, null);
			// The request runs on its own thread, and the loading indicator stays up until
			// sendHandler hides it.
			sendRequest.start();
		}
	}
	
	@Override
	public void removeSelf() {
		// Runs before super.removeSelf while this layer is still attached, so getParent returns
		// the layer to restore. That parent must be a CCLayer for the cast to succeed.
		LayoutManager.instance().hideSendMessage();
		
		CCLayer parent = (CCLayer)this.getParent();
		parent.setIsTouchEnabled(true);
		
		if(parent instanceof GuildMessageLayer) {
			((GuildMessageLayer)this.getParent()).setScrollLock(false);
		}
		super.removeSelf();
	}
	
	public void onClickCancel(Object sender) {
		removeSelf();
	}
	
	private ResponseHandler<String> sendHandler = new ResponseHandler<String>() {
		
		@Override
		public String handleResponse(HttpResponse response) {
			// Any failure, whether reading the body or parsing JSON, lands in the catch block,
			// which hides the loading indicator and leaves the popup open.
			try {
				sendRequest.interrupt();
				HttpEntity entity = response.getEntity();
				String page = EntityUtils.toString(entity);
				page = page.trim();

				JSONObject jObj = new JSONObject(page);
				String result = jObj.getString(ServerManager.RESULT);
				Log.d("SendMessage", result);
				
				LayoutManager.instance().hideLoading();
				// A result without the success marker also leaves the popup open, so the user can
				// try again or cancel.
				if(result.contains(ServerManager.SUCCESS)) {
					removeSelf();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LayoutManager.instance().hideLoading();
			}
			// The return value is not used by the caller.
			return null;
		}
	};
	
	public void setMessage(String msg) {
		String tmp = msg;
		StringBuffer result = new StringBuffer();
		result.append(tmp);
		// A null msg is shown as the text "null", because StringBuffer.append writes that for a
		// null string.
		msgLabel.setString(result);
	}
	
	public boolean isReply() {
		return isReply;
	}
	
	public void setReply(boolean isReply) {
		this.isReply = isReply;
		
		// Passing false only clears the flag and leaves the titles and button caption as they are.
		if(isReply) {
			LayoutManager.instance().hideSendMessage();
			titleLabel.setString("Received Message");
			sendLabel.setString("REPLY");
		}
	}
	
	public void setSent() {
		titleLabel.setString("Sent Message");
	}
	
	public void setPlayerInfo(String name, String time) {
    	// The prefix depends on isReply at call time, so call setReply first. For example, with
    	// isReply true, name "Rook" and time "12:00", the text reads "From:Rook
    	// Time:12:00".
    	infoLabel.setString(new StringBuilder(isReply?"From:":"To:").append(name).append("               Time:").append(time).toString());
    }
}
