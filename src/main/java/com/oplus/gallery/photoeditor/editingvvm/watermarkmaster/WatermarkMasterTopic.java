/*
 * Holds the string keys for two event bus topics, both under the WatermarkMasterVM prefix: style
 * view data and text source map. The private constructor and INSTANCE make the class a holder of
 * constants only.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster;

import org.jetbrains.annotations.NotNull;

/**
 * 水印大师事件总线主题常量
 */
public final class WatermarkMasterTopic {
    /**
     * 样式view数据发生了变化
     */
    @NotNull
    public static final String TOPIC_STYLE_VIEW_DATA = "WatermarkMasterVM/StyleViewData";

    /**
     * 文案相关状态改变
     */
    @NotNull
    public static final String TOPIC_TEXT_SOURCE_MAP = "WatermarkMasterVM/TextSourceMap";

    @NotNull
    public static final WatermarkMasterTopic INSTANCE = new WatermarkMasterTopic();

    private WatermarkMasterTopic() {
    }
}
