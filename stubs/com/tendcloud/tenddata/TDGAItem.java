// Stand-in for the TalkingData SDK's TDGAItem: keeps item purchases and uses in memory.
package com.tendcloud.tenddata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TDGAItem {

    /**
     * Kept in memory here; TalkingData itself sends these to its service.
     */
    public static final List<Map<String, Object>> items = new CopyOnWriteArrayList<>();

    public static void onPurchase(String item, int number, double price) {
        items.add(TalkingDataGA.record("event", "purchase", "item", item, "number", number, "price", price));
    }

    public static void onUse(String item, int number) {
        items.add(TalkingDataGA.record("event", "use", "item", item, "number", number));
    }
}
