package com.oplus.gallery.photopager;

import com.oplus.gallery.photopager.strategy.Slottable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SlotHolder extends Slottable {
    /**
     * Return the attached photo slot to the holder.
     */
    @Nullable
    PhotoSlot getPhotoSlot();

    /**
     * Assign the photo slot to the holder.
     * @param photoSlot The photo slot to be attached.
     */
    void setPhotoSlot(@Nullable PhotoSlot photoSlot);

    final class DefaultImpls {
        /**
         * Forwards to Slottable's default, so holders share its slot lookup instead of each
         * defining their own.
         */
        public static int getSlot(@NotNull SlotHolder holder) {
            return Slottable.DefaultImpls.getSlot(holder);
        }
    }
}
