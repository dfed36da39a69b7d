/*
 * Layer with a single label that reports the result of a station information lookup for the
 * player's guild. getRewardInfo sends a GET request on the calling thread and blocks until the
 * body arrives. It builds the query from the station number and ServerManager's guild index, reads
 * the whole response, and checks the JSON "result" field. The label then shows "Success", the raw
 * response body, or "Connection failed".
 */
package com.meldator.zombiemetro.guildpack;

import android.util.Log;

import com.meldator.zombiemetro.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class RewardLayer extends CCLayer {

	private final String INFO_URL = "http://game.example/zm/station_info.php";
	final String TAG_LOG = "station";
	private CCLabel label;
	
	public RewardLayer() {
		super();
		setIsTouchEnabled(true);
		// The label starts out showing the log tag text and is replaced after the first lookup.
		label = CCLabel.makeLabel(TAG_LOG, "monospace", 30f);
		label.setAnchorPoint(0f, 0f);
		// The bottom-left anchor at half the screen width starts the text at the horizontal
		// centre, not centred on it.
		label.setPosition(Util.getScreenSize().width/2f, 0f);
		label.setColor(ccColor3B.ccBLACK);
		addChild(label);
	}
	
	public void getRewardInfo(int tag) {
		int stationNum = tag;
		BufferedReader br = null;
		
		try {
			HttpClient http = new DefaultHttpClient();
			HttpGet get = new HttpGet();
			// The query is "param=<station>/<guild>". For station 5 and guild 12 it becomes
			// "?param=5/12", and without a guild the index is -1, giving "?param=5/-1".
			get.setURI(new URI(INFO_URL + "?param="+stationNum+"/"+ServerManager.getGuildIdx()));
			
			Log.d(TAG_LOG, get.getURI().toString());
			
			HttpResponse response = http.execute(get);
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// readLine removes line endings, so the platform line separator is added back after
			// each line.
			while((line = br.readLine()) != null) {
				sb.append(line+NL);
			}
			br.close();
			String page = sb.toString();
			Log.d(TAG_LOG, page);
			JSONObject jObj =new JSONObject(page);
			String result = jObj.getString("result");
			Log.d("TAG_LOG", "result:"+result);
			// A substring check, so any result text containing "Success" counts as success.
			if(result.contains("Success")) {
				label.setString("Success");
			} else {
				label.setString("Fail");
				label.setString(page);
			}
		} catch(Exception e) {
			e.printStackTrace();
			label.setString("Connection failed");
		} finally {
			// The reader is closed again here when it was opened, which also covers exceptions
			// thrown before the close in the try block.
			if( br != null ) {
				try {
					br.close();
				}catch( IOException e ) {
					e.printStackTrace();
				}
			}
		}
	}
}
