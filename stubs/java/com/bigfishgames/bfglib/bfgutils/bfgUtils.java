// Stand-in for the publisher SDK's (Big Fish) utilities.
package com.bigfishgames.bfglib.bfgutils;

import com.bigfishgames.bfglib.bfgManager;

public class bfgUtils {

	public static String getAppIdentifier() {
		return bfgManager.getContext().getPackageName();
	}
}
