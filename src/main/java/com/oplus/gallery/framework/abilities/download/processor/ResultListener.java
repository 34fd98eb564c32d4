/*
 * Single-method callback that is given a non-null ProcessResult.
 */
package com.oplus.gallery.framework.abilities.download.processor;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onResult(@NotNull ProcessResult processResult);
}
