// Stand-in for the TalkingData SDK's TDGAVirtualCurrency: keeps charges and rewards in memory.
package com.tendcloud.tenddata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TDGAVirtualCurrency {

    /**
     * Charges and rewards only stay in these lists here, unlike TalkingData's SDK, which reports
     * them to its analytics service.
     */
    public static final List<Map<String, Object>> charges = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> rewards = new CopyOnWriteArrayList<>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        charges.add(TalkingDataGA.record("event", "request", "orderId", orderId, "iapId", iapId,
                "currencyAmount", currencyAmount, "currencyType", currencyType,
                "virtualCurrencyAmount", virtualCurrencyAmount, "paymentType", paymentType));
    }

    public static void onChargeSuccess(String orderId) {
        charges.add(TalkingDataGA.record("event", "success", "orderId", orderId));
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        rewards.add(TalkingDataGA.record("virtualCurrencyAmount", virtualCurrencyAmount, "reason", reason));
    }
}
