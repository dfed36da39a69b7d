/*
 * Builds the character-select screen: two save slots, each tied to the player character of the
 * same index, with a large stat panel for the selected slot, a small switch button for the other
 * one, a story text box and an achievement-progress button. The constructor builds the widgets in
 * a fixed order because callbackSelectedBtn, called at the end of loadDataToggle, touches both
 * button arrays and the story box. Starting a game reloads the chosen slot. In single mode it then
 * moves to the stage scene. Otherwise it posts the slot's stats to the game server and, on a
 * successful reply, hands control back to the guild screen.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.KeyEvent;

import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDLevel;
import com.meldator.zombiemetro.data.ZMDPlayer;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMLevelManager;
import com.meldator.zombiemetro.guildpack.GuildMenuLayer;
import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.guildpack.LoginLayer;
import com.meldator.zombiemetro.guildpack.ServerManager;
import com.meldator.zombiemetro.guildpack.ServerRequest;
import com.meldator.zombiemetro.layer.SystemAlertLayer.DeleteSystemAlertLayer;
import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.scene.StageScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class SelectGameLayer extends PopupLayer
{
	/**
	 * Tag that lets ccKeyUp find an open AchievementLayer among this layer's children.
	 */
	private final int TAG_ACHIEVEMENT = 161;
	
	private CCSprite selectGameBg;
	
	private CommonTopBarLayer2 topBar;
	private CommonBottomBarLayer bottomBar;
	
	private CCMenu saveDataMenu;
    /**
     * One large stat panel per slot, all placed at the same spot; callbackSelectedBtn keeps
     * exactly one visible when the index is 0 or 1.
     */
    private CCMenuItemToggle[] charBtns;
    /**
     * Small switch buttons, tagged with their slot index so callbackSelectedBtn can read which
     * slot was tapped.
     */
    private CCMenuItemSprite[] charBtnMenus;
    private CCMenu char_menu;
    private CCMenu achv_menu;
    
    
    
    private CCSprite storyBg;

    /**
     * Common parent of the story box, the menus and the achievement button, so they share one
     * coordinate origin separate from the background.
     */
    private CCNode moveNode;
    
    /**
     * Selected slot, which is also used as the ZMPlayerType ordinal and as the story-script index,
     * so slot 0 always means character 0.
     */
    private int selectedGameIndex = -1;
    
    private CCLabel storyScript;
    /**
     * Row i belongs to slot i; column 0 is the image for the small switch button and column 1 the
     * image for the large panel.
     */
    private String[][] characterPath = 
    		{
    			{"stageUI/dennis_off.png", "stageUI/dennis_on.png"},
    			{"stageUI/girl_off.png", "stageUI/girl_on.png"},
    		};
    
    private String[] storyTitleScript = 
    		{
    			"스토리", "STORY"
		};

	//! Widget에 등록될 캐릭터 이미지의 Tag값
    private static final int CHARACTER_IMG = 204;
    /**
     * Must match the number of rows in characterPath and the two titles that loadDataToggle and
     * makeCharBtn add by fixed index.
     */
    public static final int MAX_DATA_COUNT = 2;
	private boolean isFirstPlay;
	
	@Override
	public void setIsTouchEnabled(boolean value) {
        // The three menus are dereferenced without a null check, so this must not run before the
        // constructor has built them; the bars may be absent.
        saveDataMenu.setIsTouchEnabled(value);
        if(topBar != null) topBar.setIsTouchEnabled(value);
        achv_menu.setIsTouchEnabled(value);
        if(bottomBar != null) bottomBar.setIsTouchEnabled(value);
        char_menu.setIsTouchEnabled(value);
    	
    	super.setIsTouchEnabled(value);
	}
	
	public SelectGameLayer()
	{
		// Key events are needed so ccKeyUp can handle the back key.
		setIsKeyEnabled(true);
		
		selectGameBg = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		selectGameBg.setAnchorPoint(0.0f, 0.0f);
		selectGameBg.setPosition(0.0f, 0.0f);
		addChild(selectGameBg);
		
		moveNode = CCNode.node();
		moveNode.setPosition(0,0);
		addChild(moveNode);
		
		storyBg = CCSprite.sprite(Util.getTex("updates/box02.png"));
		storyBg.setAnchorPoint(0,0);
		storyBg.setPosition(50, 40);
		moveNode.addChild(storyBg);
		
		// Read before any widget is built, because makeCharBtn and loadCharacterStory both branch
		// on this index.
		selectedGameIndex = ZMUserDataManager.getInstance().getCurrentUserIndex();
		// makeCharBtn must come before loadDataToggle, since loadDataToggle ends with
		// callbackSelectedBtn(null), which toggles charBtnMenus.
		makeCharBtn();
		loadDataToggle();
		// Runs again after callbackSelectedBtn already loaded the story; loadCharacterStory clears
		// storyBg first, so only one label remains.
		loadCharacterStory();
		
		makeAchivements();
		
		// The top bar, with its exit callback, exists only in single mode, which is why every use
		// of topBar is null-checked.
		if(ZMUserDataManager.getInstance().isSingle()) {
			topBar = new CommonTopBarLayer2("Character Select", this, "callbackMenu_cancel");
			addChild(topBar);
		}
		bottomBar = new CommonBottomBarLayer(this, "SELECT", "callbackMenu_start");
		addChild(bottomBar);
		
		setIsTouchEnabled(true);
	}
	
	private void makeAchivements()
	{
		// The whole achievement box is one menu item, so a tap anywhere on it opens the
		// achievement layer.
		CCMenuItemSprite achv_bg = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("updates/box04.png")), 
				CCSprite.sprite(Util.getTex("updates/box04.png")), this, "onClickAchievement");
		
		CCSprite achv_bar = CCSprite.sprite(Util.getTex("updates/box04(2).png"));
		CCSprite achv_logo = CCSprite.sprite(Util.getTex("updates/box04(3).png"));
		
		int total_achv = ZMAchievManager.getInstance().AchievSize();
		// Counts cleared achievements for whichever slot ZMUserDataManager has loaded, which
		// makeCharBtn has just set to the selected slot.
		int total_achv_done = ZMUserDataManager.getInstance().getClearAchievCount();
		
		CCLabel achv_str = CCLabel.makeLabel("Achievement", Util.getMainFontPath(), 25);
		
		CCLabel total_achv_label = CCLabel.makeLabel("/ " + total_achv, Util.getMainFontPath(), 35);
		CCLabel total_achv_done_label = CCLabel.makeLabel(" "+total_achv_done, Util.getMainFontPath(), 35);
		// The float cast makes this a real division, so the bar grows from 30% to 100% of its
		// width. With 10 of 40 cleared: 0.3 + 0.25 * 0.7 = 0.475.
		achv_bar.setScaleX((float) (0.3 + (((float) total_achv_done/total_achv)*0.7)));
		achv_bar.setAnchorPoint(CGPoint.zero());
		achv_bar.setPosition(0,5);
		achv_logo.setAnchorPoint(0.15f, 0.15f);
		
		achv_bg.addChild(achv_bar);
		achv_bg.addChild(achv_logo);
		achv_bg.addChild(total_achv_label);
		
		achv_str.setPosition(200, 70);
		total_achv_done_label.setPosition(150, 25);
		total_achv_label.setPosition(230, 25);
		achv_bg.addChild(achv_str);
		achv_bg.addChild(total_achv_done_label);
		
		achv_bg.setPosition(1010, 330);
		
		achv_menu = CCMenu.menu(achv_bg);
		achv_menu.setPosition(CGPoint.zero());
		achv_menu.setAnchorPoint(CGPoint.zero());
		
		moveNode.addChild(achv_menu);
	}
	
	private void loadCharacterStory() {
		// Fixed 700 by 200 box, so long scripts wrap inside the story panel.
		storyScript = CCLabel.makeLabel(" ", CGSize.make(700,200), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 20.0f);
		// The language enum's ordinal selects which translation of the selected character's story
		// is shown.
		storyScript.setString(ZMScriptManager.instance().getCharScript(selectedGameIndex).getStoryScript(ZMOption.getInstance().getLanguage().ordinal()));
		storyScript.setAnchorPoint(0,0);
		storyScript.setPosition(50, -20);
		// Clearing the box first keeps repeated calls from stacking labels on top of each other.
		storyBg.removeAllChildren(true);
		storyBg.addChild(storyScript);
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		boolean isHandled = true;
		// While the achievement layer is open, any key release closes it, not only back.
		AchievementLayer achvLayer = (AchievementLayer) this.getChildByTag(TAG_ACHIEVEMENT);

		if (achvLayer != null)
		{
			achvLayer.onClickClose(null);
		}
		else if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			CCScene scene = MainMenuScene.getScene();
			// Unlike callbackMenu_cancel, the back key switches to the main menu with no fade
			// transition.
			CCDirector.sharedDirector().replaceScene(scene);
		}
		else
		{
			isHandled = false;
		}
		
		return isHandled;
	}
	
	public void onClickAchievement(Object sender)
	{
		LayoutManager.instance().showLoading();
		// Disables every menu here so taps do not reach the screen under the achievement layer.
		setIsTouchEnabled(false);
		AchievementLayer layer = new AchievementLayer();
		// The tag is how ccKeyUp later finds and closes this layer.
		layer.setTag(TAG_ACHIEVEMENT);
		addChild(layer);
		ZMSoundManager.getInstance().playMainButton();
	}
	
	
	//! 플레이어의 스텟정보 가져오기.
	private HashMap<Object, Object> getPlayerStat(int idx) {
		// Builds a map of derived stats for slot idx. The slot index also selects the player type
		// and level table. The keys level, hp, def, move, reload, dmg, t_dmg, cri and t_cri are
		// read by the labels here and sent unchanged as request fields by _updatePlayerStat.
		HashMap<Object, Object> _statMap = new HashMap<Object, Object>();
		
        _statMap.put("level", ZMUserDataManager.getInstance().getUserData(idx).getUserLevel());
        
		ZMDLevel level = ZMLevelManager.getInstance().getLevelData(ZMPlayerType.values()[idx] , ZMUserDataManager.getInstance().getUserData(idx).getUserLevel());
		ZMDPlayer dPlayer = ZMDataManager.instance().getPlayer(ZMPlayerType.values()[idx]);

        int eHP = (int) ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.HP);
        float sHP = ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.HP);
        // Flat bonuses add before the skill percentage multiplies. Base 100, equipment 20, level
        // 30 and skill 10 give 150 * 1.1 = 165.
        _statMap.put("hp", (int)((dPlayer.getDefenceData().getMaxHp() + eHP + level.getHp()) *  (1.0f + (sHP / 100.0f))) );
        
        _statMap.put("def", (int) (ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.DEF) + level.getDefence()));
        
        float eMove = ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.MOVE);
        float sMove = ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.MOVE);
        // Equipment and skill percentages add before scaling. Speed 200 with 5 and 5 gives 200 *
        // 1.10 = 220; the int cast truncates.
        _statMap.put("move", (int) (dPlayer.getMoveSpeed() * (1.0f + (eMove + sMove) / 100.0f)));
        
        float eReload = ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.RELOAD);
        float sReload = ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.RELOAD);
        // Kept as a float and never shown on screen; it only travels to the server.
        _statMap.put("reload", eReload + sReload);
        
        // Equipment, skill and level damage rates add as flat numbers, and the int cast drops any
        // fraction.
        _statMap.put("dmg", (int) (ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.DMG)
        		+ ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.DMG)  
        		+ level.getWeaponDmgRate()));
        
        float eTDmg = ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.T_DMG);
        float sTDmg = ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.T_DMG);
        _statMap.put("t_dmg", eTDmg + sTDmg);
        
        _statMap.put("cri", ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.CRI)
                + ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.CRI)  + level.getWeaponCriticalRate() );
        
        _statMap.put("t_cri", ZMUserDataManager.getInstance().getUserData(idx).getEquipEffect(ZMItemEffectType.T_CRI)
        		+ ZMUserDataManager.getInstance().getUserData(idx).getSkillEffect(ZMSkillEffectType.CRI)  + level.getTowerCriticalRate());
        
		return _statMap;
	}
	
    public void loadDataToggle()
    {
    	// Builds one large stat panel per slot. A slot with saved data shows its level and six
    	// stats; an empty slot shows a new-game label instead.
    	charBtns = new CCMenuItemToggle[MAX_DATA_COUNT];
		HashMap<Object, Object> _statMap;
		
        //  캐릭터 선택 버튼                        
        for(int i=0; i<MAX_DATA_COUNT; ++i) 
        {
        	// Both toggle states use the same box image, so toggling does not change how the panel
        	// looks.
        	CCMenuItemSprite spr0 = CCMenuItemSprite.item(
        			CCSprite.sprite(Util.getTex("updates/box01.png")), 
        			CCSprite.sprite(Util.getTex("updates/box01.png"))); 
        	CCMenuItemSprite spr1 = CCMenuItemSprite.item(
        			CCSprite.sprite(Util.getTex("updates/box01.png")), 
        			CCSprite.sprite(Util.getTex("updates/box01.png")));
        	
        	charBtns[i] = CCMenuItemToggle.item(this, "callbackSaveData", spr0, spr1);
        	charBtns[i].setAnchorPoint(0, 1);
        	// Every panel shares this position; only visibility decides which one is seen.
        	charBtns[i].setPosition(50, Util.revertY(120.0f));
        	
        	//캐릭터 이미지를 추가한다.
            CCSprite chImage = CCSprite.sprite(Util.getTex(characterPath[i][1]));
            chImage.setAnchorPoint(0, 0);
            // Negative offset and 1.3 scale let the portrait overhang the panel's lower-left
            // corner.
            chImage.setPosition(-40, -40);
            chImage.setScale(1.3f);
            chImage.setTag(CHARACTER_IMG);
            charBtns[i].addChild(chImage, 5);
            
            CCLabel lvtext = CCLabel.makeLabel("LV.", Util.getMainFontPath(),  30);
            lvtext.setAnchorPoint(0.0f,1);
            // The level caption sits 57 units below the panel's top edge.
            lvtext.setPosition(600, Util.revertY(charBtns[i].getContentSize().height, 57));
            charBtns[i].addChild(lvtext, 5);
    		lvtext.setColor(ccColor3B.ccWHITE);
            
            if(ZMUserDataManager.getInstance().hasUserData(i)) {
            	//캐릭터의 스탯정보
        		_statMap = getPlayerStat(i);
                
            	//레벨
                CCLabel saveDataLvLabel = CCLabel.makeLabel(""+_statMap.get("level"), Util.getMainFontPath(), 30);
                saveDataLvLabel.setAnchorPoint(0,1);
                saveDataLvLabel.setPosition(lvtext.getPosition().x+90, lvtext.getPosition().y);
                charBtns[i].addChild(saveDataLvLabel, 5);
                
                
                CCLabel hpTitle = CCLabel.makeLabel("HP:", Util.getMainFontPath(),  25);
                hpTitle.setAnchorPoint(0.0f,1);
                // Stats form two columns. Labels are 55 units apart vertically, values sit 90 to
                // the right of their titles, and the second column starts 180 to the right. With
                // hpTitle at x 350, DMG lands at x 530 and its value at x 620.
                hpTitle.setPosition(350, Util.revertY(charBtns[i].getContentSize().height, 130));
                charBtns[i].addChild(hpTitle, 5);
        		hpTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel hpValue = CCLabel.makeLabel(""+_statMap.get("hp"), Util.getMainFontPath(),  25);
                hpValue.setAnchorPoint(0.0f,1);
                hpValue.setPosition(hpTitle.getPosition().x+90, hpTitle.getPosition().y);
                charBtns[i].addChild(hpValue, 5);
                
                
                
                CCLabel speedTitle = CCLabel.makeLabel("SPD:", Util.getMainFontPath(),  25);
                speedTitle.setAnchorPoint(0.0f,1);
                speedTitle.setPosition(hpTitle.getPosition().x, hpTitle.getPosition().y-55);
                charBtns[i].addChild(speedTitle, 5);
        		speedTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel speedValue = CCLabel.makeLabel(""+_statMap.get("move"), Util.getMainFontPath(),  25);
                speedValue.setAnchorPoint(0.0f,1);
                speedValue.setPosition(speedTitle.getPosition().x+90, speedTitle.getPosition().y);
                charBtns[i].addChild(speedValue, 5);
                
                
                
                CCLabel criTitle = CCLabel.makeLabel("CRI:", Util.getMainFontPath(),  25);
                criTitle.setAnchorPoint(0.0f,1);
                criTitle.setPosition(speedTitle.getPosition().x, speedTitle.getPosition().y-55);
                charBtns[i].addChild(criTitle, 5);
        		criTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel criValue = CCLabel.makeLabel(""+_statMap.get("cri"), Util.getMainFontPath(),  25);
                criValue.setAnchorPoint(0.0f,1);
                criValue.setPosition(criTitle.getPosition().x+90, criTitle.getPosition().y);
                charBtns[i].addChild(criValue, 5);
                
                
                
                CCLabel dmgTitle = CCLabel.makeLabel("DMG:", Util.getMainFontPath(),  25);
                dmgTitle.setAnchorPoint(0.0f,1);
                dmgTitle.setPosition(hpTitle.getPosition().x+180, hpTitle.getPosition().y);
                charBtns[i].addChild(dmgTitle, 5);
        		dmgTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel dmgValue = CCLabel.makeLabel(""+_statMap.get("dmg"), Util.getMainFontPath(),  25);
                dmgValue.setAnchorPoint(0.0f,1);
                dmgValue.setPosition(dmgTitle.getPosition().x+90, dmgTitle.getPosition().y);
                charBtns[i].addChild(dmgValue, 5);
                
                
                
                CCLabel defTitle = CCLabel.makeLabel("DEF:", Util.getMainFontPath(),  25);
                defTitle.setAnchorPoint(0.0f,1);
                defTitle.setPosition(dmgTitle.getPosition().x, dmgTitle.getPosition().y-55);
                charBtns[i].addChild(defTitle, 5);
        		defTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel defValue = CCLabel.makeLabel(""+_statMap.get("def"), Util.getMainFontPath(),  25);
                defValue.setAnchorPoint(0.0f,1);
                defValue.setPosition(defTitle.getPosition().x+90, defTitle.getPosition().y);
                charBtns[i].addChild(defValue, 5);
                
                
                
                CCLabel tCriTitle = CCLabel.makeLabel("T-CRI:", Util.getMainFontPath(),  25);
                tCriTitle.setAnchorPoint(0.0f,1);
                tCriTitle.setPosition(defTitle.getPosition().x, defTitle.getPosition().y-55);
                charBtns[i].addChild(tCriTitle, 5);
        		tCriTitle.setColor(ccColor3B.ccWHITE);
                
                CCLabel tCriValue = CCLabel.makeLabel(""+_statMap.get("t_cri"), Util.getMainFontPath(),  25);
                tCriValue.setAnchorPoint(0.0f,1);
                tCriValue.setPosition(tCriTitle.getPosition().x+90, tCriTitle.getPosition().y);
                charBtns[i].addChild(tCriValue, 5);
            }
            //새게임인 경우
            else {
                CCLabel newGame = CCLabel.makeLabel("NEW GAME:", Util.getMainFontPath(),  30);
                newGame.setAnchorPoint(0.0f,1);
                newGame.setPosition(300, Util.revertY(charBtns[i].getContentSize().height, 130));
                charBtns[i].addChild(newGame, 5);
        		newGame.setColor(ccColor3B.ccWHITE);
            }
        }
        
        CCLabel dennistTitle = CCLabel.makeLabel("DENNIS", Util.getMainFontPath(),  30);
        dennistTitle.setAnchorPoint(0.0f,1);
        dennistTitle.setPosition(380, Util.revertY(charBtns[0].getContentSize().height, 57));
        charBtns[0].addChild(dennistTitle, 5);
		dennistTitle.setColor(ccColor3B.ccWHITE);
        
        CCLabel yoaTitle = CCLabel.makeLabel("YOA", Util.getMainFontPath(),  30);
        yoaTitle.setAnchorPoint(0.0f,1);
        yoaTitle.setPosition(380, Util.revertY(charBtns[1].getContentSize().height, 57));
        charBtns[1].addChild(yoaTitle, 5);
		yoaTitle.setColor(ccColor3B.ccWHITE);

		// Both panels go into one menu, so only the visible one can take a tap.
		saveDataMenu = CCMenu.menu(charBtns);
		saveDataMenu.setAnchorPoint(0.0f, 0.0f);
		saveDataMenu.setPosition(0.0f, 0.0f);
		moveNode.addChild(saveDataMenu);

		// A null sender keeps selectedGameIndex as loaded in the constructor and sets the initial
		// visibility.
		callbackSelectedBtn(null);
    }

    /**
     * Handles taps on the small switch buttons and the initial setup. It shows the large panel for
     * the selected slot and the switch button for the other slot, then reloads the story.
     */
    public void callbackSelectedBtn(Object sender)
    {
    	
    	// The sound also plays on the initial null-sender call made during construction.
    	ZMSoundManager.getInstance().playMainButton();
    	
    	// The tapped button's tag is its slot index, set in makeCharBtn.
    	if(sender != null)
    	    selectedGameIndex = ((CCMenuItemSprite)sender).getTag();
    	
		if (selectedGameIndex == 0)
		{
			charBtnMenus[0].setVisible(false);
			charBtnMenus[1].setVisible(true);
			charBtns[0].setVisible(true);
			charBtns[1].setVisible(false);
			
			loadCharacterStory();
		}
		else
		{
			//버튼을 하나씩 켠다.
			charBtnMenus[0].setVisible(true);
			// Any index other than 0 falls here, so it is treated like slot 1.
			charBtnMenus[1].setVisible(false);
			
			//버튼을 하나씩 켠다.
			charBtns[0].setVisible(false);
			charBtns[1].setVisible(true);

			loadCharacterStory();
		}
    }

    public void makeCharBtn() 
    {
    	// Builds the small switch buttons, then reloads user data for the selected slot.
    	charBtnMenus = new CCMenuItemSprite[MAX_DATA_COUNT];
    	for(int i=0; i<MAX_DATA_COUNT; ++i) 
    	{
    		charBtnMenus[i] = CCMenuItemSprite.item(
    				CCSprite.sprite(Util.getTex("updates/box03.png")), 
    				CCSprite.sprite(Util.getTex("updates/box03.png")), this, "callbackSelectedBtn");
    		// The tag carries the slot index back to callbackSelectedBtn.
    		charBtnMenus[i].setTag(i);
    		charBtnMenus[i].setAnchorPoint(0,1);
    		charBtnMenus[i].setPosition(850, Util.revertY(130.0f));

			CCSprite charImage = CCSprite.sprite(Util.getTex(characterPath[i][0]));
			charImage.setAnchorPoint(CGPoint.zero());
			charImage.setPosition(-20, -10);
			charImage.setScale(0.7f);
			charImage.setTag(CHARACTER_IMG);
			charBtnMenus[i].addChild(charImage, 5);
			
			CCLabel lvtext = CCLabel.makeLabel("LV.", Util.getMainFontPath(),  30);
			lvtext.setAnchorPoint(0.0f,0.0f);
			lvtext.setPosition(150, 20);
			charBtnMenus[i].addChild(lvtext, 5);
			lvtext.setColor(ccColor3B.ccWHITE);
			
			if(ZMUserDataManager.getInstance().hasUserData(i)) {
				HashMap<Object, Object> _statMap = getPlayerStat(i);
				
				CCLabel saveDataLvLabel = CCLabel.makeLabel(""+_statMap.get("level"), Util.getMainFontPath(), 30);
				saveDataLvLabel.setAnchorPoint(0,0);
				// Placed 30 units past the end of the level caption, using the caption's measured
				// width.
				saveDataLvLabel.setPosition(lvtext.getPosition().x+lvtext.getContentSizeRef().width + 30, lvtext.getPosition().y);
				charBtnMenus[i].addChild(saveDataLvLabel, 5);
			}
		}

		char_menu = CCMenu.menu(charBtnMenus);
		char_menu.setPosition(CGPoint.zero());
		
		moveNode.addChild(char_menu);
		
		CCLabel dennistTitle = CCLabel.makeLabel("DENNIS", Util.getMainFontPath(),  20);
		dennistTitle.setAnchorPoint(0.0f,1);
		dennistTitle.setPosition(210, Util.revertY(charBtnMenus[0].getContentSize().height, 40));
		charBtnMenus[0].addChild(dennistTitle, 5);
		dennistTitle.setColor(ccColor3B.ccWHITE);
		
		CCLabel yoaTitle = CCLabel.makeLabel("YOA", Util.getMainFontPath(),  20);
		yoaTitle.setAnchorPoint(0.0f,1);
		yoaTitle.setPosition(210, Util.revertY(charBtnMenus[1].getContentSize().height, 40));
		charBtnMenus[1].addChild(yoaTitle, 5);
		yoaTitle.setColor(ccColor3B.ccWHITE);
		
		//현재 유저의 상태에 따라 유저의 버튼을 하나 켜거나 2개를 다 켠다.
		if (selectedGameIndex == 0)
		{
			//버튼을 하나씩 켠다.
			charBtnMenus[0].setVisible(false);
			// If the index is neither 0 nor 1, both switch buttons stay visible.
			charBtnMenus[1].setVisible(true);
		}
		else if(selectedGameIndex == 1)
		{
			//버튼을 하나씩 켠다.
			charBtnMenus[0].setVisible(true);
			charBtnMenus[1].setVisible(false);
		}

    	// Purging and reloading makes the selected slot's data current before makeAchivements
    	// reads the cleared-achievement count.
    	ZMUserDataManager.purge();
    	ZMUserDataManager.load(selectedGameIndex);
    	// During construction topBar is still null here, because it is created afterwards; onEnter
    	// does the refresh instead.
    	if(topBar != null) {
    		topBar.updateGem();
    		topBar.updateSoul();
    	}
    }

    public void callbackSaveData(Object sender)
    {
    }
    
    
    
    /**
     * 스토리모드에서 다음 스테이지로 진행한다.
     */
    public void callbackMenu_start(Object sender)
    {
    	// Start game: reload the selected slot and count one unit of playing time. Single mode
    	// then changes to the stage scene. Otherwise the stats go to the server and the guild flow
    	// continues from statHandler.
    	if(topBar != null) topBar.callbackExit();
    	ZMSoundManager.getInstance().playMainButton();
    	
    	ZMUserDataManager.load(selectedGameIndex);
    	
    	ZMUserDataManager.getInstance().getCurrUserData().addPlayingTime(1L);
    	if(ZMUserDataManager.getInstance().isSingle()) {
	        Timer timer = new Timer();
	        // The scene change runs after 100 ms on the Timer's own background thread, not on the
	        // calling thread.
	        timer.schedule(new TimerTask()
	        {
	            @Override
	            public void run()
	            {
	                CCScene scene = StageScene.getScene();
	                CCDirector.sharedDirector().replaceScene(scene);
	            }
	        }, 100);
    	}
    	else {
    		_updatePlayerStat();
    	}
    }

    /**
     * Shared with statHandler and assigned before start(), so the handler always sees the request
     * that produced its response.
     */
    private ServerRequest requestStat;
    /**
     * 플레이어 스테이터스 업데이트
     */
    private void _updatePlayerStat() {
	    	//스텟정보를 업데이트
	    	HashMap<Object, Object> _param = new HashMap<Object, Object>();
	    	// The player's stats for the selected slot are merged into the same map as idx and
	    	// character, so each stat key becomes a request field.
	    	_param.put("idx", ServerManager.getIdx());
	    	_param.put("character", selectedGameIndex);
	    	HashMap<Object, Object> _statMap = getPlayerStat(selectedGameIndex);
	    	_param.putAll(_statMap);
	    	
	    	requestStat = new ServerRequest("http://game-server.example/apps/zombiemetro/game/update_player.php", _param, statHandler, null);
	    	requestStat.start();
    }
    
    /**
     * Parses the reply as JSON. Only a result string containing Success moves on to the guild
     * screen; any other result, or a parse or I/O exception, is printed and the screen stays as it
     * is. Always returns null.
     */
    private ResponseHandler<String> statHandler = new ResponseHandler<String>() {
    	@Override
    	public String handleResponse(HttpResponse response) 
    	{
    		try {
    			requestStat.interrupt();
    			HttpEntity resEntity = response.getEntity();
    			String responseBody = EntityUtils.toString(resEntity).trim();
    			JSONObject json = new JSONObject(responseBody);
    			String result = json.getString("result");

    			if(result.contains("Success")) {
    				_replaceGuildScene();
    			}
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    		
    		return null;
    	}
    };
    
    /**
     * After 600 ms, re-enables the guild menu found on the grandparent, opens its map, tells the
     * parent login layer that login is complete, and removes this layer. The casts assume that
     * exact parent chain; any exception is only logged, and this layer then stays.
     */
    private void _replaceGuildScene() {
    	Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
            	try {
                	((GuildMenuLayer) getParent().getParent().getChildByTag(GuildScene.TAG_MENU)).setIsTouchEnabled(true);
                	((GuildMenuLayer) getParent().getParent().getChildByTag(GuildScene.TAG_MENU)).callback_map(null);
                	((LoginLayer)getParent()).loginComplete();
                	removeSelf();
            	}catch(Exception e) { Log.e("TRACE",  e.toString());}
            }
        }, 600);
        
    }
    
    public void callbackMenu_delete(Object sender)
	{
		// The alert gets the selected slot index, and every menu here is disabled while it is
		// shown.
		DeleteSystemAlertLayer systemAlertLayer = new DeleteSystemAlertLayer(selectedGameIndex);
		this.addChild(systemAlertLayer);
		setIsTouchEnabled(false);
	}
	
	public void callbackDeleteGame()
	{
		
	}

    public void callbackMenu_cancel(Object sender)
    {
		CCScene scene = MainMenuScene.getScene();
		// Cancel returns to the main menu with a half-second fade.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
    }

	@Override
	public void onEnter() {
		// Refreshes the gem and soul counts here because makeCharBtn runs before topBar exists.
		if(topBar != null) {
			topBar.updateGem();
			topBar.updateSoul();
		}

		// Hides the loading indicator before the layer's own enter handling runs.
		LayoutManager.instance().hideLoading();
		super.onEnter();
	}
	
	@Override
	public void onExit() {
		super.onExit();
	}
}
