package com.oplus.gallery.framework.abilities.editing.track.usage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editing scope used to facilitate various editing operations of IAvEffectUsage.
 */
public interface IAvEffectUsageScope {

    /**
     * Sets the value of argument.
     *
     * @param key The key of the argument.
     * @param value The value of the argument.
     */
    void setArg(@NotNull String key, @Nullable Object value);

}
