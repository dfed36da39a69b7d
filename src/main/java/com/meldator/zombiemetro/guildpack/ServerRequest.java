/*
 * Sends a form-encoded POST on its own thread and passes the buffered reply to a ResponseHandler
 * on the cocos2d GL thread. The constructor only stores its arguments, and the work runs once the
 * thread is started. run() builds a client with timeouts, fills the body through setParameter, and
 * executes the request.
 */
package com.meldator.zombiemetro.guildpack;

import android.os.Handler;
import android.util.Log;

import com.meldator.zombiemetro.util.AesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.cocos2d.nodes.CCDirector;

public class ServerRequest extends Thread {
	private final String TAG_LOG = "ServerRequest";
	
	private HttpClient http = null;
	private HttpPost post = null;
	private String url = null;
	
	private ResponseHandler<String> mResHandler = null;
	private Handler mHandler = null;
	
	/**
	 * Keys must be Strings, and values are sent as their toString() text.
	 */
	private HashMap<Object, Object> param = null;	
	
	public ServerRequest(String url, HashMap<Object, Object> param, ResponseHandler<String> mResponseHandler, Handler mHandler){
		this.url = url;
		this.param = param;
		
		this.mResHandler = mResponseHandler;
		this.mHandler = mHandler;
	}
	
	@Override
	public void run(){
		try {				
			
			http = new DefaultHttpClient();
			HttpParams params = http.getParams();
			// Used as 10,000 ms (10 seconds) for both the connect timeout and the socket read
			// timeout.
			int time = 10000;
			HttpConnectionParams.setConnectionTimeout(params, time);
			HttpConnectionParams.setSoTimeout(params, time);						
			
			Log.d(TAG_LOG, "requested URL : " + url);
			
			post = new HttpPost(url);
			// This needs post to exist, so it must come after the HttpPost is created; with a null
			// map the request goes out with no body.
			setParameter(param);		

			// The answer is read here, then handed to the handler on the engine's thread, between
			// frames, as the handlers change the scene that is drawn there.
			final HttpResponse response = http.execute(post);
			// Reads the whole body into memory on this background thread, so the handler on the GL
			// thread does no network reading.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			CCDirector.sharedDirector().getOpenGLView().queueEvent(new Runnable() {
				@Override
				public void run() {
					try {
						mResHandler.handleResponse(response);
					} catch (IOException e) {
						// A handler failure is only logged.
						Log.d(TAG_LOG, e.toString());
					}
				}
			});
			
		} catch (Exception e) {
			Log.d(TAG_LOG, "request fail");
			Log.d(TAG_LOG, e.toString());
		}
	}
	
	public void setParameter(HashMap<Object, Object> param) throws UnsupportedEncodingException
	{
		UrlEncodedFormEntity entityRequest;
		if(param != null)
		{	
			List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();
			Iterator<Object> iter = param.keySet().iterator();
			
			while(iter.hasNext()) {
				// A non-String key throws ClassCastException, and a null value throws at
				// toString(); run() catches and logs both.
				String hashKey = (String)iter.next();
				Log.d("ServerRequest", "building params...   " + hashKey);
				// Each value is encrypted separately, while its key stays in plain text.
				BasicNameValuePair pair = new BasicNameValuePair(hashKey, AesManager.encrypt(param.get(hashKey).toString()));
				nameValueParis.add(pair);
			}

			entityRequest = new UrlEncodedFormEntity(nameValueParis, "UTF-8");
			post.setEntity(entityRequest);
		}
		else
			Log.d(TAG_LOG, "no param");
	}
}
