package com.oplus.gallery.photoeditor.editingvvm.sticker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 贴纸UI事件ID的枚举类。
 */
public enum StickerUiEventId {
    /**
     * Declared first, so NONE has ordinal 0.
     */
    NONE,
    /** 初始化打开贴纸界面 */
    INIT,
    /** 进入添加页面 */
    ENTER_ADD_STICKER,
    /** 退出自定义贴纸回收页面 */
    EXIT_CUSTOM_STICKER_BIN,
    /** 贴纸单个item点击 */
    CLICK_STICKER_ITEM,
    /** 更新 ViewPager 当前位置 */
    UPDATE_VIEWPAGER_CURRENT_POS,
    CREATE_STICKER_FOCUS
    ;

    /**
     * Built once from values(), in declaration order. Reordering the constants changes both
     * ordinals and entry order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Gets all enum entries.
     *
     * @return a list of enum entries for [StickerUiEventId]
     */
    @NotNull
    public static EnumEntries<StickerUiEventId> getEntries() {
        return $ENTRIES;
    }
}
