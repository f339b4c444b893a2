/*
 * Sets game version 2 (asset data) and never reports a full build.
 */
package com.pelrorix.engine.android;

/**
 * This game's settings: data from the assets, unlocked by purchase only.
 */
public class ProjectVersionHelper extends VersionHelper {

	public ProjectVersionHelper() {
		gameVersion = 2;
	}

	@Override
	public boolean isFull() {
		return false;
	}
}
