// Stand-in for Crashlytics' native crash kit: reports nothing here.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
