/*
 * Stand-in for the Google Play APK expansion file downloader library
 * (com.google.android.vending.expansion.downloader): no Play licensing or download behind it.
 * The app ships its files in its assets, so no download is ever required.
 * What the download service reports to its client (the activity showing the download).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Only STATE_COMPLETED is defined here; the library has the other STATE_ codes too.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;

    /** m is the service's messenger; wrap it with DownloaderServiceMarshaller.CreateProxy. */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
