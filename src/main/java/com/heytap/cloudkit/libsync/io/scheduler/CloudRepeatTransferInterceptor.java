/*
 * Limits how often the same file can be transferred in one calendar day. It keeps a record per key
 * of that day's success and failure counts in the transfer record table of the data type's
 * database. recordTransferResult updates the counts after a transfer ends. intercept reads them
 * before a new transfer and returns true once either count reaches its configured maximum. A
 * record from an earlier day counts as zero: intercept resets it, and updateRecord restarts it
 * with the current result. Database exceptions are logged and treated as "no record", so a failed
 * query lets the transfer go ahead.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Repeat file transfer interceptor
 */
public class CloudRepeatTransferInterceptor {
    private static final String TAG = "CloudTransferInterceptor";


    private CloudRepeatTransferInterceptor() {

    }

    private static int getMaxFailCount() {
        // Needs a non-null cloud config with repeat-file settings. The limits are read on each
        // check, so a changed config applies to the next check.
        return CloudAppContext.getCloudConfig().getCloudRepeatFileConfig().getMaxFailCount();
    }

    private static int getMaxSuccessCount() {
        return CloudAppContext.getCloudConfig().getCloudRepeatFileConfig().getMaxSuccessCount();
    }

    /**
     * Local midnight in the default time zone. The millisecond field is cleared as well, so the result
     * is exactly midnight.
     */
    public static long getTodayStartTime() {
        // Calendar.getInstance uses the default time zone, so "today" follows the device's current
        // zone.
        long currentTime = System.currentTimeMillis();
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(currentTime);
        mCal.set(Calendar.HOUR_OF_DAY, 0);
        mCal.set(Calendar.MINUTE, 0);
        mCal.set(Calendar.SECOND, 0);
        mCal.set(Calendar.MILLISECOND, 0);
        return mCal.getTimeInMillis();
    }


