// Stand-in for the publisher SDK's (Big Fish) base activity.
package com.bigfishgames.bfglib;

import android.app.Activity;

public class bfgActivity extends Activity {
}
