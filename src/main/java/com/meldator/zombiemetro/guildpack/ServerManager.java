/*
 * Static store for the server endpoints and the logged-in player's session state, shared by every
 * screen in this package. Callers build requests from the URL constants and check JSON responses
 * against RESULT and SUCCESS. Player and guild data sit in static fields that callers set after
 * server replies. The static initializer calls init so the collections exist before first use, and
 * init can be called again to reset everything, for example on logout.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class ServerManager {

	public static final String TAG_LOG = ServerManager.class.getSimpleName();
	
	public static final String SERVER_IP = "game.example";
	
	/**
	 * Every endpoint below is this base plus a script name, so changing the host moves them all.
	 */
	public static final String SERVER_URL = "http://" + SERVER_IP +"/apps/zombiemetro/game/";
	
	public static final String URL_JOIN 			= SERVER_URL + "join.php";
	public static final String URL_LOGIN 			= SERVER_URL + "login.php";
	public static final String URL_PLAYER_INFO 	= SERVER_URL + "player_info.php";
	public static final String URL_UPDATE_PLAYER 	= SERVER_URL + "update_player.php";
	public static final String URL_UPDATE_POINT 	= SERVER_URL + "update_point.php";
	public static final String URL_PLAYER_DETAIL 	= SERVER_URL + "player_detail.php";
	public static final String URL_PLAYER_INTRO 	= SERVER_URL + "player_introduction.php";
	
	public static final String URL_GUILD_CREATE 	= SERVER_URL + "create_guild.php";
	public static final String URL_GUILD_DELETE 	= SERVER_URL + "delete_guild.php";
	public static final String URL_GUILD_INFO 	= SERVER_URL + "guild_info.php";
	public static final String URL_GUILD_OUT 		= SERVER_URL + "guild_out.php";
	public static final String URL_GUILD_LIST 	= SERVER_URL + "guild_list.php";
	public static final String URL_GUILD_SEARCH 	= SERVER_URL + "guild_search.php";
	public static final String URL_GUILD_REQUEST 	= SERVER_URL + "request_join_guild.php";
	public static final String URL_GUILD_REQ_CANCEL 	= SERVER_URL + "cancel_join_guild.php";
	public static final String URL_GUILD_REQ_LIST = SERVER_URL + "request_join_list.php";
	public static final String URL_ACCEPT_MEMBER	= SERVER_URL + "accept_member.php";
	public static final String URL_EXPEL_MEMBER	= SERVER_URL + "expel_member.php";
	public static final String URL_ANNOUNCE		= SERVER_URL + "set_announce.php";
	public static final String URL_CONTRIBUTE		= SERVER_URL + "contribution_info.php";
	
	public static final String URL_GUARD_INFO		= SERVER_URL + "guard_info.php";
	public static final String URL_GUARD_UPGRADE	= SERVER_URL + "upgrade_guard.php";
	
	public static final String URL_SET_DEST		= SERVER_URL + "set_destination.php";
	public static final String URL_STATION_INFO	= SERVER_URL + "station_info.php";
	// messages
	public static final String URL_MSG_LIST	= SERVER_URL + "message_list.php";
	public static final String URL_MSG_READ	= SERVER_URL + "message_read.php";
	public static final String URL_SEND_MSG	= SERVER_URL + "send_message.php";
	
	public static final String URL_PAYMENT_STATION	= SERVER_URL + "payment_station.php"; 
	
	public static final String RESULT = "result";
	public static final String RESULT_CODE = "resultcode";
	public static final String SUCCESS = "Success";
	
	private static final int pointRate = 10;
	public static int getPointRate() { return pointRate; }
	
	private static int idx = -1;
	public static int getIdx() {
		// init sets idx to -1, so setIdx must store a positive value before any request reads it.
		// Otherwise this throws.
		if (idx <= 0) {
			throw new AssertionError("idx is not initialized");
		}
		return idx;
	}
	public static void setIdx(int num) { ServerManager.idx = num; }
	
	private static int guildIdx = -1;
	/**
	 * -1 means the player has no guild. No check is made here, so the value goes straight into
	 * request URLs.
	 */
	public static int getGuildIdx() { return guildIdx; }
	public static void setGuildIdx(int idx) {
		Log.d(TAG_LOG, "guildIdx:" + idx);
		ServerManager.guildIdx = idx;
	}
	
	private static String guildName = "";
	public static String getGuildName() { return guildName; }
	public static void setGuildName(String name) {
		Log.d(TAG_LOG, "guildName:" + name);
		ServerManager.guildName = name;
	}
	
	private static boolean isGuildMaster = false;
	public static boolean isGuildMaster() { return isGuildMaster; }
	public static void setIsGuildMaster(boolean flag) { ServerManager.isGuildMaster = flag; }

	private static HashSet<Integer> ownstation;
	public static boolean isOwnstation(int num) {
		// Throws NullPointerException only if the class were used before init, which the static
		// block prevents.
		return ownstation.contains(num);
	}
	public static HashSet<Integer> getOwnstation() { return ownstation; }
	public static void addOwnstation(int num) {	ownstation.add(num); }
	
	
	public static int kMAX_DESTINATION = 3;
	/**
	 * Three slots, sized from kMAX_DESTINATION when the class loads. A slot holding -1 is empty.
	 */
	private static int[] destination = new int[kMAX_DESTINATION];
	/**
	 * Empty slots hold -1, so isDestination(-1) is true whenever any slot is free.
	 */
	public static boolean isDestination(int num) {
		for(int i=0; i<kMAX_DESTINATION; i++) {
			if(destination[i]==num) return true;
		}
		return false;
	}
	public static int[] getDestination() { return destination; }
	public static void setDestination(int num, int station) {
		// num is a slot index from 0 to kMAX_DESTINATION-1, and anything outside that range throws
		// ArrayIndexOutOfBoundsException.
		destination[num] = station;
	}
	public static void removeDestination(int num) {
		destination[num] = -1;
	}
	
	//개행문자 치환 용도로 사용
	public static String parseString(String string) {
		// Example: "a\nb" becomes "a%0Ab". Only line feeds are replaced.
		return string.replace("\n", "%0A");
	}
	
	// guard data
	private static int guardAttack;
	private static int guardHp;
	private static int guardMv;
	public static void setGuardData(int attack, int hp, int mv) {
		guardAttack = attack;
		guardHp = hp;
		guardMv = mv;
	}
	public static int getGuardAttack() { return guardAttack; }
	public static int getGuardHp() { return guardHp; }
	public static int getGuardMv() { return guardMv; }
	
	private static int playingStationNum;
	public static int getPlayingStationNum() { return playingStationNum; }
	public static void setPlayingStationNum(int num) { ServerManager.playingStationNum = num; }
	
	private static int stationLevel;
	public static int getStationLevel() { return stationLevel; }
	public static void setStationLevel(int level) { ServerManager.stationLevel =level; }
	
	
	private static String userId;
	public static void setUserId(String id) { userId = id; }
	public static String getUserId() { return userId; }
	
	private static ArrayList<Integer> requestGuildList;
	public static void addRequestGuildList(int guildIdx) {
		requestGuildList.add(guildIdx);
	}
	/**
	 * The Integer parameter makes this List.remove(Object), which removes the first matching guild
	 * index, not the element at that position.
	 */
	public static void removeRequestGuildList(Integer guildIdx) { requestGuildList.remove(guildIdx); }
	public static void removeAllRequestGuildList() { requestGuildList.clear(); }
	/**
	 * A linear scan over the pending join requests, comparing unboxed values.
	 */
	public static boolean isRequested(int idx) {
		for(int index : requestGuildList) {
			if(index == idx) return true;
		}
		return false;
	}
	
	public static void init() {
		idx = -1;
		guildIdx = -1;
		guildName = ""; 
		isGuildMaster = false;
		
		// Emptying an existing set keeps any reference handed out by getOwnstation valid.
		if(ownstation == null) ownstation = new HashSet<Integer>();
		else ownstation.removeAll(ownstation);
		
		for(int i=0; i<kMAX_DESTINATION; i++) {
			destination[i] = -1;
		}
		
		guardAttack = 0;
		guardHp = 0;
		guardMv = 0;
		
		if(requestGuildList == null) requestGuildList = new ArrayList<Integer>();
		else requestGuildList.clear();
	}

	static {
		init();
	}
}
