/*
 * Stand-in for the Google Play APK expansion file downloader library
 * (com.google.android.vending.expansion.downloader): no Play licensing or download behind it.
 * The app ships its files in its assets, so no download is ever required.
 * The app's download service extends this one; with nothing to download it binds no messenger
 * and stops as soon as it is started (e.g. by the app's alarm receiver).
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    /** The app's licence key (base64), for the Play licence check. */
    public abstract String getPublicKey();

    /** Salt for the obfuscated licence cache. */
    public abstract byte[] getSALT();

    /** The receiver the service's retry alarms go to. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
