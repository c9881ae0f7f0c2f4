/*
 * Logs and forwards launch and stay signals to ZmDevice; start marks AppLifecycle as started
 * before calling startOnLaunch.
 */
package com.melrovio.game;

import com.melrovio.app.AppLifecycle;
import com.melrovio.zm.ZmDevice;

import timber.log.Timber;

public class GameBackhaul {

    static public void start() {

        Timber.i("start");
        AppLifecycle.INSTANCE.setStarted(true);

        ZmDevice.INSTANCE.startOnLaunch();
    }

    static public void stay() {

        Timber.i("stay");
        ZmDevice.INSTANCE.stay();
    }

}
