/*
 * Handles GCM push callbacks for the game. On registration it sends the player's idx and
 * registration ID to the game server on a ServerRequest thread; mResHandler parses the reply and
 * passes a success or fail Bundle to mHandler. Incoming messages are handled only when ZMOption
 * allows push. Each is a JSON object whose integer header selects the action: record an occupied
 * station, set a destination, or show a notification. Station and destination updates always go to
 * ServerManager, and go to the guild map layer only when it is in the running scene.
 */
package com.meldator.zombiemetro;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldator.zombiemetro.guildpack.GuildMapLayer;
import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.guildpack.ServerManager;
import com.meldator.zombiemetro.guildpack.ServerRequest;
import com.meldator.zombiemetro.user.ZMOption;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
	public final static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Values matched against the "header" field of an incoming message; any other value falls
	 * through the switch with no effect.
	 */
	private final int SC_OCCUPY_STATION = 1;
	private final int SC_SET_DESTINATION = 2;
	private final int SC_SEND_MSG = 4;
	private final String TAG_LOG = "GCMIntentService";
	
	/**
	 * Holds the raw message text so the catch block in onMessage can log it after a parse or
	 * handling failure.
	 */
	private String gcm_msg = null;
	/**
	 * Request thread for the registration call; mHandler reads this field to interrupt it, so it
	 * must be assigned before start() is called.
	 */
	private ServerRequest serverRequest_insert = null;
    public GCMIntentService() {
		super(PROJECT_ID);
		Log.d(TAG_LOG, "GCM서비스 생성자 실행");
	}
    
    @Override
	protected void onRegistered(Context context, String regId) {
    	Log.d(TAG_LOG, "등록ID"+":"+regId);
    	
    	// The server gets the player's index from ServerManager together with the new registration
    	// ID; the reply goes to mResHandler and then to mHandler.
    	HashMap<Object, Object> param = new HashMap<Object, Object>();
    	param.put("idx", ServerManager.getIdx());
    	param.put("gcmid", regId);
    	serverRequest_insert = new ServerRequest("http://game-server.example/apps/zombiemetro/game/regist_gcm.php", param, mResHandler, mHandler);
    	serverRequest_insert.start();
	}
    /**
     * Receives the outcome posted by mResHandler, stops the request thread and logs whether the
     * registration ID was stored.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		serverRequest_insert.interrupt();
    		
    		// mResHandler always sets this key, to either "success" or "fail".
    		if(msg.getData().getString("result").equals("success")) {
    			Log.d(TAG_LOG, "데이터베이스에 regid가 등록되었습니다.");
    		}else {
    			Log.d(TAG_LOG, "데이터베이스에 regid가 실패하였습니다.");
    		}
    	};
    };
	/**
	 * Reads the whole response body as text and expects a JSON object whose "result" is exactly
	 * "Success". Any other value, or a body that is not JSON, is reported as "fail". Returns null
	 * because the outcome travels only through the message.
	 */
	private ResponseHandler<String> mResHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			
			Message message = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			
			String page = EntityUtils.toString(entity).trim();
			Log.d(TAG_LOG, "page: "+page);
			try {
				JSONObject js = new JSONObject(page);
				if(js.getString("result").equals("Success")) {
					bundle.putString("result", "success");
				}else {
					bundle.putString("result", "fail");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bundle.putString("result", "fail");
			}
			
			message.setData(bundle);
			mHandler.sendMessage(message);
			return null;
		}
	};
	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG_LOG,"해지ID"+":"+regId);
	}

	@SuppressLint({"NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi"})
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// Logged before the option check, so every push is logged even when push messages are
		// turned off.
		Log.d(TAG_LOG, "메시지가 왔습니다 : "+intent.getExtras().getString("message"));
		
		if(ZMOption.getInstance().inGcmIsPushMessage(context)) {
			gcm_msg = intent.getExtras().getString("message");
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("message"));
				CCScene scene = CCDirector.sharedDirector().getRunningScene();
				
				// For example, {"header":2,"priority":1,"stationidx":7} stores destination 7 with
				// priority 1 in ServerManager and, if the guild map is showing, in GuildMapLayer.
				// A missing key throws JSONException, which the catch below handles.
				switch (json.getInt("header")) {
					case SC_OCCUPY_STATION:
						ServerManager.addOwnstation(json.getInt("stationidx"));
						// Only a running scene tagged GuildScene.TAG with a child tagged
						// GuildScene.TAG_MAP is treated as the guild map; otherwise only
						// ServerManager state changes.
						if(scene.getTag() == GuildScene.TAG && scene.getChildByTag(GuildScene.TAG_MAP) != null) {
							GuildMapLayer mapLayer = (GuildMapLayer)scene.getChildByTag(GuildScene.TAG_MAP);
							mapLayer.setOwnStation(json.getInt("stationidx"));
						}
						break;
					case SC_SET_DESTINATION:
						int priority = json.getInt("priority");
						int stationidx = json.getInt("stationidx");
						ServerManager.setDestination(priority, stationidx);
						if(scene.getTag() == GuildScene.TAG && scene.getChildByTag(GuildScene.TAG_MAP) != null) {
							GuildMapLayer mapLayer = (GuildMapLayer)scene.getChildByTag(GuildScene.TAG_MAP);
							mapLayer.setDestination(priority, stationidx);
						}
						break;
					case SC_SEND_MSG:
						String msg = json.getString("message");
						Log.d(TAG_LOG, "SC_SEND_MSG : "+msg);
						
						// Tapping the notification opens ZombieMetroActivity, and auto-cancel
						// removes the notification after the tap.
						PendingIntent contentIntent = 
							    PendingIntent.getActivity(context, 0, new Intent(context, ZombieMetroActivity.class), 0);
						// create the notification
						Notification.Builder builder = new Notification.Builder(this)
						    .setContentTitle(getResources().getString(R.string.app_name))
						    .setContentText(msg)
						    .setSmallIcon(R.drawable.ic_launcher)
						    .setAutoCancel(true)
						    .setContentIntent(contentIntent);
						Notification n = builder.getNotification();
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						// The id is a random int from 0 to 99999; for example, Math.random()
						// returning 0.42 gives 42000, so separate messages usually get separate
						// notifications.
						notificationManager.notify((int)(Math.random()*100000), n);
						break;
				}
			}catch(Exception e) {
				// Any failure while parsing or handling is only logged along with the raw message,
				// and the push is otherwise dropped.
				Log.w(TAG_LOG, e.toString());
				Log.w(TAG_LOG, gcm_msg);
			}
		}
	}
	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG_LOG, errorId);
	}

}
