/*
 * Operation modes, each holding three fixed flags: whether to apply the effect, whether to apply
 * the record, and whether to undo the effect. Callers read these flags through the getters, and
 * getEntries returns all four constants.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperatingType {
    RECORD_AND_EFFECT(true,true,false),
    ONLY_EFFECT(true,false,false),
    ONLY_RECORD(false,true,false),
    /**
     * ONLY_UNDO_EFFECT is the only constant that sets undoEffect, and it sets neither apply flag.
     * RECORD_AND_EFFECT is the only one with both apply flags true.
     */
    ONLY_UNDO_EFFECT(false,false,true),;

    private static final EnumEntries<OperatingType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final boolean applyEffect;
    private final boolean applyRecord;
    private final boolean undoEffect;

    OperatingType(boolean applyEffect, boolean applyRecord, boolean undoEffect) {
        this.applyEffect = applyEffect;
        this.applyRecord = applyRecord;
        this.undoEffect = undoEffect;
    }

    public boolean getApplyEffect() {
        return applyEffect;
    }

    public boolean getApplyRecord() {
        return applyRecord;
    }

    public boolean getUndoEffect() {
        return undoEffect;
    }

    @NotNull
    public static EnumEntries<OperatingType> getEntries() {
        return $ENTRIES;
    }
}
