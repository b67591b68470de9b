// Stand-in for the Flurry analytics SDK (not available here): keeps the events in memory.
package com.flurry.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final List<String> events = new ArrayList<String>();
    private static int sessions;

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, new HashMap<String, String>());
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId + parameters);
    }
}
