/*
 * Declares Room access to the andes_private_entry table, whose PrivateEntry rows each hold a type,
 * value and literal string under an _id. Insert and delete are suspend functions, while getAll is
 * a blocking read.
 */
package com.oplus.andes.photos.kit.search.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.oplus.andes.photos.kit.search.db.model.PrivateEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface PrivateEntryDao {
    /**
     * REPLACE overwrites any stored row with a conflicting key rather than aborting the whole
     * list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object insertAll(@NotNull List<PrivateEntry> list, @NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM andes_private_entry WHERE type = :type AND value = :value AND literal = :literal")
    @Nullable
    Object deleteByTypeValueLiteral(@Nullable String type, @Nullable String value, @Nullable String literal, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM andes_private_entry")
    @NotNull
    List<PrivateEntry> getAll();
}
