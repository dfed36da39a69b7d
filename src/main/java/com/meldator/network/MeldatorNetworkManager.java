/*
 * A single shared manager sends login and guest-ID requests to the member server, each on its own
 * thread, and reports the result by reflectively invoking a caller-given Method on a caller-given
 * object. Each public call stores that callback pair in shared fields, builds form parameters from
 * MeldatorUserData, and starts a ServerRequest. The thread posts the form and passes the response
 * to loginHandler or guestGenerateHandler. These parse the JSON reply, update MeldatorUserData
 * (and, on login, the game server URL), then invoke the callback with a string or null. The
 * callback and the request are single fields, so results always go to whichever callback was
 * stored last.
 */
package com.meldator.network;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * className		: MeldatorNetworkManager.java
 * description	: 서버 통신 클래스
 */
public class MeldatorNetworkManager
{
	private static final String TAG = "MeldatorServerManager";
	
	/**
	 * Invoked with exactly one argument, a String or null, from the ServerRequest thread rather
	 * than the main thread.
	 */
	public Method clientMethod;
	public Object clientObject;
	public ServerRequest request;
	
	/**
	 * Created on first call and shared after that.
	 */
	public static MeldatorNetworkManager getInstance()
	{
		if(instance == null)
		{
			instance = new MeldatorNetworkManager();
		}
		
		return instance;
	}
	
	/*******************************
	 * 로그아웃
	 * 
	 */
	public void logout()
	{
		// Clears password, connect key, idx and the have-data flag but keeps id and app name, so
		// getRealId still returns the last id.
		if(MeldatorUserData.getInstance() != null)
		{
			MeldatorUserData.getInstance().setHaveData(false);
			MeldatorUserData.getInstance().setPassword(null);
			MeldatorUserData.getInstance().setConnectKey(null);
			MeldatorUserData.getInstance().setIdx(null);
		}
	}
	
	/*******************************
     * 서버요청 (로그인)
     * 
     * @return 서버요청 시작 true, 이전 요청이 인터럽트된 상태면 false
     */
	public boolean login(Object clientObject_, Method clientMethod_)
	{
		// The callback is stored before the guard, so even when this returns false the stored
		// callback has been replaced.
		clientObject = clientObject_;
		clientMethod = clientMethod_;
		
		// False only when the previous thread is still alive and interrupted. The response
		// handlers interrupt the request first, so this covers the time a response is still being
		// handled.
		if(request != null && request.isAlive() && request.isInterrupted())
			return false;
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		
		// Without MeldatorUserData the map stays empty and the request is still sent, with no
		// fields.
		if(MeldatorUserData.getInstance() != null)
		{
			param.put("appid", MeldatorUserData.getInstance().getAppName());
			param.put("id", MeldatorUserData.getInstance().getRealId());
			param.put("passwd", MeldatorUserData.getInstance().getPassword());
		}
		else
		{
			Log.e(TAG, "MeldatorUserData를 먼저 생성하세요.");
		}
		
		request = new ServerRequest(MeldatorServerUrl.LOGIN_URL, param, loginHandler, null);
		request.start();
		
		return true;
	}
	
	/*******************************
     * 서버요청 (로그인) - id, password 직접 셋팅
     * 
     * @return 서버요청 시작 true, 이전 요청이 인터럽트된 상태면 false
     */
	public boolean login(Object clientObject_, Method clientMethod_, String id, String password)
	{
		clientObject = clientObject_;
		clientMethod = clientMethod_;
		
		if(request != null && request.isAlive() && request.isInterrupted())
			return false;
		
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		
		if(MeldatorUserData.getInstance() != null)
		{
			// Credentials are saved to preferences before sending; setId also sets the have-data
			// flag.
			MeldatorUserData.getInstance().setId(id);
			MeldatorUserData.getInstance().setPassword(password);
			
			param.put("appid", MeldatorUserData.getInstance().getAppName());
			param.put("id", MeldatorUserData.getInstance().getRealId());
			param.put("passwd", MeldatorUserData.getInstance().getPassword());
		}
		else
		{
			Log.e(TAG, "MeldatorUserData를 먼저 생성하세요.");
		}
		
		request = new ServerRequest(MeldatorServerUrl.LOGIN_URL, param, loginHandler, null);
		request.start();
		
		return true;
	}
	
