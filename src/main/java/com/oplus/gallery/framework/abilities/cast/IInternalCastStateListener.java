package com.oplus.gallery.framework.abilities.cast;

import org.jetbrains.annotations.NotNull;

/**
 * {@link IInternalCastStateListener} defines interface to extends cast info.
 */
public interface IInternalCastStateListener extends ICastStateListener {

    /**
     * Callback when the casting state is changed.
     *
     * @param state     the new casting state.
     * @param errorCode the error code for the casting state.
     */
    @Override
    default void onCastStateChanged(int state, int errorCode) {
        DefaultImpls.onCastStateChanged(this, state, errorCode);
    }

    /**
     * Callback when the cast state changes and the cast device can be accessed.
     *
     * @param state      the new casting state.
     * @param castDevice the connected or disconnected device.
     * @param errorCode  the error code for the casting state.
     */
    void onCastStateChanged(
            int state,
            @NotNull ICastDevice castDevice,
            int errorCode
    );

    /**
     * The default three-argument callback is empty. An implementer that delegates to it gets state
     * changes only through the overload that carries the device.
     */
    final class DefaultImpls {
        public static void onCastStateChanged(
                @NotNull IInternalCastStateListener listener,
                int state,
                int errorCode
        ) {

        }
    }
}
