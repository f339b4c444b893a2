package com.pelrorix.engine.android;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the game's expansion files.
 */
public class ObbService extends DownloaderService {
}
