package com.oplus.gallery.framework.abilities.basecloudability.sync;

public class FileSyncDelayStrategy {

    /**
     * A relatively high priority that needs to be synchronized according to the normal process
     */
    public static final int FILE_SYNC_BASE_COUNT = 5;

    /**
     * A relatively high priority need to be higher
     */
    public static final int FILE_SYNC_INCR_COUNT = 1;

    /**
     * The value of the count that needs to be synchronized
     */
    public static final int FILE_SYNC_COUNT_FOR_DOWNLOAD_ORIGINAL = 5000;

    /**
     * The value of the count is invalid and needs to be synchronized compulsorily
     */
    public static final int FILE_SYNC_INVALID_COUNT = 10000;

    /**
     * Restarts the count when more than 24 h (86,400,000 ms) have passed since lastSyncTime,
     * clamping a negative increment to 0. Otherwise the increment is added as is, so a negative
     * one can lower the count.
     */
    public static int getSyncCount(int oldSyncCount, long lastSyncTime, int increment) {
        long timeDelay = System.currentTimeMillis() - lastSyncTime;
        if (timeDelay > 24 * 60 * 60 * 1000) {
            // More than one day since the last sync: restart the count
            return Math.max(increment, 0);
        }
        return oldSyncCount + increment;
    }

    /**
     * Returns true while the file must still wait. Counts below FILE_SYNC_BASE_COUNT get no delay,
     * so the result is true only if lastSyncTime is in the future.
     */
    public static boolean needDelaySync(int syncCount, long lastSyncTime, long fileSize,
                                        boolean isOriginal) {
        long delaySyncTime = 0;
        if (syncCount >= FILE_SYNC_BASE_COUNT) {
            // The count that needs to be synchronized
            if (syncCount == FILE_SYNC_INVALID_COUNT) {
                // The 30L keeps this in long arithmetic. 30 days is 2,592,000,000 ms, which
                // overflows int.
                delaySyncTime = 30L * 24 * 60 * 60 * 1000;
            } else if (syncCount == FILE_SYNC_COUNT_FOR_DOWNLOAD_ORIGINAL) {
                delaySyncTime = 24 * 60 * 60 * 1000;
            } else {
                //Maximum count that meets the minimum and maximum frequency conditions
                // The maximum count in the process will be punished
                int countWithSizeUnit = syncCount / FILE_SYNC_BASE_COUNT;

                final int MAX_COUNT_UNIT = 5;
                final int MB = 1024 * 1024;
                // synchronize files by unit size 25 m, and max count  is 25
                final long MAX_FILE_UNIT_SIZE = 25 * MB;
                // synchronize files more than 5 m by unit size,
                // default unit size is normal phone hd pic size
                final long BASE_FILE_UNIT_SIZE = 5 * MB;
                int maxCountWithSizeUnit = MAX_COUNT_UNIT;
                // Only non-original files over 5 MB raise the cap. Example: 60 MB gives 60/25 = 2
                // with a remainder, so 3 units and a cap of min(15, 25) = 15.
                if (!isOriginal && fileSize > BASE_FILE_UNIT_SIZE) {
                    int maxUnit = (int) (fileSize / MAX_FILE_UNIT_SIZE);
                    maxUnit = (fileSize % MAX_FILE_UNIT_SIZE != 0) ? maxUnit + 1 : maxUnit;
                    maxCountWithSizeUnit = Math.min(MAX_COUNT_UNIT * (maxUnit),
                            FILE_SYNC_BASE_COUNT * FILE_SYNC_BASE_COUNT);

                }
                // The cap is tested first, so it wins over the tiers. With the default cap of 5,
                // any unit count of 5 or more waits 8 h.
                if (countWithSizeUnit >= maxCountWithSizeUnit) {
                    delaySyncTime = 8 * 60 * 60 * 1000;
                } else if (countWithSizeUnit <= 1) {
                    delaySyncTime = 1 * 60 * 1000;
                } else if (countWithSizeUnit <= 5) {
                    delaySyncTime = 5 * 60 * 1000;
                } else if (countWithSizeUnit <= 10) {
                    delaySyncTime = 10 * 60 * 1000;
                } else {
                    // The more often the file has been synchronized, the longer
                    // the interval before the next synchronization
                    delaySyncTime = 20 * 60 * 1000;
                }
            }
        }
        //Check whether the synchronization time conditions are met
        return lastSyncTime + delaySyncTime > System.currentTimeMillis();
    }


}
