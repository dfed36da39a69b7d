/*
 * Shows a guild mailbox screen with two tabs, received and sent, whose messages come from the game
 * server and are listed in a scrollable inner layer. Tapping a tab clears the list and calls
 * requestList, which starts a ServerRequest; listHandler parses the JSON reply and passes each
 * entry to MessageListLayer.addMessage. Dragging the list past its top reloads from the start, and
 * dragging past its bottom asks for the next page, using the row count as the offset. Tapping a
 * row opens a MessagePopupLayer and locks scrolling, and for an unread received message it calls
 * readDone, whose readHandler switches that row's icon to the read one.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4B;
import org.json.JSONObject;

public class GuildMessageLayer extends CCLayer {
    private static final String DEBUG_TAG = GuildMessageLayer.class.getSimpleName();
    private CCMenuItemSprite btnSend, btnReceive;
    private CCMenuItemSprite btnRecivedList, btnReciMessageIcon;
    private CCMenuItemSprite btnSentList, btnSentMessageIcon;
    private MessageListLayer msgListLayer;
    /**
     * Delete-mode flag toggled by the delete callbacks.
     */
    private boolean isDeleteSelect;

    /**
     * The latest requests; requestList checks listRequest.isAlive() so that a second request for
     * the same tab is dropped while one is still running.
     */
    private ServerRequest listRequest, readRequest;
    private ResponseHandler<String> listHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) {
            try {
                listRequest.interrupt();
                HttpEntity resEntity = response.getEntity();
                String page = EntityUtils.toString(resEntity).trim();
                Log.i("TRACE", "page:" + page);

                JSONObject json = new JSONObject(page);
                String result = json.getString("result");
                // A reply is used only if it reports success and its "tome" flag matches the tab
                // currently shown, so a late reply for the other tab is discarded.
                if(result.contains("Success") == true && json.getBoolean("tome") == msgListLayer.isReceive) {
                    boolean isReceive = json.getBoolean("tome");
                    int messageCnt = json.getInt("cnt");
                    // A reply with 5 or more entries marks the list as possibly having more, so a
                    // later drag past the bottom requests the next page; a reply with 3 entries
                    // stops paging.
                    msgListLayer.setHasMore(messageCnt >= 5 ? true : false);
                    for(int i = 0; i < messageCnt; i++) {
                        // Entries are keyed by their position as strings, "0", "1" and so on, up
                        // to cnt - 1.
                        JSONObject info = json.getJSONObject(Integer.toString(i));

                        String name = info.getString("name");
                        String msg = info.getString("message");
                        int msgIdx = info.getInt("idx");
                        long sendTime = info.getLong("send_time");
                        // Any nonzero is_read counts as read.
                        boolean isRead = info.getInt("is_read") == 0 ? false : true;
                        // The other party of the message: the sender on the received tab and the
                        // recipient on the sent tab; viewMessage later uses it as the reply
                        // target.
                        int idx;
                        if(isReceive) idx = info.getInt("from_idx");
                        else idx = info.getInt("to_idx");

                        msgListLayer.addMessage(name, msg, isRead, isReceive, idx, msgIdx, sendTime);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Always returns null; the handler works only through its effect on the list.
            return null;
        }
    };
    /**
     * On success, marks the row whose message index equals the reply's "idx" as read.
     */
    private ResponseHandler<String> readHandler = new ResponseHandler<String>() {

        @Override
        public String handleResponse(HttpResponse response) {
            try {
                readRequest.interrupt();
                HttpEntity resEntity = response.getEntity();
                String page = EntityUtils.toString(resEntity).trim();

                JSONObject json = new JSONObject(page);
                String result = json.getString("result");
                if(result.contains("Success") == true) {
                    int idx = json.getInt("idx");
                    msgListLayer.updateReadDone(idx);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    };

    private CCMenu menu;

    private static final float LEFT_MARGIN = 60;
    
   public GuildMessageLayer() {
       // Calls the superclass version directly, because the overriding setIsTouchEnabled uses menu
       // and msgListLayer, which are still null at this point.
       super.setIsTouchEnabled(true);
       
       _makeUI();
       
       msgListLayer = new MessageListLayer();
       // Added after _makeUI's background and menu, so at equal z-order the rows draw above them.
       addChild(msgListLayer);
   }
   
   private void _makeUI() {
       CCSprite bg;
       bg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
       bg.setAnchorPoint(CGPoint.zero());
       bg.setPosition(CGPoint.zero());
       addChild(bg);

       btnReceive = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/message/tap_btn_off.png")),
               CCSprite.sprite(Util.getTex("guild/message/tap_btn_on.png")),
               this, "callback_receivedMessage");
       // Anchor (0, 1) makes the position the button's top-left corner.
       btnReceive.setAnchorPoint(0, 1);
       btnReceive.setPosition(LEFT_MARGIN, Util.revertY(187));
       btnReceive.selected();
       CCLabel btnLbRieve = CCLabel.makeLabel("RECEIVED MESSAGE", Util.getMainFontPath(), 15);
       btnLbRieve.setAnchorPoint(0.5f, 0.5f);
       // The label is centred vertically and shifted 20 left of the button's horizontal centre.
       btnLbRieve.setPosition(btnReceive.getContentSizeRef().width/2 - 20, btnReceive.getContentSizeRef().height/2);
       btnReceive.addChild(btnLbRieve);

       btnSend = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("guild/message/tap_btn_off.png")),
               CCSprite.sprite(Util.getTex("guild/message/tap_btn_on.png")),
               this, "callback_sentMessage");
       btnSend.setAnchorPoint(0, 1);
       btnSend.setPosition(btnReceive.getPosition().x + 255, Util.revertY(187));
       CCLabel btnTxtSend = CCLabel.makeLabel("SENT MESSAGE", Util.getMainFontPath(), 15);
       btnTxtSend.setAnchorPoint(0.5f, 0.5f);
       btnTxtSend.setPosition(btnSend.getContentSizeRef().width/2 - 20, btnSend.getContentSizeRef().height/2);
       btnSend.addChild(btnTxtSend);

       CCSprite line = CCSprite.sprite(Util.getTex("guild/message/line.png"));
       line.setAnchorPoint(CGPoint.zero());
       // The divider sits 53 below the tabs' top edge.
       line.setPosition(LEFT_MARGIN-5, btnReceive.getPosition().y - 53);
       addChild(line);

       menu = CCMenu.menu(btnSend, btnReceive);
       // The menu sits at the origin so that item positions are in this layer's coordinates.
       menu.setAnchorPoint(CGPoint.zero());
       menu.setPosition(CGPoint.zero());
       addChild(menu);
   }

    @Override
    public void setVisible(boolean visible) {
        if(visible == true) {
            _openJoinPopup();
        }

        this.setIsTouchEnabled(visible);
        super.setVisible(visible);
    }

    @Override
    public void setIsTouchEnabled(boolean enabled) {
        msgListLayer.setIsTouchEnabled(enabled);
        menu.setIsTouchEnabled(enabled);
        super.setIsTouchEnabled(enabled);
    }

    /**
     * Unlike setIsTouchEnabled, this changes only the menu and the list and leaves this layer's
     * own touch flag as it is; viewMessage calls it with true.
     */
    public void setScrollLock(boolean isLock) {
        if(isLock) {
            menu.setIsTouchEnabled(false);
            msgListLayer.setIsTouchEnabled(false);
        } else {
            menu.setIsTouchEnabled(true);
            msgListLayer.setIsTouchEnabled(true);
        }
    }

    private void _openJoinPopup() {
        // A guild index of -1 adds a CreateGuildPopupLayer, which is given this layer.
        if (ServerManager.getGuildIdx() == -1) {
            CreateGuildPopupLayer popup = new CreateGuildPopupLayer(this);
            addChild(popup);
        }
    }

    public void callback_delectReciMessage(Object obj) {
        
        if(!isDeleteSelect){
            isDeleteSelect = true;
            btnReciMessageIcon.setNormalImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_delete_off.png")));
            btnReciMessageIcon.setSelectedImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_delete_on.png")));
            btnRecivedList.setIsEnabled(false);
    
        }
        else if (isDeleteSelect)
        {
            isDeleteSelect = false;
            btnReciMessageIcon.setNormalImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_new.png")));
            btnReciMessageIcon.setSelectedImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_done.png")));
            btnRecivedList.setIsEnabled(true);
        }

    }
    
    public void callback_delectSentMessage(Object obj) {
        if(!isDeleteSelect){
            isDeleteSelect = true;
            btnSentMessageIcon.setNormalImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_delete_off.png")));
            btnSentMessageIcon.setSelectedImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_delete_on.png")));
            btnSentList.setIsEnabled(false);
   
        }
        else if (isDeleteSelect)
        {
            isDeleteSelect = false;
            btnSentMessageIcon.setNormalImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_new.png")));
            btnSentMessageIcon.setSelectedImage(CCSprite.sprite(Util.getTex("guild/message/icon_message_done.png")));
            btnSentList.setIsEnabled(true);
        }
    }
    
    public void callback_delectMessage(Object obj) {
        if(isDeleteSelect)
        {
            btnRecivedList.removeSelf();
            btnReciMessageIcon.removeSelf();
        }
    }
    
    public void callback_delete(Object obj) {
        
    }

    public void callback_receivedMessage(Object obj) {
        btnReceive.selected();
        btnSend.unselected();

        // Clearing here matters even when requestList returns early because a request for the same
        // tab is still running; that request's reply then refills the empty list.
        msgListLayer.clear();
        requestList(true, 0);
    }

    public void callback_sentMessage(Object obj) {
        btnReceive.unselected();
        btnSend.selected();

        msgListLayer.clear();
        requestList(false, 0);
    }

    public void callback_openMessage(Object obj) {

    }

    /**
     * start is the row offset sent as "piviot". A request for the other tab starts even while one
     * is running, and because isReceive is switched first, the older reply fails listHandler's
     * tome check.
     */
    private void requestList(boolean isReceived, int start) {
        if(listRequest != null) {
            if(listRequest.isAlive() && msgListLayer.isReceive == isReceived)
                return;
        }
        msgListLayer.isReceive = isReceived;

        HashMap<Object, Object> arg = new HashMap<Object, Object>();
        arg.put("idx", ServerManager.getIdx());
        arg.put("piviot", Integer.toString(start));
        arg.put("to_me", isReceived? "1" : "0");
        // Offset 0 is a fresh load, so old rows are removed; a later page keeps them and adds new
        // rows below.
        if(start == 0) {
            msgListLayer.clear();
        }

        String url = "http://game-server.example/apps/zombiemetro/game/message_list.php";
        listRequest = new ServerRequest(url, arg, listHandler, null);
        listRequest.start();
    }
    
    /**
     * Reports a message as read by its message index; readHandler then updates that row's icon.
     */
    private void readDone(int idx) {
        HashMap<Object, Object> arg = new HashMap<Object, Object>();
        arg.put("idx", idx);

        String url = "http://game-server.example/apps/zombiemetro/game/message_read.php";
        readRequest = new ServerRequest(url, arg, readHandler, null);
        readRequest.start();
    }

    /**
     * Transparent layer holding the message rows; it scrolls by moving its own position up and
     * down, and visit clips what is drawn.
     */
    private class MessageListLayer extends CCColorLayer {
        /**
         * One row's data, plus the sprites needed later for hit testing and for swapping the read
         * icon.
         */
        private class MsgInfo {
            String name;
            String msg;
            boolean isRead;
            int playerIdx;
            int msgIndex;
            long sendTime;
            
            CCSprite listBg;
            CCSprite isReadIcon;
        }
        private ArrayList<MsgInfo> msgList;
        private final int 
            Z_BG = 0,
            Z_BTN = 1,
            Z_LABEL = 2;
        /**
         * Extra scroll room left below the last row.
         */
        private final float MARGIN_BOTTOM = 200;
        private final String LIST_OFF = "guild/message/list_off.png",
                             LIST_ON = "guild/message/list_on.png", 
                             READ_NEW = "guild/message/icon_message_new.png",
                             READ_DONE = "guild/message/icon_message_done.png"; 
        /**
         * prevY holds the last touch y for drag deltas; prevPt holds the touch start point for tap
         * detection.
         */
        private float prevY;
        private CGPoint prevPt;
        private MsgInfo selectedMsg;
        /**
         * Which tab the rows belong to; set by requestList and again by each addMessage.
         */
        private boolean isReceive = false;
        private boolean hasMore = true;

        protected MessageListLayer(ccColor4B color) {
            super(color);
            this.setIsTouchEnabled(true);
            this.setAnchorPoint(CGPoint.zero());
            this.setPosition(CGPoint.zero());
        }
        public MessageListLayer() {
            // Fully transparent black, so the layer draws nothing itself and only groups the rows.
            this(ccColor4B.ccc4(0, 0, 0, 0));

            msgList = new ArrayList<MsgInfo>();
        }

        @Override
        public void visit(GL10 gl) {
            // Clips drawing to the bottom 66% of the display, since GL's scissor origin is
            // bottom-left; with a display 800 high, only y below 528 is drawn, so rows scrolled
            // under the tabs vanish. The test is turned off after drawing so other nodes are not
            // clipped.
            gl.glEnable(GL10.GL_SCISSOR_TEST);
            gl.glScissor(
                    0,
                    0, (int)CCDirector.sharedDirector().displaySize().width,
                    (int)(CCDirector.sharedDirector().displaySize().height * 0.66f)
                    );

            super.visit(gl);

            gl.glDisable(GL10.GL_SCISSOR_TEST);
        }

        /**
         * Top centre of the next row: rows stack 70 apart starting at 250, so with 3 rows already
         * present the next one goes at revertY(460).
         */
        public CGPoint getAddPosition() {
            float x = Util.getScreenSize().width/2;
            float y = Util.revertY(250 + msgList.size() * 70);
            return CGPoint.ccp(x, y);
        }

        /**
         * Builds one row at the next free slot; info.msg keeps the full text for the popup, while
         * only the label is shortened.
         */
        public void addMessage(String name, String msg, boolean isRead, boolean isReceive, int pIndex, int msgIndex, long sendTime) {
            MsgInfo info = new MsgInfo();
            info.name = name;
            info.msg = msg;
            info.isRead = isRead;
            info.playerIdx = pIndex;
            info.msgIndex = msgIndex;
            info.sendTime = sendTime;
            
            this.isReceive = isReceive;

            CCSprite listBg = CCSprite.sprite(Util.getTex(LIST_OFF));
            listBg.setAnchorPoint(0.5f, 1);
            listBg.setPosition(getAddPosition());
            addChild(listBg, Z_BG);

            CCSprite readIcon = CCSprite.sprite(Util.getTex(isRead ? READ_DONE : READ_NEW));
            readIcon.setAnchorPoint(0, 0.5f);
            // The icon is 530 left of the row's centre and centred vertically in the row.
            readIcon.setPosition(listBg.getPosition().x - 530, listBg.getPosition().y - listBg.getBoundingBox().size.height / 2);
            addChild(readIcon, Z_BTN);

            if(msg.length() <= 0) {
                msg = " ";
            }
            // Text over 50 characters is cut to its first 45 plus " ....", so a 60-character
            // message shows as 50 characters.
            if(msg.length() > 50) {
                msg = msg.substring(0, 45);
                msg += " ....";
            }

            CCLabel lblMsg = CCLabel.makeLabel(msg, Util.getMainFontPath(), 20);
            lblMsg.setAnchorPoint(0, 0.5f);
            lblMsg.setPosition(listBg.getPosition().x - 470, listBg.getPosition().y - listBg.getBoundingBox().size.height / 2);
            addChild(lblMsg, Z_LABEL);

            CCLabel lblName = CCLabel.makeLabel(name, Util.getMainFontPath(), 20);
            lblName.setAnchorPoint(0, 0.5f);
            lblName.setPosition(listBg.getPosition().x + 120, listBg.getPosition().y - listBg.getBoundingBox().size.height / 2);
            addChild(lblName, Z_LABEL);

            // send_time is in seconds, multiplied by 1000 for Date's milliseconds, then shown in
            // the device's time zone with English month names, for example "Mar, 5 - 14:07".
            Date date = new Date(sendTime * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("MMM, d - HH:mm", Locale.US);
            String strTime = formatter.format(date);

            CCLabel lblTime = CCLabel.makeLabel(strTime, Util.getMainFontPath(), 20);
            lblTime.setAnchorPoint(0, 0.5f);
            lblTime.setPosition(listBg.getPosition().x + 300, listBg.getPosition().y - listBg.getBoundingBox().size.height / 2);
            addChild(lblTime, Z_LABEL);
            
            info.listBg = listBg;
            info.isReadIcon = readIcon;
            msgList.add(info);
        }

        /**
         * Removes every row node and its data and scrolls back to the top.
         */
        public void clear() {
            removeAllChildren(true);
            msgList.clear();
            setPosition(CGPoint.zero());
        }
        
        private boolean isTouched(CGPoint pt) {
            // 10픽셀이내로 움직인 경우 터치로 인식.
            return (Math.abs(prevPt.x - pt.x) < 10) && (Math.abs(prevPt.y - pt.y) < 10);
        }

        @Override
        public boolean ccTouchesBegan(MotionEvent event) {
            // Stops any running snap-back so that the drag continues from where the list is now.
            stopAllActions();
            prevY = event.getY();
            prevPt = CGPoint.ccp(event.getX(), event.getY());
            
            // Rows are children of this layer, so testing in node space accounts for the scroll
            // offset; if rows overlap, every one under the touch is highlighted and the last
            // becomes selectedMsg.
            CGPoint pt = convertTouchToNodeSpace(event);
            for(MsgInfo msg : msgList) {
                if(CGRect.containsPoint(msg.listBg.getBoundingBox(), pt)) {
                    msg.listBg.setTexture(Util.getTex(LIST_ON));
                    selectedMsg = msg;
                }
            }
            return super.ccTouchesBegan(event);
        }
        @Override
        public boolean ccTouchesMoved(MotionEvent event) {
            // Android's y grows downward while the layer's y grows upward, so a finger moving down
            // 30 pixels lowers the layer by 30 and the list follows the finger.
            this.setPosition(getPosition().x, getPosition().y - (event.getY() - prevY));
            prevY = event.getY();

            return super.ccTouchesMoved(event);
        }
        @Override
        public boolean ccTouchesEnded(MotionEvent event) {
            // A touch that moved less than 10 pixels opens the selected message and skips the
            // scroll bounds below; any larger move only clears the highlight.
            if(isTouched(CGPoint.ccp(event.getX(), event.getY())) == true) {
                if(selectedMsg != null) {
                    selectedMsg.listBg.setTexture(Util.getTex(LIST_OFF));
                    viewMessage();
                }
                return super.ccTouchesEnded(event);
            } else {
                if(selectedMsg != null) {
                    selectedMsg.listBg.setTexture(Util.getTex(LIST_OFF));
                    selectedMsg = null;
                }
            }

            // min is the lowest allowed position: the last row's bottom edge minus MARGIN_BOTTOM,
            // capped at 0, so the layer's y may range from 0 up to -min. For example, a last row
            // at y -300 gives min -500, so the layer may rise to 500.
            float min = 0;
            if(msgList.size() > 0) {
                MsgInfo last = msgList.get(msgList.size() - 1);
                min = last.listBg.getBoundingBox().origin.y - MARGIN_BOTTOM;
            }
            if(min > 0) {
                min = 0;
            }

            // Pulled down past the top, the list snaps back, and pulling more than 200 also
            // reloads from offset 0.
            if(getPosition().y < 0) {
                runAction(CCMoveTo.action(0.2f, CGPoint.zero()));
                if(getPosition().y < -200) {
                    // new message.
                    GuildMessageLayer.this.requestList(isReceive, 0);
                }
            }
            else if(getPosition().y > -min) {
                // Past the bottom, another page is requested from the current row count without
                // snapping back; if there is no more, the list snaps back to -min.
                if(hasMore == true) {
                    GuildMessageLayer.this.requestList(isReceive, msgList.size());
                } else {
                    runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0, -min)));
                }
            }

            return super.ccTouchesEnded(event);
        }

        /**
         * The popup is added to the parent so the clipped list does not clip it. A received
         * message passes the sender as the reply target; a sent message passes -1. Only an unread
         * received message is reported as read, and the selection is cleared so the next tap must
         * hit a row again.
         */
        public void viewMessage() {
            if(selectedMsg != null) {
                MessagePopupLayer popup = new MessagePopupLayer(isReceive ? selectedMsg.playerIdx : -1);
                if(isReceive) popup.setReply(true);
                else popup.setSent();

                Date date = new Date(selectedMsg.sendTime * 1000);
                SimpleDateFormat formatter = new SimpleDateFormat("MMM, d - HH:mm:ss", Locale.US);
                String strTime = formatter.format(date);
                popup.setPlayerInfo(selectedMsg.name, strTime);
                popup.setMessage(selectedMsg.msg);

                getParent().addChild(popup);

                setScrollLock(true);
                if(isReceive == true && selectedMsg.isRead == false) {
                    readDone(selectedMsg.msgIndex);
                }
                selectedMsg = null;
            }
        }

        /**
         * Ignored on the sent tab; otherwise swaps the icon of every row with this message index.
         */
        public void updateReadDone(int idx) {
            if(isReceive == true) {
                for(MsgInfo msg : msgList) {
                    if(msg.msgIndex == idx) {
                        msg.isReadIcon.setTexture(Util.getTex(READ_DONE));
                    }
                }
            }
        }
        
        public void setHasMore(boolean isMore) {
            hasMore = isMore;
        }
    }
}
