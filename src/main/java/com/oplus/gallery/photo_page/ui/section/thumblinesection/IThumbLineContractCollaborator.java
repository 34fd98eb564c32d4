package com.oplus.gallery.photo_page.ui.section.thumblinesection;

import androidx.lifecycle.LiveData;

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet;
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links the thumbnail line to the photo page. Per-index view data may be null. If
 * shouldLockSelection returns true, the scroll was started by the caller and the selection must
 * not be fed back.
 */
@SuppressWarnings({"PMD"})
public interface IThumbLineContractCollaborator {
    /**
     * 监听当前的可见索引集合
     */
    @NotNull
    LiveData<DiffedPhotoViewDataSet> getDiffedPhotoViewDataSet();

    /**
     * 获取图片的视图信息
     *
     * @param index 图片位置索引
     */
    @Nullable
    PhotoItemViewData getPhotoItemViewData(int index);

    /**
     * 对准当前的 {@code positionIndex}
     */
    void onCenterPositionChange(int centerPositionIndex);

    /**
     * 将 {@code positionIndex} 对准指定的 {@code presentationType}
     *
     * @return 偏移百分比
     */
    double getRelativeOffsetPercent(int positionIndex, @NotNull PhotoCoordinateLayoutInfoManager.PresentationType presentationType);

    /**
     * 是否由调用方触发的滑动逻辑
     *
     * @return true，滑动逻辑产生反向选中，调用方应该拒绝执行
     */
    boolean shouldLockSelection(int index, @NotNull PhotoCoordinateLayoutInfoManager.PresentationType presentationType);
}
