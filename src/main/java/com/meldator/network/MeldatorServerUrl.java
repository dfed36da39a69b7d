/*
 * Holds the fixed member-server endpoints and a game server URL that starts as null. The
 * constructor replaces the game server URL each time it runs, which loginHandler does with the
 * "spath" from a successful login, and getGameUrl returns the latest value.
 */
package com.meldator.network;

/*
 * className		: MeldatorServerUrl.java
 * description	: 서버 링크 저장
 */
public class MeldatorServerUrl
{
	/*******************************
	 * 통신그룹 서버
	 * 
	 */
	static final String HOME_URL = "http://member-server.example/";
	
	static final String LOGIN_URL = "http://member-server.example/homepage/member/request_login.php";
	static final String SIGN_URL = "http://member-server.example/homepage/member/join.php";
	static final String GUEST_GENERATE_URL = "http://member-server.example/homepage/member/request_join_guest.php";
	
	/*******************************
	 * 게임 서버
	 * 
	 */
	private static String GAME_URL = null;

	public MeldatorServerUrl(String game_url)
	{
		GAME_URL = game_url;
	}
	
	public static String getGameUrl()
	{
		return GAME_URL;
	}
}
