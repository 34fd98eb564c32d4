/*
 * A singleton subscribe config that always reports QoSLevel.LEVEL_ZERO.
 */
package com.oplus.gallery.foundation.archv2.bus;

import org.jetbrains.annotations.NotNull;

public final class DefaultConfig implements ISubscribeConfig {

    @NotNull
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    @NotNull
    public static final QoSLevel defaultQoSLevel = QoSLevel.LEVEL_ZERO;

    private DefaultConfig() {
    }

    /**
     * The static field is read at call time. This matters because INSTANCE is built before
     * defaultQoSLevel is assigned.
     */
    @NotNull
    @Override
    public QoSLevel getQoSLevel() {
        return defaultQoSLevel;
    }
}
