/*
 * Shows a popup with one guild player's profile and, depending on who is viewed, offers leave or
 * disband, message and expel, or accept and reject actions. The constructor builds the static
 * layout and a close button, and `getPlayerInfo` stores the player index, starts the profile
 * request and adds the action buttons. Each button and character toggle starts a `ServerRequest`,
 * and its response handler parses JSON whose `result` must contain "Success". After that the
 * handler fills the stat labels, updates `ServerManager`'s guild state or closes the popup. The
 * `playerIdx` field is shared by every request and handler.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class PlayerInfoLayer extends CCLayer 
{
	private final String TAG_LOG = "info";
	/**
	 * Each request is kept in a field so that its handler can call `interrupt()` on the same
	 * object.
	 */
	private ServerRequest infoRequest;
	private ServerRequest reqCancel, reqAccept;
	private ServerRequest expelRequest, dropRequest;
	private ServerRequest introductionRequest;
	private ServerRequest reqDetail;
	
	
	/**
	 * Both panels sit at the same spot, and exactly one is visible at a time to match the
	 * character toggle that is selected.
	 */
	private CCSprite charInfoLeftBg, charInfoRightBg;
	private CCLabel rankingLabel, userName;
	/**
	 * Index 0 is the Dennis toggle and index 1 is the Girl toggle. Selected index 1 shows the "on"
	 * image and 0 shows the "off" image.
	 */
	private CCMenuItemToggle[] charToggle = new CCMenuItemToggle[2];

	/**
	 * False means the viewed player is an applicant, so `_makeBtn` offers Accept and Reject
	 * instead of Msg and Expel.
	 */
	boolean isMember = true;
	
	private CCLabel lblLevel, lblHp, lblDef;
	private CCLabel lblMove, lblReload;
	private CCLabel lblDmg, lblTdmg, lblCri, lblTcri;
	
	/**
	 * Holds only the close-button menu, which is a child of `bg`. The `setIsTouchEnabled` override
	 * reads it directly.
	 */
	private CCMenu menu;
    /**
     * Set by `getPlayerInfo` and read later by every request builder and by the expel handler's
     * own-player check.
     */
    private int playerIdx;
    
	public PlayerInfoLayer(boolean isMember) {
		// Calls the superclass directly because the overridden `setIsTouchEnabled` dereferences
		// `menu`, which is still null at this point.
		super.setIsTouchEnabled(true);
		this.isMember = isMember;
		
		
		// 백그라운드 설정.
		CCSprite bg = CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_bg.png"));
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(Util.getScreenSize().width / 2, Util.getScreenSize().height / 2);
		addChild(bg);
		
		// 닉네임 설정.
		userName = CCLabel.makeLabel("UESR NAME", Util.getMainFontPath(), 25);
		userName.setAnchorPoint(0, 1);
		userName.setPosition(344, Util.revertY(154));
		addChild(userName);
		
		// 랭킹 라벨 설정.
		CCLabel rankingTitle = CCLabel.makeLabel("RANKING:", Util.getMainFontPath(), 25);
		rankingTitle.setAnchorPoint(0, 1);
		rankingTitle.setPosition(645, Util.revertY(154));
		addChild(rankingTitle);
		
		// 코멘트 라벨 설정.
		CCLabel commentTitle = CCLabel.makeLabel("Comment", Util.getMainFontPath(), 23);
		commentTitle.setAnchorPoint(0, 1);
		commentTitle.setPosition(597, Util.revertY(205));
		addChild(commentTitle);
		
		// 유저인포 배경.
		CCSprite charInfoBg = CCSprite.sprite(Util.getTex("guild/agency/userinfo_character_bg.png"));
		charInfoBg.setAnchorPoint(0, 1);
		charInfoBg.setPosition(268, Util.revertY(200));
		addChild(charInfoBg);
		
		// 코멘트 배경.
		CCSprite commentBg = CCSprite.sprite(Util.getTex("guild/agency/comment_bg.png"));
		commentBg.setAnchorPoint(0, 1);
		commentBg.setPosition(582, Util.revertY(195));
		addChild(commentBg);
		
		// 레프트 인포 설정.
		charInfoLeftBg = CCSprite.sprite(Util.getTex("guild/agency/userinfo_character_1_on.png"));
		charInfoLeftBg.setAnchorPoint(0, 1);
		charInfoLeftBg.setPosition(268, Util.revertY(200));
		addChild(charInfoLeftBg);
		
		// 라이트 인포 설정.
		charInfoRightBg = CCSprite.sprite(Util.getTex("guild/agency/userinfo_character_2_on.png"));
		charInfoRightBg.setAnchorPoint(0, 1);
		charInfoRightBg.setPosition(268, Util.revertY(200));
		addChild(charInfoRightBg);
		// The right panel starts hidden so the left panel matches the Dennis toggle, which is
		// preselected below.
		charInfoRightBg.setVisible(false);
		
		// 데니스 버튼 이미지 설정.
		CCMenuItemSprite dennisNormal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/dennis_btn_off.png")), CCSprite.sprite(Util.getTex("guild/agency/dennis_btn_off.png")));
		CCMenuItemSprite dennisSelected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/dennis_btn_on.png")), CCSprite.sprite(Util.getTex("guild/agency/dennis_btn_on.png")));
		charToggle[0] = CCMenuItemToggle.item(this, "callBack_Dennis", dennisNormal, dennisSelected);
		charToggle[0].setAnchorPoint(0, 1);
		charToggle[0].setPosition(268, Util.revertY(200));
		
		// 걸 버튼 이미지 설정.
		CCMenuItemSprite girlNormal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/girl_btn_off.png")), CCSprite.sprite(Util.getTex("guild/agency/girl_btn_off.png")));
		CCMenuItemSprite girlSelected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/agency/girl_btn_on.png")), CCSprite.sprite(Util.getTex("guild/agency/girl_btn_on.png")));
		charToggle[1] = CCMenuItemToggle.item(this, "callBack_Girl", girlNormal, girlSelected);
		charToggle[1].setAnchorPoint(0, 1);
		charToggle[1].setPosition(413, Util.revertY(200));
		
		// 토글 메뉴 버튼 설정.
		CCMenu menuOption = CCMenu.menu(charToggle);
        addChild(menuOption);
        menuOption.setAnchorPoint(0, 0);
    	menuOption.setPosition(0, 0);
        
        // Only the visual state is set here. No detail request is sent until a toggle callback
        // runs.
        charToggle[0].setSelectedIndex(1);
		
		// 창닫기 버튼 설정. 
		CCMenuItemSprite closeBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/btn_close_off.png")), 
				CCSprite.sprite(Util.getTex("guild/btn_close_on.png")), this, "callback_close");
		closeBtn.setAnchorPoint(1, 1);
		// With anchor (1,1), this pins the close button's top-right corner to the top-right corner
		// of the background.
		closeBtn.setPosition(bg.getContentSizeRef().width, bg.getContentSizeRef().height);
		menu = CCMenu.menu(closeBtn);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		// The menu is attached to `bg` rather than to this layer, so the child loop in
		// `setVisible` never reaches it. Its touch state is driven through the `menu` field
		// instead.
		bg.addChild(menu);
		
		
		// 랭킹 설정. 
		rankingLabel = CCLabel.makeLabel(" ", "monospace", 30);
		rankingLabel.setAnchorPoint(0, 1);
		rankingLabel.setPosition(100, 400);
		rankingLabel.setColor(ccColor3B.ccBLACK);
		bg.addChild(rankingLabel);
		
		// The stat labels must exist before `_setPlayerDetail` or `_resetPlayerDetail` run.
		_makeInfo();
		

		LayoutManager.instance().hideLoading();
	}

	

	/**
	 * 유저 정보 라벨 설정. 
	 */
	private void _makeInfo()
	{
		// 레벨 설정. 
	    CCLabel lvTitleLabel = CCLabel.makeLabel("LV: ", Util.getMainFontPath(), 20);
		lvTitleLabel.setAnchorPoint(0, 1);
		lvTitleLabel.setPosition(283, Util.revertY(287));
		addChild(lvTitleLabel);	    
		
		lblLevel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblLevel.setAnchorPoint(0, 1);
		// Each value label starts 10 units right of its title's measured width, so for example a
		// 40-wide title at x=283 puts the value at x=333.
		lblLevel.setPosition(lvTitleLabel.getPosition().x + lvTitleLabel.getContentSize().width + 10, lvTitleLabel.getPosition().y);
		addChild(lblLevel);
	    
	    // HP 설정. 
	    CCLabel hpTitleLabel = CCLabel.makeLabel("HP: ", Util.getMainFontPath(), 20);
	    hpTitleLabel.setAnchorPoint(0, 1);
	    // Each row is stacked under the previous one at its y minus its height minus 10, so a
	    // 20-high row at y=Y puts the next row at Y-30.
	    hpTitleLabel.setPosition(lvTitleLabel.getPosition().x, lvTitleLabel.getPosition().y - lvTitleLabel.getContentSizeRef().height - 10);
	    addChild(hpTitleLabel);
		
		lblHp = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblHp.setAnchorPoint(0, 1);
		lblHp.setPosition(hpTitleLabel.getPosition().x + hpTitleLabel.getContentSize().width + 10, hpTitleLabel.getPosition().y);
		addChild(lblHp);
	    
	    // DEF 설정.
	    CCLabel defTitleLabel = CCLabel.makeLabel("DEF: ", Util.getMainFontPath(), 20);
	    defTitleLabel.setAnchorPoint(0, 1);
	    defTitleLabel.setPosition(hpTitleLabel.getPosition().x, hpTitleLabel.getPosition().y - hpTitleLabel.getContentSizeRef().height - 10);
	    addChild(defTitleLabel);
		
		lblDef = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblDef.setAnchorPoint(0, 1);
		lblDef.setPosition(defTitleLabel.getPosition().x + defTitleLabel.getContentSize().width + 10, defTitleLabel.getPosition().y);
		addChild(lblDef);
		
		// MOVE 설정. 
		CCLabel moveTitleLabel = CCLabel.makeLabel("MOVE: ", Util.getMainFontPath(), 20);
		moveTitleLabel.setAnchorPoint(0, 1);
		moveTitleLabel.setPosition(defTitleLabel.getPosition().x, defTitleLabel.getPosition().y - defTitleLabel.getContentSizeRef().height - 10);
		addChild(moveTitleLabel);
		
		lblMove = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblMove.setAnchorPoint(0, 1);
		lblMove.setPosition(moveTitleLabel.getPosition().x + moveTitleLabel.getContentSize().width + 10, moveTitleLabel.getPosition().y);
		addChild(lblMove);
		
		// RELOAD 설정. 
		CCLabel reloadTitleLabel = CCLabel.makeLabel("RELOAD: ", Util.getMainFontPath(), 20);
		reloadTitleLabel.setAnchorPoint(0, 1);
		reloadTitleLabel.setPosition(moveTitleLabel.getPosition().x, moveTitleLabel.getPosition().y - moveTitleLabel.getContentSizeRef().height - 10);
		addChild(reloadTitleLabel);
		
		lblReload = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblReload.setAnchorPoint(0, 1);
		lblReload.setPosition(reloadTitleLabel.getPosition().x + reloadTitleLabel.getContentSize().width + 10, reloadTitleLabel.getPosition().y);
		addChild(lblReload);
		
		// DMG 설정. 
		CCLabel dmgTitleLabel = CCLabel.makeLabel("DMG: ", Util.getMainFontPath(), 20);
		dmgTitleLabel.setAnchorPoint(0, 1);
		dmgTitleLabel.setPosition(reloadTitleLabel.getPosition().x, reloadTitleLabel.getPosition().y - reloadTitleLabel.getContentSizeRef().height - 10);
		addChild(dmgTitleLabel);
		
		lblDmg = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblDmg.setAnchorPoint(0, 1);
		lblDmg.setPosition(dmgTitleLabel.getPosition().x + dmgTitleLabel.getContentSize().width + 10, dmgTitleLabel.getPosition().y);
		addChild(lblDmg);
		
		// T_DMG 설정. 
		CCLabel tdmgTitleLabel = CCLabel.makeLabel("T_DMG: ", Util.getMainFontPath(), 20);
		tdmgTitleLabel.setAnchorPoint(0, 1);
		tdmgTitleLabel.setPosition(dmgTitleLabel.getPosition().x, dmgTitleLabel.getPosition().y - dmgTitleLabel.getContentSizeRef().height - 10);
		addChild(tdmgTitleLabel);
		
		lblTdmg = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblTdmg.setAnchorPoint(0, 1);
		lblTdmg.setPosition(tdmgTitleLabel.getPosition().x + tdmgTitleLabel.getContentSize().width + 10, tdmgTitleLabel.getPosition().y);
		addChild(lblTdmg);
		
		// CRI 설정. 
		CCLabel criTitleLabel = CCLabel.makeLabel("CRI: ", Util.getMainFontPath(), 20);
		criTitleLabel.setAnchorPoint(0, 1);
		criTitleLabel.setPosition(tdmgTitleLabel.getPosition().x, tdmgTitleLabel.getPosition().y - tdmgTitleLabel.getContentSizeRef().height - 10);
		addChild(criTitleLabel);
		
		lblCri = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblCri.setAnchorPoint(0, 1);
		lblCri.setPosition(criTitleLabel.getPosition().x + criTitleLabel.getContentSize().width + 10, criTitleLabel.getPosition().y);
		addChild(lblCri);
		
		// T_CRI 설정. 
		CCLabel tcriTitleLabel = CCLabel.makeLabel("T_CRI: ", Util.getMainFontPath(), 20);
		tcriTitleLabel.setAnchorPoint(0, 1);
		tcriTitleLabel.setPosition(criTitleLabel.getPosition().x, criTitleLabel.getPosition().y - criTitleLabel.getContentSizeRef().height - 10);
		addChild(tcriTitleLabel);
		
		lblTcri = CCLabel.makeLabel(" ", Util.getMainFontPath(), 20);
		lblTcri.setAnchorPoint(0, 1);
		lblTcri.setPosition(tcriTitleLabel.getPosition().x + tcriTitleLabel.getContentSize().width + 10, tcriTitleLabel.getPosition().y);
		addChild(lblTcri);														
	}
	
	/**
	 * 길드 해산. 길드 마스터가 아니면 탈퇴. 
	 * @param sender
	 */
	public void onClickDrop(Object sender)
	{
		// The Drop button is only built for the viewer's own entry, so here `playerIdx` is the
		// viewer. Leaving the guild therefore reuses the expel request on oneself.
		if(ServerManager.isGuildMaster() == false) {
			onClickExpel(null);
		} else {
			LayoutManager.instance().showLoading();
			
			HashMap<Object, Object> param = new HashMap<Object, Object>();
			param.put("guildidx", ServerManager.getGuildIdx());
			// Only the guild index is sent. The result is handled by `dropHandler`.
			dropRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/delete_guild.php", param, dropHandler, null);
			dropRequest.start();
		}
	}
	
	/**
	 * 쪽지보내기.  
	 * @param sender
	 */
	public void onClickMsg(Object sender)
	{
		LayoutManager.instance().showLoading();
		// The parent must be a `GuildLayer`, or this cast throws.
		GuildLayer parent = (GuildLayer) getParent();
		parent.openNewMessage(playerIdx);
	}
	
	/**
	 * 멤버 추방. 
	 * @param sender
	 */
	public void onClickExpel(Object sender)
	{
		LayoutManager.instance().showLoading();
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// Sends the viewed player's index together with the current guild index. The same pair of
		// parameters is used by Accept and Reject.
		param.put("idx", playerIdx);
		param.put("guildidx", ServerManager.getGuildIdx());
		expelRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/expel_member.php", param, expelHandler, null);
		expelRequest.start();
	}
	
	/**
	 * 멤버 수락. 
	 * @param sender
	 */
	public void onClickAccept(Object sender)
	{
		LayoutManager.instance().showLoading();
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", playerIdx);
		param.put("guildidx", ServerManager.getGuildIdx());
		reqAccept = new ServerRequest("http://game-server.example/apps/zombiemetro/game/accept_member.php", param, reqAcceptHandler, null);
		reqAccept.start();
	}
	
	/**
	 * 멤버 거부. 
	 * @param sender
	 */
	public void onClickReject(Object sender)
	{
		LayoutManager.instance().showLoading();

		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", playerIdx);
		param.put("guildidx", ServerManager.getGuildIdx());
		reqCancel = new ServerRequest("http://game-server.example/apps/zombiemetro/game/cancel_join_guild.php", param, reqCancelHandler, null);
		reqCancel.start();
	}
	
	private void _makeBtn(int playerIdx)
	{
		// The viewer's own entry gets a single leave or disband button, whatever `isMember` says.
		boolean isOwn = (playerIdx == ServerManager.getIdx());
		
		CCMenu menu;
		if(isOwn) {
			CCMenuItemSprite drop = CCMenuItemSprite.item(
									CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn1_off.png")),
									CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn1_on.png")),  
				this, "onClickDrop");
			drop.setAnchorPoint(CGPoint.zero());
			drop.setPosition(-5, -231);
			
			String strLabel = "Leave Guild"; 
			// The same button calls `onClickDrop`, which itself branches on guild-master status,
			// so the label and the action stay consistent.
			if(ServerManager.isGuildMaster()) {
				strLabel = "Drop Guild";
			}
			
			CCLabel label = CCLabel.makeLabel(strLabel, Util.getMainFontPath(), 28);
			label.setColor(ccColor3B.ccBLACK);
			label.setAnchorPoint(0.5f, 0.5f);
			// The caption sits at the button's center raised by 10 units.
			label.setPosition(drop.getContentSize().width / 2, drop.getContentSize().height / 2 + 10);
			drop.addChild(label);

			
			menu = CCMenu.menu(drop);
		} else if (isMember) {
			CCMenuItemSprite msg = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_off.png")),
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_on.png")),  
				this, "onClickMsg");
			msg.setAnchorPoint(CGPoint.zero());
			msg.setPosition(0, -226);
			
			CCLabel lblMsg = CCLabel.makeLabel("Msg", Util.getMainFontPath(), 28);
			lblMsg.setColor(ccColor3B.ccBLACK);
			lblMsg.setAnchorPoint(0.5f, 0.5f);
			lblMsg.setPosition(msg.getContentSize().width / 2, msg.getContentSize().height / 2 + 10);
			msg.addChild(lblMsg);
			
			CCMenuItemSprite expel = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_off.png")),
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_on.png")),  
				this, "onClickExpel");
			expel.setAnchorPoint(CGPoint.zero());
			// The second button is placed one button width to the right of the first, so with a
			// 200-wide button they sit at x=0 and x=200.
			expel.setPosition(msg.getPosition().x + expel.getContentSize().width, msg.getPosition().y);
			// A non-master still gets the Expel item but cannot see it. It is still part of the
			// menu built below.
			if(ServerManager.isGuildMaster() == false) {
				expel.setVisible(false);
			}
			
			CCLabel lblExpel = CCLabel.makeLabel("Expel", Util.getMainFontPath(), 28);
			lblExpel.setColor(ccColor3B.ccBLACK);
			lblExpel.setAnchorPoint(0.5f, 0.5f);
			lblExpel.setPosition(expel.getContentSize().width / 2, expel.getContentSize().height / 2 + 10);
			expel.addChild(lblExpel);
			
			menu = CCMenu.menu(msg, expel);
		} else {
			CCMenuItemSprite accept = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_off.png")),
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_on.png")),  
				this, "onClickAccept");
			accept.setAnchorPoint(CGPoint.zero());
			accept.setPosition(0, -226);
			
			CCLabel lblAccept = CCLabel.makeLabel("Accept", Util.getMainFontPath(), 28);
			lblAccept.setColor(ccColor3B.ccBLACK);
			lblAccept.setAnchorPoint(0.5f, 0.5f);
			lblAccept.setPosition(accept.getContentSize().width / 2, accept.getContentSize().height / 2 + 10);
			accept.addChild(lblAccept);
			
			CCMenuItemSprite reject = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_off.png")),
					CCSprite.sprite(Util.getTex("guild/agency/userinfo_popup_btn2_on.png")),  
				this, "onClickReject");
			reject.setAnchorPoint(CGPoint.zero());
			reject.setPosition(accept.getPosition().x + reject.getContentSize().width, accept.getPosition().y);
			
			CCLabel lblReject = CCLabel.makeLabel("Reject", Util.getMainFontPath(), 28);
			lblReject.setColor(ccColor3B.ccBLACK);
			lblReject.setAnchorPoint(0.5f, 0.5f);
			lblReject.setPosition(reject.getContentSize().width / 2, reject.getContentSize().height / 2 + 10);
			reject.addChild(lblReject);
			
			menu = CCMenu.menu(accept, reject);
		}
		
		// Added as a direct child of the layer, so `setVisible` toggles its touch handling.
		addChild(menu);
	}
	
	/**
	 * 플레이어 정보를 가져온다. 
	 * @param playerIdx
	 */
	public void getPlayerInfo(int playerIdx)
	{
		// The index is stored before the request and `_makeBtn` run, because both of them and the
		// later handlers read the field.
		this.playerIdx = playerIdx;
		setVisible(true);
		LayoutManager.instance().hideAll();
		
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", playerIdx);
		infoRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/player_info.php", param, infoHandler, null);
		infoRequest.start();

		// The buttons are built right away from `isMember` and the index, without waiting for the
		// profile response.
		_makeBtn(playerIdx);
	}
	
	/**
	 * Blanks every stat to a single space so the previous character's numbers are not shown while
	 * the new detail request is pending.
	 */
	private void _resetPlayerDetail()
	{
		// 레벨 설정. 
		lblLevel.setString(" ");
		
	    // HP 설정. 
		lblHp.setString(" ");
	    
	    // DEF 설정.
		lblDef.setString(" ");
		
		// MOVE 설정. 
		lblMove.setString(" ");
		
		// RELOAD 설정. 
		lblReload.setString(" ");
		
		// DMG 설정. 
		lblDmg.setString(" ");
		
		// T_DMG 설정. 
		lblTdmg.setString(" ");
		
		// CRI 설정. 
		lblCri.setString(" ");
		
		// T_CRI 설정. 
		lblTcri.setString(" ");
		
	}
	
	/**
	 * Level and hp are shown as integers, and the other stats go through `Double.toString`, so a
	 * value of 3 appears as "3.0" and 1.5 as "1.5". A missing key throws partway through. Labels
	 * before it keep their new values and labels after it keep their old ones.
	 */
	private void _setPlayerDetail(JSONObject json)
	{
		try {
			// 레벨 설정. 
			lblLevel.setString(Integer.toString(json.getInt("level")));
			
		    // HP 설정. 
			lblHp.setString(Integer.toString(json.getInt("hp")));
		    
		    // DEF 설정.
			lblDef.setString(Double.toString(json.getDouble("def")));
			
			// MOVE 설정. 
			lblMove.setString(Double.toString(json.getDouble("move")));
			
			// RELOAD 설정. 
			lblReload.setString(Double.toString(json.getDouble("reload")));
			
			// DMG 설정. 
			lblDmg.setString(Double.toString(json.getDouble("dmg")));
			
			// T_DMG 설정. 
			lblTdmg.setString(Double.toString(json.getDouble("t_dmg")));
			
			// CRI 설정. 
			lblCri.setString(Double.toString(json.getDouble("cri")));
			
			// T_CRI 설정. 
			lblTcri.setString(Double.toString(json.getDouble("t_cri")));
			
		}catch(Exception e) {
			// Parse failures are only printed, and the labels are left as they are.
			e.printStackTrace();
		}
	}
	
	/**
	 * Hiding first disables this layer's touch and calls `hideAll`. Touch is then restored on the
	 * parent, which must be a `CCLayer`, and this layer and all its children are removed from the
	 * scene.
	 */
	public void callback_close(Object sender)
	{
		setVisible(false);
		CCLayer parent = (CCLayer) getParent();
		parent.setIsTouchEnabled(true);
		removeAllChildren(true);
		removeSelf();
	}
	
	
	/**
	 * Character index 0 belongs to the Dennis toggle and 1 to the Girl toggle. The response goes
	 * to `detailHandler`.
	 */
	private void _requestDetail(int characterIndex)
	{
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("idx", playerIdx);
		param.put("character", characterIndex);
		reqDetail = new ServerRequest("http://game-server.example/apps/zombiemetro/game/player_detail.php", param, detailHandler, null);
		reqDetail.start();
	}
	
	/**
	 * `데니스` 선택한 경우.
	 * @param sender
	 */
	public void callBack_Dennis(Object sender) 
	{
		LayoutManager.instance().showLoading();
		charInfoLeftBg.setVisible(true);
		charInfoRightBg.setVisible(false);
		
		// Both toggles are set explicitly, because tapping a toggle cycles its own index. This
		// keeps exactly one of them in the selected state.
		charToggle[0].setSelectedIndex(1);
		charToggle[1].setSelectedIndex(0);
		
		_resetPlayerDetail();
		_requestDetail(0);
	}
	

	/**
	 * `걸` 선택한 경우.
	 * @param sender
	 */
	public void callBack_Girl(Object sender)
	{
		LayoutManager.instance().showLoading();
		charInfoLeftBg.setVisible(false);
		charInfoRightBg.setVisible(true);

		charToggle[0].setSelectedIndex(0);
		charToggle[1].setSelectedIndex(1);
		
		_resetPlayerDetail();
		_requestDetail(1);
	}

	/**
	 * Enables or disables touch on the layer and on every direct `CCMenu` child before the node
	 * itself changes visibility.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		setIsTouchEnabled(visible);
		List<CCNode> children = getChildren();
		for(CCNode child : children) {
			// Reaches the toggle menu and the action menu from `_makeBtn`. The close menu under
			// `bg` is covered by the `setIsTouchEnabled` override instead.
			if(child instanceof CCMenu) {
				((CCMenu) child).setIsTouchEnabled(visible);
			}
		}
		
		// Hiding also clears whatever `LayoutManager` overlays are showing, such as the
		// introduction field.
		if(visible == false) {
			LayoutManager.instance().hideAll();
		}
		
		super.setVisible(visible);
	}

	@Override
	public void setIsTouchEnabled(boolean isTouchEnabled)
	{
		// `menu` must already be built. That is why the constructor bypasses this override.
		menu.setIsTouchEnabled(isTouchEnabled);
		super.setIsTouchEnabled(isTouchEnabled);
	}

	/**
	 * Handles the profile response. On Success it sets up the introduction text field, fills the
	 * stats and sets the name label.
	 */
	private ResponseHandler<String> infoHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				infoRequest.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        Log.d(TAG_LOG, page);
		        JSONObject jsonObject = new JSONObject(page);
		        
		        // Uses a substring match on `result`, so any value containing "Success" counts as
		        // success.
		        if(jsonObject.getString("result").contains("Success")) {
		        	// 성공.
		        	LayoutManager.instance().showPlayerIntroduction();
		        	// The field is shown and cleared before the new text is set, so a failed
		        	// `getString` below leaves it empty rather than showing an earlier player's
		        	// text.
		        	LayoutManager.instance().setPlayerIntroduction("");
		        	
		        	// 플레이어 아이디도 자신의 아이디면 입력하도록 만든다. 
		        	if(playerIdx == ServerManager.getIdx()) {
		        		// Only the viewer's own introduction is editable and has the listener
		        		// attached. Another player's introduction is set read-only.
		        		LayoutManager.instance().setClickablePlayerIntroduction(true);
		        		LayoutManager.instance().setPlayerIntroductionActionListener(onEditorActionListener);
		        		LayoutManager.instance().setPlayerIntroduction(jsonObject.getString("introduction"));
		        	} else {
		        		LayoutManager.instance().setPlayerIntroduction(jsonObject.getString("introduction"));
		        		LayoutManager.instance().setClickablePlayerIntroduction(false);
		        	}
		        	
		        	// Stats are filled before the name. If a stat key is missing,
		        	// `_setPlayerDetail` catches the error itself and the name is still set.
		        	_setPlayerDetail(jsonObject);
		        	userName.setString(jsonObject.getString("name"));
		        }
			} catch(Exception e) {
				Log.w(TAG_LOG, e.toString());
				e.printStackTrace();
			}
			
			// Always returns null, because all results are applied to the UI here rather than
			// passed back.
			return null;
		}
	};
	
	/**
	 * Sends the edited introduction once the keyboard's Done action fires.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Other editor actions, such as next or enter, send nothing.
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				Log.d(TAG_LOG, v.getText().toString());
				
				HashMap<Object, Object> param = new HashMap<Object, Object>();
				// Uses the viewer's own index rather than `playerIdx`, since only the viewer's own
				// field is made editable.
				param.put("idx", ServerManager.getIdx());
				param.put("introduction", v.getText().toString());
				introductionRequest = new ServerRequest("http://game-server.example/apps/zombiemetro/game/player_introduction.php", param, 
						introductionHandler, null);
				introductionRequest.start();
			}
			// Returning false leaves the action unconsumed, so the text view's default Done
			// handling still runs.
			return false;
		}
	};
	
	/**
	 * Handles the Reject response. It closes the popup only on Success.
	 */
	private ResponseHandler<String> reqCancelHandler = new ResponseHandler <String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				reqCancel.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        JSONObject jObj = new JSONObject(page);
		        String result = jObj.getString("result");

		        // Loading is hidden before the result check, so the indicator clears whether or
		        // not the reject succeeded.
		        LayoutManager.instance().hideLoading();

		        if(result.contains("Success")) {
		        	callback_close(null);
		        }
			} catch (Exception e) {
				e.printStackTrace();
				LayoutManager.instance().hideLoading();
			}		
			
			return null;
		}
		
	};
	
	
	/**
	 * Handles the Accept response the same way as Reject. It hides loading and closes on Success.
	 */
	private ResponseHandler<String> reqAcceptHandler = new ResponseHandler <String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				reqAccept.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        JSONObject jObj = new JSONObject(page);
		        String result = jObj.getString("result");
		        
		        LayoutManager.instance().hideLoading();
		        if(result.contains("Success")) {
		        	callback_close(null);
		        }
			} catch (Exception e) {
				e.printStackTrace();
				LayoutManager.instance().hideLoading();
			}		
			
			return null;
		}
	};
	
	/**
	 * Handles the response for both expelling another member and leaving the guild oneself.
	 */
	private ResponseHandler<String> expelHandler = new ResponseHandler <String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				expelRequest.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        JSONObject jObj = new JSONObject(page);
		        String result = jObj.getString("result");
		        
		        LayoutManager.instance().hideLoading();
		        if(result.contains("Success")) {
		        	// When the expelled player is the viewer, this was a leave, so the local guild
		        	// index is reset to -1 and the guild name is cleared.
		        	if(playerIdx == ServerManager.getIdx()) {
		        		ServerManager.setGuildIdx(-1);
		        		ServerManager.setGuildName("");
		        	}
		        	callback_close(null);
		        }
			} catch (Exception e) {
				e.printStackTrace();
				LayoutManager.instance().hideLoading();
			}		
			
			return null;
		}
	};
	
	/**
	 * Handles the disband response. Only the guild index is reset on Success.
	 */
	private ResponseHandler<String> dropHandler = new ResponseHandler <String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				dropRequest.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        JSONObject jObj = new JSONObject(page);
		        String result = jObj.getString("result");
		        
		        LayoutManager.instance().hideLoading();
		        if(result.contains("Success")) {
		        	// 해산시킨 유저의 길드 번호를 리셋. 
		        	ServerManager.setGuildIdx(-1);
		        }
		        
	        	// Unlike the other action handlers, the popup closes whatever `result` says. A
	        	// parse error skips it and only hides loading.
	        	callback_close(null);
			} catch (Exception e) {
				e.printStackTrace();
				LayoutManager.instance().hideLoading();
			}		
			
			return null;
		}
	};
	
	
	/**
	 * Reads `result` from the introduction-save response but changes nothing in the UI. Failures
	 * are only printed.
	 */
	private ResponseHandler<String> introductionHandler = new ResponseHandler <String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
				introductionRequest.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        Log.d(TAG_LOG, page);
		        JSONObject jObj = new JSONObject(page);
		        jObj.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
			return null;
		}
	};
	
	
	/**
	 * Handles the per-character detail request sent by the toggle callbacks.
	 */
	private ResponseHandler<String> detailHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
		{
			try {
			    // Loading is hidden first, so it clears even when parsing fails below.
			    LayoutManager.instance().hideLoading();
				
				reqDetail.interrupt();
		        HttpEntity entity = response.getEntity();
		        String page = EntityUtils.toString(entity).trim();
		        Log.d(TAG_LOG, page);
		        JSONObject jsonObject = new JSONObject(page);
		        
		        // On failure the labels stay blank from `_resetPlayerDetail`.
		        if(jsonObject.getString("result").contains("Success")) {
		        	_setPlayerDetail(jsonObject);
		        }
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	};

}
