/*
 * Static app-level commands for entering, exiting, logging in and out and upgrading, each posted
 * to the main activity's UI thread before reaching AppPreferences or GamePlatform.upgrade.
 */
package com.melrovio.game;

import com.melrovio.app.AppPreferences;
import com.melrovio.zm.ZmBack;

import app.lifecycle.AppContext;

public class GameApp {

    static public void enter() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AppPreferences::enter);
    }

    static public void exit() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AppPreferences::exit);
    }

    static public void login(String session) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> AppPreferences.login(session));
    }

    static public void logout() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AppPreferences::logout);
    }

    /**
     * Unlike its siblings, register runs ZmBack on the calling thread without posting to the UI
     * thread.
     */
    static public void register() {
        ZmBack.INSTANCE.register();
    }

    static public void upgrade() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(GamePlatform::upgrade);
    }

}
