/*
 * Contract for printing one non-null line of text.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations decide where the printed text goes.
 */
public interface ILog {
    void print(@NotNull String content);
}
