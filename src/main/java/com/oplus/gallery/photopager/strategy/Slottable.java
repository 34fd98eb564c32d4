package com.oplus.gallery.photopager.strategy;

import org.jetbrains.annotations.NotNull;

public interface Slottable {

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        public static final int NO_SLOT = -1;
        public static final Companion INSTANCE = new Companion();
    }

    /**
     * Slot的默认值
     */
    int NO_SLOT = -1;


    /**
     * 获取当前slot Position
     *
     * @return Slot Position
     */
    int getSlot();

    /**
     * Default getSlot returns -1, the NO_SLOT value also kept in Companion; keep all three equal.
     */
    final class DefaultImpls {
        public static int getSlot(@NotNull Slottable slottable) {
            return -1;
        }
    }

}
