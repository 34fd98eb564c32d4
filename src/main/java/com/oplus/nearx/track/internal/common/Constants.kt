/*
 * Groups the tracking SDK's fixed values into nested objects: millisecond durations,
 * dollar-prefixed header keys, response codes, upload and balance timing defaults with their
 * bounds, cloud-config code templates, base64-decoded strings, test log tags, preset event ids and
 * result codes. The objects share no state except UploadStrategy.DEFAULT_CTA_ENABLE, a var that
 * any caller can change at run time. Most values are const vals, while UploadStrategy exposes
 * getters and ThreeBrandBase64Code decodes its strings once, when that object is first touched.
 */
package com.oplus.nearx.track.internal.common

import com.oplus.nearx.track.internal.ext.base64Decode

/**
 * Only nested objects live here, so callers reach them as Constants.Time.TIME_1_MIN without
 * implementing the interface.
 */
interface Constants {

    /**
     * Durations in milliseconds, each built from the one above it; the L in 1000L keeps the whole
     * chain in Long arithmetic.
     */
    object Time {
        const val TIME_30_SEC = 30 * 1000L
        const val TIME_1_MIN = 60 * 1000L
        const val TIME_2_MIN = 2 * TIME_1_MIN
        const val TIME_5_MIN = 5 * TIME_1_MIN
        const val TIME_30_MIN = 30 * TIME_1_MIN
        const val TIME_1_HOUR = 60 * TIME_1_MIN
        const val TIME_2_HOUR = 2 * TIME_1_HOUR
        const val TIME_1_DAY = 24 * TIME_1_HOUR
        const val TIME_1_WEEK = 7 * TIME_1_DAY
        /**
         * 30 days is 2,592,000,000 ms, above Int's maximum of 2,147,483,647, so this product needs
         * the Long base set in TIME_1_MIN.
         */
        const val TIME_1_MONTH = 30 * TIME_1_DAY
    }

    /**
     * The backslash escapes the dollar sign, so Kotlin keeps a literal $ instead of starting a
     * string template; every key here therefore begins with $, e.g. $model.
     */
    object HeadFields {
        const val MODEL = "\$model"
        const val BRAND = "\$brand"
        const val ROM_VERSION = "\$rom_version"
        const val OS_VERSION = "\$os_version"
        const val ANDROID_VERSION = "\$android_version"
        const val CHANNEL = "\$channel"
        const val CLIENT_TYPE = "\$client_type"
        const val POST_TIME = "\$post_time"
        const val USER_ID = "\$user_id"
        const val DUID = "\$duid"
        const val REGION = "\$region"
        const val APP_ID = "\$app_id"
        const val APP_NAME = "\$app_name"
        const val APP_VERSION = "\$app_version"
        const val APP_VERSION_CODE = "\$app_version_code"
        const val APP_PACKAGE = "\$app_package"
        const val SDK_VERSION = "\$sdk_version"
        const val APP_UUID = "\$app_uuid"
        const val REGION_CODE = "\$region_code"
        const val ACCESS = "\$access"
        const val PLATFORM = "\$platform"
        const val CARRIER = "\$carrier"
        const val OUID = "\$ouid"
        const val REGION_MARK = "\$region_mark"
        const val TRACK_TYPE = "\$track_type"
        const val EVENT_ACCESS = "\$event_access"
        const val MULTI_USER = "\$multi_user_id"
        const val CLIENT_ID = "\$client_id"
        const val CUSTOM_CLIENT_ID = "\$custom_client_id"
        const val CC_PRODUCT_VERSION = "\$cloud_config_product_version"
        const val CUSTOM_HEAD = "\$custom_head"
        const val SDK_PACKAGE_NAME = "\$sdk_package_name"
    }

    /**
     * SUCCESS and HTTP_BAD_REQUEST match the standard HTTP status codes 200 and 400.
     */
    object RequestCode {
        const val SUCCESS = 200
        const val HTTP_BAD_REQUEST = 400
        const val TROUBLE_CODE = 460
        /**
         * 1000 falls outside the standard HTTP status range of 100 to 599, so it does not overlap
         * any standard server status.
         */
        const val CLIENT_ERROR = 1000
    }

    object TrackSecretMsg {
        const val TOKEN_SIGN = "YOUR_TOKEN_SIGN"
    }

