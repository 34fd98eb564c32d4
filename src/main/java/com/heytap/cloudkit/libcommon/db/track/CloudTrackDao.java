/*
 * Declares the Room operations on CloudTrackEntity rows that CloudTrackDao_Impl carries out, each
 * inside a transaction. Reads select rows by track type and cap them with a caller-given limit.
 */
package com.heytap.cloudkit.libcommon.db.track;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public interface CloudTrackDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(CloudTrackEntity cloudTrackEntity);

  @Delete
  int delete(List<CloudTrackEntity> cloudTrackEntity);

  @Query("select count(track_id) from CloudTrackEntity")
  @Transaction
  int queryCount();

  @Query("select * from CloudTrackEntity where track_type =:trackType limit :limit")
  @Transaction
  List<CloudTrackEntity> query(int trackType, int limit);
}
