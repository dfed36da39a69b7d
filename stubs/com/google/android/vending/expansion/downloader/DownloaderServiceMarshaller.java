/*
 * Stand-in for the Google Play APK expansion file downloader library
 * (com.google.android.vending.expansion.downloader): no Play licensing or download behind it.
 * The app ships its files in its assets, so no download is ever required.
 * CreateProxy turns the service's messenger into an IDownloaderService that sends each request
 * as a Message.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_ABORT_DOWNLOAD = 1;
    static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    static final int MSG_CLIENT_UPDATED = 3;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void requestAbortDownload() {
                send(Message.obtain(null, MSG_REQUEST_ABORT_DOWNLOAD));
            }

            @Override
            public void setDownloadFlags(int flags) {
                // Flags go in arg1 here, and in onClientUpdated the messenger goes in replyTo; the
                // library puts both in the message's Bundle.
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message m = Message.obtain(null, MSG_CLIENT_UPDATED);
                m.replyTo = clientMessenger;
                send(m);
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    Log.w("DownloaderServiceMarshaller", "download service gone", e);
                }
            }
        };
    }
}
