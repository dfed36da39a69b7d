/*
 * Shows a scrollable, paged list of guilds found by name search, and lets a player with no guild
 * send or cancel a join request. Searches go out as parameter maps through ServerRequest, and
 * searchHandler parses the JSON reply and appends rows to the inner list layer, which remembers
 * how many rows it holds. Scrolling past the end asks for the next page, using that row count as
 * the offset; pulling down far enough reloads from the start. A join button opens a confirm popup
 * that disables this layer's touch until it closes. joinHandler then updates ServerManager's
 * requested-guild list and reruns the search so the buttons redraw.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.layer.PopupLayer;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

public class GuildWorldLayer extends CCLayer
{
	private final String TAG_LOG = getClass().getSimpleName();
	private final String GUILD_LIST_URL = "http://game-server.example/apps/zombiemetro/game/guild_list.php";
	private final String GUILD_SEARCH_URL = "http://game-server.example/apps/zombiemetro/game/guild_search.php";
	private final String REQUEST_JOIN_GUILD_URL = "http://game-server.example/apps/zombiemetro/game/request_join_guild.php";

	private CCMenu menu;
	private CCMenu topMenu;
	private CCMenu infoMenu;

	public ServerRequest searchRequest;
	public ServerRequest joinRequest;
	public ServerRequest listRequest;

	private SearchListLayer searchListLayer;
	private CCLabel label;

	private String searchName;
	/**
	 * Sort clause sent as "order"; while it is null the parameter is left out, so the server's
	 * default order applies.
	 */
	private String order = null;

	/**
	 * Reassigned for every row added, so it refers to the button of the most recently added row.
	 */
	private CCMenuItemSprite requestGuild;

	/**
	 * Holds the result rows as children and scrolls by moving its own position; guildIdxList keeps
	 * one guild index per row in display order, and its size drives both row placement and the
	 * paging offset.
	 */
	private class SearchListLayer extends CCLayer
	{
		private final int Z_BG = 0;
		private final int Z_BTN = 1;
		private final int Z_LABEL = 2;

		private final int FONT_SIZE = 30;

		private final float DIFF_Y = -20;
		private final float MARGIN_BOTTOM = 100;

		/**
		 * Set from each reply (true when at least five rows came back) and cleared once a
		 * next-page request is sent.
		 */
		private boolean hasMore = false;
		
		private ArrayList<Integer> guildIdxList = new ArrayList<Integer>();
		
		public SearchListLayer()
		{

			setIsTouchEnabled(true);
		}


		@Override
		public void visit(GL10 gl)
		{
			// clip the list to the visible ranking area
			gl.glEnable(GL10.GL_SCISSOR_TEST);

			// The clip rectangle starts at 14% of the display height and is 51.5% tall; on a
			// 720-pixel-high display that is y 100 to 470, since each value is truncated to int.
			gl.glScissor(0, (int)(CCDirector.sharedDirector().displaySize().height*0.14f),
					(int)CCDirector.sharedDirector().displaySize().width
					,(int)(CCDirector.sharedDirector().displaySize().height*0.515f));

			super.visit(gl);
			gl.glDisable(GL10.GL_SCISSOR_TEST);

		}


		private float prevY;
		private CGPoint prevPt;

		@Override
		public boolean ccTouchesBegan(MotionEvent event)
		{
			stopAllActions();
			prevY = event.getY();
			prevPt = CGPoint.ccp(event.getX(), event.getY());
			return super.ccTouchesBegan(event);
		}

		@Override
		public boolean ccTouchesMoved(MotionEvent event)
		{
			// Android touch Y grows downward while layer Y grows upward, so the delta is
			// subtracted: a finger moving from 300 to 250 gives -50 and lifts the list by 50.
			setPosition(getPosition().x, getPosition().y - (event.getY() - prevY));
			prevY = event.getY();
			return super.ccTouchesMoved(event);
		}

		@Override
		public boolean ccTouchesEnded(MotionEvent event)
		{
			isTouched(CGPoint.ccp(event.getX(), event.getY()));

			// Rows are 80 apart and about five fit in view, so the list may scroll up by the
			// height of the rows beyond the fifth: 12 rows give 560, and fewer than 5 give 0.
			float maxHeight = (guildIdxList.size()-5)*80;
			if(maxHeight < 0)
				maxHeight = 0;

			if(getPosition().y < 0)
			{
				// Snaps the list back to the top whenever it was dragged below its resting
				// position.
				runAction(CCMoveTo.action(0.2f, CGPoint.zero()));

				// pulled down far enough: reload from the start
				if(getPosition().y < -100)
				{
					// clear() also resets the position to zero, so the snap-back and the reload
					// both leave the list at the top.
					clear();
					requestSearch(searchName, 0);
				}
			}
			else if(getPosition().y > maxHeight)
			{

				// scrolled past the end: load the next page if there is one; until it comes,
				// another touch asks for nothing more
				if(hasMore) {
					hasMore = false;
					// The current row count is the offset of the next page, so a second page after
					// 5 rows asks from 5.
					requestSearch(searchName, guildIdxList.size());
				} else
					runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0, maxHeight)));
			}
			return super.ccTouchesEnded(event);
		}

		/**
		 * Places row n at 265 plus 80 times n, passed through Util.revertY, so each new row sits
		 * 80 below the previous one.
		 */
		private CGPoint getAddPos()
		{
			float x = Util.getScreenSize().width/2;
			float y = Util.revertY(265+guildIdxList.size()*80);
			return CGPoint.ccp(x, y);
		}

		public void add(int idx, String name, int members, String station, int point)
		{
			CGPoint pos = getAddPos();
			CCLabel lblNum, lblName, lblMem, lblStation, lblPoint;

			// A player outside any guild (index -1) gets a join or cancel button in the first
			// column; a guild member instead sees the row's 1-based position.
			if(ServerManager.getGuildIdx() == -1)
			{
				String requestBtnPath;

				// The image tells the two actions apart; requestJoin later checks the same
				// ServerManager state to choose the popup text.
				if(ServerManager.isRequested(idx))
				{
					requestBtnPath = "guild/world/x_guild.png";
				}
				else
				{
					requestBtnPath = "guild/world/add_guild.png";
				}

				requestGuild = CCMenuItemSprite.item(
						CCSprite.sprite(Util.getTex(requestBtnPath)),
						CCSprite.sprite(Util.getTex(requestBtnPath)),
						GuildWorldLayer.this, "requestJoin");
				// The tag carries the guild index to requestJoin, which reads it back from the
				// sender.
				requestGuild.setTag(idx);

				CCMenu requestMenu = CCMenu.menu(requestGuild);
				requestMenu.setAnchorPoint(0, 0.5f);
				requestMenu.setPosition(pos.x - 490, pos.y+DIFF_Y);
				addChild(requestMenu, Z_LABEL);
			}
			else
			{
				lblNum = CCLabel.makeLabel(Integer.toString(guildIdxList.size()+1),
						Util.getMainFontPath(), FONT_SIZE);
				lblNum.setAnchorPoint(0, 0.5f);
				lblNum.setPosition(pos.x - 500, pos.y+DIFF_Y);
				addChild(lblNum, Z_LABEL);
			}

			lblName = CCLabel.makeLabel(name, Util.getMainFontPath(), FONT_SIZE);
			lblName.setAnchorPoint(0, 0.5f);
			lblName.setPosition(pos.x - 410, pos.y+DIFF_Y);
			addChild(lblName, Z_LABEL);

			lblMem = CCLabel.makeLabel(Integer.toString(members), Util.getMainFontPath(), FONT_SIZE);
			lblMem.setAnchorPoint(0, 0.5f);
			lblMem.setPosition(pos.x - 100, pos.y+DIFF_Y);
			addChild(lblMem);

			lblStation = CCLabel.makeLabel(station, Util.getMainFontPath(), FONT_SIZE);
			lblStation.setAnchorPoint(0, 0.5f);
			lblStation.setPosition(pos.x - 10, pos.y+DIFF_Y);
			addChild(lblStation);

			lblPoint = CCLabel.makeLabel(Integer.toString(point), Util.getMainFontPath(), FONT_SIZE);
			lblPoint.setAnchorPoint(0, 0.5f);
			lblPoint.setPosition(pos.x + 300, pos.y+DIFF_Y);
			addChild(lblPoint);

			// Must come after the labels, since the rank number and getAddPos both read the size
			// as it was before this row.
			guildIdxList.add(idx);


		}

		/**
		 * Removes every row, forgets their guild indexes and scrolls to the top; callers use it
		 * before any request starting at offset 0 so pages don't pile onto stale rows.
		 */
		public void clear()
		{
			removeAllChildren(true);
			guildIdxList.clear();
			setPosition(CGPoint.zero());
		}

		private boolean isTouched(CGPoint pt)
		{
			return false;
		}



		private void setHasMore(boolean isMore)
		{
			hasMore = isMore;
		}
	}


	public GuildWorldLayer()
	{
		// Calls the base version directly because the override below dereferences menu, which
		// makeUI has not created yet.
		super.setIsTouchEnabled(true);

		makeUI();

		searchListLayer = new SearchListLayer();
		addChild(searchListLayer);

		// Goes through the override, which disables touch and hides LayoutManager's widgets until
		// the layer is shown.
		setVisible(false);
	}

	private void makeUI()
	{
		CCSprite bg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));		
		bg.setAnchorPoint(CGPoint.zero());		
		bg.setPosition(CGPoint.zero());
		addChild(bg);
		
		CCSprite searchBg = CCSprite.sprite(Util.getTex("guild/world/search_window.png"));
		searchBg.setAnchorPoint(0,1);
		searchBg.setPosition(630, Util.revertY(107));
		addChild(searchBg);

		CCMenuItemSprite searchBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("guild/world/btn_search_off.png")),
				CCSprite.sprite(Util.getTex("guild/world/btn_search_on.png")),
				this, "onClickSearch");
		searchBtn.setAnchorPoint(0,1);
		searchBtn.setPosition(1060, Util.revertY(107));
		searchBtn.setOpacity(100);

		menu = CCMenu.menu(searchBtn);
		menu.setAnchorPoint(CGPoint.zero());
		menu.setPosition(CGPoint.zero());
		addChild(menu);

		CCSprite rankBg = CCSprite.sprite(Util.getTex("guild/world/rank_bg.png"));
		rankBg.setAnchorPoint(0,1);
		rankBg.setPosition(60, Util.revertY(182));
		addChild(rankBg);
		
		label = CCLabel.makeLabel("list", "monospace", 25);
		label.setAnchorPoint(0.5f,0.0f);
		label.setPosition(Util.getScreenSize().width/2,0);
		addChild(label);



		topMenu();
		// The four vertical lines divide the header and rows into the rank, name, member, station
		// and point columns.
		addRankLine(150);
		addRankLine(460);
		addRankLine(570);
		addRankLine(850);

	}

	private void topMenu()
	{
		String[] topLabel = {"Agency" , "Station", "Total Point"};
		float[] topPosition = { 330, 720, 990};
		
		// Sized four: the loop fills the three text headers and leaves i at 3 for the member-count
		// image.
		CCMenuItem[] topMenuItem = new CCMenuItem[4];
		int i;
		for(i = 0 ; i < 3 ; i++)
		{
			topMenuItem[i] = CCMenuItemLabel.item(topLabel[i], this, "onClickTest");
			topMenuItem[i].setAnchorPoint(0.5f, 0.5f);
			topMenuItem[i].setPosition(topPosition[i], Util.revertY(210));
			topMenuItem[i].setTag(i);
			// The Station header (tag 1) cannot be clicked, and onClickTest has no case for it.
			if(i == 1)
				topMenuItem[i].setIsEnabled(false);
		}

		topMenuItem[i] = CCMenuItemImage.item(
				CCSprite.sprite(Util.getTex("guild/world/member.png")),
				CCSprite.sprite(Util.getTex("guild/world/member.png")),
				this, "onClickTest");

		topMenuItem[i].setAnchorPoint(0, 0.5f);
		topMenuItem[i].setPosition(500, Util.revertY(210));
		topMenuItem[i].setTag(i);


		topMenu = CCMenu.menu(topMenuItem);
		topMenu.setPosition(0, 0);
		addChild(topMenu);
	}

	private void addRankTitle(String str, float posX, int tag)
	{

		CCLabel label = CCLabel.makeLabel(str, Util.getMainFontPath() ,25);
		label.setAnchorPoint(0.5f,1.0f);
		label.setPosition(posX,Util.revertY(205));
		addChild(label);

	}

	/**
	 * Tags 0, 2 and 3 sort by name, point and member count. The first click on a column sorts
	 * descending and the next click ascending; switching columns starts descending again. The
	 * trailing spaces are part of the stored text, and the equals checks depend on them.
	 */
	public void onClickTest(Object sendor)
	{
		int tag = ((CCMenuItem)sendor).getTag();
		// toggle sort order of the clicked column
		switch (tag)
		{
		case 0:
			if(order != null && order.equals("name desc "))
				order = "name ";
			else
				order = "name desc ";
			break;
		case 2:
			if(order != null && order.equals("point desc "))
				order = "point ";
			else
				order = "point desc ";
			break;
		case 3:
			if(order != null && order.equals("member desc "))
				order = "member ";
			else
				order = "member desc ";
			break;

		}
		// Any header click, even one that leaves order unchanged, clears the list and searches
		// again from offset 0 with the current search text.
		searchListLayer.clear();
		String name = LayoutManager.instance().getGuildSearch();
		requestSearch(name, 0);

	}

	/**
	 * Ignores its sender, which is why joinHandler can call it with null to refresh the list.
	 */
	public void onClickSearch(Object sender)
	{
		searchListLayer.clear();
		String name = LayoutManager.instance().getGuildSearch();
		requestSearch(name, 0);

	}

	private void addRankLine(float posX)
	{
		CCSprite line = CCSprite.sprite(Util.getTex("guild/world/rank_line_h.png"));
		line.setAnchorPoint(0,1);
		line.setPosition(posX, Util.revertY(186));
		addChild(line);

	}

	/**
	 * Remembers name in searchName so later paging and pull-to-reload repeat the same search. The
	 * start offset travels under the key "piviot", and order is added only when a column has been
	 * chosen.
	 */
	public void requestSearch(String name, int start)
	{
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("name", name);
		param.put("piviot", start);
		if(order != null)
			param.put("order", order);

		searchName = name;
		searchRequest = new ServerRequest(GUILD_SEARCH_URL, param, searchHandler, null);
		searchRequest.start();
	}



	/**
	 * Expects JSON with a "result" string, a "cnt" count and one object per row keyed "0", "1" and
	 * so on, each with idx, name, member, station and point. Any parse failure or missing key is
	 * caught and printed, and rows added before it stay in the list. A reply that does not contain
	 * Success adds nothing and leaves hasMore as it was.
	 */
	private ResponseHandler<String> searchHandler = new ResponseHandler<String>()
	{
		@Override  
		public String handleResponse(HttpResponse response)
		{
			try
			{
				searchRequest.interrupt();

				HttpEntity entity = response.getEntity();
				String responseString = EntityUtils.toString(entity).trim();

				Log.d(TAG_LOG, responseString);

				JSONObject jsonObject = new JSONObject(responseString);
				String result = jsonObject.getString("result");

				Log.d(TAG_LOG, "result:"+result);
				if(result.contains("Success"))
				{

					int resultCnt = jsonObject.getInt("cnt");
					// Five or more rows means the server may hold another page; fewer ends paging
					// until the next reload.
					searchListLayer.setHasMore(resultCnt >= 5);

					for(int i = 0; i < resultCnt; i++)
					{
						JSONObject array = jsonObject.getJSONObject(Integer.toString(i));

						int guildIdx = array.getInt("idx");
						String name = array.getString("name");
						int members = array.getInt("member");
						String station = array.getString("station");
						int point = array.getInt("point");

						searchListLayer.add(guildIdx, name, members, station, point);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	};

	/**
	 * Does nothing for a player already in a guild. Otherwise it disables this layer's touch and
	 * opens the popup, which turns it back on in destroy.
	 */
	public void requestJoin(Object sender)
	{
		if(ServerManager.getGuildIdx() < 0)
		{
			int guildIdx = ((CCMenuItem)sender).getTag();
			boolean isrequested = ServerManager.isRequested(guildIdx);
			setIsTouchEnabled(false);
			GuildRequestSysLayer guildRequest = new GuildRequestSysLayer(isrequested, guildIdx);
			addChild(guildRequest);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Showing the layer enables touch, clears the list and runs an empty-name search from 0
		// each time; hiding disables touch and hides all of LayoutManager's widgets.
		setIsTouchEnabled(visible);

		if(visible)
		{
			LayoutManager.instance().showSearchGuild();
			searchListLayer.clear();
			requestSearch("",0);
		}
		else
			LayoutManager.instance().hideAll();
		
		super.setVisible(visible);
	}

	@Override
	public void setIsTouchEnabled(boolean enabled)
	{
		menu.setIsTouchEnabled(enabled);

		if(topMenu != null)
			topMenu.setIsTouchEnabled(enabled);

		if(infoMenu != null)
			infoMenu.setIsTouchEnabled(enabled);

		// Only the last row's button is switched here, because requestGuild holds just that one.
		if(requestGuild != null)
			requestGuild.setIsEnabled(enabled);
		
		super.setIsTouchEnabled(enabled);
	}

	/**
	 * Asks for confirmation before sending or cancelling a join request for one guild. It must be
	 * added as a child of GuildWorldLayer, since destroy casts its parent to that type.
	 */
	private class GuildRequestSysLayer extends PopupLayer
	{
		private boolean isrequested;
		private CCSprite alertBg;
		/**
		 * Each array is indexed by the ordinal of the language chosen in ZMOption; the message row
		 * for an existing request asks to cancel it.
		 */
		private final String[] title = { "길드 신청" , "Join Guild" };
		private final String[][] label = { { "길드 가입 신청하시겠습니까?" ,
			"Will you join the Guild?"},
			{"가입 신청을 취소 하시겠습니까?" ,"Will you cancel joining a Guild?"}};

		private int guildIdx;

		public GuildRequestSysLayer(boolean isrequested, int guildIdx)
		{
			super(ccColor4B.ccc4(10, 10, 10, 100));

			this.guildIdx = guildIdx;
			this.isrequested = isrequested;

			alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
			addChild(alertBg);

			alertBg.setAnchorPoint(0.5f, 0.5f);

			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2,
					CCDirector.sharedDirector().winSizeRef().height/2);

			// Starts flattened so the scale-up in onEnter plays as an opening animation.
			alertBg.setScaleY(0);

			final int X_TOP = 718;
			final int Y_TOP = 17;

			CCLabel titleLabel = CCLabel.makeLabel(
					title[ZMOption.getInstance().getLanguage().ordinal()],
					Util.getMainFontPath(), 40);
			titleLabel.setAnchorPoint(1,1);
			titleLabel.setPosition(X_TOP,
					Util.revertY(alertBg.getContentSizeRef().height, Y_TOP));
			alertBg.addChild(titleLabel);

			final int X_LABEL = 600;
			final int Y_LABEL = 176;

			final int Y_LABEL_POS = 205;	


			String text;
			if(isrequested)
			{
				text = label[1][ZMOption.getInstance().getLanguage().ordinal()];
			}
			else
			{
				text = label[0][ZMOption.getInstance().getLanguage().ordinal()];
			}

			CCLabel contents = CCLabel.makeLabel(
					text, 
					CGSize.make(X_LABEL, Y_LABEL), 
					CCLabel.TextAlignment.CENTER,
					Util.getMainFontPath(), 45);
			contents.setAnchorPoint(0.5f, 0.5f);
			contents.setPosition((alertBg.getContentSizeRef().width)/2,
					(alertBg.getContentSizeRef().height)/2+Y_LABEL_POS-185);
			alertBg.addChild(contents);


			CCMenuItemSprite itemYes = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")),
					this, "callBackYes");
			itemYes.setAnchorPoint(0,1);
			itemYes.setPosition(68,  Util.revertY(alertBg.getContentSizeRef().height, 280));

			CCLabel yesLabel = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40);
			yesLabel.setAnchorPoint(0.5f,0.5f);
			yesLabel.setPosition(itemYes.getContentSizeRef().width/2, itemYes.getContentSizeRef().height/2);
			itemYes.addChild(yesLabel);

			CCMenuItemSprite itemNo = CCMenuItemSprite.item(
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")),
					this, "callBackNo");
			itemNo.setAnchorPoint(0,1);
			itemNo.setPosition(427,  Util.revertY(alertBg.getContentSizeRef().height, 280));

			CCLabel noLabel = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40);
			noLabel.setAnchorPoint(0.5f,0.5f);
			noLabel.setPosition(itemNo.getContentSizeRef().width/2, itemNo.getContentSizeRef().height/2);
			itemNo.addChild(noLabel);


			CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
			alertMenu.setAnchorPoint(0,0);
			alertMenu.setPosition(0, 0);
			alertBg.addChild(alertMenu);

			setIsTouchEnabled(true);
		}

		/**
		 * Sends the player index, guild index and 1 or 0 for an existing request, then closes at
		 * once without waiting for the reply; joinHandler handles the result.
		 */
		public void callBackYes(Object sender)
		{
			HashMap<Object, Object> param = new HashMap<Object, Object>();
			param.put("idx", ServerManager.getIdx());
			param.put("guildidx", guildIdx);
			param.put("isrequested", isrequested ? 1:0);

			Log.d("requestJoin", "idx: " + ServerManager.getIdx());
			Log.d("requestJoin", "guildidx: " + guildIdx);
			Log.d("requestJoin", "isrequested: " + isrequested);

			joinRequest = new ServerRequest(REQUEST_JOIN_GUILD_URL, param, joinHandler, null);
			joinRequest.start();

			destroy();
		}

		public void callBackNo(Object sender)
		{
			destroy();
		}

		@Override
		public void onEnter()
		{
			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1, 1)));
			super.onEnter();
		}

		/**
		 * Re-enables the parent first, then flattens the box over 0.1 seconds and removes the
		 * popup only after that animation ends.
		 */
		public void destroy()
		{

			((GuildWorldLayer) getParent()).setIsTouchEnabled(true);

			alertBg.runAction(CCSequence.actions(
					CCScaleTo.action(0.1f, 1, 0),
					CCCallFuncN.action(this, "callbackRemove")
					));
		}

		public void callbackRemove(Object sender)
		{
			removeSelf();
		}
	}

	private ResponseHandler<String> joinHandler = new ResponseHandler<String>()
	{
		@Override  
		public String handleResponse(HttpResponse response)
		{
			try
			{
				joinRequest.interrupt();

				HttpEntity entity = response.getEntity();
				String responseString = EntityUtils.toString(entity).trim();

				Log.d(TAG_LOG, responseString);

				JSONObject jsonObject = new JSONObject(responseString);
				String result = jsonObject.getString("result");

				if(result.contains("Success"))
				{
					int guildidx = jsonObject.getInt("guildidx");
					int state = jsonObject.getInt("state");

					// A state of 0 records the guild as requested; any other value drops it, as
					// after a cancel.
					if(state == 0)
						ServerManager.addRequestGuildList(guildidx);
					else
						ServerManager.removeRequestGuildList(guildidx);
					// Rerunning the search from 0 rebuilds every row, so its button picks the join
					// or cancel image from the updated list.
					onClickSearch(null);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	};
}
