/*
 * Exposes static ad commands (preload, plus show and hide for dialogue, interstitial, reward and
 * splash ads) that each forward to the AdManager singleton on the main activity's UI thread, so a
 * caller on any thread can drive ad UI. Show calls pass their label through unchanged; hide and
 * preload take no arguments.
 */
package com.melrovio.game;

import com.melrovio.ad.AdManager;

import app.lifecycle.AppContext;

public class GameAd {

    static public void hideDialogue() {
        // Method references such as this one read AdManager.INSTANCE on the calling thread when
        // the reference is built, while the show lambdas read it later on the UI thread.
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AdManager.INSTANCE::hideDialogue);
    }

    static public void hideInterstitial() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AdManager.INSTANCE::hideInterstitial);
    }

    static public void hideReward() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AdManager.INSTANCE::hideReward);
    }

    static public void hideSplash() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AdManager.INSTANCE::hideSplash);
    }

    static public void preload() {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(AdManager.INSTANCE::preload);
    }

    static public void showDialogue(String label) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> AdManager.INSTANCE.showDialogue(label));
    }

    static public void showInterstitial(String label) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> AdManager.INSTANCE.showInterstitial(label));
    }

    static public void showReward(String label) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> AdManager.INSTANCE.showReward(label));
    }

    static public void showSplash(String label) {
        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> AdManager.INSTANCE.showSplash(label));
    }

}
