/*
 * Prepares statistic reporting for one payment. It picks a reporting host by area and builds the
 * init settings. It also builds the common fields, taken from the payment parameters and the
 * device. StatisticManager is then cleared, given a new StatisticWrapper, and initialized with
 * both maps. The call also writes to the caller's PayParameters by blanking its token.
 */
package com.oplus.pay.opensdk.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.area.AreaCode;
import com.oplus.area.PayUrlTransl;
import com.oplus.pay.opensdk.model.PayParameters;
import com.oplus.pay.opensdk.statistic.helper.PhoneSystemHelper;
import com.oplus.pay.opensdk.statistic.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台统计初始化
 */
public class PaySdkStatistic {

    /** 统计埋点相关配置常量 */
    public static final String STATISTIC_PATH = "/api/client/pay/report";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String PAY_SDK_COUNTRY_CODE = "osCountryCode";
    public static final String PAY_SDK_REQUEST = "pay_sdk_request";
    public static final String PAY_SDK_REQUEST_ID = "pay_sdk_request_id";
    public static final String PAY_SDK_VERSION_NAME = "sdkVersionName";
    public static final String PAY_SDK_VERSION_CODE = "sdkVersionCode";
    public static final String PAY_SDK_MODEL = "pay_sdk_model";
    public static final String PAY_SDK_BRAND = "pay_sdk_brand";
    public static final String PAY_SDK_ORDER = "order";
    public static final String PAY_SDK_PACKAGENAME = "packageName";
    public static final String PAY_SDK_OS_VERSION = "os_version";
    public static final String PAY_SDK_SCREEN_TYPE = "screen_type";
    public static final String PAY_SDK_APP_VERSIONE = "app_version";
    public static final String PAY_SDK_PREPAYTOKEN = "prePayToken";
    public static final String PAY_SDK_ISPREPAY = "";
    public static final String PAY_SDK_SOURCE = "source";
    public static final String PAY_SDK_PRODUCTNAME = "productName";
    public static final String PAY_SDK_PARTNERID = "partnerId";

    /**
     * mCountryCode must not be null, because its hashCode is taken before any check. The same
     * value goes into both maps under KEY_COUNTRY_CODE.
     */
    public static void initStatistic(Context context, PayParameters payParameters) {
        //  初始化第三方统计
        AreaCode areaCode = AreaCode.SG;
        String countryCode = payParameters.mCountryCode;
        // 先按 hashCode 分派，再用 equals 确认
        switch (countryCode.hashCode()) {
            case 2341:
                if (countryCode.equals("")) {
                    areaCode = AreaCode.IN;
                }
                break;
            case 2155:
                if (countryCode.equals("")) {
                    areaCode = AreaCode.CN;
                }
                break;
            case 2644:
                if (countryCode.equals("")) {
                    areaCode = AreaCode.SG;
                }
                break;
            default:
                break;
        }
        Map<String, String> statisticInitParams = new HashMap<>();
        // areaCode starts as SG and only the switch can change it; the chosen area decides the
        // reporting host. When no host comes back, the url entry is left out rather than set to a
        // bare path.
        String host = PayUrlTransl.getStatisticUrl(areaCode);
        if (!TextUtils.isEmpty(host)) {
            statisticInitParams.put("url", host + STATISTIC_PATH);
        }
        statisticInitParams.put("debug", String.valueOf(false));
        statisticInitParams.put(KEY_COUNTRY_CODE, payParameters.mCountryCode);

        Map statisticParams = new HashMap<>();
        // The token is cleared on the caller's own object, before convert() runs, so the caller
        // also sees mToken emptied after this call.
        payParameters.mToken = "";
        statisticParams.put(PAY_SDK_REQUEST, payParameters.convert());
        statisticParams.put(PAY_SDK_REQUEST_ID, payParameters.mPayId);
        statisticParams.put(PAY_SDK_COUNTRY_CODE, PhoneSystemHelper.getCurRegion());
        statisticParams.put(PAY_SDK_VERSION_NAME, "2.1.2");
        statisticParams.put(PAY_SDK_VERSION_CODE, "20102");
        statisticParams.put(PAY_SDK_MODEL, Build.MODEL);
        statisticParams.put(PAY_SDK_BRAND, Build.BRAND);
        statisticParams.put(PAY_SDK_ORDER, payParameters.mPartnerOrder);
        statisticParams.put(PAY_SDK_PARTNERID, payParameters.mPartnerId);
        statisticParams.put(PAY_SDK_SOURCE, payParameters.mSource);
        // When the package name in the parameters is null or empty, the application's own package
        // name is used instead.
        String packName = TextUtils.isEmpty(payParameters.mPackageName)
                ? context.getApplicationContext().getPackageName()
                : payParameters.mPackageName;
        statisticParams.put(PAY_SDK_PACKAGENAME, packName);
        statisticParams.put(PAY_SDK_PRODUCTNAME, payParameters.mProductName);
        statisticParams.put(PAY_SDK_APP_VERSIONE, payParameters.mAppVersion);
        statisticParams.put(PAY_SDK_OS_VERSION, PhoneSystemHelper.getCorVersion());
        statisticParams.put(PAY_SDK_SCREEN_TYPE, "FULL");
        statisticParams.put(KEY_COUNTRY_CODE, payParameters.mCountryCode);
        statisticParams.put(PAY_SDK_PREPAYTOKEN, payParameters.prePayToken);
        // Stored as an Integer rather than a String: 1 when prePayToken has text, 0 when it is
        // null or empty.
        statisticParams.put(PAY_SDK_ISPREPAY, TextUtils.isEmpty(payParameters.prePayToken) ? 0 : 1);

        // The order is clear, then addWrapper, then init. init receives the init settings as its
        // first map and the common event fields as its second.
        StatisticManager.getInstance().clear();
        StatisticManager.getInstance()
                .addWrapper(new StatisticWrapper())
                .init(context, statisticInitParams, statisticParams);
    }
}
