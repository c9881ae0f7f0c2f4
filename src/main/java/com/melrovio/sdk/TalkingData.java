/*
 * Wraps TalkingData game analytics: a one-time initialize with the channel, then log-and-forward
 * calls for custom events, charges, item use and purchase, missions and rewards. setProfile opens
 * a player profile and keeps it in session. The profile setters write to it only after that call;
 * otherwise they log a warning and drop the value.
 */
package com.melrovio.sdk;

import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAProfile;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.melrovio.app.AppPreferences;

import app.lifecycle.AppContext;
import base.common.util.Json;

import java.util.Map;

import timber.log.Timber;

public class TalkingData {

    /**
     * Guards initialize so this class sets up the SDK at most once per process; nothing here
     * resets it.
     */
    private static boolean initialized = false;
    /**
     * Profile returned by the last setProfile call; null until then, and each later call replaces
     * it.
     */
    private static TDGAProfile session = null;

    public static String getDeviceId() {
        return TalkingDataGA.getDeviceId();
    }

    public static void initialize() {

        if (initialized) {
            return;
        }

        Timber.i("initialize - %s", "YOUR_TALKINGDATA_APP_ID");

        TalkingDataGA.init(AppContext.INSTANCE.getApplication(), "YOUR_TALKINGDATA_APP_ID", AppPreferences.getChannel());
        // The flag is set only after init returns, so a throwing init leaves a later initialize
        // free to retry.
        initialized = true;
    }

    /**
     * Forwards all six values unchanged to TDGAVirtualCurrency.onChargeRequest after logging each;
     * onChargeSuccess later passes the same order id.
     */
    public static void onChargeRequest(String orderId, String iapId, float currency, String currencyType, float virtualCurrency, String paymentType) {

        Timber.i("onChargeSuccess - orderId(%s)", orderId);
        Timber.i("onChargeSuccess - iapId(%s)", iapId);
        Timber.i("onChargeSuccess - currencyAmount(%f)", currency);
        Timber.i("onChargeSuccess - currencyType(%s)", currencyType);
        Timber.i("onChargeSuccess - virtualCurrencyAmount(%f)", virtualCurrency);
        Timber.i("onChargeSuccess - paymentType(%s)", paymentType);

        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currency, currencyType, virtualCurrency, paymentType);
    }

    public static void onChargeSuccess(String orderId) {

        Timber.i("onChargeSuccess - %s", orderId);

        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onEvent(String name, Map<String, Object> label) {
        Timber.i("onEvent - %s", name);
        TalkingDataGA.onEvent(name, label);
    }

    /**
     * Parses the label as JSON into a map via Json.toMap, then takes the same path as onEvent.
     */
    public static void onEventByString(String name, String label) {
        onEvent(name, Json.toMap(label));
    }

    public static void onItemPurchase(String item, int itemNumber, float priceInVirtualCurrency) {

        Timber.i("onItemPurchase - id(%s) count(%d) price(%f)", item, itemNumber, priceInVirtualCurrency);

        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    public static void onItemUse(String item, int itemNumber) {

        Timber.i("onItemUse - id(%s) count(%d)", item, itemNumber);

        TDGAItem.onUse(item, itemNumber);
    }

    public static void onMissionFail(String missionId, String cause) {

        Timber.i("onMissionFail - id(%s) reason(%s)", missionId, cause);

        // Forwards the mission id and cause to TDGAMission.onFailed; onMissionStart and
        // onMissionFinish use the begin and completed calls for the same id.
        TDGAMission.onFailed(missionId, cause);
    }

    public static void onMissionFinish(String missionId) {

        Timber.i("onMissionFinish - %s", missionId);

        TDGAMission.onCompleted(missionId);
    }

    public static void onMissionStart(String missionId) {

        Timber.i("onMissionStart - %s", missionId);

        TDGAMission.onBegin(missionId);

    }

    public static void onReward(float virtualCurrencyAmount, String reason) {

        Timber.i("onReward - value(%f) reason(%s)", virtualCurrencyAmount, reason);

        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    /**
     * Must precede the profile setters below, which otherwise find session null and return early.
     */
    public static void setProfile(String id) {
        Timber.i("setProfile - %s", id);
        session = TDGAProfile.setProfile(id);
    }

    public static void setProfileAge(int age) {
        if (session == null) {
            Timber.w("setProfileAge - %d", age);
            return;
        }
        Timber.i("setProfileAge - %d", age);
        session.setAge(age);
    }

    public static void setProfileGameServer(String server) {
        if (session == null) {
            Timber.w("setProfileGameServer - %s", server);
            return;
        }
        Timber.i("setProfileGameServer - %s", server);
        session.setGameServer(server);
    }

    public static void setProfileGender(int gender) {
        if (session == null) {
            Timber.w("setProfileGender - %d", gender);
            return;
        }
        Timber.i("setProfileGender - %d", gender);
        // The int is used as an index into TDGAProfile.Gender.values(), so it maps by declaration
        // order and must lie between 0 and the number of constants minus one, or an
        // ArrayIndexOutOfBoundsException is thrown.
        session.setGender(TDGAProfile.Gender.values()[gender]);
    }

    public static void setProfileLevel(int level) {
        if (session == null) {
            Timber.w("setProfileLevel - %s", level);
            return;
        }
        Timber.i("setProfileLevel - %s", level);
        session.setLevel(level);
    }

    public static void setProfileName(String name) {
        if (session == null) {
            Timber.w("setProfileName - %s", name);
            return;
        }
        Timber.i("setProfileName - %s", name);
        session.setProfileName(name);
    }

    public static void setProfileType(int ptype) {
        if (session == null) {
            Timber.w("setProfileType - %d", ptype);
            return;
        }
        Timber.i("setProfileType - %d", ptype);
        // Same ordinal mapping as gender, against TDGAProfile.ProfileType.values().
        session.setProfileType(TDGAProfile.ProfileType.values()[ptype]);
    }

}
