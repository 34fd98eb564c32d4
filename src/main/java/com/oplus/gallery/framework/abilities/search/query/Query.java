package com.oplus.gallery.framework.abilities.search.query;

import android.database.Cursor;

import org.jetbrains.annotations.Nullable;

/**
 * 查询
 */
public interface Query {

    /**
     * 执行查询
     *
     * @return Cursor
     */
    @Nullable
    Cursor query();

}
