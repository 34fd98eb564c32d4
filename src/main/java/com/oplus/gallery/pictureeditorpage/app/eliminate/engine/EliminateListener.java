package com.oplus.gallery.pictureeditorpage.app.eliminate.engine;

import org.jetbrains.annotations.NotNull;

/**
 * EliminateListener, when the eliminate status changes, this interface will be called.
 */
public interface EliminateListener {
    /**
     * When eliminate status changes, this method will be called with an {@link EliminateStatus} object.
     *
     * @param status see {@link EliminateStatus}.
     */
    void onStateChange(@NotNull EliminateStatus status);
}
