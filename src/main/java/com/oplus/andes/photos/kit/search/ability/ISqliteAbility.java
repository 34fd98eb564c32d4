package com.oplus.andes.photos.kit.search.ability;

import android.database.Cursor;

import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;

import java.util.Map;

/**
 * 作用：封装dmp中的sqlite能力
 */
public interface ISqliteAbility {
    /**
     * Query by sql string cursor.
     *
     * @param sql the sql
     * @return the cursor
     */
    Cursor queryBySqlString(String sql);

    /**
     * Query by sql string whose "?" placeholders take the args in order.
     *
     * @param sql  the sql
     * @param args the values of its placeholders
     * @return the cursor
     */
    Cursor queryBySqlString(String sql, String[] args);

    /**
     * Gets field info map.
     *
     * @return the field info map
     */
    Map<Integer, SQLiteFieldInfo> getFieldInfoMap();
}
