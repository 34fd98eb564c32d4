/*
 * Declares the Room queries on the CloudSliceRule table: an insert that keeps existing rows on
 * conflict, a lookup of the newest row by ROWID, a lookup by rule id, and a delete of all rows.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

@Dao
public interface CloudSliceRuleDao {

    /**
     * With IGNORE, inserting a rule_id that already exists keeps the stored row unchanged, and
     * Room returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(CloudSliceRule rule);

    /**
     * Returns the row with the highest ROWID, or null when the table is empty.
     */
    @Transaction
    @Query("SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1")
    CloudSliceRule getLastRule();

    @Transaction
    @Query("SELECT * FROM CloudSliceRule WHERE rule_id = (:ruleId)")
    CloudSliceRule querySliceRule(String ruleId);

    @Transaction
    @Query("DELETE FROM CloudSliceRule")
    void deleteTable();
}
