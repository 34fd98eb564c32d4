// Stand-in for the payment SDK's statistics sink.
package com.oplus.pay.opensdk.statistic.statistic;

import android.content.Context;

import java.util.Map;

public interface IStatistic {
    void init(Context context, Map<String, String> map);

    void onEvent(Context context, String eventId, Map<String, String> map);
}
