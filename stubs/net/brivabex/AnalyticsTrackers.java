package net.brivabex;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it logs what it would send.
 */
public class AnalyticsTrackers {

    static final String TAG = "Hallo:Analytics";

    public static void sendScreenAnalytic(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void sendEventAnalytic(int screen, int category, int event) {
        Log.i(TAG, "event " + screen + " " + category + " " + event);
    }
}
