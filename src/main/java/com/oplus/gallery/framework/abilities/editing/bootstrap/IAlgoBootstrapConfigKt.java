/*
 * Holds one shared constant, DELIMITER, a two-character separator string for algorithm bootstrap
 * configuration.
 */
package com.oplus.gallery.framework.abilities.editing.bootstrap;

import org.jetbrains.annotations.NotNull;

public final class IAlgoBootstrapConfigKt {

    /**
     * 分隔符
     */
    @NotNull
    public static final String DELIMITER = "#@";
}
