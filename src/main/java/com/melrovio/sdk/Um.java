/*
 * Sets up Umeng analytics with the channel and forwards custom events and profile sign-in and
 * sign-out to MobclickAgent; initialize calls preInit before init, then turns SDK logging off.
 */
package com.melrovio.sdk;

import com.melrovio.app.AppPreferences;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.lifecycle.AppContext;
import base.common.util.Json;

import java.util.Map;

import timber.log.Timber;

public class Um {

    public static void initialize() {

        Timber.i("initialize - %s", "YOUR_UMENG_APP_KEY");

        UMConfigure.preInit(AppContext.INSTANCE.getApplication(), "YOUR_UMENG_APP_KEY", AppPreferences.getChannel());
        UMConfigure.init(AppContext.INSTANCE.getApplication(), "YOUR_UMENG_APP_KEY", AppPreferences.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
    }

    public static void onEvent(String name, Map<String, Object> label) {

        Timber.i("onEvent - %s", name);

        // A null or empty map is never passed to onEventObject; such events are recorded by name
        // alone.
        if (label == null || label.isEmpty()) {
            MobclickAgent.onEvent(AppContext.INSTANCE.getApplication(), name);
        }
        else {
            MobclickAgent.onEventObject(AppContext.INSTANCE.getApplication(), name, label);
        }
    }

    public static void onEventByString(String name, String label) {
        // Converts a JSON string to a map with Json.toMap and reuses onEvent, so an empty result
        // is sent by name only.
        onEvent(name, Json.toMap(label));
    }

    public static void onProfileSignIn(String id) {
        Timber.i("onProfileSignIn - %s", id);
        MobclickAgent.onProfileSignIn(id);
    }

    public static void onProfileSignOut() {
        Timber.i("onProfileSignOut");
        MobclickAgent.onProfileSignOff();
    }

}
