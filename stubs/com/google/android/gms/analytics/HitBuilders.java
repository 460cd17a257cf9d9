package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's hit builders: a screen view hit is an empty map, which the
 * stand-in Tracker drops.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
