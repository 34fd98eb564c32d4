/*
 * Exposes a memory's title and subtitle as a read-only Android cursor: callers fill the details
 * map with addMemoriesDetail under the column-name keys, and getString looks values up by column
 * position, while the numeric getters return 0 for every column.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.database.AbstractCursor;

import java.util.HashMap;

public class MemoriesNameCursor extends AbstractCursor {
    public HashMap<String, String> details = new HashMap<>();
    public static final String COL_TITLE = "memories_title";
    public static final String COL_SUB_TITLE = "memories_sub_title";

    public void addMemoriesDetail(String key, String value) {
        details.put(key, value);
    }

    /**
     * Reports one row once any detail has been added and zero rows while the map is empty; it
     * never reports more than one.
     */
    public int getCount() {
        return details.isEmpty() ? 0 : 1;
    }

    public String[] getColumnNames() {
        return new String[]{
                COL_TITLE,
                COL_SUB_TITLE
        };
    }

    public String getString(int column) {
        if (column >= getColumnNames().length) {
            return null;
        }
        return details.get(getColumnName(column));
    }

    public short getShort(int column) {
        return 0;
    }

    public int getInt(int column) {
        return 0;
    }

    public long getLong(int column) {
        return 0;
    }

    public float getFloat(int column) {
        return 0;
    }

    public double getDouble(int column) {
        return 0;
    }

    public boolean isNull(int column) {
        return false;
    }
}
