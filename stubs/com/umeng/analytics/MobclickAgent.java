// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps events and the signed-in profile in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static volatile String profile;

    /**
     * The context is ignored and events are only stored here, unlike Umeng's agent, which reports
     * them to its analytics service.
     */
    public static void onEvent(Context context, String name) {
        events.add(new Event(name, null));
    }

    public static void onEventObject(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values));
    }

    public static void onProfileSignIn(String id) {
        profile = id;
    }

    public static void onProfileSignOff() {
        profile = null;
    }
}
