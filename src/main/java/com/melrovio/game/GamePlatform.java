/*
 * Static bridge from the game to platform services. Getters return identifiers held in
 * AppPreferences, login and sharing calls go to Wx, Ysdk or ZmUid, and screen-opening calls are
 * posted to the main activity's UI thread. The two trace methods turn colon-separated field
 * strings into an attribute map sent to ZmTrace, TalkingData and Um. upgrade asks Bugly's Beta for
 * an upgrade check and is reached from GameApp.upgrade on the UI thread.
 */
package com.melrovio.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.beta.Beta;
import com.melrovio.app.CustomerServiceActivity;
import com.melrovio.app.ProtocolActivity;
import com.melrovio.app.AppPreferences;
import com.melrovio.sdk.TalkingData;
import com.melrovio.sdk.Um;
import com.melrovio.sdk.Wx;
import com.melrovio.sdk.Ysdk;
import com.melrovio.zm.ZmTrace;
import com.melrovio.zm.ZmUid;

import app.lifecycle.AppContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class GamePlatform {

    static public String getCid() {
        return AppPreferences.getChannel();
    }

    static public String getDid() {
        return AppPreferences.getDid();
    }

    static public String getImei() {
        return AppPreferences.getImei();
    }

    static public String getOaid() {
        return AppPreferences.getOaid();
    }

    static public void loginByWx(String session) {
        Wx.login(session);
    }

    static public void loginByYsdk() {
        Ysdk.login();
    }

    static public void loginByZm(String username, String password) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> ZmUid.INSTANCE.login(username, password));
    }

    static public void openCustomerService(String address) {

        Timber.i("openCustomerService - url(%s)", address);

        // The activity is looked up again inside the UI-thread task and serves both as the
        // Intent's context and as the starter of CustomerServiceActivity.
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> {

            var activity = AppContext.INSTANCE.getMainActivity();
            var intent = new Intent(activity, CustomerServiceActivity.class);

            intent.putExtra("url", address);
            intent.putExtra("no_bar", false);

            activity.startActivity(intent);
        });
    }

    static public void openProtocol(String url) {
        Timber.i("openProtocol - url(%s)", url);
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> ProtocolActivity.Companion.start(url));
    }

    static public void setClipboard(String value) {

        Timber.i("setClipboard - %s", value);

        // Runs on the calling thread; the same text serves as the clip's label and as its content.
        var application = AppContext.INSTANCE.getApplication();
        var clip = ClipData.newPlainText(value, value);
        var manager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);

        manager.setPrimaryClip(clip);
    }

    static public void shareImageByWx(int scene, String path) {
        Wx.shareImage(scene, path);
    }

    static public void startAntiAddictionByYsdk() {
        Ysdk.startAntiAddiction();
    }

    static public void stopAntiAddictionByYsdk() {
        Ysdk.stopAntiAddiction();
    }

    static public void trace(String name, String list, String values, String types) {
        Timber.tag("SmugTrace").i(name);

        // Splitting with limit -1 keeps empty trailing fields, so "a:b:" gives three entries and
        // the three arrays stay aligned by index; values and types need at least as many fields as
        // list, or indexing throws.
        var nameList = list.split(":", -1);
        var nameValues = values.split(":", -1);
        var nameTypes = types.split(":", -1);

        Map<String, Object> extra = new HashMap<>();
        for (int i = 0; i < nameList.length; i++) {
            if (!nameList[i].isEmpty()) {
                // A field becomes an Integer only when its type is "i" and its value is an
                // optionally negative run of digits. With list "lv:name:", values "12:bob:x" and
                // types "i:i:s", extra is {lv=12, name="bob"} and the unnamed third field is
                // dropped. Digit strings outside int range make parseInt throw.
                if ("i".equals(nameTypes[i]) && nameValues[i].matches("-?\\d+")) {
                    extra.put(nameList[i], Integer.parseInt(nameValues[i]));
                } else {
                    extra.put(nameList[i], nameValues[i]);
                }
            }
        }

        // ZmTrace receives every value in order, including ones whose name was empty, while the
        // map holds only named fields.
        ZmTrace.INSTANCE.onTrace(name, Arrays.asList(nameValues));
        TalkingData.onEvent(name, extra);
        Um.onEvent(name, extra);
    }

    static public void traceOnCore(String name, String list, String values, String types) {

        Timber.tag("SmugTraceOnScore").i(name);

        var nameList = list.split(":", -1);
        var nameValues = values.split(":", -1);
        var nameTypes = types.split(":", -1);

        Map<String, Object> extra = new HashMap<>();
        for (int i = 0; i < nameList.length; i++) {
            if (!nameList[i].isEmpty()) {
                if ("i".equals(nameTypes[i]) && nameValues[i].matches("-?\\d+")) {
                    extra.put(nameList[i], Integer.parseInt(nameValues[i]));
                } else {
                    extra.put(nameList[i], nameValues[i]);
                }
            }
        }

        // Same parsing as trace; only the ZmTrace entry point and the log tag differ.
        ZmTrace.INSTANCE.onTraceOnCore(name, Arrays.asList(nameValues));
        TalkingData.onEvent(name, extra);
        Um.onEvent(name, extra);
    }

    static public void upgrade() {

        Timber.i("upgrade");
        Beta.checkUpgrade(false, false);
    }

}
