/*
 * Enumerates three command formats (JSON, Protobuf and XML) and exposes them as a Kotlin
 * EnumEntries list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating.stack;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CommandFormat {

    /**
     * JSON格式
     */
    JSON,

    /**
     * Protobuf格式
     */
    PROTOBUF,

    /**
     * xml格式
     */
    XML;

    /**
     * Built once from values() at class load, so every getEntries call returns the same list.
     */
    private static final EnumEntries<CommandFormat> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CommandFormat> getEntries() {
        return entries;
    }
}
