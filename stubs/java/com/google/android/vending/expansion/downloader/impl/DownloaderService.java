// Stand-in for the expansion downloader library's download service. Before any download it asks the
// licensing server for the files' addresses; the licensing server's stand-in always refuses, so each
// client it knows is told STATE_FAILED_UNLICENSED and nothing is downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete in this stub, while the library's DownloaderService is abstract and each app subclasses
 * it with its public key, salt and alarm receiver.
 */
public class DownloaderService extends Service {

	private final List<Messenger> clients = new ArrayList<>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED && msg.replyTo != null) {
				clients.add(msg.replyTo);
				download();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		download();
		return START_NOT_STICKY;
	}

	private void download() {
		if (!fetchFileAddresses()) {
			for (Messenger client : clients) {
				try {
					client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED,
							IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The licensing server's stand-in: it always refuses, so no file address is known. */
	private boolean fetchFileAddresses() {
		return false;
	}
}
