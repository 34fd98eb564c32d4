package com.oplus.gallery.framework.abilities.cast;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ICastDevice} defines public method to provide basic information for display device.
 */
public interface ICastDevice {

    /**
     * Get casting protocol type for this device.
     *
     * @return casting protocol type for this device.
     */
    @NotNull
    CastType getCastType();

    /**
     * Get name for display for this device.
     *
     * @return name for display.
     */
    @NotNull
    String getName();

    /**
     * Get unique key represent this device.
     *
     * @return unique key represent this device.
     */
    @NotNull
    String getUniqueKey();

    /**
     * Dose this device is last connected device.
     *
     * @return this device is last connected device or not.
     */
    boolean isLastConnected();

    /**
     * Gets a structural description of the {@code ICastDevice}, which is generally used for logging
     * tasks.
     *
     * @return Structural description of the {@code ICastDevice}.
     */
    @NotNull
    default String toLogString() {
        return DefaultImpls.toLogString(this);
    }

    /**
     * Default toLogString that implementers can delegate to. It calls all four getters, so each
     * must be callable while logging. Output looks like (castType=DLNA, name=Living Room,
     * uniqueKey=k1, lastConnected=true).
     */
    final class DefaultImpls {
        @NotNull
        public static String toLogString(@NotNull ICastDevice device) {
            return LogTextBuilderUtils.newLogBuilder("(castType=").append(device.getCastType())
                    .append(", name=").append(device.getName())
                    .append(", uniqueKey=").append(device.getUniqueKey())
                    .append(", lastConnected=").append(device.isLastConnected())
                    .append(')').toString();
        }
    }
}
