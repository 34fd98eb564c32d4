package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 基础基类Dao接口，提供Insert和Update操作
 * @param <T> 操作表的数据类型
 */
@Dao
public interface BasicDao<T> {
    /**
     * 插入数据，冲突时忽略
     * @param data 需要插入的相关数据类
     * @return 返回插入数据的下标id
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(T data);

    /**
     * 插入表格数据
     * @param entityList 需要插入的表格列表数据
     */
    @Insert
    void insertList(@NotNull List<? extends T> entityList);

    /**
     * 更新表格数据
     * @param param 更新的相关数据
     * @return 更新的条目数
     */
    @Update
    int update(@NotNull T... param);
}
