/*
 * Three actions after a save: open the gallery at the saved photo, open the share page, or return
 * a result code to the caller.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FinishOperation {
    /** 保存后，启动图库主页并滚动到对应图片页面 */
    TO_PHOTO_PAGE,

    /** 保存后，启动分享页面 */
    TO_SHARE,

    /** 保存后，以结果码返回给调用方 */
    FINISH;

    /**
     * Built once, so every getEntries call shares this list.
     */
    private static final EnumEntries<FinishOperation> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FinishOperation> getEntries() {
        return entries;
    }
}
