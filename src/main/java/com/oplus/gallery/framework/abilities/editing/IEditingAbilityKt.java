package com.oplus.gallery.framework.abilities.editing;

import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig;

public final class IEditingAbilityKt {
    /**
     * Returns an {@link IAlgoBootstrapConfig} that adds, removes and updates nothing.
     */
    public static final IAlgoBootstrapConfig _access$emptyAlgoBootstrapConfig() {
        // Each call builds a new instance whose setup hooks all return empty collections.
        return new IEditingAbilityKt$emptyAlgoBootstrapConfig$1();
    }
}
