// Stand-in for Crashlytics: a crash reporting kit that reports nothing here.
package com.crashlytics.android;

/**
 * Empty in this stub, unlike the Crashlytics kit, which has static calls such as log and
 * logException.
 */
public class Crashlytics {
}
