package com.oplus.gallery.framework.abilities.watermark;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo;
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkEditableState;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Extends AutoCloseable, so an instance works in try-with-resources, and the inherited close() is
 * declared to throw Exception, which callers must handle or propagate. Editable state can be read,
 * re-detected against a set of label types, or marked for one item or in bulk, where the bulk form
 * takes each item's label list together with the label types to consider.
 */
public interface IPrivacyWatermarkAbility extends AutoCloseable {
    /**
     * 获取当前允许编辑状态. / Get corresponding allow edit state.
     *
     * @param item 文件信息 / File info.
     * @return 水印编辑状态结果 / Wm edit state.
     */
    @NotNull
    PrivacyWatermarkEditableState getPrivacyWatermarkEditableState(@NotNull MediaItem item);

    /**
     * 重新检测文件允许编辑状态. / Re-detect privacy water edit state.
     *
     * @param item      文件信息 / File info.
     * @param labelType 标签类型 / label type.
     * @return 水印编辑状态结果 / Wm edit state.
     */
    @NotNull
    PrivacyWatermarkEditableState detectPrivacyWatermarkEditableState(@NotNull MediaItem item, @NotNull Set<Integer> labelType);

    /**
     * 标记水印可以编辑状态. / Mark privacy water edit state.
     *
     * @param item       文件信息
     * @param isEditable 是否可编辑 / Whether Editable.
     */
    void markPrivacyWatermarkEditableState(@NotNull MediaItem item, boolean isEditable);

    /**
     * 批量标记水印可以编辑状态. / Mark privacy water edit state in bulk.
     *
     * @param labelsMap item to labels map
     */
    void batchMarkEditableStates(@NotNull Map<MediaItem, ArrayList<LabelInfo>> labelsMap, @NotNull Set<Integer> labelTypes);

    /**
     * 这个文件是否被包卡，当前主要用于允许编辑无水印判断. / Whether this file is in card, which is mainly used for allow editing
     * watermark-free judgment.
     *
     * @param item 文件信息
     * @return 是否被包卡 / Whether the file is in card.
     */
    boolean isInCardCase(@NotNull MediaItem item);
}
