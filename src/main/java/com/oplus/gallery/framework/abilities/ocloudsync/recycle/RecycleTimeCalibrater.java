/*
 * Converts recycle-bin timestamps between the device clock and the server clock while keeping each
 * item's remaining time inside a 30-day window. setCurrentServerTime must first store a positive
 * server time; until then both calibrate methods only log an error. Uploads move a local recycled
 * time onto the server clock, and downloads move a server recycled time onto the local clock.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.recycle;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;

import java.util.List;

/**
 * 根据服务器时间，对回收站数据做时间修正
 */
public class RecycleTimeCalibrater {
    /**
     * 30 days in milliseconds, 2,592,000,000; the long suffixes keep the product from overflowing
     * int.
     */
    private static final long THIRTY_DAY = 30L * 24L * 60L * 60L * 1000L;

    /**
     * Zero means no server time yet; both calibrate methods do nothing unless this is positive.
     */
    public long mCurrentServerTime = 0L;

    public static volatile RecycleTimeCalibrater sInstance;

    /**
     * Lazy singleton using double-checked locking; sInstance is volatile so the unlocked null test
     * sees a fully built object.
     */
    public static RecycleTimeCalibrater getInstance() {
        if (sInstance == null) {
            synchronized (RecycleTimeCalibrater.class) {
                if (sInstance == null) {
                    sInstance = new RecycleTimeCalibrater();
                }
            }
        }

        return sInstance;
    }

    public void setCurrentServerTime(long time) {
        GLog.i("RecycleTimeCalibrater", "setCurrentServerTime, "
                + "from " + mCurrentServerTime + " to " + time);
        mCurrentServerTime = time;
    }

    public void calibrateUploadRecycleTime(ImageFile imageFile) {
        long now = System.currentTimeMillis();

        if (mCurrentServerTime > 0) {
            if (imageFile.isRecycle() && imageFile.mDateRecycled > 0) {
                // Example: an item recycled 5 days ago by the local clock gets leftTime 25 days,
                // so the new value is server time minus 5 days. A recycled time later than now is
                // capped at 30 days left, which sets it to the server time itself.
                long leftTime = Math.min(THIRTY_DAY + imageFile.mDateRecycled - now, THIRTY_DAY);

                // 时间校正逻辑为：保留“剩余保留时间”，以服务器时间修正回收站的时间点
                imageFile.mDateRecycled = mCurrentServerTime + leftTime - THIRTY_DAY;
            }
        } else {
            GLog.e("RecycleTimeCalibrater", "calibrateUploadRecycleTime, " +
                    "mCurrentServerTime is invalid.");
        }
    }

    public void calibrateDownLoadRecycleTime(List<ImageFile> images) {
        boolean isServerTimeValid = mCurrentServerTime > 0 ? true : false;

        if (!isServerTimeValid) {
            GLog.e("RecycleTimeCalibrater", "calibrateUploadRecycleTime, mCurrentServerTime=" +
                    mCurrentServerTime);
            return;
        }

        long now = System.currentTimeMillis();
        for (ImageFile imageFile : images) {
            if (imageFile.isRecycle() && imageFile.mDateRecycled > 0) {
                // Items whose leftTime is zero or less keep their server value. Example: recycled
                // 10 days before server time gives 20 days left, so the value becomes local now
                // minus 10 days.
                long leftTime = THIRTY_DAY + imageFile.mDateRecycled - mCurrentServerTime;
                if (leftTime > 0) {
                    leftTime = Math.min(leftTime, THIRTY_DAY);

                    // 时间校正逻辑为：保留“剩余保留时间”，以本地时间修正回收站的时间点
                    imageFile.mDateRecycled = leftTime + now - THIRTY_DAY;
                }
            }
        }
    }
}
