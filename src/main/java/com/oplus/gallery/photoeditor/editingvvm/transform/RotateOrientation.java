/*
 * Models rotation in 90 degree steps, each state carrying its angle, and anticlockwiseRotate moves
 * to the next state.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RotateOrientation {

    ROTATE_TOP(0),
    ROTATE_RIGHT(90),
    ROTATE_BOTTOM(180),
    ROTATE_LEFT(270);

    private static final EnumEntries<RotateOrientation> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int angle;

    RotateOrientation(int angle) {
        this.angle = angle;
    }

    public final int getAngle() {
        return angle;
    }

    @NotNull
    public final RotateOrientation anticlockwiseRotate() {
        // Each call turns the angle 90 degrees anticlockwise, which is (angle + 270) mod 360. TOP
        // at 0 goes to LEFT at 270, then BOTTOM at 180, then RIGHT at 90, then back to TOP after
        // four calls.
        switch (this) {
            case ROTATE_TOP:
                return ROTATE_LEFT;
            case ROTATE_LEFT:
                return ROTATE_BOTTOM;
            case ROTATE_BOTTOM:
                return ROTATE_RIGHT;
            case ROTATE_RIGHT:
                return ROTATE_TOP;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public static EnumEntries<RotateOrientation> getEntries() {
        return ENTRIES;
    }
}
