// Stand-in for the store's launch banner: shows none here.
package ru.lenovo;

import android.app.Activity;

public class banner_2 {

	public static void lenovo(Activity activity) {
	}
}
