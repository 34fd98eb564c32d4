/*
 * Declares the Room queries for CloudTransferRecordEntity rows, which are looked up and updated by
 * _key. Rows are removed either all at once or when their data column is below a given value. Each
 * method runs in its own transaction.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

/**
 * Room DAO for the transfer records kept per key in the CloudTransferRecordEntity table.
 */
@Dao
public interface CloudTransferRecordEntityDao {

    /**
     * With REPLACE, a row that clashes on a unique constraint is deleted and the new one written
     * in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudTransferRecordEntity cloudTransferRecordEntity);

    @Query("SELECT * FROM CloudTransferRecordEntity WHERE _key=:key ")
    @Transaction
    List<CloudTransferRecordEntity> queryRecords(String key);

    @Query("UPDATE CloudTransferRecordEntity SET data=:setData, success_count=:setSuccessCount, fail_count=:setFailCount WHERE _key=:key ")
    @Transaction
    int updateRecord(long setData, int setSuccessCount, int setFailCount, String key);

    @Transaction
    @Query("DELETE FROM CloudTransferRecordEntity WHERE data < :expiredTime ")
    int deleteExpiredRecords(long expiredTime);

    @Query("DELETE FROM CloudTransferRecordEntity")
    @Transaction
    int deleteRecords();
}
