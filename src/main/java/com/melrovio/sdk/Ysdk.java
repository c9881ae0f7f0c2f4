// Stand-in for Tencent's YSDK, which can't be had here: login answers as when the SDK is missing.
package com.melrovio.sdk;

import com.melrovio.game.GameEvent;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Ysdk {

    /**
     * Non-null while the minute timer runs. stopAntiAddiction clears it because a cancelled Timer
     * can't be scheduled again, so a later start builds a new one.
     */
    static Timer antiAddiction = null;

    /**
     * Answers straight away through the "ysdk:login" game event, without any sign-in step.
     */
    public static void login() {

        Timber.i("login");

        // -100: the YSDK is not there
        GameEvent.emit("ysdk:login", -100);
    }

    public static void startAntiAddiction() {

        Timber.i("startAntiAddiction");

        if (antiAddiction != null) {
            return;
        }

        // A daemon thread, so it never keeps the process alive; the first tick comes after one
        // minute (60 000 ms) and then one every minute.
        antiAddiction = new Timer("anti-addiction", true);
        antiAddiction.schedule(new TimerTask() {
            @Override
            public void run() {
                Timber.i("antiAddiction - tick");
            }
        }, 60_000, 60_000);
    }

    public static void stopAntiAddiction() {

        Timber.i("stopAntiAddiction");

        if (antiAddiction != null) {
            antiAddiction.cancel();
            antiAddiction = null;
        }
    }

}
