/*
 * The three document formats an image can be converted into: Excel, PPT or Word.
 */
package com.oplus.gallery.business_lib.supertext.convert;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DocumentType {
    // Excel文档格式
    EXCEL,
    // PPT文档格式
    PPT,
    // WORD文档格式
    WORD;

    /**
     * Built once from values() and shared by every getEntries call.
     */
    private static final EnumEntries<DocumentType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DocumentType> getEntries() {
        return ENTRIES;
    }
}
