package com.melrovio.game;

import com.melrovio.app.AppLifecycle;
import com.melrovio.zm.ZmDevice;

import timber.log.Timber;

public class GameBackhaul {

    static public void start() {

        Timber.l("start");
        AppLifecycle.INSTANCE.setStarted(true);

        ZmDevice.INSTANCE.startOnLaunch();
    }

    static public void stay() {

        Timber.l("stay");
        ZmDevice.INSTANCE.stay();
    }

}
