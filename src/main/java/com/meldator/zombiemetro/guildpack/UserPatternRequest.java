/*
 * Sends a GET with the stored user ID and a view value on its own thread, using 10-second
 * timeouts, and hands the reply to the caller's handler.
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UserPatternRequest extends Thread {
	private final String TAG_LOG = "UserPatternRequest";
	private HttpClient http = null;
	private HttpGet get = null;
	private String uid;
	private String view;
	private final String url = "http://game-server.example/apps/zombiemetro/game/user_pattern.php?";
	private ResponseHandler<String> mResHandler = null;
	
	public UserPatternRequest(String v, ResponseHandler<String> resHandler) {
		// The ID is read only once, here, so a later Util.setUid does not change what an
		// already-built request sends.
		this.uid = Util.getUid();
		this.view = v;
		this.mResHandler = resHandler;
	}
	@Override
	public void run() {
		try {
			http = new DefaultHttpClient();
            
            HttpParams params = http.getParams();

        	HttpConnectionParams.setConnectionTimeout(params, 10000);
        	HttpConnectionParams.setSoTimeout(params, 10000);
            
    		get = new HttpGet(url+"uid="+uid+"&view="+view);
    		Log.d(TAG_LOG, "requested URL : "+url+"uid="+uid+"&view="+view);
    		// Without a handler the request is still made but the response is dropped; failures in
    		// either branch are only logged.
    		if (mResHandler != null) {
    			http.execute(get, mResHandler);
    		} else {
    			http.execute(get);
    		}
		} catch (Exception e) {
			Log.d(TAG_LOG, "request fail");
    		Log.d(TAG_LOG, e.toString());
		}
		
	}
}
