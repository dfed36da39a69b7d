/*
 * Stand-in for the Google Play APK expansion file downloader library
 * (com.google.android.vending.expansion.downloader): no Play licensing or download behind it.
 * The app ships its files in its assets, so no download is ever required.
 * Bytes done and in all, as handed to IDownloaderClient.onDownloadProgress.
 */
package com.google.android.vending.expansion.downloader;

/**
 * The library's version also has time-remaining and speed fields.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
