/*
 * Exposes one shared, immutable empty list of Room Migration objects, so this class supplies no
 * upgrade steps.
 */
package com.oplus.andes.photos.kit.search.db;

import androidx.room.migration.Migration;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class Migrations {
    @NotNull
    public static final List<Migration> emptyMigrations = CollectionsKt.emptyList();
}
