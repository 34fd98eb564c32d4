/*
 * Listener for local media changes that receives a map from operation type to lists of
 * ContentValues pairs. The wildcard lets callers pass any List subtype.
 */
package com.oplus.gallery.foundation.database.trigger.operator;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface OnLocalMediaDiffChangeListener {

    void onLocalMediaChanged(@NotNull Map<OperationType, ? extends List<Pair<ContentValues, ContentValues>>> messages);
}
