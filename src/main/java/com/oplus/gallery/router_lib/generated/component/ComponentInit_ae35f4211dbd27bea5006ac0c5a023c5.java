/*
 * Adds one ComponentMeta, mapping the IMediaDBSyncDM API name to the MediaDBSyncDM class name
 * under framework.abilities, to RouterManager's component center.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_ae35f4211dbd27bea5006ac0c5a023c5 {
    public static final @NotNull ComponentInit_ae35f4211dbd27bea5006ac0c5a023c5 INSTANCE = new ComponentInit_ae35f4211dbd27bea5006ac0c5a023c5();

    @JvmStatic
    public static final void init() {
        // The pair is passed to add as plain name strings. Neither class is loaded or referenced
        // directly here.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IMediaDBSyncDM", "com.oplus.gallery.framework.abilities.mediadbsync.MediaDBSyncDM"));
    }
}
