/*
 * Contract for running a word query with a Context and getting back a Cursor.
 */
package com.oplus.andes.photos.kit.monitor;

import android.content.Context;
import android.database.Cursor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISearchHelper {
    /**
     * The result may be null, so callers must check it before reading rows.
     */
    @Nullable
    Cursor queryByWord(@NotNull Context context, @NotNull String word);
}
