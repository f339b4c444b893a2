// Stand-in for the expansion downloader library: starts the download service when the main expansion
// file is missing, and links a client to it through messengers.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {

	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	public static final int MSG_ONSERVICECONNECTED = 12;
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	private static final int DOWNLOAD_REQUIRED = 2;

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		File main = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + packageName + "/main." + versionCode + "." + packageName + ".obb");
		if (main.isFile()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass).putExtra("pendingIntent", notificationClient));
		// This stub returns only NO_DOWNLOAD_REQUIRED or DOWNLOAD_REQUIRED, while the library can
		// also answer LVL_CHECK_REQUIRED.
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ONDOWNLOADSTATE_CHANGED:
					client.onDownloadStateChanged(msg.arg1);
					break;
				case MSG_ONDOWNLOADPROGRESS:
					Bundle b = msg.getData();
					client.onDownloadProgress(new DownloadProgressInfo(b.getLong("total"), b.getLong("progress")));
					break;
				case MSG_ONSERVICECONNECTED:
					client.onServiceConnected(msg.replyTo);
					break;
				}
			}
		});
		final ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				Message msg = Message.obtain(null, MSG_ONSERVICECONNECTED);
				msg.replyTo = new Messenger(service);
				try {
					messenger.send(msg);
				} catch (android.os.RemoteException e) {
					e.printStackTrace();
				}
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {
			private boolean bound;

			public Messenger getMessenger() {
				return messenger;
			}

			public void connect(Context c) {
				bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}
		};
	}
}
