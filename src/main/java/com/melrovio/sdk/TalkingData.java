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

    private static Boolean initialized = false;
    private static TDGAProfile session = null;

    public static String getDeviceId() {
        return TalkingDataGA.getDeviceId();
    }

    public static void initialize() {

        if (initialized) {
            return;
        }

        Timber.l("initialize - %s", "YOUR_TALKINGDATA_APP_ID");

        TalkingDataGA.init(AppContext.INSTANCE.getApplication(), "YOUR_TALKINGDATA_APP_ID", AppPreferences.getChannel());
        initialized = true;
    }

    public static void onChargeRequest(String orderId, String iapId, float currency, String currencyType, float virtualCurrency, String paymentType) {

        Timber.l("onChargeSuccess - orderId(%s)", orderId);
        Timber.l("onChargeSuccess - iapId(%s)", iapId);
        Timber.l("onChargeSuccess - currencyAmount(%f)", currency);
        Timber.l("onChargeSuccess - currencyType(%s)", currencyType);
        Timber.l("onChargeSuccess - virtualCurrencyAmount(%f)", virtualCurrency);
        Timber.l("onChargeSuccess - paymentType(%s)", paymentType);

        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currency, currencyType, virtualCurrency, paymentType);
    }

    public static void onChargeSuccess(String orderId) {

        Timber.l("onChargeSuccess - %s", orderId);

        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onEvent(String name, Map<String, Object> label) {
        Timber.l("onEvent - %s", name);
        TalkingDataGA.onEvent(name, label);
    }

    public static void onEventByString(String name, String label) {
        onEvent(name, Json.toMap(label));
    }

    public static void onItemPurchase(String item, int itemNumber, float priceInVirtualCurrency) {

        Timber.l("onItemPurchase - id(%s) count(%d) price(%f)", item, itemNumber, priceInVirtualCurrency);

        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    public static void onItemUse(String item, int itemNumber) {

        Timber.l("onItemUse - id(%s) count(%d)", item, itemNumber);

        TDGAItem.onUse(item, itemNumber);
    }

    public static void onMissionFail(String missionId, String cause) {

        Timber.l("onMissionFail - id(%s) reason(%s)", missionId, cause);

        TDGAMission.onFailed(missionId, cause);
    }

    public static void onMissionFinish(String missionId) {

        Timber.l("onMissionFinish - %s", missionId);

        TDGAMission.onCompleted(missionId);
    }

    public static void onMissionStart(String missionId) {

        Timber.l("onMissionStart - %s", missionId);

        TDGAMission.onBegin(missionId);

    }

    public static void onReward(float virtualCurrencyAmount, String reason) {

        Timber.l("onReward - value(%f) reason(%s)", virtualCurrencyAmount, reason);

        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    public static void setProfile(String id) {
        Timber.l("setProfile - %s", id);
        session = TDGAProfile.setProfile(id);
    }

    public static void setProfileAge(int age) {
        if (session == null) {
            Timber.h("setProfileAge - %d", age);
            return;
        }
        Timber.l("setProfileAge - %d", age);
        session.setAge(age);
    }

    public static void setProfileGameServer(String server) {
        if (session == null) {
            Timber.h("setProfileGameServer - %s", server);
            return;
        }
        Timber.l("setProfileGameServer - %s", server);
        session.setGameServer(server);
    }

    public static void setProfileGender(int gender) {
        if (session == null) {
            Timber.h("setProfileGender - %d", gender);
            return;
        }
        Timber.l("setProfileGender - %d", gender);
        session.setGender(TDGAProfile.Gender.valueOf("" + gender));
    }

    public static void setProfileLevel(int level) {
        if (session == null) {
            Timber.h("setProfileLevel - %s", level);
            return;
        }
        Timber.l("setProfileLevel - %s", level);
        session.setLevel(level);
    }

    public static void setProfileName(String name) {
        if (session == null) {
            Timber.h("setProfileName - %s", name);
            return;
        }
        Timber.l("setProfileName - %s", name);
        session.setProfileName(name);
    }

    public static void setProfileType(int ptype) {
        if (session == null) {
            Timber.h("setProfileType - %d", ptype);
            return;
        }
        Timber.l("setProfileType - %d", ptype);
        session.setProfileType(TDGAProfile.ProfileType.valueOf("" + ptype));
    }

}
