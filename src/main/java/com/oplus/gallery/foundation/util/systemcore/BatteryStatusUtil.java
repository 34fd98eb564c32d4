/*
 * Decides whether battery-heavy background work may start or keep running, based on battery level
 * and charging state. The level comes from the sticky ACTION_BATTERY_CHANGED broadcast, or from a
 * debug property when power test mode is on. Charging state is cached in batteryCharging and
 * written by getCurrentBatteryPercent and freshBatteryChargingState. isBatteryInCharging(false)
 * only reads that cache, so it is as fresh as the last of those calls.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class BatteryStatusUtil {

    private static final String TAG = "BatteryStatusUtil";

    /**
     * Read once at class load, so changing the property only takes effect in a new process.
     */
    public static final boolean powerTestEnabled = GallerySystemProperties.getBoolean("debug.gallery.scan.power.test", false);

    public static boolean batteryCharging = false;

    public static boolean isBatteryCostAllowRun(final float threshold) {
        if (isBatteryInCharging(false)) {
            return true;
        }

        // Allows the run when threshold is at most about 0.05: 0.05 gives 0 < 0.0001, true; 0.1
        // gives 0.05, false.
        if (threshold - 0.05f < 0.0001f) {
            return true;
        }

        GLog.d(TAG, "isBatteryCostAllowRun, condition unmet.");
        return false;
    }

    public static int getBatteryLevel(Context context) {
        // Truncates toward zero: 0.579 gives 57.
        return (int) (100 * getCurrentBatteryPercent(context));
    }

    public static float getCurrentBatteryPercent(Context context) {
        if (isPowerTestModel()) {
            int level = GallerySystemProperties.getInt("debug.gallery.scan.power.level", 0);
            // Clamps the test level to 0..100: 150 becomes 100, giving 1.0. Test mode leaves
            // batteryCharging unchanged.
            if (level > 100) {
                level = 100;
            } else if (level < 0) {
                level = 0;
            }
            float result = level / 100.0f;
            GLog.d(TAG, "getTestPowerLevel, level: " + level + ", result: " + result);
            return result;
        }
        // 获取当前的电量
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver just returns the last sticky battery broadcast, so nothing
        // needs unregistering.
        Intent intent = context.registerReceiver(null, filter);
        if (intent == null) {
            GLog.w(TAG, "getCurrentBatteryPercent, intent is null!");
            return 0.0f;
        }
        int status = IntentUtils.getIntExtra(intent, BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
        BatteryStatusUtil.batteryCharging = charging;

        int level = IntentUtils.getIntExtra(intent, BatteryManager.EXTRA_LEVEL, -1);
        int scale = IntentUtils.getIntExtra(intent, BatteryManager.EXTRA_SCALE, -1);
        // A level of 45 over a scale of 100 gives 0.45; a missing or zero level or scale gives 0.
        return level > 0 && scale > 0 ? (float) level / scale : 0.0f;
    }

    /**
     * @return {@code true} if battery is enough to run
     */
    public static boolean isBatteryAllowRun() {
        float lowPower = getCurrentBatteryPercent(ContextGetter.context);
        // getCurrentBatteryPercent runs first and, outside test mode, refreshes the charging cache
        // that picks the threshold. Running needs more than 30% while charging and more than 65%
        // otherwise.
        boolean isBatteryAllow = lowPower > (isBatteryInCharging(false) ? 0.3f : 0.65f);
        if (!isBatteryAllow) {
            GLog.d(TAG, "isBatteryAllowRun, condition unmet. low power:" + lowPower);
        }
        return isBatteryAllow;
    }

    /**
     * @return {@code true} if battery is enough to run
     */
    public static boolean isBatteryAllowStart() {
        float lowPower = getCurrentBatteryPercent(ContextGetter.context);
        // Starting needs more than 70% when not charging, above the 65% needed to keep running, so
        // work that has just started is not stopped at once.
        boolean isBatteryAllow = lowPower > (isBatteryInCharging(false) ? 0.3f : 0.70f);
        if (!isBatteryAllow) {
            GLog.d(TAG, "isBatteryAllowStart, condition unmet. low power:" + lowPower);
        }
        return isBatteryAllow;
    }

    /**
     * 返回电池是否在充电
     *
     * @param update 是否更新电池充电状态，为true时会接收广播，否则直接返回缓存的值。
     * @return true 表示在充电中，否则 false
     */
    public static boolean isBatteryInCharging(boolean update) {
        if (update) {
            freshBatteryChargingState(ContextGetter.context);
        }
        return batteryCharging;
    }

    public static void freshBatteryChargingState(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = context.registerReceiver(null, filter);
        // Without a broadcast, status stays -1 and the cache becomes not charging; a full battery
        // counts as charging.
        int status = -1;
        if (intent != null) {
            status = IntentUtils.getIntExtra(intent, BatteryManager.EXTRA_STATUS, -1);
        }
        BatteryStatusUtil.batteryCharging = status ==
                BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        GLog.d("BatteryStatusUtil", LogTextBuilderUtils.newLogBuilder("freshBatteryChargingState, mIsBatteryCharging: ")
                .append(BatteryStatusUtil.batteryCharging).append(", status: ").append(status)
                .toString());
    }

    public static boolean isPowerTestModel() {
        return powerTestEnabled;
    }
}
