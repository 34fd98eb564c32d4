/*
 * Keeps in-memory counts of stored track events in four buckets, split by data type (tech or biz)
 * and upload type (timing or hash), so callers need not query the database on every change. Each
 * count starts unloaded. The first addAndGetRecordCount for a bucket loads it from the DAO, and
 * later calls add to it. resetRecordCountWithType sets a bucket to zero.
 */
package com.oplus.nearx.track.internal.record;

import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.common.UploadType;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 获取及维护数据库中事件个数
 */
public class RecordCountHelper implements IRecordCount {

    /**
     * -1 marks a bucket not yet read from the database; any other value is its running count.
     */
    public final AtomicInteger bizTimingCount = new AtomicInteger(-1);
    public final AtomicInteger techTimingCount = new AtomicInteger(-1);
    public final AtomicInteger bizHashCount = new AtomicInteger(-1);
    public final AtomicInteger techHashCount = new AtomicInteger(-1);
    public final TrackEventDao eventDao ;


    public RecordCountHelper(TrackEventDao eventDao) {
        this.eventDao = eventDao;
    }

    @Override
    public int addAndGetRecordCount(long appKey, int dataType, int uploadType, int total) {
        // Any dataType other than TECH goes to the biz branch.
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                if (techTimingCount.get() == -1) {
                    // On first use the bucket is loaded as the sum of its all-network and wifi
                    // tables and returned as is, without adding total; e.g. 3 and 2 stored events
                    // give 5, and a later call with total 4 returns 9.
                    int count = eventDao.queryEventCount(DataType.TECH.value(), TrackEventAllNet.class)
                            + eventDao.queryEventCount(DataType.TECH.value(), TrackEventWifi.class);
                    techTimingCount.set(count);
                    return count;
                }
                // addAndGet keeps concurrent increments from being lost; a negative total lowers
                // the count.
                return techTimingCount.addAndGet(total);
            } else if (uploadType == UploadType.HASH.value()) {
                if (techHashCount.get() == -1) {
                    int count = eventDao.queryEventCount(DataType.TECH.value(), TrackEventHashAllNet.class)
                            + eventDao.queryEventCount(DataType.TECH.value(), TrackEventHashWifi.class);
                    techHashCount.set(count);
                    return count;
                }
                return techHashCount.addAndGet(total);
            }
        } else {
            if (uploadType == UploadType.TIMING.value()) {
                if (bizTimingCount.get() == -1) {
                    int count = eventDao.queryEventCount(DataType.BIZ.value(), TrackEventAllNet.class)
                            + eventDao.queryEventCount(DataType.BIZ.value(), TrackEventWifi.class);
                    bizTimingCount.set(count);
                    return count;
                }
                return bizTimingCount.addAndGet(total);
            } else if (uploadType == UploadType.HASH.value()) {
                if (bizHashCount.get() == -1) {
                    int count = eventDao.queryEventCount(DataType.BIZ.value(), TrackEventHashAllNet.class)
                            + eventDao.queryEventCount(DataType.BIZ.value(), TrackEventHashWifi.class);
                    bizHashCount.set(count);
                    return count;
                }
                return bizHashCount.addAndGet(total);
            }
        }

        // An uploadType that is neither TIMING nor HASH touches no counter and returns total
        // unchanged.
        return total;
    }

    @Override
    public void resetRecordCountWithType(long appKey, int dataType, int uploadType) {
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                techTimingCount.set(0);
            } else if (uploadType == UploadType.HASH.value()) {
                techHashCount.set(0);
            }
        } else {
            if (uploadType == UploadType.TIMING.value()) {
                bizTimingCount.set(0);
            } else if (uploadType == UploadType.HASH.value()) {
                bizHashCount.set(0);
            }
        }
    }

}
