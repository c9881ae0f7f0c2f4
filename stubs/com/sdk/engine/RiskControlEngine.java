// Stand-in for the risk engine: computes the device UUID from the ids it is given.
package com.sdk.engine;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RiskControlEngine {

    public static volatile boolean logEnable;
    public static volatile AIDParams params;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static int init(Context context, AIDParams params) {
        RiskControlEngine.params = params;
        return 0;
    }

    public static int getUUID(UUIDCallback callback) {
        var ids = params.idParams;
        var source = ids.getIDList() + "|" + ids.getOaid();
        callback.onResult(UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString(), 1);
        return 0;
    }
}
