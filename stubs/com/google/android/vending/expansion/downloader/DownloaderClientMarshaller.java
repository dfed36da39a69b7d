/*
 * Stand-in for the Google Play APK expansion file downloader library
 * (com.google.android.vending.expansion.downloader): no Play licensing or download behind it.
 * The app ships its files in its assets, so no download is ever required.
 * startDownloadServiceIfRequired therefore only checks that the package is installed and answers
 * NO_DOWNLOAD_REQUIRED. CreateStub gives the client a messenger that turns the service's
 * messages into IDownloaderClient calls on the main looper, and binds the service on connect.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    static final int MSG_ONDOWNLOADPROGRESS = 11;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // notificationClient and serviceClass are ignored; the library checks its download records
        // and may start serviceClass, answering LVL_CHECK_REQUIRED or DOWNLOAD_REQUIRED.
        return checkFiles(context);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return checkFiles(context);
    }

    /** The files come with the package (in its assets): nothing to fetch once it is installed. */
    private static int checkFiles(Context context) throws NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return NO_DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService) {
        return new Stub(itf, downloaderService);
    }

    private static class Stub implements IStub {
        private final IDownloaderClient client;
        private final Class<?> serviceClass;
        private boolean bound;

        private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // State comes in arg1 and progress in obj here; the library packs both into the
                // message's Bundle.
                switch (msg.what) {
                case MSG_ONDOWNLOADSTATE_CHANGED:
                    client.onDownloadStateChanged(msg.arg1);
                    break;
                case MSG_ONDOWNLOADPROGRESS:
                    client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    break;
                }
            }
        });

        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // a service with nothing to serve binds no messenger
                if (service != null)
                    client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Stub(IDownloaderClient client, Class<?> serviceClass) {
            this.client = client;
            this.serviceClass = serviceClass;
        }

        @Override
        public Messenger getMessenger() {
            return messenger;
        }

        @Override
        public void connect(Context c) {
            bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void disconnect(Context c) {
            if (bound) {
                c.unbindService(connection);
                bound = false;
            }
        }
    }
}
