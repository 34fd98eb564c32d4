/*
 * Kinds of editing request, each naming what follows a save: return a result, open the gallery
 * photo page, or open sharing.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum IntentType {
    /** 保存结果 */
    FOR_RESULT,

    /** 保存后，启动图库主页并滚动到对应图片页面 */
    FOR_LAUNCH_PHOTO_PAGE,

    /** 保存后，启动分享页面 */
    FOR_LAUNCH_SHARE;

    /**
     * Built once from values() and shared by every getEntries call.
     */
    private static final EnumEntries<IntentType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<IntentType> getEntries() {
        return entries;
    }
}
