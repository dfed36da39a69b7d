/*
 * Fetches a user ID for the given version string on its own thread and stores it. run issues a GET
 * with a 10-second connect and read timeout, and IdHandler parses the JSON reply. On a "Success"
 * result, the trimmed uid is written to the "UserPatternID" preferences under "UID" and then
 * passed to Util.setUid. Network errors are only logged and parse errors only printed, so nothing
 * is stored in those cases.
 */
package com.meldator.zombiemetro.guildpack;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserIDRequest extends Thread {
	private final String TAG_LOG = "UserIDRequest";
	private HttpClient http = null;
	private HttpGet get = null;
	private Context context;
	private String ver;
	private final String url = "http://game-server.example/apps/zombiemetro/game/user_pattern_id.php?";
	private ResponseHandler<String> mResHandler = null;
	
	public UserIDRequest(Context cxt, String version) {
		this.context = cxt;
		this.ver = version;
	}
	@Override
	public void run() {
		try {
			http = new DefaultHttpClient();
            
            HttpParams params = http.getParams();

        	// Both timeouts are given in milliseconds.
        	HttpConnectionParams.setConnectionTimeout(params, 10000);
        	HttpConnectionParams.setSoTimeout(params, 10000);
            
    		// The query is built by plain concatenation, so ver is sent exactly as passed to the
    		// constructor.
    		get = new HttpGet(url+"ver="+ver);
    		http.execute(get, IdHandler);
		} catch (Exception e) {
			Log.d(TAG_LOG, "request fail");
    		Log.d(TAG_LOG, e.toString());
		}
		
	}
	private ResponseHandler<String> IdHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) {
			try {
				
				UserIDRequest.this.interrupt();
				HttpEntity entity = response.getEntity();
				
				String data = EntityUtils.toString(entity).trim();
				JSONObject root = new JSONObject(data);
				String result = root.getString("result");
				if (result.contains("Success")) {
					String uid = root.getString("uid");
					Log.d("TRACE5", "get ID Success      UID:"+uid);
					// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the ID is
					// saved before Util.setUid is called.
					SharedPreferences userPatternPref = context.getSharedPreferences("UserPatternID", 0);
					SharedPreferences.Editor prefsWriter = userPatternPref.edit();
					prefsWriter.putString("UID", new StringBuilder(String.valueOf(uid.trim())).toString());
					prefsWriter.commit();
					Util.setUid(new StringBuilder(String.valueOf(uid.trim())).toString());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	};
}
