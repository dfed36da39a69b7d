/*
 * Builds the guild scene by stacking the map, guild, world, message and menu layers, each added
 * with its tag as both z-order and tag so other code can find it with getChildByTag. getScene
 * chooses the starting state: when playing, the menu switches to the map and turns on its touch;
 * otherwise a LoginLayer is added and the menu is set to logged out.
 */
package com.meldator.zombiemetro.guildpack;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCScene;

public class GuildScene extends CCScene {
    /**
     * Tag of the scene itself; it equals TAG_GUILD but applies to the scene, not a child.
     */
    public static final int TAG = 1;
    public static final int TAG_GUILD = 1;
    public static final int TAG_MAP = 0;
    public static final int TAG_WORLD = 2;
    public static final int TAG_MESSAGE = 3;
    public static final int TAG_PURCHASE = 4;
    public static final int TAG_RANKING = 5;
    public static final int TAG_LOGIN = 6;
    public static final int TAG_INFO = 7;
    public static final int TAG_MENU = 8;
    public static final int TAG_POPUP = 9;

    public GuildScene(boolean isPlaying) {
        // Since z-order equals the tag, the map is drawn lowest and the menu highest, with the
        // login layer between the message layer and the menu.
        addChild(new GuildMapLayer(), TAG_MAP, TAG_MAP);
        addChild(new GuildLayer(), TAG_GUILD, TAG_GUILD);
        addChild(new GuildWorldLayer(), TAG_WORLD, TAG_WORLD);
        addChild(new GuildMessageLayer(), TAG_MESSAGE, TAG_MESSAGE);

        addChild(new GuildMenuLayer(), TAG_MENU, TAG_MENU);

        if(isPlaying == false) {
            addChild(new LoginLayer(), TAG_LOGIN, TAG_LOGIN);
            ((GuildMenuLayer)getChildByTag(TAG_MENU)).setLogin(false);
        }
    }

    public static CCScene getScene() {
        return getScene(false);
    }
    public static CCScene getScene(boolean isPlaying) {
        Util.sendUserPattern("GuildScene");
        CCScene scene = new GuildScene(isPlaying);
        scene.setTag(TAG);

        if(isPlaying == true) {
            // select menu to map.
            ((GuildMenuLayer)scene.getChildByTag(TAG_MENU)).callback_map(null);
            ((GuildMenuLayer)scene.getChildByTag(TAG_MENU)).setIsTouchEnabled(true);
        } else {
            ((GuildMenuLayer)scene.getChildByTag(TAG_MENU)).setLogin(false);
        }

        return scene;
    }
}
