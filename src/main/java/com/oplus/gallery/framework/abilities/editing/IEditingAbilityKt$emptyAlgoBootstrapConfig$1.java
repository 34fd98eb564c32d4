/*
 * Implements IAlgoBootstrapConfig with no effects. Each setup callback returns an empty map or
 * set, so nothing is added, removed or updated. Key formatting goes to the interface's
 * DefaultImpls.
 */
package com.oplus.gallery.framework.abilities.editing;

import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig;
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect;

import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Empty [IAlgoBootstrapConfig] implementation.
 */
public final class IEditingAbilityKt$emptyAlgoBootstrapConfig$1 implements IAlgoBootstrapConfig {
    @Override
    @NotNull
    public String formatAlgoInfoKey(@NotNull String identifier, @NotNull String algoName, long version, @NotNull String copyright, @NotNull String creator) {
        // Passes this instance and every argument unchanged to the shared default formatter.
        return IAlgoBootstrapConfig.DefaultImpls.formatAlgoInfoKey(this, identifier, algoName, version, copyright, creator);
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

    @Override
    @NotNull
    public Map<AvEffect, String> onSetupUpdate() {
        return MapsKt.emptyMap();
    }
}