    /**
     * Each val here has a custom getter, so it is computed on every read rather than stored in a
     * field; DEFAULT_CTA_ENABLE is the one exception.
     */
    object UploadStrategy {
        val ENABLE_FLUSH: Boolean get() = true
        val BALANCE_SWITCH: Boolean get() = true
        /**
         * A plain var with no synchronisation here, so a write changes the value every later
         * reader in the process gets.
         */
        var DEFAULT_CTA_ENABLE = true
        /**
         * Defaults sit inside their MIN and MAX pairs: 15,000 ms lies between 5,000 ms and 300,000
         * ms (5 min).
         */
        val UPLOAD_INTERVAL_TIME: Long get() = 15000L
        val UPLOAD_INTERVAL_TIME_MAX: Long get() = 5 * 60 * 1000L
        val UPLOAD_INTERVAL_TIME_MIN: Long get() = 5 * 1000L
        /**
         * 100 equals UPLOAD_INTERVAL_COUNT_MAX, the top of the 30..100 range declared below.
         */
        val UPLOAD_INTERVAL_COUNT: Int get() = 100
        /**
         * One hour by default, inside the range of 15 s to 24 h (86,400,000 ms).
         */
        val BALANCE_INTERVAL_TIME: Long get() = 60 * 60 * 1000L
        val BALANCE_INTERVAL_TIME_MAX: Long get() = 60 * 60 * 1000L * 24
        val BALANCE_INTERVAL_TIME_MIN: Long get() = 15 * 1000L
        /**
         * One hour by default, inside the range of 15 s to 7 days (604,800,000 ms).
         */
        val BALANCE_FLUSH_INTERVAL_TIME: Long get() = 60 * 60 * 1000L
        val BALANCE_FLUSH_INTERVAL_TIME_MAX: Long get() = 60 * 60 * 1000L * 24 * 7
        val BALANCE_FLUSH_INTERVAL_TIME_MIN: Long get() = 15 * 1000L
        val ENABLE_UPLOAD_TRACK: Boolean get() = true
        val DISABLE_NET_CONNECT_FLUSH: Boolean get() = false
        val BALANCE_HEADER_SWITCH: Long get() = 0xFFFF0000L
        val ENABLE_HLOG: Boolean get() = false

        val UPLOAD_INTERVAL_COUNT_MIN: Int get() = 30
        val UPLOAD_INTERVAL_COUNT_MAX: Int get() = 100
        /**
         * 300 sits inside the 100..500 range given by the two HASH_UPLOAD_INTERVAL_COUNT bounds
         * below.
         */
        val HASH_UPLOAD_INTERVAL_COUNT: Int get() = 300
        val HASH_UPLOAD_INTERVAL_COUNT_MIN: Int get() = 100
        val HASH_UPLOAD_INTERVAL_COUNT_MAX: Int get() = 500
        val UPLOAD_HASH_TIME_MIN: Long get() = 15 * 1000L
        /**
         * FROM reuses MIN, so both read 15,000 ms; UNTIL is one hour and MAX six hours (21,600,000
         * ms).
         */
        val UPLOAD_HASH_TIME_FROM: Long get() = UPLOAD_HASH_TIME_MIN
        val UPLOAD_HASH_TIME_UNTIL: Long get() = 60 * 60 * 1000L
        val UPLOAD_HASH_TIME_MAX: Long get() = 60 * 60 * 1000L * 6
    }

    /**
     * The %s markers are String.format placeholders: formatting PRODUCT_ID with "123" gives
     * compass_123, which begins with PRODUCT_ID_PREFIX.
     */
    object CloudConfig {
        const val PRODUCT_ID = "compass_%s"
        const val GLOBAL_DOMAIN_PRODUCT = "global-domain_1281"
        const val GLOBAL_MULTI_DOMAIN = "BUSINESS_%s_DOMAIN"
        const val GLOBAL_MULTI_DOMAIN_TEST = "BUSINESS_%s_DOMAIN_TEST"
        const val APP_CONFIG_CONFIG_CODE = "BUSINESS_%s_CONFIG"
        const val APP_FLEXIBLE_CONFIG_CONFIG_CODE = "BUSINESS_%s_CONFIG_FLEXIBLE"
        const val BAN_LIST_CONFIG_CODE = "BUSINESS_%s_BanList_V3"
        const val EVENT_RULE_CONFIG_CODE = "BUSINESS_%s_EventRule_V3"
        const val PRODUCT_ID_PREFIX = "compass_"
        /*测试产品号: compass_{APP_ID}_test*/
        const val PRODUCT_ID_TEST = "compass_%s_test"
    }

    /**
     * Plain string keys, without the $ prefix used in HeadFields.
     */
    object Track{
        /**
         * 无效module_id标志
         */
        const val INVALID_MODULE_ID = 0L
        const val IS_FIRST_REQUEST_EVENT_RULE = "is_first_request_event_rule"
        const val HEAD = "head"
        const val BODY = "body"
        const val USER_ID = "user_id"
        const val REGION = "region"
        const val HEAD_SWITCH = "head_switch"
        const val SEND_TO_AI = "sendToAI"
        const val CUSTOM_CLIENT_ID = "custom_client_id"
        const val CLIENT_ID = "client_id"
        const val TRACK_DEBUG_ENV_KEY = "debug.oplus.track.debugenv"
    }

