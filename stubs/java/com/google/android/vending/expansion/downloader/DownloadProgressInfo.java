// Stand-in for the expansion downloader library: how far a download is, in bytes.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

	public long mOverallTotal;
	public long mOverallProgress;

	/**
	 * Only total and progress here; the library's class also carries mTimeRemaining and
	 * mCurrentSpeed.
	 */
	public DownloadProgressInfo(long overallTotal, long overallProgress) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
	}
}
