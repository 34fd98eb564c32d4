/*
 * Declares Room queries over the andes_index_status table, which holds MediaDataEntry rows
 * selected by gallery_id or sync_status. Reads and the insert are blocking calls. The deletes and
 * the update take a trailing Continuation and return Object, which is how Kotlin suspend functions
 * appear from Java.
 */
package com.oplus.andes.photos.kit.search.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface IndexStatusDao {
    @Query("SELECT * FROM andes_index_status")
    @NotNull
    List<MediaDataEntry> getAll();

    @Query("SELECT * FROM andes_index_status WHERE sync_status = :syncStatus")
    @NotNull
    List<MediaDataEntry> getBySyncStatus(int syncStatus);

    /**
     * Conflict strategy 1 is Room's REPLACE, so an entry whose key already exists overwrites the
     * stored row instead of failing the batch.
     */
    @Insert(onConflict = 1)
    void insertAll(@NotNull List<MediaDataEntry> list);

    @Query("SELECT * FROM andes_index_status WHERE gallery_id in (:galleryIds)")
    @NotNull
    List<MediaDataEntry> getByGalleryIds(@NotNull List<Integer> galleryIds);

    @Query("DELETE FROM andes_index_status")
    @Nullable
    Object deleteAll(@NotNull Continuation<? super Unit> continuation);

    @Update
    @Nullable
    Object updateAll(@NotNull List<MediaDataEntry> list, @NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM andes_index_status WHERE gallery_id IN (:galleryIds)")
    @Nullable
    Object deleteByGalleryIds(@NotNull List<Integer> galleryIds, @NotNull Continuation<? super Unit> continuation);

    @Transaction
    void replaceAll(@NotNull List<MediaDataEntry> list);
}
