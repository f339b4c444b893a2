/*
 * Base for the build settings. Every constructor call overwrites the static shared instance, so
 * the newest subclass object wins, and sharedInstance returns null until one is made. Subclasses
 * set gameVersion and say whether the build is full.
 */
package com.pelrorix.engine.android;

import android.app.Activity;

/**
 * The game's build settings. The newest helper made becomes the shared instance.
 */
public abstract class VersionHelper {

	public static VersionHelper z_sharedInstance = null;
	public boolean Unlocked = false;
	int gameVersion;

	public VersionHelper() {
		z_sharedInstance = this;
	}

	public static VersionHelper sharedInstance() {
		return z_sharedInstance;
	}

	/** 1: data from an expansion (obb) file, 2: data from the assets. */
	public int getGameVersion() {
		return gameVersion;
	}

	/** A full build is unlocked without a purchase. */
	public abstract boolean isFull();

	public void setBackgroundImage(Activity activity) {
		activity.getWindow().setBackgroundDrawableResource(R.drawable.splash);
	}
}
