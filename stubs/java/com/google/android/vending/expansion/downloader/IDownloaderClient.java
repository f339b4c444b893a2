// Stand-in for the expansion downloader library (not served by any registry here): what a download's
// client is told.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

	int STATE_IDLE = 1;
	int STATE_FETCHING_URL = 2;
	int STATE_CONNECTING = 3;
	int STATE_DOWNLOADING = 4;
	int STATE_COMPLETED = 5;
	int STATE_PAUSED_BY_REQUEST = 6;
	int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 7;
	int STATE_PAUSED_NEED_WIFI = 8;
	int STATE_PAUSED_NETWORK_SETUP_FAILURE = 9;
	int STATE_PAUSED_NETWORK_UNAVAILABLE = 10;
	int STATE_PAUSED_ROAMING = 11;
	int STATE_PAUSED_SDCARD_UNAVAILABLE = 12;
	int STATE_FAILED = 13;
	int STATE_FAILED_CANCELED = 14;
	int STATE_FAILED_SDCARD_FULL = 15;
	int STATE_FAILED_UNLICENSED = 16;
	int STATE_FAILED_FETCHING_URL = 17;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
