/*
 * Builds the on-screen twin-stick controls: a left stick for movement, a right stick for aiming,
 * and a rotatable ring around the right stick that switches between combat buttons (gun change,
 * potion, two skills) and a row of tower-build slots. ccTouchesBegan hit-tests each new finger and
 * records in pointerMap whether it drives the left or right pad, so _procTouchEvent can send that
 * finger's later move and lift events to the same handler. Stick offsets, clamped to a radius of
 * 100, go to the ZMUI2ViewWorld listener as move and aim vectors; ring taps go to the listener or
 * to the parent, which the casts require to be a GameUILayer, and tutorial steps are closed as the
 * player performs them. Every sprite starts fully transparent until fadeIn runs; the tower slots
 * exist only after addTowers, and before it totalTowerCount is 0, so the tower loops do nothing.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.listener.ZMUI2ViewWorld;
import com.meldator.zombiemetro.particle.ParticleTowerBuildEffect2;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.MathUtil;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;

public class GameDpadLayer extends CCLayer {

    public final static String TAG_LOG = GameDpadLayer.class.getSimpleName();

    private final String DEBUG_TAG = "DPad";
    
    /**
     * Layer point where the current right-pad finger went down; on lift, a distance under 15 from
     * it makes the touch count as a tap on the ring buttons.
     */
    private CGPoint prevRightPadPt;

    /**
     * movePadBack is anchored at its lower-left corner at (70,70); movePadTop is its knob, centred
     * in it and moved by useMovePad within 100 units of that centre.
     */
    private CCSprite movePadBack, movePadTop;
    /**
     * shotPadBack is anchored at its centre, so its edges sit 70 units from the right and bottom
     * of the screen; shotPadTop is its knob, moved by useShotPad.
     */
    private CCSprite shotPadBack, shotPadTop;
    /**
     * Child of the ring at firstBtnPos; its texture switches between the pressed and released
     * images.
     */
    private CCSprite gunBtn;
    /**
     * The button ring, anchored at its centre at (1068,139); rotating it also carries every button
     * added to it as a child.
     */
    private CCSprite shotPadBtnBg;
    private CCSprite potionButton;
    private CCSprite potion;
    private CCLabel potionNameLabel;

    /**
     * Allocated with four entries in addTowers; only the first totalTowerCount are filled, and
     * every loop stops at that count.
     */
    private CCSprite[] buildTowerBg;

    /**
     * A touch that starts inside this 500 by 100 band along the bottom centre is routed to
     * _useTowerPad.
     */
    private CGRect towerBtnRect;
    /**
     * Hit rectangles of the tower slots in layer coordinates, indexed like buildTowerBg.
     */
    private CGRect[] towerRect;
    /**
     * The button hit rectangles are computed once at construction in layer coordinates with the
     * ring unrotated, so they match the buttons only while the ring is at its starting angle.
     */
    private CGRect gunChangeRect;
    private CGRect potionRect;
    private CGRect leftSkillRect;
    private CGRect rightSkillRect;
    /**
     * A touch that starts here drives the right pad: the ring's own bounds shifted 80 units left
     * and 80 units up.
     */
    private CGRect btnBgRect;
    /**
     * Bounds of shotPadBack; a right-pad touch that starts inside it aims instead of tapping or
     * turning the ring.
     */
    private CGRect btnBgRectInner;

    /**
     * btnBgMiddlePos is the ring centre in ring coordinates, and firstBtnPos is the top slot 20
     * units below the ring's upper edge; every other button position is firstBtnPos rotated about
     * the centre.
     */
    private CGPoint btnBgMiddlePos, firstBtnPos;
    /**
     * Signed degrees the current right-pad finger has turned around the ring centre; reset to 0 on
     * each new touch.
     */
    private float totalAngle;

    /**
     * Previous finger point used for the turn angle; null once a switch has happened, so a single
     * touch switches the ring at most once.
     */
    private CGPoint originTurnPos = null;

    /**
     * Each node holds one skill button's sprites, and the node's own tag, SKILL_OFF or SKILL_ON,
     * stores whether that skill is active.
     */
    private CCNode firstSkillBtnNode = CCNode.node(), secondSkillBtnNode = CCNode.node();

    private ZMUI2ViewWorld ui2viewListener;

    /**
     * Selected towers from the user data, including NONE entries; filled by addTowers.
     */
    private ZMTowerType []towerType;

    /**
     * Number of entries in towerType that are not NONE, which is also the number of tower slots
     * built.
     */
    private int totalTowerCount;

    /**
     * Row chosen by the current user index, column 0 for the left skill and 1 for the right; an
     * index other than 0 or 1 throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private String [][]skillBtnImages  = {
            {"ui_play/skill_de_boom.png", "ui_play/skill_de_saw.png"},
            {"ui_play/skill_yo_tower.png", "ui_play/skill_yo_robot.png"}
    };

    /**
     * SKILL_OFF and SKILL_ON are tags on the skill node itself, used as its state; the other
     * constants are tags of children, looked up with getChildByTag.
     */
    private final static int SKILL_OFF  = 16;
    private final static int SKILL_ON   = 17;
    private final static int SKILL_BTN_TAG  = 32;
    private final static int SKILL_BTN_NOTAP_TAG  = 48;

    private final static int SKILL_BTN_IMG_TAG  = 18;
    private final static int SKILL_BG_TAG       = 128;
    private final static int SKILL_COOLTIME_TAG = 64;

    /**
     * Child tags inside each tower slot; tags 10 and 11 in that slot mark the "off" and "on"
     * highlight sprites.
     */
    private final static int TOWER_PRICE_TAG    = 80;
    private final static int TOWER_GOLD_TAG     = 96;
    private final static int TOWER_IMG_TAG      = 112;

    /**
     * True while the ring shows the tower side; combat-button taps are then ignored and the
     * cooldown pop animation is skipped.
     */
    private boolean isTowerBtn;

    /**
     * Whether the current right-pad touch began inside btnBgRectInner, set on touch down and read
     * by the move and lift branches of _useRightPad.
     */
    private boolean isShotTouched = false;

    /**
     * The ring must be positioned and btnBgMiddlePos and firstBtnPos set before the add methods
     * run, since those use them to place buttons and compute hit rectangles.
     */
    public GameDpadLayer(ZMUI2ViewWorld listener) {
        super();
        super.setIsTouchEnabled(true);

        ui2viewListener = listener;

        movePadBack = CCSprite.sprite(Util.getTex("ui_play/pad_move_bg.png"));
        movePadBack.setAnchorPoint(0.f, 0.f);
        movePadBack.setPosition(70, 70);
        addChild(movePadBack);
        // Each sprite starts at opacity 0 and stays hidden until fadeIn.
        movePadBack.setOpacity(0);

        movePadTop = CCSprite.sprite(Util.getTex("ui_play/pad_controller.png"));
        movePadTop.setPosition(movePadBack.getContentSizeRef().width/2, movePadBack.getContentSizeRef().height/2);
        movePadBack.addChild(movePadTop);
        movePadTop.setOpacity(0);

        shotPadBtnBg = CCSprite.sprite(Util.getTex("ui_play/pad_button_turn.png"));
        shotPadBtnBg.setAnchorPoint(0.5f, 0.5f);
        shotPadBtnBg.setPosition(1068, 139);
        addChild(shotPadBtnBg);
        shotPadBtnBg.setOpacity(0);

        shotPadBack = CCSprite.sprite(Util.getTex("ui_play/pad_move_bg.png"));
        shotPadBack.setAnchorPoint(.5f, .5f);
        // Centre x is the screen width minus half the pad minus 70, and centre y is half the pad
        // plus 70.
        shotPadBack.setPosition(Util.getScreenSize().width - shotPadBack.getContentSizeRef().width/2 - 70,
                shotPadBack.getContentSizeRef().height/2 + 70);
        addChild(shotPadBack);
        shotPadBack.setOpacity(0);

        shotPadTop = CCSprite.sprite(Util.getTex("ui_play/pad_controller.png"));
        shotPadTop.setPosition(shotPadBack.getContentSizeRef().width/2, shotPadBack.getContentSizeRef().height/2);
        shotPadBack.addChild(shotPadTop);
        shotPadTop.setOpacity(0);

        // Selects which row of skillBtnImages this player's skill buttons use.
        int playerIndex = ZMUserDataManager.getInstance().getCurrentUserIndex();

        CGSize pSize;
        pSize = CGSize.make(shotPadBtnBg.getContentSizeRef().width / 10, shotPadBtnBg.getContentSizeRef().height / 10);

        btnBgMiddlePos = CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width/2, shotPadBtnBg.getContentSizeRef().height/2);
        firstBtnPos = CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width/2, shotPadBtnBg.getContentSizeRef().height-20);

        // The anchor is the centre, so position minus half the size is the lower-left corner; that
        // corner is then shifted by (-80, +80).
        btnBgRect = CGRect.make(CGPoint.ccp(shotPadBtnBg.getPosition().x - shotPadBtnBg.getContentSizeRef().width/2 - 80,
                shotPadBtnBg.getPosition().y - shotPadBtnBg.getContentSizeRef().height/2 + 80), shotPadBtnBg.getContentSizeRef());
        btnBgRectInner = CGRect.make(shotPadBack.getPositionRef().x - shotPadBack.getContentSizeRef().width / 2,
                shotPadBack.getPositionRef().y - shotPadBack.getContentSizeRef().height / 2,
                shotPadBack.getContentSizeRef().width, shotPadBack.getContentSizeRef().height);

        // With a screen width of 1280, for example, the band spans x 390 to 890 and y 30 to 130.
        towerBtnRect = CGRect.make(CGPoint.ccp(Util.getScreenSize().width/2 - 250, 30), CGSize.make(500, 100));

        // These need firstBtnPos and btnBgMiddlePos, which are set above.
        addGunChangeBtn();
        addPotionBtn();

        addSkillBtn(skillBtnImages[playerIndex][0], true);
        addSkillBtn(skillBtnImages[playerIndex][1], false);
    }

    private void addGunChangeBtn() {
        gunBtn = CCSprite.sprite(Util.getTex("ui_play/gun_change_off.png"));
        gunBtn.setAnchorPoint(0.5f, 0.5f);
        gunBtn.setPosition(firstBtnPos);
        shotPadBtnBg.addChild(gunBtn);
        gunBtn.setOpacity(0);

        // The ring position minus (ring centre minus the button's lower-left corner in ring space)
        // gives that corner in layer space; the rectangle takes the button's size.
        gunChangeRect = CGRect.make(CGPoint.ccpSub(shotPadBtnBg.getPosition(),
                CGPoint.ccpSub(CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width/2, shotPadBtnBg.getContentSizeRef().height/2),
                CGPoint.ccpSub(firstBtnPos, CGPoint.ccp(gunBtn.getContentSizeRef().width / 2, gunBtn.getContentSizeRef().height / 2)))), gunBtn.getContentSizeRef());
    }

    private void addPotionBtn() {
        CGPoint result = CGPoint.zero();
        // Puts the potion 108 degrees round from the top slot; the skills use 72 and 36, so the
        // four buttons are 36 degrees apart.
        CGPointUtil.rotateByAngle(firstBtnPos, btnBgMiddlePos, ccMacros.CC_DEGREES_TO_RADIANS(108), result);

        potionButton = CCSprite.sprite(Util.getTex("ui_play/potion_btn_off.png"));
        potionButton.setAnchorPoint(0.5f, 0.5f);
        potionButton.setPosition(result);
        shotPadBtnBg.addChild(potionButton);
        potionButton.setOpacity(0);

        potion = CCSprite.sprite(Util.getTex("ui_play/bottom_vaccine.png"));
        potion.setPosition(potionButton.getContentSizeRef().width/2 - 5, potionButton.getContentSizeRef().height/2 + 5);
        potionButton.addChild(potion);
        potion.setOpacity(0);

        // Shows "0" until updatePotion sets the real count.
        potionNameLabel = CCLabel.makeLabel("0", Util.getMainFontPath(), 25);
        potionNameLabel.setPosition(potionButton.getContentSizeRef().width/2 + 7, potionButton.getContentSizeRef().height/2 - 8);
        potionButton.addChild(potionNameLabel);
        potionNameLabel.setOpacity(0);

        // Same conversion from ring space to layer space as gunChangeRect, using the rotated
        // position.
        potionRect = CGRect.make(CGPoint.ccpSub(shotPadBtnBg.getPosition(),
                CGPoint.ccpSub(CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width/2, shotPadBtnBg.getContentSizeRef().height/2),
                CGPoint.ccpSub(result, CGPoint.ccp(potionButton.getContentSizeRef().width / 2, potionButton.getContentSizeRef().height / 2)))), potionButton.getContentSizeRef());
    }

    /**
     * Builds one skill button node on the ring with background, icon, disabled overlay, active
     * overlay and cooldown label, and records its hit rectangle.
     */
    private void addSkillBtn(String path, boolean isLeft) {
        CGPoint result = CGPoint.zero();

        {
            CCSprite skillbg = CCSprite.sprite(Util.getTex("ui_play/skill_bg.png"));
            skillbg.setAnchorPoint(0.5f, 0.5f);
            skillbg.setPosition(0, -18);
            skillbg.setOpacity(0);

            CCSprite skillImg;
            CCNode liveNode;
            if(isLeft) {
                liveNode = firstSkillBtnNode;
                CGPointUtil.rotateByAngle(firstBtnPos, btnBgMiddlePos, ccMacros.CC_DEGREES_TO_RADIANS(72), result);
                liveNode.setPosition(result);
                // The node is anchored at 0 and its children sit around its origin, so its
                // position minus (55,57) serves as the lower-left corner of a rectangle the size
                // of skill_bg.
                leftSkillRect = CGRect.make(CGPoint.ccpSub(shotPadBtnBg.getPosition(),
                        CGPoint.ccpSub(CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width / 2, shotPadBtnBg.getContentSizeRef().height / 2),
                        CGPoint.ccpSub(liveNode.getPosition(), CGPoint.ccp(55, 57)))), skillbg.getContentSize());

                skillImg = CCSprite.sprite(Util.getTex (path));
            } else {
                liveNode = secondSkillBtnNode;
                CGPointUtil.rotateByAngle(firstBtnPos, btnBgMiddlePos, ccMacros.CC_DEGREES_TO_RADIANS(36), result);
                liveNode.setPosition(result);
                rightSkillRect = CGRect.make(CGPoint.ccpSub(shotPadBtnBg.getPosition(),
                        CGPoint.ccpSub(CGPoint.ccp(shotPadBtnBg.getContentSizeRef().width / 2, shotPadBtnBg.getContentSizeRef().height / 2),
                                CGPoint.ccpSub(liveNode.getPosition(), CGPoint.ccp(55, 57)))), skillbg.getContentSize());

                skillImg = CCSprite.sprite(Util.getTex (path));
            }
            liveNode.setAnchorPoint(0, 0);
            liveNode.addChild(skillbg);
            skillbg.setTag(SKILL_BG_TAG);

            // 스킬 이미지
            skillImg.setAnchorPoint(0.5f, 0.5f);
            skillImg.setTag(SKILL_BTN_IMG_TAG);
            liveNode.addChild(skillImg);
            skillImg.setOpacity(0);

            // Overlay drawn on top of the icon; fadeIn and changeBtnList fade it together with the
            // icon.
            CCSprite nontap = CCSprite.sprite(Util.getTex("ui_play/non_tap.png"));
            nontap.setAnchorPoint(0.5f, 0.5f);
            liveNode.addChild(nontap);
            nontap.setTag(SKILL_BTN_NOTAP_TAG);
            nontap.setOpacity(0);

            // Shown only while the skill is on; changeBtnList reads its visibility to decide
            // whether to fade it.
            CCSprite tapImg = CCSprite.sprite(Util.getTex("ui_play/tap.png"));
            tapImg.setTag(SKILL_BTN_TAG);
            tapImg.setVisible(false);
            liveNode.addChild(tapImg);

            // Every skill starts off.
            liveNode.setTag(SKILL_OFF);

            // Starts hidden with a blank string; updateActiveCooltime fills and shows it.
            CCLabel coolTime = CCLabel.makeLabel(" ", Util.getMainFontPath(), 50);
            coolTime.setAnchorPoint(0.5f, 0.5f);
            coolTime.setVisible(false);
            coolTime.setTag(SKILL_COOLTIME_TAG);
            liveNode.addChild(coolTime);

            shotPadBtnBg.addChild(liveNode);
        }

    }
    /**
     * The left skill can only be turned on: a tap while it is on does nothing. The right skill
     * toggles: on leads to unusedActiveSkill, which sends -1, and off requests skill 1. The state
     * changes only if the listener returns true.
     */
    private void useActiveSkill(boolean isLeftBtn) {
        Util.sendUserPattern ("useActiveSkill" + isLeftBtn);
        CCNode node;
        if(isLeftBtn) node = firstSkillBtnNode;
        else node = secondSkillBtnNode;

        // The active overlay, shown when the skill turns on.
        CCNode tapImg = node.getChildByTag(SKILL_BTN_TAG);

        Log.d(TAG_LOG, "node tag is : " + node.getTag());
        if (isLeftBtn && node.getTag() == SKILL_OFF) {  // LEFT 일 때
            if (ui2viewListener.callback_useActiveSkill(0)) {
                tapImg.setVisible(true);
                node.setTag(SKILL_ON);
            }
        } else if(!isLeftBtn) {
            if (node.getTag() == SKILL_ON) { // RIGHT & ON 일 때
                unusedActiveSkill(isLeftBtn);
            } else {    // RIGHT & OFF 일 때
                if (ui2viewListener.callback_useActiveSkill(1)) {
                    tapImg.setVisible(true);
                    node.setTag(SKILL_ON);
                }
            }
        }
    }

    /**
     * Builds one slot for each non-NONE selected tower, using entries 0 to totalTowerCount-1, so
     * NONE entries are expected only at the end of the list; buildTowerBg holds four, so more than
     * four towers would throw.
     */
    public void addTowers() {
		towerType = ZMUserDataManager.getInstance().getCurrUserData().getSelectedTowerList();
        buildTowerBg = new CCSprite[4];

        int buildTowerCount = 0;
        CGPoint result = CGPoint.zero();

        int count = 0;
		for(int i = 0; i < towerType.length; ++i) {
			if(towerType[i].ordinal() == ZMTowerType.NONE.ordinal()) count++;
		}
		totalTowerCount = towerType.length - count;
        towerRect = new CGRect[totalTowerCount];

        for(int i  = 0; i < totalTowerCount; ++i) {
            // Slot 0 sits 100 right of the screen centre and each next slot 120 further left; with
            // a width of 1280 the x values are 740, 620, 500, 380.
            result.x = Util.getScreenSize().width/2 + 100 - 120 * i;
            result.y = 30;

            buildTowerBg[i] = CCSprite.sprite(Util.getTex("ui_play/no_tower.png"));
            buildTowerBg[i].setAnchorPoint(0.f, 0.f);
            buildTowerBg[i].setPosition(result);

            CCSprite effect1 = CCSprite.sprite(Util.getTex("ui_play/bottom_ui_tower_off.png"));
            effect1.setAnchorPoint(0.5f, 0.5f);
            effect1.setPosition(buildTowerBg[i].getContentSizeRef().width/2, buildTowerBg[i].getContentSizeRef().height/2);
            // Tag 10 is the "off" highlight and tag 11 the "on" highlight, which updateTowers
            // shows when the tower is affordable.
            effect1.setTag(10);
            effect1.setOpacity(0);
            buildTowerBg[i].addChild(effect1);

            CCSprite effect2 = CCSprite.sprite(Util.getTex("ui_play/bottom_ui_tower_on.png"));
            effect2.setAnchorPoint(0.5f, 0.5f);
            effect2.setPosition(buildTowerBg[i].getContentSizeRef().width/2, buildTowerBg[i].getContentSizeRef().height/2);
            effect2.setTag(11);
            effect2.setOpacity(0);
            buildTowerBg[i].addChild(effect2);

            // buildTowerCount equals i here, so slot rectangles line up with buildTowerBg.
            towerRect[buildTowerCount] = CGRect.make(result, buildTowerBg[buildTowerCount].getContentSizeRef());

            // The tower image is chosen by the tower type's ordinal.
            CCSprite togTower = CCSprite.sprite(Util.getTex(String.format("market/image/tower_%d.png", towerType[i].ordinal())));
            togTower.setAnchorPoint(0.5f, 0.5f);
            togTower.setPosition(buildTowerBg[i].getContentSizeRef().width/2, buildTowerBg[i].getContentSizeRef().height/2);
            togTower.setOpacity(0);
            togTower.setTag(TOWER_IMG_TAG);
            buildTowerBg[i].addChild(togTower);
            togTower.setScale(.3f);

        	CCSprite towerGold = CCSprite.sprite(Util.getTex("ui_play/gold2.png"));
            towerGold.setAnchorPoint(0, 1);
            towerGold.setPosition(20, 20);
            towerGold.setScale(1f);
            buildTowerBg[i].addChild(towerGold);
            towerGold.setTag(TOWER_GOLD_TAG);
            towerGold.setOpacity(0);

            // Build price taken from the game data for this tower type.
            CCLabel towerPrice = CCLabel.makeLabel("" + ZMDataManager.instance().getTower(towerType[i]).getBuildPrice(), Util.getMainFontPath(), 14);
            towerPrice.setAnchorPoint(0f, 1f);
            towerPrice.setPosition(towerGold.getPosition().x + towerGold.getContentSizeRef().width + 5, towerGold.getPosition().y - towerGold.getContentSizeRef().height/2 + 12);
            buildTowerBg[i].addChild(towerPrice);
            towerPrice.setTag(TOWER_PRICE_TAG);
            towerPrice.setOpacity(0);

            buildTowerBg[i].setOpacity(0);

            addChild(buildTowerBg[i]);
            buildTowerCount++;
        }

    }

    /**
     * skillNum 0 is the left skill and 1 the right; any other value does nothing. The cooldown is
     * truncated, so 5.9 shows as 5. While it is positive the icon is dimmed to 100 and the number
     * shown; at 0 or below the label hides and the icon returns to full unless the tower side is
     * up.
     */
    public void updateActiveCooltime (int skillNum, float cooltime) {
        CCNode node = null;
        if(skillNum == 0) node = firstSkillBtnNode;
        else if(skillNum == 1) node = secondSkillBtnNode;

        if(node == null) return;
        int cooltimeInt = (int)cooltime;
        CCLabel coolTime = (CCLabel) node.getChildByTag(SKILL_COOLTIME_TAG);
        if(cooltimeInt > 0) {
            // Only on the first positive value after being hidden is the icon dimmed and the label
            // reset to full size and opacity.
            if(!coolTime.getVisible()){
                CCSprite hide = (CCSprite) node.getChildByTag(SKILL_BTN_IMG_TAG);
                hide.setOpacity(100);

                coolTime.setVisible(true);
                coolTime.setScale(1f);
                coolTime.setOpacity(255);
            }

            coolTime.setString(Integer.toString(cooltimeInt));

            // For each value of 5 or less the pop restarts: after 0.5 s the number grows to 1.5
            // times its size while fading out over 0.15 s.
            if(cooltimeInt <= 5){
                coolTime.stopAllActions();
                coolTime.setScale(1f);

                if(!isTowerBtn) {
                    coolTime.setOpacity(255);
                    coolTime.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCSpawn.actions(CCScaleTo.action(0.15f, 1.5f), CCFadeOut.action(0.15f))));
                }
            }
        }
        else {
            // On the tower side the icon is left alone, since changeBtnList fades it when the ring
            // returns.
            if(!isTowerBtn) {
                CCSprite hide = (CCSprite) node.getChildByTag(SKILL_BTN_IMG_TAG);
                hide.setOpacity(255);
            }
            coolTime.setVisible(false);
        }
    }

    /**
     * Hides the active overlay and marks the skill off; only the right skill tells the listener,
     * with -1.
     */
    public void unusedActiveSkill(boolean isLeftBtn) {
        CCNode node;
        if(isLeftBtn) node = firstSkillBtnNode;
        else node = secondSkillBtnNode;

        CCNode tapItem = node.getChildByTag(SKILL_BTN_TAG);
        tapItem.setVisible(false);
        node.setTag(SKILL_OFF);
        if(!isLeftBtn) ui2viewListener.callback_useActiveSkill(-1);
    }

    /**
     * Maps 0 to the left skill and 1 to the right; other values are ignored.
     */
    public void unusedActiveSkill(int skillNum) {
        if(skillNum == 0) unusedActiveSkill(true);
        else if(skillNum == 1) unusedActiveSkill(false);
    }

    /**
     * On release it asks the parent to change the gun, turns off the right skill and restores the
     * released image; the other branch only shows the pressed image.
     */
    private void useChangeGun(boolean isButtonUp) {
    	Util.sendUserPattern("onRightBTN_useChangeGun");
        if(isButtonUp) {
            ((GameUILayer)getParent()).callbackChangeGun();
            unusedActiveSkill(false);
            gunBtn.setTexture(Util.getTex("ui_play/gun_change_off.png"));
        } else {
            gunBtn.setTexture(Util.getTex("ui_play/gun_change_on.png"));
        }
    }

    private void usePotionButton(boolean isButtonUp) {
    	Util.sendUserPattern("onRightBTN_usePotionButton");
		if(isButtonUp) {
			((GameUILayer)getParent()).callBackPotionButton();
			potionButton.setTexture(Util.getTex("ui_play/potion_btn_off.png"));
		} else {
			potionButton.setTexture(Util.getTex("ui_play/potion_btn_on.png"));
        }
		// Plays on both press and release.
		ZMSoundManager.getInstance().playVaccine();
	}
    
    /**
     * Removes the first pointer id mapped to the given pad; the loop stops right after
     * HashMap.remove, because advancing the key iterator after that would throw
     * ConcurrentModificationException.
     */
    private void _removePointId(TouchPannelType type) {
		Iterator<Integer> itr = pointerMap.keySet().iterator();
		while(itr.hasNext()) {
			int id = itr.next();
			if(type == pointerMap.get(id)) {
				pointerMap.remove(id);
				break;
			}
		}
    }
    
    /**
     * Down and move drive the stick; lift recentres it, stops movement and frees the pointer;
     * cancel does nothing, so the pointer stays mapped.
     */
    private void _useLeftPad(CGPoint point, MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				useMovePad(point);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				stopMovePad();
				_removePointId(TouchPannelType.LEFT);
				break;

			case MotionEvent.ACTION_MOVE:
				useMovePad(point);
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
		}
    }
    
    private void _onRightBtnTouched(CGPoint point) {
		// Each of the four rectangles is tested separately and none is acted on while the tower
		// side is up. In a tutorial a button works only once the tutorial index has reached that
		// button's step.
		if(!isTowerBtn && CGRect.containsPoint(leftSkillRect, point)) {
			if(ZMGameUtil.isTutorial()) {
				if(ZMTutorialType.CT_SKILL.ordinal() <= ZMGameUtil.getTutoIdx()) {
					useActiveSkill(true);

					// Tag GameUILayer.TAG_TUTORIAL is the tutorial layer on the parent. The step is finished
					// only when this exact step is active and tutoring is on. Later steps still allow the
					// button but do not close anything.
					if(((GameUILayer)getParent()).getChildByTag(GameUILayer.TAG_TUTORIAL) != null &&
							ZMGameUtil.getTutoIdx() == ZMTutorialType.CT_SKILL.ordinal() &&
							ZMGameUtil.isTutoring()) {
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).removeArrow();
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
					}
				}
			} else {
				useActiveSkill(true);
			}
		}
		if(!isTowerBtn && CGRect.containsPoint(rightSkillRect, point)) {
			if(ZMGameUtil.isTutorial()) {
				if(ZMTutorialType.SP_SKILL.ordinal() <= ZMGameUtil.getTutoIdx()) {
					useActiveSkill(false);

					if(((GameUILayer)getParent()).getChildByTag(GameUILayer.TAG_TUTORIAL) != null &&
							ZMGameUtil.getTutoIdx() == ZMTutorialType.SP_SKILL.ordinal() &&
							ZMGameUtil.isTutoring()) {
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).removeArrow();
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
					}
				}
			} else {
				useActiveSkill(false);
			}
		}
		if(!isTowerBtn && CGRect.containsPoint(gunChangeRect, point)) {
			if(ZMGameUtil.isTutorial()) {
				if(ZMTutorialType.WEAPON_CHANGE.ordinal() <= ZMGameUtil.getTutoIdx()) {
					useChangeGun(true);

					if(((GameUILayer)getParent()).getChildByTag(GameUILayer.TAG_TUTORIAL) != null &&
							ZMGameUtil.getTutoIdx() == ZMTutorialType.WEAPON_CHANGE.ordinal() &&
							ZMGameUtil.isTutoring()) {
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).removeArrow();
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
					}
				}
			} else {				
				useChangeGun(true);
			}
		}
		// The potion button follows the same tutorial gating as the other buttons.
		if(!isTowerBtn && CGRect.containsPoint(potionRect, point)) {
			if(ZMGameUtil.isTutorial()) {
				if(ZMTutorialType.POTION.ordinal() <= ZMGameUtil.getTutoIdx()) {
					usePotionButton(true);

					if(((GameUILayer)getParent()).getChildByTag(GameUILayer.TAG_TUTORIAL) != null &&
							ZMGameUtil.getTutoIdx() == ZMTutorialType.POTION.ordinal() &&
							ZMGameUtil.isTutoring()) {
						((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).removeArrow();
						((GameUILayer)getParent()).callback_elimination();
						// Unlike the other buttons, finishing the potion step calls the parent's
						// elimination callback and turns tutoring off instead of calling
						// finishTuto.
						ZMGameUtil.setIsTutoring(false);
					}
				}
			} else {
				usePotionButton(true);
			}
		}
	}

	/**
	 * Stores the result in isShotTouched so later move and lift events for this touch know whether
	 * it started on the aiming stick.
	 */
	private boolean _checkTouchedShotPad(CGPoint point) {
		isShotTouched = false;
		if (CGRect.containsPoint(btnBgRectInner, point)) {
			isShotTouched = true;
		}
		Log.d("TRACE5", isShotTouched + "");
		return isShotTouched;
	}

	/**
	 * Acts only on touch down: the first slot containing the point gets a build particle effect,
	 * and its index is sent to the listener as a purchase request. Tower touches are never put in
	 * pointerMap, so their move and lift events are ignored.
	 */
	private void _useTowerPad(CGPoint point, MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d("TRACE11", "Touch    " + point.x + "    " + point.y);
				for (int count = 0; count < totalTowerCount; ++count) {
					if (CGRect.containsPoint(towerRect[count], point)) {
						ParticleTowerBuildEffect2 build = ParticleTowerBuildEffect2.node(30);
						build.setAnchorPoint(0.5f, 0.5f);
						build.setPosition(buildTowerBg[count].getContentSizeRef().width / 2, buildTowerBg[count].getContentSizeRef().height / 2);
						buildTowerBg[count].addChild(build);

						ui2viewListener.callback_purchaseTower(count);
						break;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
		}
	}
    
    private void _useRightPad(CGPoint point, MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The move and lift branches compare against these points; originTurnPos is a
				// copy, because useShotPad rewrites the point it receives in place.
				prevRightPadPt = point;
				originTurnPos = CGPoint.make(point.x, point.y);
				totalAngle = 0;
				if(_checkTouchedShotPad(point)) {
					Util.sendUserPattern("GameDpadLayer_UseRightPad_Down");
					useShotPad(point);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				stopShotPad();
				if(!isShotTouched) {
					// For example, a touch that goes down at (1000,200) and lifts at (1008,206)
					// has moved 10 units, so it counts as a tap.
					if(CGPoint.ccpDistance(prevRightPadPt, point) < 15) {
						_onRightBtnTouched(point);
					}
				} else {
					Util.sendUserPattern("GameDpadLayer_UseRightPad_Up");
				}
				_removePointId(TouchPannelType.RIGHT);
				break;

			case MotionEvent.ACTION_MOVE:
				// A touch that started on the aiming stick keeps aiming; otherwise moves turn the
				// ring until one switch has happened.
				if(isShotTouched) {
					useShotPad(point);
				} else if(originTurnPos != null) {
					_turnBtnList(point);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
		}
    }
    
    /**
     * A finger turned a quarter turn around the ring's centre swaps the ring between the combat
     * buttons and the tower buttons, once per touch.
     */
    private void _turnBtnList(CGPoint point) {
		// Adds the signed angle between the previous and current finger vectors from the ring
		// centre; three moves of 35 degrees each reach 105, which passes the 90-degree threshold.
		totalAngle += _getAngleOfVector(CGPoint.ccpSub(point, shotPadBtnBg.getPosition()),
				CGPoint.ccpSub(originTurnPos, shotPadBtnBg.getPosition()));
		originTurnPos = CGPoint.make(point.x, point.y);
		if(Math.abs(totalAngle) < 90) return;
		// Clearing it stops further turning for this touch, and _useRightPad's move branch then
		// skips _turnBtnList.
		originTurnPos = null;
		// Before the tutorial reaches DPAD_CHANGE the turn is used up without switching.
		if(ZMGameUtil.isTutorial() && ZMGameUtil.getTutoIdx() < ZMTutorialType.DPAD_CHANGE.ordinal()) return;
		// Passes the current side; changeBtnList switches to the other side and updates
		// isTowerBtn.
		changeBtnList(isTowerBtn);
		if(ZMGameUtil.isTutorial() && getParent().getChildByTag(GameUILayer.TAG_TUTORIAL) != null &&
				ZMGameUtil.getTutoIdx() == ZMTutorialType.DPAD_CHANGE.ordinal() && ZMGameUtil.isTutoring()) {
			((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).removeArrow();
			((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
		}
    }

    /**
     * Converts this pointer's screen coordinate to GL space, with y measured from the bottom, and
     * sends the event to the pad that pointer was assigned when it went down; unmapped pointers
     * are ignored.
     */
    private void _procTouchEvent (MotionEvent ev, int index) {
        CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.make(ev.getX(index), ev.getY(index)));
        convertToNodeSpace(point);
        
        int id = ev.getPointerId(index);
        if(pointerMap.containsKey(id)) {
        	TouchPannelType type = pointerMap.get(id);
        	switch(type) {
        	case LEFT:
        		_useLeftPad(point, ev);
        		break;
        		
        	case RIGHT:
        		_useRightPad(point, ev);
        		break;
        	}
        }	
    }
    
    /**
     * Which pad a pointer drives; stored in pointerMap.
     */
    enum TouchPannelType {
    	NONE, LEFT, RIGHT
    }
    
    private boolean isMultiTouch = false;
    /**
     * Pointer id to pad, filled when a finger goes down on a pad and cleared on lift by the pad
     * handlers.
     */
    private HashMap<Integer, TouchPannelType> pointerMap = new HashMap<Integer, GameDpadLayer.TouchPannelType>();
    
    /**
     * Only the finger that just went down is hit-tested, in order: the left pad's 220 by 220
     * square from (70,70), then the right-pad area, then the tower band. Only left and right
     * touches are recorded in pointerMap.
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	int index = event.getActionIndex();
    	
    	switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
	            CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
	            convertToNodeSpace(point);

				if(CGRect.containsPoint(CGRect.make(movePadBack.getPositionRef(), CGSize.make(220, 220)), point)) {
					_useLeftPad(point, event);
		        	pointerMap.put(event.getPointerId(index), TouchPannelType.LEFT);
				} else if(CGRect.containsPoint(btnBgRect, point)) {
					_useRightPad(point, event);
		        	pointerMap.put(event.getPointerId(index), TouchPannelType.RIGHT);
				} else if(CGRect.containsPoint(towerBtnRect, point)) {
					_useTowerPad (point, event);
				}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
				// A second finger turns on multi-touch in the listener.
				ui2viewListener.setIsMultiTouchEnabled(true);
				
	            CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(index), event.getY(index)));
	            convertToNodeSpace(point);
	            
	        	if(CGRect.containsPoint(CGRect.make(movePadBack.getPositionRef(), CGSize.make(220, 220)), point)) {
					_useLeftPad(point, event);
		        	pointerMap.put(event.getPointerId(index), TouchPannelType.LEFT);
				} else if(CGRect.containsPoint(btnBgRect, point)) {
					_useRightPad(point, event);
		        	pointerMap.put(event.getPointerId(index), TouchPannelType.RIGHT);
		        } else if(CGRect.containsPoint(towerBtnRect, point)) {
					_useTowerPad (point, event);
				}
	        	
	        	isMultiTouch = true;
				break;
			}
    	}

        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
    	
        // Move events carry every active pointer, so each is processed and dispatched by its
        // mapping.
        for(int i = 0; i < event.getPointerCount(); ++i) {
        	_procTouchEvent(event, i);
        }
        
        return super.ccTouchesMoved(event);
    }

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Only the pointer that was lifted is processed.
		_procTouchEvent(event, event.getActionIndex());
		if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			isMultiTouch = false;
		}
		return super.ccTouchesEnded(event);
	}

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
    	Log.w("DPad", "ccTouchesCancelled" + event);
    	isMultiTouch = false;
        return super.ccTouchesCancelled(event);
    }

    /**
     * Each flag is set the first time its stick is used during a tutorial. Once both are set and
     * the current step is MOVE_SHOOTING, the step is finished by whichever stick is used next.
     */
    private boolean isTutoMoved;
    private boolean isTutoShot;
    private void useMovePad(CGPoint point) {
        // Tutorial bookkeeping runs before the stick handling on every call.
        if(ZMGameUtil.isTutorial()) {
        	if(!isTutoMoved) {
        		isTutoMoved = true;
        	}
        	
        	if(isTutoMoved && isTutoShot &&
        			ZMGameUtil.isTutoring() &&
        			ZMTutorialType.values()[ZMGameUtil.getTutoIdx()] == ZMTutorialType.MOVE_SHOOTING) {
        		((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
        	}
        }
        
        // Converts the point in place to pad-local coordinates, measured from the pad's lower-left
        // corner.
        movePadBack.convertToNodeSpace(point, point);
        // keep the stick within a radius of 100 from the pad centre
        if(MathUtil.distanceSq(
                point,
                CGPoint.make(movePadBack.getContentSizeRef().width / 2, movePadBack.getContentSizeRef().height / 2)
        ) > 10000) {
            // Points beyond radius 100 (squared distance 10000) are pulled onto the circle: an
            // offset of (160,120) has length 200, normalizes to (0.8,0.6) and becomes (80,60).
            point = CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(point,
                    CGPoint.make(movePadBack.getContentSizeRef().width / 2, movePadBack.getContentSizeRef().height / 2))), 100);
            point = CGPoint.ccpAdd(point, CGPoint.make(movePadBack.getContentSizeRef().width / 2, movePadBack.getContentSizeRef().height / 2));
        }
        movePadTop.setPosition(point);
        Log.d("TRACE", movePadBack.getContentSizeRef().width + "," + movePadBack.getContentSizeRef().height);
        // The offset from the pad centre, with a length of 0 to 100, is what the listener receives
        // as the move vector.
        point = CGPoint.ccpSub(
                point, CGPoint.ccp(movePadBack.getContentSizeRef().width / 2, movePadBack.getContentSizeRef().height / 2));

        ui2viewListener.callback_moveBy(point);
    }
    
    private void useShotPad(CGPoint point) {
		if(ZMGameUtil.isTutorial()) {
        	if(!isTutoShot) {
        		isTutoShot = true;
        	}
        	
        	if(isTutoMoved && isTutoShot &&
        			ZMGameUtil.isTutoring() &&
        			ZMTutorialType.values()[ZMGameUtil.getTutoIdx()] == ZMTutorialType.MOVE_SHOOTING) {
        		((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
        	}
        }

        // Same clamping as useMovePad, with the resulting offset sent to the listener as the aim
        // vector.
        shotPadBack.convertToNodeSpace(point, point);

        CGPoint zeroPoint = CGPoint.make(shotPadBack.getContentSizeRef().width / 2, shotPadBack.getContentSizeRef().height / 2);
        if(MathUtil.distanceSq(
                point,
                zeroPoint
        ) > 10000) {
            point = CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(point,
                    CGPoint.make(shotPadBack.getContentSizeRef().width / 2, shotPadBack.getContentSizeRef().height / 2))), 100);
            point = CGPoint.ccpAdd(point, CGPoint.make(
                    shotPadBack.getContentSizeRef().width / 2, shotPadBack.getContentSizeRef().height / 2));
        }
        shotPadTop.setPosition(point);

        point = CGPoint.ccpSub(
                point, CGPoint.ccp(shotPadBack.getContentSizeRef().width / 2, shotPadBack.getContentSizeRef().height / 2));

        ui2viewListener.callback_aimBy(point);
    }
    
    /**
     * Recentres the knob and sends a zero vector so movement stops.
     */
    private void stopMovePad() {
        movePadTop.setPosition(CGPoint.ccp(movePadBack.getContentSizeRef().width / 2, movePadBack.getContentSizeRef().height / 2));
        ui2viewListener.callback_moveBy(CGPoint.zero());
    }
    
    /**
     * Recentres the aim knob and tells the listener to stop automatic fire.
     */
    private void stopShotPad() {
    	shotPadTop.setPosition(CGPoint.ccp(
                shotPadBack.getContentSizeRef().width / 2, shotPadBack.getContentSizeRef().height / 2));
        ui2viewListener.callback_unsetAutoFire();
    }

    /**
     * Runs only while movePadBack is still fully transparent, so later calls do not restart the
     * fades. The stick bases fade to 120 of 255 after 1.5 s and everything else after 1.8 s; the
     * active overlays and cooldown labels are not included.
     */
    public void fadeIn() {

        if(movePadBack.getOpacity() == 0) {
            int opacity_value = 120;

            movePadBack.runAction(CCSequence.actions(CCDelayTime.action(1.5f), CCFadeTo.action(0.15f, opacity_value)));
            shotPadBack.runAction(CCSequence.actions(CCDelayTime.action(1.5f), CCFadeTo.action(0.15f, opacity_value)));
            movePadTop.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            shotPadTop.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));

            //pad_button
            potionButton.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            potion.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            potionNameLabel.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));

            gunBtn.runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));

            for(int i = 0; i < totalTowerCount; i++) {
                buildTowerBg[i].runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
                buildTowerBg[i].getChildByTag(10).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
                buildTowerBg[i].getChildByTag(11).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
                buildTowerBg[i].getChildByTag(TOWER_IMG_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
                buildTowerBg[i].getChildByTag(TOWER_GOLD_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
                buildTowerBg[i].getChildByTag(TOWER_PRICE_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            }

            firstSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            firstSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            firstSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));

            secondSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            secondSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
            secondSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCSequence.actions(CCDelayTime.action(1.8f), CCFadeTo.action(0.15f, opacity_value)));
        }
    }
    /**
     * Resets both sticks and notifies the listener of each.
     */
    public void goToMiddlePoint(){
        stopMovePad();
        stopShotPad();
    }

    public void updatePotion(int remainingPotion) {
    	potionNameLabel.setString("" + remainingPotion);
    }

    /**
     * atan2 of the cross and dot products gives the signed angle from v2 to v1, in degrees from
     * -180 to 180; for v2 = (1,0) and v1 = (0,1) the cross is 1 and the dot 0, giving 90.
     */
    private float _getAngleOfVector(CGPoint v1, CGPoint v2) {
		float cr = (float)Math.atan2(v2.x*v1.y - v2.y*v1.x, v2.x*v1.x + v2.y*v1.y);
		return ccMacros.CC_RADIANS_TO_DEGREES(cr);
	}
    
	/**
	 * Shows each slot's "on" highlight when the gold covers that tower's build price; with a price
	 * of 300 and 300 gold it is shown. The result is also recorded in isTowerBuildable.
	 */
	public void updateTowers(int gold) {
		for(int count = 0; count < totalTowerCount; ++ count) {
			ZMTowerType towerType = ZMUserDataManager.getInstance().getCurrUserData().getSelectedTowerList()[count];
			int monCost = ZMDataManager.instance().getTower(towerType).getBuildPrice();
            if(monCost <= gold) {
            	buildTowerBg[count].getChildByTag(11).setVisible(true);
            	isTowerBuildable[count] = true;
            } else {
            	buildTowerBg[count].getChildByTag(11).setVisible(false);
            	isTowerBuildable[count] = false;
            }
        }
	}
	
	/**
	 * One flag per tower slot, written by updateTowers.
	 */
	private boolean[] isTowerBuildable = new boolean[4];
	CCMenuItemSprite shotbtn;
	final float innerRectSize = 150.f;
	
	/**
	 * The argument is the current side: false switches to towers, true back to combat buttons.
	 * Each switch spins the ring -180 degrees in 0.15 s, so after two switches it is back at the
	 * angle the fixed hit rectangles assume.
	 */
	private void changeBtnList (boolean isTowerBtnValue) {
		ZMSoundManager.getInstance ().playChangeDPad ();

        shotPadBtnBg.runAction(CCRotateBy.action(0.15f, -180));

        if(!isTowerBtnValue) {
			potionButton.runAction(CCFadeOut.action(0.15f));
			potion.runAction(CCFadeOut.action(0.15f));
			potionNameLabel.runAction(CCFadeOut.action(0.15f));
			gunBtn.runAction(CCFadeOut.action(0.15f));
			
			firstSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCFadeOut.action(0.15f));
	        firstSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCFadeOut.action(0.15f));
	        // The active overlay is faded only when the skill is on, so an overlay hidden by
	        // setVisible stays hidden.
	        if(firstSkillBtnNode.getChildByTag(SKILL_BTN_TAG).getVisible())
	        	firstSkillBtnNode.getChildByTag(SKILL_BTN_TAG).runAction(CCFadeOut.action(0.15f));
	        firstSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCFadeOut.action(0.15f));
	        firstSkillBtnNode.getChildByTag(SKILL_COOLTIME_TAG).runAction(CCFadeOut.action(0.15f));

	        secondSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCFadeOut.action(0.15f));
	        secondSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCFadeOut.action(0.15f));
	        if(secondSkillBtnNode.getChildByTag(SKILL_BTN_TAG).getVisible())
	        	secondSkillBtnNode.getChildByTag(SKILL_BTN_TAG).runAction(CCFadeOut.action(0.15f));
	        secondSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCFadeOut.action(0.15f));

	        // Pressed images are reset so the buttons look released when the ring comes back.
	        gunBtn.setTexture(Util.getTex("ui_play/gun_change_off.png"));
	        potionButton.setTexture(Util.getTex("ui_play/potion_btn_off.png"));

	        for(int i = 0; i < totalTowerCount; ++i) {
	        	buildTowerBg[i].runAction(CCFadeIn.action(0.15f));
	        }
	        
	        for(int i  = 0; i < totalTowerCount; ++i) {
	        	
	            if(buildTowerBg[i].getChildByTag(TOWER_GOLD_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_GOLD_TAG).runAction(CCFadeIn.action(0.15f));
	            if(buildTowerBg[i].getChildByTag(TOWER_PRICE_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_PRICE_TAG).runAction(CCFadeIn.action(0.15f));
	            if(buildTowerBg[i].getChildByTag(TOWER_IMG_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_IMG_TAG).runAction(CCSequence.actions(CCFadeIn.action(0.15f)));
	        }

	        // Set immediately, although the fades take 0.15 s to finish.
	        isTowerBtn = true;
		} else {
			potionButton.runAction(CCFadeIn.action(0.15f));
			potion.runAction(CCFadeIn.action(0.15f));
			potionNameLabel.runAction(CCFadeIn.action(0.15f));
			gunBtn.runAction(CCFadeIn.action(0.15f));
			
			firstSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCFadeIn.action(0.15f));
	        // While the first skill's cooldown label is showing, its icon fades in fully and is
	        // then dimmed back to 100 by callbackOpacity, matching updateActiveCooltime.
	        if(firstSkillBtnNode.getChildByTag(SKILL_COOLTIME_TAG).getVisible())    // 쿨타임 visible 검사
	        	firstSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).
                        runAction(CCSequence.actions(CCFadeIn.action(0.15f), CCCallFuncN.action(this, "callbackOpacity")));
	        else firstSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCFadeIn.action(0.15f));

	        if(firstSkillBtnNode.getChildByTag(SKILL_BTN_TAG).getVisible())
	        	firstSkillBtnNode.getChildByTag(SKILL_BTN_TAG).runAction(CCFadeIn.action(0.15f));
	        firstSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCFadeIn.action(0.15f));
	        firstSkillBtnNode.getChildByTag(SKILL_COOLTIME_TAG).runAction(CCFadeIn.action(0.15f));

	        secondSkillBtnNode.getChildByTag(SKILL_BG_TAG).runAction(CCFadeIn.action(0.15f));
	        secondSkillBtnNode.getChildByTag(SKILL_BTN_IMG_TAG).runAction(CCFadeIn.action(0.15f));
	        if(secondSkillBtnNode.getChildByTag(SKILL_BTN_TAG).getVisible())
	        	secondSkillBtnNode.getChildByTag(SKILL_BTN_TAG).runAction(CCFadeIn.action(0.15f));
	        secondSkillBtnNode.getChildByTag(SKILL_BTN_NOTAP_TAG).runAction(CCFadeIn.action(0.15f));

	        for(int i = 0; i < totalTowerCount; ++i) {
	        	buildTowerBg[i].runAction(CCFadeOut.action(0.15f));
	        }
	        
	        for(int i  = 0; i < totalTowerCount; ++i) {
	            if(buildTowerBg[i].getChildByTag(TOWER_GOLD_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_GOLD_TAG).runAction(CCFadeOut.action(0.15f));
	            if(buildTowerBg[i].getChildByTag(TOWER_PRICE_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_PRICE_TAG).runAction(CCFadeOut.action(0.15f));
	            if(buildTowerBg[i].getChildByTag(TOWER_IMG_TAG) != null)
	            	buildTowerBg[i].getChildByTag(TOWER_IMG_TAG).runAction(CCFadeOut.action(0.15f));
	        }
	        
	        // Combat-button taps are handled again from here on.
	        isTowerBtn = false;
		}
	}

    /**
     * Called by CCCallFuncN with the sprite that ran the sequence; sets it to the same dim opacity
     * of 100 used during cooldown.
     */
    public void callbackOpacity(Object node) {
        CCSprite cn = (CCSprite)node;
        cn.setOpacity(100);
    }
}
