// Stand-in for the TalkingData game analytics SDK: keeps its settings and events in memory.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataGA {

    public static volatile String appId;
    public static volatile String channel;
    public static final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    /**
     * A new random id is made each time this class loads, so it changes across restarts, whereas
     * TalkingData keeps one id per device.
     */
    private static final String deviceId = UUID.randomUUID().toString();

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void onEvent(String name, Map<String, Object> values) {
        events.add(record("name", name, "values", values));
    }

    // Builds a record from key, value pairs, in order.
    static Map<String, Object> record(Object... pairs) {
        var map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
