/*
 * Lists the action ids used to talk to the watermark master view model. They cover data setup,
 * privacy authorization and its dialog, type and style selection and refresh, item status and
 * loading progress, scale animation, the watermark camera steps, personalized edits and series
 * title visibility.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 与WatermarkMasterVM交互的方式
 */
public enum WatermarkMasterUiBeanId {
    NONE,                                                       // 空Id
    INIT_DATA,                                                  // 初始化水印编辑所需的信息
    CHECK_PRIVACY_AUTHORIZE,                                    // 检查隐私授权
    RESTRICT_TYPE_VISIBILITY_CHANGED,                           // 禁限类型的显隐状态变化通知
    PRIVACY_DIALOG_POSITIVE_CLICK,                              // 隐私说明弹窗点击肯定按钮
    PRIVACY_DIALOG_NEGATIVE_CLICK,                              // 隐私说明弹窗点击否定按钮
    CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,                       // 修改隐私水印自定义信息
    ON_PRIVACY_WATERMARK_STYLE_SELECTED,                        // 选择隐私水印样式
    ON_WATERMARK_TYPE_SELECTED,                                 // 选择水印类型
    ON_WATERMARK_STYLE_SELECTED,                                // 选择水印样式
    ON_WATERMARK_STYLE_MASK_CLICK,                              // 水印样式遮罩被点击
    REFRESH_WATERMARK_TYPE_STATE,                               // 刷新水印类型状态
    REFRESH_WATERMARK_STYLE_STATE,                              // 刷新水印样式状态
    UPDATE_STYLE_ITEM_STATUS,                                   // 更新水印样式item的状态
    UPDATE_STYLE_ITEM_LOADING_PROGRESS,                         // 更新水印样式item的加载进度
    ON_EDITOR_CONFIG_CHANGE,                                    // 编辑器配置变化
    REFRESH_RESTRICT_WATERMARK_STYLE,                           // 刷新禁限水印样式
    START_SCALE_ANIMATION,                                      // 开始缩放动画
    ON_SCALE_ANIMATION_STOPPED,                                 // 缩放动画结束
    WATERMARK_CAMERA_FINISH,                                    // 水印相机完成
    RESET_CURRENT_SELECTED_STYLE_ID,                            // 重置当前选中水印样式id
    WATERMARK_CAMERA_GET_BITMAP,                                // 水印相机获取底图
    UPDATE_CURRENT_WATERMARK_INFO,                              // 更新当前水印的信息
    BROADCAST_CURRENT_SELECTED_STYLE,                           // 通知外部当前选中的水印样式
    PERSONALIZED_EDIT_DONE,                                     // 个性化编辑完成
    CAMERA_PREVIEW_SIZE_CHANGE,                                 // 相机预览尺寸发生改变
    CHANGE_SERIES_TITLE_VISIBILITY;                             // 修改系列标题的显隐

    /**
     * Built once from values() when the class loads, giving an immutable entries list in
     * declaration order.
     */
    private static final EnumEntries<WatermarkMasterUiBeanId> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkMasterUiBeanId> getEntries() {
        // Returns the cached list instead of the fresh array copy that values() creates on each
        // call.
        return $ENTRIES;
    }
}
