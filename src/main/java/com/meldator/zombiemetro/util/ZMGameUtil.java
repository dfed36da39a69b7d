/*
 * Holds game-wide static state and path helpers. It keeps the selected station, with a tutorial
 * flag derived from it, and a set of tutorial progress flags. Its builders turn zero-based
 * chapter, stage and zone indices into one-based data-file paths. Every value is shared by all
 * callers until it is changed or reset by initTuto.
 */
package com.meldator.zombiemetro.util;

import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

public final class ZMGameUtil {
    /**
     * Public, so assigning it directly skips the tutorial check done in setSelectedStation.
     */
    public static ZMStationData selectedStation;
    private static boolean isTutorial = false;
    private static boolean isTutoring = false;
    private static int tutoTypeIdx = 0;
    private static boolean isTutoRespawn = false;
    private static boolean isOptionTuto = false;

    /**
     * Pixel width of one car; ZMVBackground multiplies it by the car count to size its ground
     * strip.
     */
    public static final int kCarWidth = 1105;
    public static final int kCarHeight = 720;
    
    /**
     * Indices are zero-based: chapter 0, stage 2 gives data/stage/stage1-3.
     */
    public static String makeStageFilepath(int chapter, int stage) {
        return "data/stage/stage" + (chapter + 1) + "-" + (stage + 1);
    }
    
    public static String makeStageInfoFilePath() {
        return "data/stage/stageinfo";
    }
    
    public static String makeZoneFilepath(int chapter, int zone) {
        return "data/zone/section" + (chapter + 1) + "-zone" + (zone + 1);
    }

    public static String makeZoneTileFilepath(int chapter, int zone) {
        return "data/zoneTile/section" + (chapter + 1) + "-zone" + (zone + 1);
    }
    
    public static String makeMinimapTileFilepath(int chapter) {
        return "data/minimapTile/section" + (chapter + 1);
    }
    
    public static String makeUserFilepath() {
        return "userdata";
    }

    public static String makePlayingTimeFilepath() {
        return "playingTimes";
    }

    /**
     * Reads the current user's tower list; an idx outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ZMTowerType getTowerType(int idx) {
        return ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[idx];
    }
    
    public static void setSelectedStation(ZMStationData station) {
        selectedStation = station;
        
        // A negative chapter marks a tutorial station; any other chapter clears the flag.
        if (station.getChapter() < 0) {
            isTutorial = true;
        } else {
            isTutorial = false;
        }
    }
    
    public static ZMStationData getSelectedStation() {
        return selectedStation;
    }
    
    public static boolean isTutorial() {
        return isTutorial;
    }

    public static void setIsTutoRespawn(boolean isRespawn) {
        isTutoRespawn = isRespawn;
    }
    
    public static boolean isTutoRespawn() {
        return isTutoRespawn;
    }
    
    public static void setTutoIdx(int typeIdx) {
        tutoTypeIdx = typeIdx;
    }
    
    public static int getTutoIdx() {
        return tutoTypeIdx;
    }

    public static boolean isTutoring() {
        return isTutoring;
    }

    public static void setIsTutoring(boolean status) {
        isTutoring = status;
    }

    public static void setIsOptionTuto(boolean status) {
        isOptionTuto = status;
    }

    public static boolean isOptionTuto() {
        return isOptionTuto;
    }

    /**
     * Also clears isTutorial but not selectedStation, so calling it after setSelectedStation drops
     * the tutorial mark until the station is set again.
     */
    public static void initTuto() {
        isOptionTuto = false;
        isTutorial = false;
        isTutoring = false;
        isTutoRespawn = false;
        tutoTypeIdx = 0;
    }
}
