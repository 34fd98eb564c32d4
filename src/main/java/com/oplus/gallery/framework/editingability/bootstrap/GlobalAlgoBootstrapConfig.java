/*
 * Supplies an algorithm bootstrap configuration that changes nothing: each setup hook returns an
 * empty map or set, so no effect is updated, added or removed.
 */
package com.oplus.gallery.framework.editingability.bootstrap;

import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig;
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect;

import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

public final class GlobalAlgoBootstrapConfig implements IAlgoBootstrapConfig {

    public GlobalAlgoBootstrapConfig() {
    }

    @Override
    @NotNull
    public String formatAlgoInfoKey(@NotNull String s, @NotNull String s1, long l, @NotNull String s2,
            @NotNull String s3) {
        // Hands the five arguments, with this as the receiver, to the interface's DefaultImpls, so
        // key formatting always follows the shared default.
        return IAlgoBootstrapConfig.DefaultImpls.formatAlgoInfoKey(this, s, s1, l, s2, s3);
    }

    @Override
    @NotNull
    public Map<AvEffect, String> onSetupUpdate() {
        return MapsKt.emptyMap();
    }

    @Override
    @NotNull
    public Map<AvEffect, String> onSetupAdd() {
        return MapsKt.emptyMap();
    }

    @Override
    @NotNull
    public Set<AvEffect> onSetupRemove() {
        return SetsKt.emptySet();
    }
}
