/*
 * Label service constants: the module name, a default numeric version of -1, a default local
 * version string, and a shared singleton instance.
 */
package com.oplus.gallery.framework.abilities.scan.label;

import org.jetbrains.annotations.NotNull;

public final class ServiceConstants {

    @NotNull
    public static final String DEFAULT_LOCAL_VERSION = "";
    public static final long DEFAULT_VERSION = -1;

    @NotNull
    public static final ServiceConstants INSTANCE = new ServiceConstants();

    @NotNull
    public static final String MODULE_NAME = "album";
}
