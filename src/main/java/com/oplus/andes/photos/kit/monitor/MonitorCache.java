/*
 * Exposes one shared MonitorCache instance through the static INSTANCE field.
 */
package com.oplus.andes.photos.kit.monitor;

import java.util.ArrayList;

public final class MonitorCache {

    @org.jetbrains.annotations.NotNull
    public static final MonitorCache INSTANCE = new MonitorCache();

    static {
        new ArrayList<>();
    }

}
