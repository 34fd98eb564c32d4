/*
 * Callback that receives one batch of row changes grouped by operation type, each change given as
 * a pair of ContentValues.
 */
package com.oplus.gallery.foundation.database.trigger.operator;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface IDataChangeObserver {

    void onChanged(@NotNull Map<OperationType, List<Pair<ContentValues, ContentValues>>> messages);
}
