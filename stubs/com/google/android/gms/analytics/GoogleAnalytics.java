package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry here serves. It hands out trackers that send
 * nothing anywhere.
 */
public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
