/*
 * Application class that builds one analytics tracker the first time it is requested and returns
 * that same instance to every later caller.
 */
package com.sysazo.vc.video.down;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppTracker extends Application {

    private Tracker tracker;

    /**
     * Synchronized so that two simultaneous first calls cannot both create a tracker.
     */
    synchronized public Tracker getDefaultTracker() {

        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-00000000-0");
        }
        return tracker;
    }
}
