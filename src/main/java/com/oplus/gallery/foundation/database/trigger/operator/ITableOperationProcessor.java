/*
 * Accepts one changed row at a time as a ContentValues pair tagged with its operation type.
 */
package com.oplus.gallery.foundation.database.trigger.operator;

import android.content.ContentValues;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface ITableOperationProcessor {

    void add(@NotNull OperationType type, @NotNull Pair<ContentValues, ContentValues> operationRow);
}
