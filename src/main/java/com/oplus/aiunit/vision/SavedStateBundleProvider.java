/*
 * Supplies the Bundle for a saved-state registry by delegating to SavedStateHandle.a on the stored
 * handle.
 */
package com.oplus.aiunit.vision;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateBundleProvider implements SavedStateRegistry.SavedStateProvider
{
    public final int kind;

    public SavedStateBundleProvider(final SavedStateHandle handle, final int kind) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final Bundle saveState() {
        // The switch has only a default branch, so every kind value gives the same result.
        switch (this.kind) {
            default:
                return SavedStateHandle.a(this.handle);
        }
    }

    public final SavedStateHandle handle;
}
