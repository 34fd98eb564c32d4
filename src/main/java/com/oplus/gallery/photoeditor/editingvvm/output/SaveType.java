package com.oplus.gallery.photoeditor.editingvvm.output;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the type of save request used for saving a modified image.
 * (表示用于保存修改后图像的请求类型)
 */
public enum SaveType {

    /**
     * Normal (正常)
     */
    NORMAL,

    /**
     * Olive (olive属性)
     */
    OLIVE,

    /**
     * Olive Parametric (olive属性 && 参数)
     */
    OLIVE_PARAMETRIC,

    /**
     * Parametric (参数)
     */
    PARAMETRIC,

    /**
     * Recovery (恢复)
     */
    RECOVERY;

    /**
     * Built once from values(); getEntries() returns this shared list, so reordering constants
     * changes their position in it.
     */
    private static final EnumEntries<SaveType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SaveType> getEntries() {
        return entries;
    }
}
