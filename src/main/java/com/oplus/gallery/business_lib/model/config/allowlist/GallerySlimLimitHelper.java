/*
 * Holds a set of numeric limits in a Values object that is shared through a lazily created
 * singleton. On construction, initLimitData loads them from a SharedPreferences file named after
 * the package plus "_persist_pref" when the user is unlocked, or sets the same hard-coded defaults
 * otherwise. updateValues takes a JSON string or a Values object. For each field greater than zero
 * it writes the value to preferences and copies it into the live Values, so fields left at -1 or 0
 * keep their current setting. getSlimValues hands out that live object, so readers see updates in
 * place without fetching it again.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.text.JsonUtil;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class GallerySlimLimitHelper {
    private static final String LOG_TAG = "GallerySlimLimitHelper";
    public static final String NAME_ASPECT_RATIO = "aspect_ratio";
    public static final String NAME_TARGET_SIZE = "target_size";
    public static final String NAME_THRESHOLD_LONG_SIDE = "threshold_long_side";
    public static final String NAME_THRESHOLD_SHORT_SIDE = "threshold_short_side";
    public static final String NAME_THRESHOLD_BIG_IMAGE = "threshold_big_image";
    public static final String NAME_RATIO_MIDDLE = "ratio_middle";
    public static final String NAME_RATIO_BIG = "ratio_big";
    public static final String NAME_FORCE_SLIM_THRESHOLD_TIME = "force_slim_threshold_time";
    public static final String NAME_FORCE_SLIM_PAGE_SIZE = "force_slim_page_size";
    public static final String NAME_FORCE_SLIM_CAPACITY_LIMIT = "force_slim_capacity_limit";
    public static final String NAME_FORCE_SLIM_BATTERY_BIG = "force_slim_battery_big";
    public static final String NAME_FORCE_SLIM_BATTERY_SMALL = "force_slim_battery_small";
    public static final String NAME_AUTO_SLIM_PAGE_SIZE = "auto_slim_page_size";
    public static final String NAME_SLIM_SIZE_THRESHOLD = "slim_size_threshold";
    public static final String NAME_SUPER_LOW_MEM_THRESHOLD = "super_low_mem_threshold";
    public static final String NAME_MIN_BATTERY_THRESHOLD_FOR_CHARING = "sync_min_battery_threshold_for_charing";
    public static final String NAME_MIN_BATTERY_THRESHOLD_FOR_NOT_CHARING = "sync_min_battery_threshold_for_not_charing";

    /**
     * Volatile so that getInstance's double-checked locking publishes a fully initialized helper.
     */
    public volatile static GallerySlimLimitHelper sInstance = null;

    public Context mContext;
    public String mPrefsName;
    /**
     * The single Values instance that initLimitData fills and updateValues mutates in place.
     */
    public Values mValues;

    public GallerySlimLimitHelper(Context context) {
        mContext = context;
        // Each process uses the same preferences file name, derived from the package name, for
        // both reads and writes.
        mPrefsName = mContext.getPackageName() + "_persist_pref";
        mValues = new Values();
        // Must follow the creation of mValues, because initLimitData writes into it.
        initLimitData(mContext);
    }

    /**
     * The first call builds the helper from the global context, which also loads the limits.
     */
    public static GallerySlimLimitHelper getInstance() {
        if (null == sInstance) {
            synchronized (GallerySlimLimitHelper.class) {
                if (null == sInstance) {
                    sInstance = new GallerySlimLimitHelper(ContextGetter.context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the shared object itself, not a snapshot, so later updateValues calls change what
     * callers already hold.
     */
    public static Values getSlimValues() {
        return getInstance().mValues;
    }

    /**
     * Both branches use the same defaults. The locked branch never reads preferences and does not
     * set the two minimum battery thresholds, which keep their field value 0, the same as the
     * stored-path default.
     */
    public void initLimitData(Context context) {
        if (FeatureUtils.isUserUnlocked()) {
            GLog.i(LOG_TAG, "initLimitDataAfterUserUnlock start");
            SharedPreferences sp = SPUtils.getSp(mContext, mPrefsName);
            // Each read falls back to its default when the key has never been written; for
            // example, a fresh install gets an aspect ratio of 2.233f and a target size of 1440.
            mValues.setAspectRatio(sp.getFloat(NAME_ASPECT_RATIO, 2.233f));
            mValues.setTargetSize(sp.getInt(NAME_TARGET_SIZE, 1440));
            mValues.setThresholdLong(sp.getInt(NAME_THRESHOLD_LONG_SIDE, 1440));
            mValues.setThresholdShort(sp.getInt(NAME_THRESHOLD_SHORT_SIDE, 720));
            mValues.setThresholdBigImage(sp.getInt(NAME_THRESHOLD_BIG_IMAGE, 5760));
            mValues.setRatioMiddle(sp.getInt(NAME_RATIO_MIDDLE, 2));
            mValues.setRatioBig(sp.getInt(NAME_RATIO_BIG, 2));
            mValues.setForceSlimThresholdTime(sp.getInt(NAME_FORCE_SLIM_THRESHOLD_TIME, 48));
            mValues.setForceSlimPage(sp.getInt(NAME_FORCE_SLIM_PAGE_SIZE, 100));
            mValues.setForceSlimCapacityLimit(sp.getInt(NAME_FORCE_SLIM_CAPACITY_LIMIT, 500));
            mValues.setSlimBatteryBig(sp.getInt(NAME_FORCE_SLIM_BATTERY_BIG, 70));
            mValues.setSlimBatterySmall(sp.getInt(NAME_FORCE_SLIM_BATTERY_SMALL, 30));
            mValues.setAutoSlimPage(sp.getInt(NAME_AUTO_SLIM_PAGE_SIZE, 100));
            mValues.setSlimSizeThreshold(sp.getInt(NAME_SLIM_SIZE_THRESHOLD, 500));
            mValues.setSuperLowMemThreshold(sp.getFloat(NAME_SUPER_LOW_MEM_THRESHOLD, 1f));
            mValues.setMinBatteryThresholdForCharging(sp.getInt(NAME_MIN_BATTERY_THRESHOLD_FOR_CHARING, 0));
            mValues.setMinBatteryThresholdForNotCharging(sp.getInt(NAME_MIN_BATTERY_THRESHOLD_FOR_NOT_CHARING, 0));
        } else {
            GLog.i(LOG_TAG, "initLimitDataDefault start");
            mValues.setAspectRatio(2.233f);
            mValues.setTargetSize(1440);
            mValues.setThresholdLong(1440);
            mValues.setThresholdShort(720);
            mValues.setThresholdBigImage(5760);
            mValues.setRatioMiddle(2);
            mValues.setRatioBig(2);
            mValues.setForceSlimThresholdTime(48);
            mValues.setForceSlimPage(100);
            mValues.setForceSlimCapacityLimit(500);
            mValues.setSlimBatteryBig(70);
            mValues.setSlimBatterySmall(30);
            mValues.setAutoSlimPage(100);
            mValues.setSlimSizeThreshold(500);
            mValues.setSuperLowMemThreshold(1f);
        }
    }

    /**
     * A parse failure is logged and leaves the current values unchanged. If parsing yields null,
     * the other overload logs that and returns.
     */
    public void updateValues(String json) {
        try {
            Values values = JsonUtil.fromJson(json, Values.class);
            updateValues(values);
        } catch (Exception e) {
            GLog.e(LOG_TAG, "updateValues, e: ", e);
        }
    }

    /**
     * Applies a partial update. For example, a Values built with new Values() and
     * setTargetSize(2048) changes only the target size; every other field stays at -1 or 0 and is
     * skipped. Zero or negative values can never be stored through this path, so neither minimum
     * battery threshold can be set back to 0 here.
     */
    public void updateValues(Values values) {
        if (values == null) {
            GLog.e(LOG_TAG, "updateValues, values is null.");
            return;
        }

        // The full incoming values are logged only in debug builds.
        if (GProperty.DEBUG) {
            values.toStringTest();
        }

        SharedPreferences sp = SPUtils.getSp(mContext, mPrefsName);
        SharedPreferences.Editor editor = sp.edit();

        // Each field follows the same rule: a value greater than zero goes to both the preference
        // editor and the live object. Anything else leaves both untouched.
        if (values.getAspectRatio() > 0) {
            editor.putFloat(NAME_ASPECT_RATIO, values.getAspectRatio());
            mValues.setAspectRatio(values.getAspectRatio());
        }
        if (values.getTargetSize() > 0) {
            editor.putInt(NAME_TARGET_SIZE, values.getTargetSize());
            mValues.setTargetSize(values.getTargetSize());
        }
        if (values.getThresholdLong() > 0) {
            editor.putInt(NAME_THRESHOLD_LONG_SIDE, values.getThresholdLong());
            mValues.setThresholdLong(values.getThresholdLong());
        }
        if (values.getThresholdShort() > 0) {
            editor.putInt(NAME_THRESHOLD_SHORT_SIDE, values.getThresholdShort());
            mValues.setThresholdShort(values.getThresholdShort());
        }
        if (values.getThresholdBigImage() > 0) {
            editor.putInt(NAME_THRESHOLD_BIG_IMAGE, values.getThresholdBigImage());
            mValues.setThresholdBigImage(values.getThresholdBigImage());
        }
        if (values.getRatioMiddle() > 0) {
            editor.putInt(NAME_RATIO_MIDDLE, values.getRatioMiddle());
            mValues.setRatioMiddle(values.getRatioMiddle());
        }
        if (values.getRatioBig() > 0) {
            editor.putInt(NAME_RATIO_BIG, values.getRatioBig());
            mValues.setRatioBig(values.getRatioBig());
        }
        // The field is read directly because Values exposes this time only through its
        // milliseconds converter.
        if (values.forceSlimThresholdTime > 0) {
            editor.putInt(NAME_FORCE_SLIM_THRESHOLD_TIME, values.forceSlimThresholdTime);
            mValues.setForceSlimThresholdTime(values.forceSlimThresholdTime);
        }
        if (values.getForceSlimPage() > 0) {
            editor.putInt(NAME_FORCE_SLIM_PAGE_SIZE, values.getForceSlimPage());
            mValues.setForceSlimPage(values.getForceSlimPage());
        }
        if (values.getForceSlimCapacityLimit() > 0) {
            editor.putInt(NAME_FORCE_SLIM_CAPACITY_LIMIT, values.getForceSlimCapacityLimit());
            mValues.setForceSlimCapacityLimit(values.getForceSlimCapacityLimit());
        }
        if (values.getSlimBatteryBig() > 0) {
            editor.putInt(NAME_FORCE_SLIM_BATTERY_BIG, values.getSlimBatteryBig());
            mValues.setSlimBatteryBig(values.getSlimBatteryBig());
        }
        if (values.getSlimBatterySmall() > 0) {
            editor.putInt(NAME_FORCE_SLIM_BATTERY_SMALL, values.getSlimBatterySmall());
            mValues.setSlimBatterySmall(values.getSlimBatterySmall());
        }
        if (values.getAutoSlimPage() > 0) {
            editor.putInt(NAME_AUTO_SLIM_PAGE_SIZE, values.getAutoSlimPage());
            mValues.setAutoSlimPage(values.getAutoSlimPage());
        }
        // The field is read directly for the same reason: only its converter to bytes is exposed.
        if (values.slimSizeThreshold > 0) {
            editor.putInt(NAME_SLIM_SIZE_THRESHOLD, values.slimSizeThreshold);
            mValues.setSlimSizeThreshold(values.slimSizeThreshold);
        }
        if (values.getSuperLowMemThreshold() > 0) {
            editor.putFloat(NAME_SUPER_LOW_MEM_THRESHOLD, values.getSuperLowMemThreshold());
            mValues.setSuperLowMemThreshold(values.getSuperLowMemThreshold());
        }
        if (values.getMinBatteryThresholdForCharging() > 0) {
            editor.putInt(NAME_MIN_BATTERY_THRESHOLD_FOR_CHARING, values.getMinBatteryThresholdForCharging());
            mValues.setMinBatteryThresholdForCharging(values.getMinBatteryThresholdForCharging());
        }
        if (values.getMinBatteryThresholdForNotCharging() > 0) {
            editor.putInt(NAME_MIN_BATTERY_THRESHOLD_FOR_NOT_CHARING, values.getMinBatteryThresholdForNotCharging());
            mValues.setMinBatteryThresholdForNotCharging(values.getMinBatteryThresholdForNotCharging());
        }

        // apply writes to disk asynchronously, but the in-memory values were already changed
        // above, so readers see the new numbers immediately.
        editor.apply();
    }

    /**
     * A value of -1 marks a field as unset, so updateValues skips it. The two battery thresholds
     * start at 0, which updateValues skips as well.
     */
    public static class Values {
        public float aspectRatio = -1;
        public int targetSize = -1;
        public int thresholdLong = -1;
        public int thresholdShort = -1;
        public int thresholdBigImage = -1;
        public int ratioMiddle = -1;
        public int ratioBig = -1;
        public int forceSlimThresholdTime = -1;
        public int forceSlimPage = -1;
        public int forceSlimCapacityLimit = -1;
        public int slimBatteryBig = -1;
        public int slimBatterySmall = -1;
        public int autoSlimPage = -1;
        public int slimSizeThreshold = -1; // 单位KB
        public float superLowMemThreshold = -1;

        // 充电状态,最低电量
        public int minBatteryThresholdForCharging = 0;
        // 非充电状态,最低电量
        public int minBatteryThresholdForNotCharging = 0;

        public int getTargetSize() {
            return targetSize;
        }

        public int getThresholdLong() {
            return thresholdLong;
        }

        public int getThresholdShort() {
            return thresholdShort;
        }

        public int getThresholdBigImage() {
            return thresholdBigImage;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public int getRatioMiddle() {
            return ratioMiddle;
        }

        public int getRatioBig() {
            return ratioBig;
        }

        public int getForceSlimPage() {
            return forceSlimPage;
        }

        public int getForceSlimCapacityLimit() {
            return forceSlimCapacityLimit;
        }

        public int getSlimBatteryBig() {
            return this.slimBatteryBig;
        }

        public int getSlimBatterySmall() {
            return this.slimBatterySmall;
        }

        public int getAutoSlimPage() {
            return autoSlimPage;
        }

        /**
         * The stored value is in KB and is multiplied as a long to avoid int overflow; for
         * example, 500 gives 512000 bytes, and the unset -1 gives -1024.
         */
        public long getSlimSizeThresholdByByte() {
            return slimSizeThreshold * 1024L;
        }

        public float getSuperLowMemThreshold() {
            return superLowMemThreshold;
        }

        public int getMinBatteryThresholdForCharging() {
            return minBatteryThresholdForCharging;
        }

        public int getMinBatteryThresholdForNotCharging() {
            return minBatteryThresholdForNotCharging;
        }

        /**
         * The stored value is multiplied by 3,600,000, treating it as hours; for example, the
         * default 48 gives 172,800,000 ms. The 60L forces long arithmetic.
         */
        public long getForceSlimThresholdTimeByMils() {
            return forceSlimThresholdTime * 60L * 60 * 1000;
        }

        /**
         * The setters store values without checks; only updateValues requires values to be
         * positive.
         */
        public void setTargetSize(int targetSize) {
            this.targetSize = targetSize;
        }

        public void setThresholdLong(int thresholdLong) {
            this.thresholdLong = thresholdLong;
        }

        public void setThresholdShort(int thresholdShort) {
            this.thresholdShort = thresholdShort;
        }

        public void setThresholdBigImage(int thresholdBigImage) {
            this.thresholdBigImage = thresholdBigImage;
        }

        public void setAspectRatio(float ratio) {
            this.aspectRatio = ratio;
        }

        public void setRatioMiddle(int ratioMiddle) {
            this.ratioMiddle = ratioMiddle;
        }

        public void setRatioBig(int ratioBig) {
            this.ratioBig = ratioBig;
        }

        public void setForceSlimPage(int forceSlimPage) {
            this.forceSlimPage = forceSlimPage;
        }

        public void setForceSlimCapacityLimit(int forceSlimCapacityLimit) {
            this.forceSlimCapacityLimit = forceSlimCapacityLimit;
        }

        public void setSlimBatteryBig(int battery) {
            this.slimBatteryBig = battery;
        }

        public void setSlimBatterySmall(int battery) {
            this.slimBatterySmall = battery;
        }

        public void setAutoSlimPage(int autoSlimPage) {
            this.autoSlimPage = autoSlimPage;
        }

        public void setSlimSizeThreshold(int slimSizeThreshold) {
            this.slimSizeThreshold = slimSizeThreshold;
        }

        public void setSuperLowMemThreshold(float superLowMemThreshold) {
            this.superLowMemThreshold = superLowMemThreshold;
        }

        public void setMinBatteryThresholdForCharging(int minBatteryThresholdForCharging) {
            this.minBatteryThresholdForCharging = minBatteryThresholdForCharging;
        }

        public void setMinBatteryThresholdForNotCharging(int minBatteryThresholdForNotCharging) {
            this.minBatteryThresholdForNotCharging = minBatteryThresholdForNotCharging;
        }

        public void setForceSlimThresholdTime(int forceSlimThresholdTime) {
            this.forceSlimThresholdTime = forceSlimThresholdTime;
        }

        /**
         * Logs every field at verbose level, including fields still at -1; updateValues calls it
         * only in debug builds.
         */
        public void toStringTest() {
            GLog.v(LOG_TAG, LogMessageBuilder.newLogBuilder("toStringTest, values:")
                    .append(" aspectRatio=").append(aspectRatio)
                    .append(", targetSize=").append(targetSize)
                    .append(", longSide=").append(thresholdLong)
                    .append(", shortSide=").append(thresholdShort)
                    .append(", bigImage=").append(thresholdBigImage)
                    .append(", ratioMid=").append(ratioMiddle)
                    .append(", ratioBig=").append(ratioBig)
                    .append(", forceSlimTime=").append(forceSlimThresholdTime)
                    .append(", forcePage=").append(forceSlimPage)
                    .append(", forceCaoacity=").append(forceSlimCapacityLimit)
                    .append(", batteryBig=").append(slimBatteryBig)
                    .append(", batterySmall=").append(slimBatterySmall)
                    .append(", autoPage=").append(autoSlimPage)
                    .append(", slimSizeThreshold=").append(slimSizeThreshold)
                    .append(", superLowMem=").append(superLowMemThreshold)
                    .append(", min battery threshold for charging=").append(minBatteryThresholdForCharging)
                    .append(", min battery threshold for not charging=").append(minBatteryThresholdForNotCharging)
                    .toString());
        }
    }
}
