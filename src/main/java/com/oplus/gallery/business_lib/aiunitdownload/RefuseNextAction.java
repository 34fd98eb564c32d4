/*
 * Follow-up actions for the magic-eliminate and face-resolution features. getEntries returns one
 * list built from values() at class load, in declaration order.
 */
package com.oplus.gallery.business_lib.aiunitdownload;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RefuseNextAction {
    // 使用魔法消除
    ACTION_USE_MAGIC_ELIMINATE,

    // 使用人脸清晰度增强
    ACTION_USE_FACE_RESOLUTION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RefuseNextAction> getEntries() {
        return $ENTRIES;
    }
}