    /**
     * A new record starts at 1 success and 0 failures, or 0 and 1, stamped with the current time.
     * If the insert fails, the error is logged and this result is not counted.
     */
    private static void insert(CloudDataType cloudDataType, CloudIOFile newCloudIOFile, CloudKitError cloudKitError) {
        long currentTime = System.currentTimeMillis();
        CloudTransferRecordEntity result = new CloudTransferRecordEntity(newCloudIOFile.getKey(cloudDataType),
            newCloudIOFile.getType(),
            newCloudIOFile.getFileSize(),
            currentTime,
            cloudKitError.isSuccess() ? 1 : 0,
            cloudKitError.isSuccess() ? 0 : 1);
        CloudIOLogger.d(TAG, "insert " + result);
        try {
            CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().insert(result);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "insert exception " + e.getMessage());
        }

    }

    /**
     * Whether to intercept
     *
     * @param newCloudIOFile New CloudIOFile
     * @return Intercept
     */
    public static boolean intercept(CloudDataType cloudDataType, CloudIOFile newCloudIOFile) {
        long currentTime = System.currentTimeMillis();


        // Only the first returned record is used.
        List<CloudTransferRecordEntity> result = query(cloudDataType, newCloudIOFile);
        if (result.isEmpty()) {
            return false;
        }

        CloudTransferRecordEntity dbRecord = result.get(0);
        // Example: a record last stamped at 23:50 yesterday, checked at 00:10 today, is not the
        // same day. Its counts are reset and the transfer is allowed.
        if (!isSameDay(currentTime, dbRecord.transferData)) {
            CloudIOLogger.e(TAG, "not intercept currentData:" + currentTime + ", dbRecord" + dbRecord);
            try {
                // Writing zero counts and a time of 0 leaves the record dated on an earlier day.
                // The next updateRecord therefore restarts it with only the new result.
                CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().updateRecord(0, 0, 0, dbRecord.key);
            } catch (Exception e) {
                CloudIOLogger.e(TAG, "updateRecord exception " + e.getMessage());
            }
            return false;
        }
        // On the same day, the transfer is blocked once either limit is reached.
        if (isExceedMaxCount(dbRecord)) {
            CloudIOLogger.e(TAG, "intercept true " + CloudIOLogger.getPrintLog(cloudDataType, newCloudIOFile));
            return true;
        }
        return false;
    }

    private static boolean isExceedMaxCount(CloudTransferRecordEntity dbRecord) {
        int maxSuccessCount = getMaxSuccessCount();
        int maxFailCount = getMaxFailCount();
        CloudIOLogger.d(TAG, "isExceedMaxCount " + dbRecord
            + ", maxSuccessCount:" + maxSuccessCount + ", maxFailCount:" + maxFailCount);
        // Successes are checked first. For example, a maximum of 3 and a record with 3 successes
        // gives 3 >= 3, so the transfer is blocked. A maximum of 0 blocks any file that has a
        // record from today.
        if (dbRecord.successCount >= maxSuccessCount) {
            CloudIOLogger.e(TAG, "isExceedMaxCount true successCount:" + dbRecord.successCount + ">=" + maxSuccessCount);
            return true;
        }
        // Same test for failures, e.g. a maximum of 5 and 5 failures today blocks the transfer.
        boolean exceedFailCount = dbRecord.failCount >= maxFailCount;
        if (exceedFailCount) {
            CloudIOLogger.e(TAG, "isExceedMaxCount true failCount:" + dbRecord.failCount + ">=" + maxFailCount);
        }
        return exceedFailCount;
    }

    /**
     * Compares year, month and day in the default time zone. So 23:59 and 00:01 the next day are
     * different days, even though they are two minutes apart.
     */
    private static boolean isSameDay(long currentData, long recoveryDate) {
        Calendar currentDataCalendar = Calendar.getInstance();
        currentDataCalendar.setTimeInMillis(currentData);
        Calendar recoveryDateCalendar = Calendar.getInstance();
        recoveryDateCalendar.setTimeInMillis(recoveryDate);
        return currentDataCalendar.get(Calendar.YEAR) == recoveryDateCalendar.get(Calendar.YEAR) &&
            currentDataCalendar.get(Calendar.MONTH) == recoveryDateCalendar.get(Calendar.MONTH) &&
            currentDataCalendar.get(Calendar.DAY_OF_MONTH) == recoveryDateCalendar.get(Calendar.DAY_OF_MONTH);
    }

    private static List<CloudTransferRecordEntity> query(CloudDataType cloudDataType, CloudIOFile newCloudIOFile) {
        try {
            // On an exception an empty list is returned, which callers read as "no record":
            // intercept allows the transfer and recordTransferResult inserts a new record.
            return CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().queryRecords(newCloudIOFile.getKey(cloudDataType));
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "query exception:" + e.getMessage());
            return new ArrayList<>();
        }
    }


    /**
     * Record transfer results
     */
    public static void recordTransferResult(CloudDataType cloudDataType, CloudIOFile newCloudIOFile, CloudKitError cloudKitError) {
        // A transfer stopped by a limit or by hand is counted neither as a success nor as a
        // failure.
        if (cloudKitError.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode()
            || cloudKitError.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
            return;
        }
        // Failed uploads are not recorded, so uploads count only successes. Downloads count both
        // successes and failures.
        if (newCloudIOFile.getType() == CloudIOType.UPLOAD.getType() && !cloudKitError.isSuccess()) {
            return;
        }
        List<CloudTransferRecordEntity> result = query(cloudDataType, newCloudIOFile);
        // The first matching record is updated; if there is none, a new one is inserted.
        if (result.isEmpty()) {
            insert(cloudDataType, newCloudIOFile, cloudKitError);
        } else {
            updateRecord(result.get(0), cloudDataType, cloudKitError);
        }


    }


    /**
     * Remove overdue records
     */
    public static void removeExpiredRecord(CloudDataType cloudDataType) {
        // Passes today's midnight; which rows count as expired relative to it is decided by the
        // DAO's deleteExpiredRecords.
        long startTime = getTodayStartTime();
        try {
            int count = CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().deleteExpiredRecords(startTime);
            CloudIOLogger.i(TAG, "removeExpiredRecord todayStartTime:" + startTime
                + ", count:" + count);
        } catch (Exception e) {
            // Failures are logged and ignored, so old records simply stay until a later call
            // succeeds.
            CloudIOLogger.i(TAG, "removeExpiredRecord cloudDataType:" + cloudDataType
                + ", msg:" + e.getMessage());
        }
    }

    /**
     * Delete all file records
     */
    public static void removeRecords(CloudDataType cloudDataType) {
        try {
            // Deletes every record for this data type, which resets the daily limits for every
            // file.
            int count = CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().deleteRecords();
            CloudIOLogger.i(TAG, "removeRecords count:" + count);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "removeRecords exception cloudDataType:" + cloudDataType + ", " + e.getMessage());
        }
    }

    private static void updateRecord(CloudTransferRecordEntity dbRecord, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        long currentTime = System.currentTimeMillis();
        // On the same day the matching count is incremented, e.g. 2 successes plus a new success
        // gives 3.
        boolean isSameDay = isSameDay(currentTime, dbRecord.transferData);
        if (isSameDay) {
            if (cloudKitError.isSuccess()) {
                dbRecord.successCount += 1;
            } else {
                dbRecord.failCount += 1;
            }
            dbRecord.transferData = currentTime;
            CloudIOLogger.d(TAG, "updateRecord same day " + dbRecord);
        } else {
            // On a different day, including a record that intercept reset to time 0, the counts
            // restart with only this result.
            dbRecord.successCount = cloudKitError.isSuccess() ? 1 : 0;
            dbRecord.failCount = cloudKitError.isSuccess() ? 0 : 1;
            dbRecord.transferData = currentTime;
            CloudIOLogger.d(TAG, "updateRecord not same day dbRecord" + dbRecord);

        }

        try {
            // The counts are changed in memory first and then written by key. If the write fails,
            // it is logged and the stored counts stay as they were.
            int result = CloudDataBase.getInstance(cloudDataType).getTransferRecordEntityDao().updateRecord(dbRecord.transferData, dbRecord.successCount, dbRecord.failCount, dbRecord.key);
            CloudIOLogger.d(TAG, "result:" + result + ", update:" + dbRecord);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "updateRecord exception:" + e.getMessage());
        }
    }

}
