/*
 * Declares the album settings the trigger code reads: CShot directory paths, ordered system album
 * ids, visibility per album id and bucket path, two on/off flags, and a nullable merge-album
 * triple.
 */
package com.oplus.gallery.foundation.database.trigger;

import java.util.List;
import java.util.Set;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAlbumConfigAccessor {

    @NotNull
    String[] getCShotInAlbumDirPaths();

    @Nullable
    List<Integer> getOrderedSystemAlbumIds();

    boolean isAlbumInShow(int id, @NotNull String bucketPath);

    boolean isSynchronizedAlbumToTable();

    boolean isTurnOnCardCaseSwitch();

    @Nullable
    Triple<String, List<Integer>, Set<String>> findMergeAlbum(int id, @NotNull String bucketPath);
}
