// Stand-in for the TalkingData SDK's TDGAMission: keeps mission begins, completions and failures in memory.
package com.tendcloud.tenddata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TDGAMission {

    /**
     * Kept in memory for reading back; TalkingData itself sends missions to its service.
     */
    public static final List<Map<String, Object>> missions = new CopyOnWriteArrayList<>();

    public static void onBegin(String missionId) {
        missions.add(TalkingDataGA.record("event", "begin", "missionId", missionId));
    }

    public static void onCompleted(String missionId) {
        missions.add(TalkingDataGA.record("event", "completed", "missionId", missionId));
    }

    public static void onFailed(String missionId, String cause) {
        missions.add(TalkingDataGA.record("event", "failed", "missionId", missionId, "cause", cause));
    }
}
