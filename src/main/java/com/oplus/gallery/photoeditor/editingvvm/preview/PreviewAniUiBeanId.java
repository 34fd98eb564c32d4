package com.oplus.gallery.photoeditor.editingvvm.preview;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * NONE means no update. The two texture ids set values without redrawing, so they can be combined
 * with ALPHA_ANIMATION to change texture and alpha together.
 */
public enum PreviewAniUiBeanId {
    NONE,

    /**
     * update alpha, using for animation.
     * update alpha值，用于产生动画效果
     */
    ALPHA_ANIMATION,

    /**
     * update texture, and update texture size, not to invalidate it(we need update both of texture and alpha at the same time)
     * update textureId，同时也需要更新textureId的尺寸，字段值的设置不进行刷新
     */
    UPDATE_TEXTURE_AND_SIZE_NOT_INVALID,

    /**
     * update texture, not to invalidate it
     * 只需要更新textureId，字段值的设置不进行刷新
     */
    SET_TEXTURE_NOT_INVALIDATE,

    REMOVE_ANIMATION_LISTENER;

    private static final EnumEntries<PreviewAniUiBeanId> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PreviewAniUiBeanId> getEntries() {
        return entries;
    }
}
