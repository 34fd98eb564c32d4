package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Tags for the reason a transform process runs. Each carries a fixed text key.
 */
public enum TransformProcessUsage {
    /**
     * Backstack from 3 to 2; will change transform init record from origin record to current record.
     */
    TAG_TRANSFORM_PROCESS_OF_STACK_3_TO_2("backStack3to2"),
    /**
     * Transform init record is current record.
     */
    TAG_TRANSFORM_PROCESS_OF_ENTER("enter transform "),
    /**
     * Transform init record is current record.
     */
    TAG_TRANSFORM_PROCESS_OF_SAVE("save transform "),
    /**
     * Transform current record is init record.
     */
    TAG_TRANSFORM_PROCESS_OF_CANCEL("cancel transform");

    private static final EnumEntries<TransformProcessUsage> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String key;

    /**
     * Keys are stored exactly as given. The enter and save keys end with a trailing space, which
     * is part of the key.
     */
    TransformProcessUsage(String key) {
        this.key = key;
    }

    public final @NotNull String getKey() {
        return key;
    }

    @NotNull
    public static EnumEntries<TransformProcessUsage> getEntries() {
        return ENTRIES;
    }
}