    /**
     * Each value is decoded once, when this object is first accessed, and then kept as a plain
     * val; the readable text exists only after decoding.
     */
    object ThreeBrandBase64Code {
        val BRAND_O = "T1BQTw==".base64Decode()
        val BRAND_ONE = "T25lUGx1cw==".base64Decode()
        val BRAND_R = "cmVhbG1l".base64Decode()
        val ROM_VERSION = "cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t".base64Decode()
        val ROM_VERSION_OPLUS = "cm8uYnVpbGQudmVyc2lvbi5vcGx1c3JvbQ==".base64Decode()

        val IS_EUROPE_PROPERTIES = "b3Bwby5kY3MuZW5hYmxlLmFub255bW91cw==".base64Decode()
        val IS_WX_PROPERTIES = "b3Bwby52ZXJzaW9uLmV4cA==".base64Decode()
        val REGION_MASK_PROPERTIES_Q = "cm8ub3Bwby5yZWdpb25tYXJr".base64Decode()
        val REGION_MASK_PROPERTIES_R = "cm8udmVuZG9yLm9wbHVzLnJlZ2lvbm1hcms=".base64Decode()
        val REGION_MASK_PROPERTIES_PIPELINE_R = "cm8ub3BsdXMucGlwZWxpbmUucmVnaW9u".base64Decode()
        val REGION_PROPERTIES = "cGVyc2lzdC5zeXMub3Bwby5yZWdpb24=".base64Decode()
        val REGION_OPLUS_PROPERTIES = "cGVyc2lzdC5zeXMub3BsdXMucmVnaW9u".base64Decode()
        val REGION_OEM_PROPERTIES = "cGVyc2lzdC5zeXMub2VtLnJlZ2lvbg==".base64Decode()

        val ONE_LABEL_PROPERTIES = "Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=".base64Decode()

        /**
         * Same encoded text as ONE_LABEL_PROPERTIES, so both hold equal decoded values.
         */
        val ONE_PARAM_SERVICE_PROPERTIES = "Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=".base64Decode()
    }

    object AutoTestTag{
        const val DATA_FILTER_LIST = "DataFilterList"
        const val DATA_FILTER_BLACKLIST = "DataFilterBlackList"
        const val UPLOAD_TASK_START = "UploadTaskStart"
        const val HLOG = "HLog"
        const val TRACK_RECORD = "TrackRecord"
        const val TRACK_UPLOAD = "TrackUpload"
        const val TRACK_EVENT = "TrackEvent"
        const val GOTO_BACKGROUND = "GotoBackground"
        const val TRACK_PROCESS_DATA = "ProcessData"
        const val REQUEST_NET = "RequestNet"
        const val GATEWAY_UPDATE = "GatewayUpdate" // 网关内容发生变化的情况
        const val REGION = "Region"
        const val REALTIME_DATA_RECEIVER = "RealTimeDataReceiver"
        const val TRACK_BALANCE = "TrackBalance"
    }


    /**
     * Preset event ids carry the same $ prefix as HeadFields, escaped in the same way.
     */
    object DefaultEvent {
        const val EVENT_TYPE = "\$preset_event"
        const val EVENT_ID_EXCEPTION = "\$app_crash"
        const val EVENT_ID_CLIENT_START = "\$app_start"
        const val EVENT_ID_CLIENT_EXIT = "\$app_exit"
    }

    object SpKey {
        const val IS_TEST_DEVICE = "isTestDevice"
    }

    /**
     * 打点流向和事件入库的相关result code
     */
    object TrackRecordCode {
        /**
         * 事件被过滤
         */
        const val EVENT_FILTER_FAIL = -100
        /**
         * 事件加密失败
         */
        const val EVENT_ENCRYPT_FAILED = -101
        /**
         * 事件存储数据库失败
         */
        const val EVENT_SAVE_DATABASE_FAILED = -200
        /**
         * 事件存储到数据库中
         */
        const val EVENT_SAVE_DATABASE_SUCCESS = 200

    }

    /**
     * 打点流向和事件入库的失败情况
     */
    object TrackRecordFailMsg {
        /**
         * 事件被黑名单过滤的消息提示
         */
        const val EVENT_FILTERED_BY_BLACK_LIST = "event is filtered by the blacklist"
        /**
         * 事件不在采样范围内的消息提示
         */
        const val EVENT_NOT_ON_SAMPLE_INTERVALS = "event is not on the sample intervals"
        /**
         * 事件不在白名单中的消息提示
         */
        const val EVENT_NOT_ON_WHITE_LIST = "event is not on the whitelist"
        /**
         * 事件的打点类型已被关闭
         */
        const val EVENT_DISABLED_BY_TRACK_TYPE = "event is disabled by setTrackTypeEnable"
        /**
         * 事件加密失败的消息提示
         */
        const val EVENT_ENCRYPT_FAILED = "event encrypt failed"
        /**
         * 事件存储数据库失败
         */
        const val EVENT_SAVE_DATABASE_FAILED = "event save database failed"
    }

    object CloudCustomKey {
        const val KEY_COLOR_OS_VERSION = "C_OS_VERSION"
    }

}
