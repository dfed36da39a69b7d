/*
 * Restarts the expansion-file download service when this broadcast arrives, passing the intent to
 * the downloader library's marshaller together with the service class to launch.
 */
package com.meldator.zombiemetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ZMExpansionDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ZMExpansionDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