	/*******************************
     * 서버요청 (게스트 아이디 발급)
     * 
     * @return 서버요청 시작 true, 이전 요청이 인터럽트된 상태면 false
     */
	public boolean guestGenerate(Object clientObject_, Method clientMethod_)
	{
		clientObject = clientObject_;
		clientMethod = clientMethod_;
		
		if(request != null && request.isAlive() && request.isInterrupted())
			return false;

		// With no parameters, setParameter only logs and the POST goes out with no body.
		request = new ServerRequest(MeldatorServerUrl.GUEST_GENERATE_URL, null, guestGenerateHandler, null);
		request.start();
		
		return true;
	}
	
	/*******************************
     * 서버요청 
     */
    public class ServerRequest extends Thread
    {
    	private final String TAG_LOG = "ServerRequest";
    	private HttpClient http = null;
    	private HttpPost post = null;
    	private String url = null;
    	private ResponseHandler<String> mResHandler = null;
    	public Handler mHandler = null;
    	private HashMap<Object, Object> param = null;
    	
    	/*******************************
    	 * ServerRequest 실행함수
    	 * 
    	 * @param url : 접속할 주소
    	 * @param param : HashMap형태로 실어넣은 파라메터값
    	 * @param mResHandler : onResponse에 대한 응답 헨들러
    	 * @param mHandler : 성공시 콜백 리턴값 받기위한 핸들러
    	 */
    	public ServerRequest(String url, HashMap<Object, Object> param, ResponseHandler<String> mResHandler, Handler mHandler)
    	{
    		this.url = url;
    		this.param = param;
    		this.mResHandler = mResHandler;
    		this.mHandler = mHandler;
    	}
    	
    	/**
    	 * Each run uses a new client with 10-second connect and read timeouts. execute hands the
    	 * response to mResHandler on this same thread. Any exception while building or sending the
    	 * request reaches the catch block, which reports null to the callback.
    	 */
    	public void run()
    	{
    		try
    		{
    			http = new DefaultHttpClient();
    			HttpParams params = http.getParams();
    			HttpConnectionParams.setConnectionTimeout(params, 10000);
    			HttpConnectionParams.setSoTimeout(params, 10000);
    			
    			Log.d(TAG_LOG, "requested URL : "+url);
    			post = new HttpPost(url);
    			setParameter(param);
    			http.execute(post, mResHandler);
    		}
    		catch(Exception e)
    		{
    			Log.d(TAG_LOG, "request fail");
    			Log.d(TAG_LOG, e.toString());
    			
    			try
    			{
    				// The (Object) cast passes one null argument; a bare null would be read as an
    				// empty argument array.
    				clientMethod.invoke(clientObject, (Object) null);
    			}
    			catch(Exception e1)
    			{
    				e1.printStackTrace();
    			}
    		}
    	}
    	
    	/*******************************
    	 * HttpPost 파라메터를 셋팅할때 쓰는함수. 파라메터 인코딩
    	 * 
    	 * @param param : 한쌍의 값으로 된 파라메터를 인코딩해서 셋팅
    	 */
    	public void setParameter(HashMap<Object, Object> param) throws UnsupportedEncodingException
    	{
    		// Keys are cast to String, so a key of another type throws ClassCastException, which
    		// run catches and reports as null. The field order follows HashMap iteration, not
    		// insertion order.
    		if(param != null)
    		{
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    			Iterator<Object> iter = param.keySet().iterator();
    			
    			while(iter.hasNext())
    			{
    				String hashKey = (String)iter.next();

    				Log.d("TRACE", "building params...   " + hashKey);
    				
    				nameValuePairs.add(new BasicNameValuePair(hashKey, param.get(hashKey) == null ? null : param.get(hashKey).toString()));
    			}
    			
    			// Form-encoded as UTF-8; for example, "id" with value "a b" is sent as "id=a+b".
    			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
    			post.setEntity(entityRequest);
    		}
    		else
    		{
    			Log.d(TAG_LOG, "no param");
    		}
    	}
    }
    
