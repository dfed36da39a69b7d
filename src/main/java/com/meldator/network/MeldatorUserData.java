/*
 * Keeps the user's id, password, last login, app name, connect key, idx and have-data flag in
 * memory, backed by the default SharedPreferences. Getters load a field from preferences while it
 * is still null. Setters commit to preferences first and then update the field. setContext must
 * run once before getInstance returns anything but null.
 */
package com.meldator.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.StringTokenizer;

/*
 * className		: MeldatorUserData.java
 * description	: 유저의 데이터를 저장하는 클래스
 */
public class MeldatorUserData
{
	private static final String TAG = "MeldatorUserData";
	
	/*******************************
     * preference에 저장할 때 쓰이는 키값들.
     */
	private static final String PREF_APP = "appId";
	private static final String PREF_ID = "id";
	private static final String PREF_PWD = "password";
	private static final String PREF_TIME = "loginTime";
	private static final String PREF_KEY = "key";
	private static final String PREF_IDX = "idx";
	private static final String PREF_HAVE_DATA = "isLogin";
	
	public MeldatorUserData(Context context)
	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		// On first run the app name becomes the last segment of the package name; for example,
		// "a.b.sample" gives "sample".
		if(getAppName() == null)
			getPackageName(context.getPackageName());
	}
	
	public static void setContext(Context context)
	{
		// Only the first call creates the instance; later calls and their contexts are ignored.
		if(instance == null)
		{
			instance = new MeldatorUserData(context);
		}
	}
		
	public static MeldatorUserData getInstance()
	{
		if(instance == null)
		{
			Log.e(TAG, "Instance를 만드세요.");
			Log.e(TAG, "MeldatorUserData.setContext(context);");
			
			// Returns null instead of throwing, so every caller must check the result.
			return null;
		}
		
		return instance;
	}
	
	/*******************************
	 * 저장된 아이디를 출력해주는 함수 (보여줄때)
	 * 
	 */
	public String getShowId()
	{
		// null means "not loaded yet", so while no id is stored, each call reads preferences
		// again.
		if(this.id == null)
		{
			this.id = prefs.getString(PREF_ID, null);
		}
		
		// "con_"으로 시작하는 게스트 아이디는 "Guest"로 표시
		if(id != null && id.length() >= 4 && (id.charAt(0)=='c' && id.charAt(1)=='o' && id.charAt(2)=='n' && id.charAt(3)=='_'))
			return "Guest";
		
		// Ids starting with "con_", such as "con_77", are shown as "Guest" above; any other id,
		// including null, is returned as is.
		return this.id;
	}	
	
	/*******************************
	 * 저장된 아이디를 출력해주는 함수 (데이터 비교할때)
	 * 
	 */
	public String getRealId()
	{
		// Returns the stored id unchanged, "con_" prefix included; this is the value sent as the
		// login id.
		if(this.id == null)
		{
			this.id = prefs.getString(PREF_ID, null);
		}
		
		return this.id;
	}

	public void setId(String id)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_ID, id);
		// commit writes synchronously on the calling thread, which may be the WebView bridge or a
		// request thread.
		e.commit();
		this.id = id;
		
		// Sets the have-data flag to true for any id, null included.
		setHaveData(true);
	}
	
	public String getPassword()
	{
		if(this.password == null)
		{
			this.password = prefs.getString(PREF_PWD, null);
		}
		
		return this.password;
	}
	
	public void setPassword(String password)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_PWD, password);
		e.commit();
		this.password = password;
	}
	
	public String getLastLogin()
	{
		if(this.loginTime == null)
		{
			this.loginTime = prefs.getString(PREF_TIME, null);
		}
		
		return this.loginTime;
	}
	
	public void setLastLogin(String loginTime)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_TIME, loginTime);
		e.commit();
		this.loginTime = loginTime;
	}
	
	public String getAppName()
	{
		if(this.appid == null)
		{
			this.appid = prefs.getString(PREF_APP, null);
		}
		
		return this.appid;
	}
	
	public void setAppName(String appid)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_APP, appid);
		e.commit();
		this.appid = appid;
	}

	/* 패키지명의 마지막 토큰을 앱 이름으로 저장 */
	private void getPackageName(String packageName)
	{
		StringTokenizer st = new StringTokenizer(packageName, ".");
		int count = st.countTokens();
		
		appid = packageName;
		// Keeps the last dot-separated token; a name with no dots is kept whole.
		while(st.hasMoreElements())
		{
			appid = st.nextToken();
		}
		
		setAppName(appid);
	}
	
	/*******************************
	 * 접속 키
	 * 
	 */	
	public String getConnectKey()
	{
		if(this.connectKey == null)
		{
			this.connectKey = prefs.getString(PREF_KEY, null);
		}
		
		return this.connectKey;
	}
	
	public void setConnectKey(String connectKey)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_KEY, connectKey);
		e.commit();
		this.connectKey = connectKey;
	}
	
	public String getIdx()
	{
		if(this.idx == null)
		{
			this.idx = prefs.getString(PREF_IDX, null);
		}
		
		return this.idx;
	}
	
	public void setIdx(String idx)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_IDX, idx);
		e.commit();
		this.idx = idx;
	}
	
	/*******************************
	 * 데이터 존재 확인 함수
	 * @return 데이터 존재 true, 없을 경우 false
	 */
	public boolean getHaveData()
	{
		// Unlike the other getters, this one rereads preferences on every call instead of using
		// the cached field.
		haveData = prefs.getBoolean(PREF_HAVE_DATA, false);
		
		return this.haveData;
	}
	
	public void setHaveData(boolean haveData)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(PREF_HAVE_DATA, haveData);
		e.commit();
		this.haveData = haveData;
	}
	
	private static MeldatorUserData instance;
	
	private String id;
	private String password;
	private String loginTime;
	private String appid;
	
	/*******************************
	 * 키/idx 등 유저 데이터
	 * 
	 */
	private String connectKey;
	private String idx;
	
	private boolean haveData = false;
	
	private Context context;
	private SharedPreferences prefs;
}
