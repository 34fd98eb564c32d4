package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerNameAndCategoryTuple;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 表sticker_item对应的call和query调用
 */
@Dao
public interface StickerItemDao extends BasicDao<StickerItem> {
    /**
     * 获得最近使用的贴纸列表
     * @return 最近使用的贴纸列表
     */
    @NotNull
    @Query("SELECT * FROM sticker_item WHERE request_time != 0 ORDER BY request_time DESC")
    List<StickerItem> getRecentStickerList();

    /**
     * 获得最近使用的贴纸列表
     * @return 最近使用贴纸列表
     */
    @NotNull
    @Query("SELECT * FROM sticker_item WHERE request_time != 0 ORDER BY request_time DESC")
    Flow<List<StickerItem>> getRecentStickerListFlow();

    /**
     * 根据贴纸item的id找其名称和所属类别
     * @return 返回对应id的贴纸名称和类别id列表
     */
    @NotNull
    @Query("SELECT name,category_id FROM sticker_item WHERE id IN (:idList)")
    List<StickerNameAndCategoryTuple> getStickerNameAndCategoryById(@NotNull List<String> idList);

    /**
     * 根据贴纸item的id找对应item
     * @return 返回对应id的贴纸item
     */
    @Nullable
    @Query("SELECT * FROM sticker_item WHERE id == :id")
    StickerItem getStickerById(int id);

    /**
     * 根据贴纸的category找对应分类的贴纸列表
     * @return 返回对应分类的贴纸列表
     */
    @NotNull
    @Query("SELECT * FROM sticker_item WHERE category_id == :categoryId")
    List<StickerItem> getStickerListByCategoryId(@NotNull String categoryId);

    /**
     * 基于贴纸类别获得贴纸项数量
     * @param categoryId 贴纸类别id
     * @return 贴纸项数量
     */
    @Query("SELECT COUNT(*) FROM sticker_item WHERE category_id = :categoryId")
    int getStickerCountByCategory(@NotNull String categoryId);

    /**
     * 批量删除idList对应的贴纸项
     * @param idList 贴纸项id列表
     */
    @Query("DELETE FROM sticker_item WHERE id IN (:idList)")
    void deleteStickersByIds(@NotNull List<Integer> idList);

    /**
     * 批量重置贴纸项的请求时间-取消最近选择
     * @param idList 贴纸项id列表
     * @return 影响数据的项目数，
     * 如果idList为空或没有影响数据的行，则返回0。
     */
    @Query("UPDATE sticker_item SET request_time = 0 WHERE id in (:idList)")
    int resetBatchStickerRequestTime(@NotNull List<Integer> idList);
}
