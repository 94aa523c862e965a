package com.flurry.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (not served by any registry): events are kept in memory,
 * in the order logged, so that they can be read back.
 */
public class FlurryAgent {
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public static final List<Event> events = new ArrayList<>();

    public static synchronized void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, new HashMap<>(params)));
    }
}
