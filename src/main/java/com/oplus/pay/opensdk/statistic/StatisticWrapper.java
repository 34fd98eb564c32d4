/*
 * Adapts the TrackApi tracking library to the IStatistic interface. init sets up tracking under
 * the fixed KEY_BUSINESS_ID, and onEvent sends each event to the TrackApi instance for that same
 * id. Events therefore go to the instance that init configured.
 */
package com.oplus.pay.opensdk.statistic;

import android.app.Application;
import android.content.Context;

import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.utils.AppModuleIdHelper;
import com.oplus.pay.opensdk.statistic.statistic.IStatistic;

import java.util.Map;

/**
 * stat sdk 的包装类
 */
public class StatisticWrapper implements IStatistic {

    public static final String LIMIT_AREA = "";
    public static final long KEY_BUSINESS_ID = 20151;
    public static final String DEFAULT_CATEGORY = "";

    @Override
    public void init(Context context, Map<String, String> map) {
        // The country code is read under KEY_COUNTRY_CODE, which PaySdkStatistic puts into both
        // maps it hands to StatisticManager.
        String countryCode = map.get(PaySdkStatistic.KEY_COUNTRY_CODE);
        AppModuleIdHelper.setAppModuleId(KEY_BUSINESS_ID);
        TrackApi.StaticConfig staticConfig = new TrackApi.StaticConfig.Builder(countryCode)
                .enableLog(false)
                .build();
        // The application context is cast to Application, and the static setup is requested on
        // every init call.
        TrackApi.staticInitIfUninitialized((Application) context.getApplicationContext(), staticConfig);
        TrackApi.Config config = new TrackApi.Config.Builder("YOUR_APP_KEY", LIMIT_AREA).build();
        // 埋点初始化
        TrackApi.getInstance(KEY_BUSINESS_ID).init(config);
    }


    @Override
    public void onEvent(Context context, String eventId, Map<String, String> map) {
        TrackApi.getInstance(KEY_BUSINESS_ID).track(DEFAULT_CATEGORY, eventId, map);
    }
}
