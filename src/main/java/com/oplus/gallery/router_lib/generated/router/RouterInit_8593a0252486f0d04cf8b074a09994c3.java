/*
 * Maps the privacy statement route to its dialog fragment class with one VisionUtils.addRouterMeta
 * call against the router center, tagged with RouterNormal.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_8593a0252486f0d04cf8b074a09994c3 {

    @NotNull
    public static final RouterInit_8593a0252486f0d04cf8b074a09994c3 INSTANCE = new RouterInit_8593a0252486f0d04cf8b074a09994c3();

    @JvmStatic
    public static final void init() {
        // The class name is a plain string, so moving that fragment class means updating this
        // literal by hand, because nothing checks it at build time.
        VisionUtils.addRouterMeta("router://main/privacy_statement_fragment", "com.oplus.gallery.basebiz.permission.authrioty.PrivacyStatementDialogFragment", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
