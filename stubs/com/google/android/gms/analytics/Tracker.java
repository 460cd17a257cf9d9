package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker: it takes the screen name and the hits and sends
 * nothing anywhere.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
