/*
 * Holds constant values for a router: URI schemes joined to the "://" head, a fully qualified
 * class name and three method names. The private constructor leaves INSTANCE as the only object of
 * the class.
 */
package com.oplus.gallery.router_lib.utils;

import org.jetbrains.annotations.NotNull;

public final class Constants {
    @NotNull
    public static final Constants INSTANCE = new Constants();

    @NotNull
    public static final String SCHEME_ROUTER = "router";

    @NotNull
    public static final String URI_ROUTER = "router" + Constants.SYMBOL_URI_HEAD;

    @NotNull
    public static final String SYMBOL_URI_HEAD = "://";

    @NotNull
    public static final String SCHEME_ROUTER_REGEX = "routerRegex";

    @NotNull
    public static final String URI_ROUTER_REGEX = SCHEME_ROUTER_REGEX + Constants.SYMBOL_URI_HEAD;

    @NotNull
    public static final String SERVICE_LOADER_INIT = "com.oplus.gallery.router_lib.generated.RouterNodesInit";

    public static final char DOT = '.';

    @NotNull
    public static final String METHOD_INIT_ROUTER = "initRouter";

    @NotNull
    public static final String METHOD_INIT_APP = "initApp";

    @NotNull
    public static final String METHOD_INIT_COMPONENT = "initComponent";

    private Constants() {
    }
}
