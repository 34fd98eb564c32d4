// Stand-in for the payment SDK's statistics hub: hands events, with the common params, to the
// registered sinks (which log locally).
package com.oplus.pay.opensdk.statistic.statistic;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatisticManager {
    private static final StatisticManager INSTANCE = new StatisticManager();
    private final List<IStatistic> wrappers = new CopyOnWriteArrayList<>();
    private final Map<String, String> commonParams = new HashMap<>();

    private StatisticManager() {
    }

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        wrappers.clear();
        synchronized (commonParams) {
            commonParams.clear();
        }
    }

    public StatisticManager addWrapper(IStatistic statistic) {
        wrappers.add(statistic);
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void init(Context context, Map<String, String> initParams, Map params) {
        synchronized (commonParams) {
            if (params != null) {
                for (Object entry : params.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    commonParams.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        for (IStatistic statistic : wrappers) {
            statistic.init(context, initParams);
        }
    }

    public void onEvent(Context context, String eventId, Map<String, String> map) {
        Map<String, String> all;
        synchronized (commonParams) {
            all = new HashMap<>(commonParams);
        }
        if (map != null) {
            all.putAll(map);
        }
        Log.d("PaySdkStatistic", "onEvent " + eventId + " " + all);
        for (IStatistic statistic : wrappers) {
            statistic.onEvent(context, eventId, all);
        }
    }
}
