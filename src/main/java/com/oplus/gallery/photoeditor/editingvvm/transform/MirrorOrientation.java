/*
 * Models whether an image is flipped left to right. It has two states, and horizontalMirror
 * toggles between them while the flag field gives the boolean view.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MirrorOrientation {

    MIRROR_NONE(false),
    MIRROR_HORIZONTAL(true);

    private static final EnumEntries<MirrorOrientation> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final boolean isHorizontalMirror;

    MirrorOrientation(boolean isHorizontalMirror) {
        this.isHorizontalMirror = isHorizontalMirror;
    }

    @NotNull
    public final MirrorOrientation horizontalMirror() {
        // Toggles the state, so calling it twice gives back the start: NONE becomes HORIZONTAL and
        // then NONE again.
        switch (this) {
            case MIRROR_NONE: {
                return MIRROR_HORIZONTAL;
            }
            case MIRROR_HORIZONTAL: {
                return MIRROR_NONE;
            }
            // Reached only if a constant is added without a case here, because both current
            // constants return above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final boolean isHorizontalMirror() {
        return isHorizontalMirror;
    }

    @NotNull
    public static EnumEntries<MirrorOrientation> getEntries() {
        return ENTRIES;
    }
}