    /*******************************
     * 성공시 콜백 처리 핸들러
     * 전달 : idx#last_login(시간값)
     */
    private ResponseHandler<String> loginHandler = new ResponseHandler<String>()
	{
		@Override
		public String handleResponse(HttpResponse response)
		{
			String res = null;
			
			try
			{
				// Marks the request as handled; while this thread is still alive, login and
				// guestGenerate return false.
				request.interrupt();
				HttpEntity entity = response.getEntity();
				String body = EntityUtils.toString(entity).trim();
				// The body must be a JSON object with a "requestcode" string. If it is not JSON or
				// the key is missing, an exception is thrown, caught below, and res stays null.
				JSONObject jo = new JSONObject(body);
				String requestCode = jo.getString("requestcode");
				
				// Only code "0" produces a result. It first replaces the game server URL with
				// "spath"; "1" and any other code leave res null.
				if(requestCode.equals("0"))
				{
					// 서버 경로 생성
					new MeldatorServerUrl(jo.getString("spath"));
					
					// 로그인 시간
					String loginTime = jo.getString("lastlogin");
					// Updates made before a failing getString remain. For example, with "spath"
					// present but "lastlogin" missing, the game URL changes and res stays null.
					MeldatorUserData.getInstance().setLastLogin(loginTime);
					
					// idx
					String idx = jo.getString("idx");
					MeldatorUserData.getInstance().setIdx(idx);
					
					// 결과값 전달
					res = idx+"#"+loginTime;					
				}
				else if(requestCode.equals("1"))
				{
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// Runs exactly once per response, whatever the outcome, with res or null.
				clientMethod.invoke(clientObject, res);
			}
			catch(IllegalArgumentException e1)
			{
				e1.printStackTrace();
			}
			catch(IllegalAccessException e1)
			{
				e1.printStackTrace();
			}
			catch(InvocationTargetException e1)
			{
				e1.printStackTrace();
			}
			
			// run ignores what execute returns, so null is enough here.
			return null;
		}
	};
	
	/*******************************
     * 성공시 콜백 처리 핸들러
     * 전달 : guestID
     */
    private ResponseHandler<String> guestGenerateHandler = new ResponseHandler<String>()
	{
		@Override
		public String handleResponse(HttpResponse response)
		{
			String res = null;
			
			try
			{
				request.interrupt();
				HttpEntity entity = response.getEntity();
				String body = EntityUtils.toString(entity).trim();
				JSONObject jo = new JSONObject(body);
				String requestCode = jo.getString("requestcode");
				
				if(requestCode.equals("0"))
				{
					String guestID = jo.getString("guestid");
					// The guest ID is saved as the user id, which also sets the have-data flag;
					// the stored password is left as it was.
					MeldatorUserData.getInstance().setId(guestID);
					
					res = guestID;
				}
				else if(requestCode.equals("1"))
				{
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				// Receives the guest ID on success and null otherwise, once per response.
				clientMethod.invoke(clientObject, res);
			}
			catch(IllegalArgumentException e1)
			{
				e1.printStackTrace();
			}
			catch(IllegalAccessException e1)
			{
				e1.printStackTrace();
			}
			catch(InvocationTargetException e1)
			{
				e1.printStackTrace();
			}
			
			return null;
		}
	};
	
	private static MeldatorNetworkManager instance;
}
