/*
 * Integer result codes for sync requests, grouped by range. Codes 0 to 3 are request outcomes,
 * 1001 to 1011 are error codes, and 101 to 114 are condition-failure codes telling which
 * precondition or limit stopped a request. Because the ranges do not overlap, a code's numeric
 * range alone tells its group. All members are static, so callers read them without the instance.
 */
package com.oplus.gallery.business_lib.cloudsync;

import org.jetbrains.annotations.NotNull;

public final class SyncResultConstants {
    // 操作请求已成功完成（包括当前没有网络也没登陆等也算成功，此时根据上层逻辑不会继续请求详细信息）
    public static final int RESULT_SUCCESS = 0;
    // 操作请求已经完成了，原因是因为网络等问题失败了
    public static final int RESULT_FAIL = 1;
    // 操作请求不能成功，只能恢复元数据的一部分，需要重新发起该请求才能获取到更多信息
    public static final int RESULT_RECOVERY_HAS_MORE = 2;
    // 操作请求不能成功，元数据只是恢复了一部分，并且同步线程已经开始运行，可以查询该项进度以来查看(辅助"元数据整理"业务)
    public static final int RESULT_SYNC_META_DATA_START = 3;

    // 错误码：云服务请求异常
    public static final int RESULT_NETWORK_ERROR = 1001;
    // 错误码：权限不足
    public static final int RESULT_AUTH_ERROR = 1002;
    // 错误码：存储空间不足
    public static final int RESULT_INSUFFICIENT_SPACE = 1003;
    //错误码：本地存储空间不足
    public static final int RESULT_LOCAL_INSUFFICIENT_SPACE = 1004;
    //错误码：请求过于频繁
    public static final int RESULT_REQUEST_TOO_FREQUENT = 1005;
    //错误码：数据被冷冻
    public static final int RESULT_DATA_COLD_STANDBY = 1006;
    // 错误码：Saga中本地文件操作异常
    public static final int RESULT_IO_ERROR = 1007;
    // 错误码：Saga中元数据操作异常
    public static final int RESULT_METADATA_ERROR = 1008;
    //错误码：服务未开通
    public static final int RESULT_SERVICE_OFFLINE = 1009;
    //错误码：服务异常
    public static final int RESULT_SERVICE_ERROR = 1010;
    // 错误码：用户已平滑升级且清理了云上数据(Saga 新增场景)
    public static final int RESULT_SERVER_CLEARED_DATA = 1011;

    /**
     * Every code from 101 to 114 falls below this bound, while every error code from 1001 up lies
     * above it, so the bound separates the two groups.
     */
    public static final int RESULT_CONDITION_FAILED_MAX = 999;
    // limit 表示操作请求没有成功，原因是超过同一云服务上执行限额而被限流了(限额会在一段时间后自动释放)
    // 内部编码表示具体是在哪个方面遇到了限流
    public static final int RESULT_LIMIT = 101;
    // condition failed 表示操作请求没有成功，原因是限制操作的先决条件不满足
    // 内部编码表示具体是在哪个方面的条件不满足
    // 权限表示未给相册应用权限
    public static final int RESULT_PERMISSION_DENIED = 102;
    // 切流量模式表示不允许使用移动网络
    public static final int RESULT_NO_NETWORK_PERMISSION = 103;
    /**
     * These condition failures come from device state: power saving mode, low battery, low battery
     * while not charging, and high temperature.
     */
    public static final int RESULT_POWER_SAVING_MODE = 104;
    public static final int RESULT_LOW_BATTERY = 105;
    public static final int RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING = 106;
    public static final int RESULT_TEMPERATURE_HIGH = 107;
    //用户未登录 or 同步开关为关闭状态
    public static final int RESULT_NOT_LOGIN_OR_SWITCH_CLOSE = 108;
    /**
     * More condition failures: no network connection, a traffic limit, a third-party app in full
     * front, unmet charging conditions, a scene that disallows sync, and
     * RESULT_TEMPERATURE_HIGH_HIDE, which is kept separate from code 107.
     */
    public static final int RESULT_NETWORK_NO_CONNECT = 109;
    public static final int RESULT_TRAFFIC_LIMIT = 110;
    public static final int RESULT_THIRD_APP_FULL_FRONT = 111;
    public static final int RESULT_NOT_MEETING_CHARGING_CONDITIONS = 112;
    public static final int RESULT_DISALLOW_SYNC_SCENE = 113;
    public static final int RESULT_TEMPERATURE_HIGH_HIDE = 114;

    /**
     * This is a single shared instance; the constants are static and need no object to be read.
     */
    @NotNull
    public static final SyncResultConstants INSTANCE = new SyncResultConstants();
}
