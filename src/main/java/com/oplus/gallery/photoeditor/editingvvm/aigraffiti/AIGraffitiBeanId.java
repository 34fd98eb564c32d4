/*
 * Lists the kinds of update exchanged within the AI graffiti feature, from setup and paint-view
 * refreshes through undo/redo, bitmap generation, a finished render and errors.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AIGraffitiBeanId {
    /**
     * The trailing notes mark ordinals 0 and 7, so inserting an entry above a marked one shifts
     * its ordinal.
     */
    NONE,         // 0
    ANIMATE_UPDATED,
    INIT,
    REFRESH_PAINT_VIEW,
    REFRESH_DATA,
    REFRESH_PAINT_VIEW_SCALE_DATA,
    CHANGE_UI_CONFIG,
    UPDATE_DOODLE_CANVAS_BITMAP,  //7
    OPERATING_REDO,
    OPERATING_UNDO,
    GENERATE_BITMAP,
    /**
     * AI涂鸦单次渲染完毕
     */
    RENDER_END,

    /**
     * 初始化AI涂鸦，URI等信息传递成功，开始下一步初始化
     */
    START_INIT,
    /**
     * ai涂鸦异常
     */
    ERROR;

    /**
     * Built once when the class loads, in declaration order; getEntries() returns this same shared
     * list each time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AIGraffitiBeanId> getEntries() {
        return $ENTRIES;
    }
}
