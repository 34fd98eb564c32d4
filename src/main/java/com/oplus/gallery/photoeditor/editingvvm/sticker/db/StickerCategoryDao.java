package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategoryWithItem;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

/**
 * 贴纸分类表sticker_category级联一对多查询"sticker_item"的dao
 */
@Dao
public interface StickerCategoryDao extends BasicDao<StickerCategory> {
    /**
     * 基于position获得所有分类详细数据(有序)
     * @return 分类数据列表
     */
    @NotNull
    @Query("SELECT * FROM sticker_category ORDER BY position")
    List<StickerCategory> getAllCategoryItem();

    /**
     * 基于position获得所有分类详细数据
     * @return 分类数据列表
     */
    @NotNull
    @Query("SELECT * FROM sticker_category ORDER BY position")
    Flow<List<StickerCategory>> getAllCategoryItemFlow();

    /**
     * 获得position不为0的所有分类表数据及其贴纸项
     * @return 分类表级联贴纸项列表
     */
    @NotNull
    @Transaction
    @Query("SELECT * FROM sticker_category WHERE sticker_category.position != 0 ORDER BY position ")
    List<StickerCategoryWithItem> getAllStickerByCategory();

    /**
     * 根据position获得分类表数据
     * @param position 分类位置
     * @return 分类表级联贴纸项
     */
    @NotNull
    @Transaction
    @Query("SELECT * FROM sticker_category WHERE position == :position ORDER BY position ")
    Flow<StickerCategoryWithItem> getAllStickersByPositionFlow(int position);

    /**
     * 根据position获得分类表数据
     * @param position 分类位置
     * @return 分类表级联贴纸项
     */
    @NotNull
    @Transaction
    @Query("SELECT * FROM sticker_category WHERE position == :position ORDER BY position ")
    StickerCategoryWithItem getAllStickersByPosition(int position);
}
