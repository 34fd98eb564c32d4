/*
 * Abstract contract for a capsule control. It is driven by section lifecycle hooks that must run
 * on the main thread, and then by force-hide, reposition, crop and enhance events. Enhance
 * progress arrives through a single method taking the nested EnhanceEvent enum, not through one
 * method per stage. isInitOk reports readiness as a plain boolean.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview;

import androidx.annotation.MainThread;

import com.oplus.gallery.photoeditor.editingvvm.transform.CropOperation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public abstract class ICapsuleViewController {

    /**
     * Section created.
     */
    @MainThread
    public abstract void onSectionCreate();

    /**
     * Main-thread only, like the create and resume hooks. It is the counterpart of
     * onSectionCreate.
     */
    @MainThread
    public abstract void onSectionDestroy();

    /**
     * Section resumed.
     */
    @MainThread
    public abstract void onSectionResume();

    public abstract void onForceHideCapsuleBtn(boolean isSwitchTabToCover);

    /**
     * it will be called when the capsule btn position need to change.
     */
    public abstract void onCapsuleUpdatePositionRequired();

    public abstract boolean onCropped(@NotNull CropOperation cropOperation);

    /**
     * Single entry point for every EnhanceEvent value, from idle through the enhancing and
     * building stages to hide.
     */
    public abstract void onEnhanceEvent(@NotNull EnhanceEvent enhanceEvent);

    public abstract boolean isInitOk();

    public enum EnhanceEvent {
        ENHANCE_IDLE,

        /**
         * Enhance restore.
         */
        ENHANCE_RESTORE,

        /**
         * Enhance progressing.
         */
        ENHANCE_PROGRESS_ENHANCING,

        /**
         * Enhance result building.
         */
        ENHANCE_PROGRESS_BUILDING,

        /**
         * Hide capsule btn.
         */
        ENHANCE_HIDE;

        /**
         * Cached once from values(), so getEntries returns one shared list on every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<EnhanceEvent> getEntries() {
            return $ENTRIES;
        }
    }
}
