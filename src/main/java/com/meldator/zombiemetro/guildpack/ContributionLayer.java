/*
 * Fetches each guild member's contribution for one station from the server and lists the members
 * in a scrolling, clipped child layer. getContributionInfo clears the list and sends the station
 * and guild indexes. It tags each request with a counter so only the newest response reaches the
 * shared handler. The handler parses the JSON and adds one row per member, with a bar scaled
 * against the total. Rows stack 40 units apart downward, and dragging scrolls them vertically,
 * snapping back inside limits on release.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.util.Util;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContributionLayer extends CCLayer {

	private final String TAG_LOG = this.getClass().getSimpleName();
	
	private final String INFO_URL = 
		"http://game-server.example/apps/zombiemetro/game/contribution_info.php";
	
	private ServerRequest contributionRequest;
	private ResponseHandler<String> contributionHandler;
	private int requestCount = 0;
	private PointListLayer pointListLayer;
		
	public ContributionLayer() {
		super();
		ContributionLayer.this.setIsTouchEnabled(true);
		
		// Setup point list layer
		pointListLayer = new PointListLayer();
		addChild(pointListLayer);
		
		// Request and response
		contributionHandler = new ResponseHandler<String>() {
			
			public String handleResponse(final HttpResponse response) {
				// The request is interrupted before its response body is read.
				contributionRequest.interrupt();
				
				try {
					// Get data
					final HttpEntity entity = response.getEntity();
					final String page = EntityUtils.toString(entity).trim();
					Log.d(TAG_LOG, page);
					
					// Parse data
					final JSONObject jsonObject = new JSONObject(page);
					// Rows are added only when "result" contains "Success". Any exception, such as
					// a missing key, is logged, and the rows added before it stay.
					if (jsonObject.getString("result").contains("Success")) {
						int total  = jsonObject.getInt("total");
						JSONArray members = jsonObject.getJSONArray("member");
						int memberLength = members.length(); 
						for (int i = 0; i < memberLength; i++) {
							pointListLayer.add(
									members.getJSONObject(i).getString("name"), 
									members.getJSONObject(i).getInt("point"), 
									total);
						}
					}
				} catch (final Exception e) {
					Log.w(TAG_LOG, e.toString());
				}
				return null;
			}
			
		};
	}

	public void getContributionInfo(int stationNum) {
		// Clearing first removes the previous station's rows and scroll offset before the new
		// answer arrives.
		pointListLayer.clear();
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("stationidx", stationNum);
		param.put("guildidx", ServerManager.getGuildIdx());
		// Only the answer for the station asked last is shown; an earlier one is dropped.
		final int asked = ++requestCount;
		contributionRequest = 
			new ServerRequest(INFO_URL, param, new ResponseHandler<String>() {
				public String handleResponse(final HttpResponse response) throws IOException {
					// requestCount is read when the response arrives. For example, two calls give
					// asked values 1 and 2, so a late reply to the first sees 1 != 2 and returns
					// null.
					return asked == requestCount ? contributionHandler.handleResponse(response) : null;
				}
			}, null);
		contributionRequest.start();
	}
	
	private class PointListLayer extends CCLayer {
		
		private final int Z_BG = 0;
		private final int Z_BTN = Z_BG + 1;
		private final int Z_LABEL = Z_BTN + 1;
		private final int FONT_SIZE = 25;
		private final float DIFF_Y = -20f;
		private final float MARGIN_BOTTOM = 100;
		
		private final String PATH_PROG_BG = "guild/prog_bg.png";
		private final String PATH_PROG_LING = "guild/prog_line.png";
		private final String PATH_POINT = "guild/point.png";
			
		private int memberCount = 0;
		private CGPoint prevPt;
		private float prevY;
		private boolean hasMore = false;
		
		public PointListLayer() {
			this.setIsTouchEnabled(true);
		}

		@Override
		public void visit(GL10 gl) {
			// Only a full-width horizontal band is drawn, starting at 30% of the display height
			// and 43% of it tall. On a display 480 high, that band runs from y 144 to 350.
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glScissor(
					0, 
					(int)(CCDirector.sharedDirector().displaySize().height * 0.30f), 
					(int)CCDirector.sharedDirector().displaySize().width, 
					(int)(CCDirector.sharedDirector().displaySize().height * 0.43f));
			super.visit(gl);
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);
		}
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// Stops a running snap-back so it does not fight the new drag.
			stopAllActions();
			prevY = event.getY();
			prevPt = CGPoint.ccp(event.getX(), event.getY());
			return super.ccTouchesBegan(event);
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			// MotionEvent y grows downward while node y grows upward, hence the subtraction: a
			// finger moving from 300 to 280 raises the layer by 20.
			setPosition(getPosition().x, getPosition().y - (event.getY() - prevY));
			prevY = event.getY();
			return super.ccTouchesMoved(event);
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			isTouched(CGPoint.ccp(event.getX(), event.getY()));

			// Scrolling is allowed past the first five rows, 40 units each. For example, 8 members
			// allow 120, and five or fewer allow 0.
			float minHeight = (memberCount - 5) * 40;
			
			if (minHeight < 0) {
				minHeight = 0;
			}
			
			
			// On release, a layer dragged below 0 slides back to 0, and one above minHeight slides
			// back to it unless hasMore is set.
			if (getPosition().y < 0) {
				runAction(CCMoveTo.action(0.2f, CGPoint.zero()));
				float y = getPosition().y;
			} else if (getPosition().y > minHeight && !hasMore) {
				runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0, minHeight)));
			}
			return super.ccTouchesEnded(event);
		}

		private CGPoint _getAddPos() {
			float x = 650;
			// Each row sits 40 units below the previous one, measured from Util.revertY(250). For
			// example, the third row, with memberCount 2, is 80 below the first.
			float y = Util.revertY(250) - (memberCount * 40);
			
			CGPoint ret = CGPoint.ccp(x, y);
			return ret;
		}
		
		public void add(String name, int point, int total) {
			CGPoint pos = _getAddPos();
			
			CCLabel playerNameLabel = 
				CCLabel.makeLabel(name, Util.getMainFontPath(), FONT_SIZE - 3);
			playerNameLabel.setAnchorPoint(0, 1);
			playerNameLabel.setPosition(pos);
			addChild(playerNameLabel);
			
			CCSprite bg = CCSprite.sprite(Util.getTex(PATH_PROG_BG));
			bg.setAnchorPoint(0, 1);
			bg.setPosition(pos.x + 200, pos.y);
			addChild(bg);

			CCSprite progLine = CCSprite.sprite(Util.getTex(PATH_PROG_LING));
			progLine.setAnchorPoint(0, 1);
			progLine.setPosition(bg.getPosition());
			// The scale factor is the background width times point over total. For example, width
			// 200, point 30 and total 120 give a scale of 50.
			progLine.setScaleX(bg.getContentSize().width * point / total);
			addChild(progLine);
			
			CCLabel playerPoint = 
				CCLabel.makeLabel(Integer.toString(point), Util.getMainFontPath(), FONT_SIZE - 3);
			playerPoint.setAnchorPoint(1, 1);
			playerPoint.setPosition(pos.x + 600, pos.y - 5);
			addChild(playerPoint);
			
			CCSprite point_ = CCSprite.sprite(Util.getTex(PATH_POINT));
			point_.setAnchorPoint(0, 1);
			point_.setPosition(pos.x + 610, pos.y);
			addChild(point_);
			
			// Incremented after placing the row so the next _getAddPos lands one row lower.
			memberCount++;
		}

		/**
		 * Removes every row and resets the count and scroll position, so the next add starts at
		 * the top again.
		 */
		public void clear() {
			removeAllChildren(true);
			memberCount = 0;
			setPosition(CGPoint.zero());
		}
		
		private boolean isTouched(CGPoint pt) {
			return false;
		}
		
		private void setHasMore(boolean isMore) {
			hasMore = isMore;
		}
	}

}
