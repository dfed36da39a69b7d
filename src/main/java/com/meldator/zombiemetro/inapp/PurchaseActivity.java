/*
 * Runs one in-app purchase of a gem pack and credits the gems afterwards. onCreate binds the
 * billing service and prepares a message holding the "itemValue" extra. Once the service connects,
 * that message reaches the handler, which maps 0 to 5 onto a product id and calls Buy. Buy opens
 * the purchase screen with request code 1001. onActivityResult then consumes the purchase by its
 * token, and a successful consume grants the gems through addItem and refreshes the on-screen gem
 * count.
 */
package com.meldator.zombiemetro.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.layer.SoulMarketLayer;
import com.meldator.zombiemetro.layer.MarketLayer;
import com.meldator.zombiemetro.layer.SystemAlertLayer.PurchaseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class PurchaseActivity extends Activity
{
	/**
	 * Set by onServiceConnected and cleared on disconnect; Buy and consume both call through it.
	 */
	IInAppBillingService mService;
	private Handler _handler;

	/**
	 * Built in onCreate and sent once the service connects; its what field is the index of the
	 * pack being bought.
	 */
	Message msg;
	private static final String CASH_0 = "gem_0";
	private static final String CASH_1 = "gem_1";
	private static final String CASH_2 = "gem_2";
	private static final String CASH_3 = "gem_3";
	private static final String CASH_4 = "gem_4";
	private static final String CASH_5 = "gem_5";
	
	ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Connection callbacks arrive on the main thread after onCreate has returned, so
			// _handler and msg are already set when this sends.
			mService = IInAppBillingService.Stub.asInterface(service);
			// start the purchase only once the billing service is bound
	        _handler.sendMessage(msg);
		}
	};

	/**
	 * Index of the gem pack, read in onCreate and used again by addItem to look up how many gems
	 * to grant.
	 */
	int itemValue = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), mServiceConn, Context.BIND_AUTO_CREATE);
        
        _handler = new Handler()
	   	{
		   		public void handleMessage(android.os.Message msg)
		   		{
		   			// A value outside 0 to 5 matches no case, so no purchase starts.
		   			switch (msg.what)
					{
						case 0 :
							Buy(CASH_0);
							break;
						case 1 :
							Buy(CASH_1);
							break;
						case 2 :
							Buy(CASH_2);
							break;
						case 3 :
							Buy(CASH_3);
							break;
						case 4 :
							Buy(CASH_4);
							break;
						case 5 :
							Buy(CASH_5);
							break;
					}
		   		};
	   	};

	   	// Defaults to 0, the first pack, when the extra is absent.
	   	itemValue = getIntent().getIntExtra("itemValue", 0);
	   	msg = _handler.obtainMessage();
	   	msg.what = itemValue;
	}

		
	public void Buy(String id_item)
	{
		try
		{
			Bundle buyIntentBundle =  mService.getBuyIntent(3, getPackageName(), id_item, "inapp", "googlePlayZombieMetro");
			PendingIntent pendingIntent =  buyIntentBundle.getParcelable("BUY_INTENT");
			// Only a non-null intent starts the purchase; otherwise nothing further happens and
			// the activity stays open.
			if (pendingIntent != null) {
				// Request code 1001 is the value onActivityResult checks before it reads the
				// result.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
			}
		
		} catch (Exception e)
		{
			
			e.printStackTrace();
		}
	}
	
	public int consume(String purchaseToken)
	{
		int response = -1;
		try
		{
			response = mService.consumePurchase(3, getPackageName(), purchaseToken);
			// A response of 0 means the consume succeeded; only then are gems credited, so a
			// failed consume grants nothing.
			if (response == 0) {
				addItem();
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return response;
	}
	
	public void addItem()
	{
		Log.d("inappPurchase", "itemValue: " + itemValue);
		// The gem count comes from the data manager's entry for itemValue, and user data is saved
		// right away.
		ZMUserDataManager.getInstance().obtainGem(ZMDataManager.instance().getPurchaseGem(itemValue).getCount());

		ZMUserDataManager.getInstance().save();
		
		// Which gem display gets refreshed depends on the running scene: the child tagged 5 first,
		// otherwise the tag 2 MarketLayer in single mode, otherwise child 11 of the child tagged
		// 9.
		if(CCDirector.sharedDirector().getRunningScene().getChildByTag(5) != null) {
			PurchaseResurrectionSystemAlertLayer layer = (PurchaseResurrectionSystemAlertLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(5);
			layer.updateGem();
		} else if(ZMUserDataManager.getInstance().isSingle()) {
			MarketLayer layer = (MarketLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(2);
			layer.updateGem();			
		} else {
			SoulMarketLayer layer = (SoulMarketLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(9).getChildByTag(11);
			layer.updateGem();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unbinds only while a service is connected; after a disconnect mService is null and the
		// unbind is skipped.
		if (mService != null)
		{
			unbindService(mServiceConn);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The activity finishes whatever the outcome, but the rest of this method still runs.
		finish();
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			if (resultCode == RESULT_OK)
         	{
         		try
         		{
         			String sku;
         			JSONObject jo = new JSONObject(purchaseData);
         			// The token is read from the purchase data JSON and passed to consume; if the
         			// JSON cannot be parsed, nothing is consumed and no gems are granted.
         			sku = jo.getString("purchaseToken");
         			consume(sku);
         		}
         		catch (Exception e)
         		{
         		}
         	}
		}
		finish();
	}
}
