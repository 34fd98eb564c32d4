/*
 * Defines "data" as the name of the request data field; the singleton instance carries no state.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.header;

import org.jetbrains.annotations.NotNull;

public final class RequestParam {
    @NotNull
    public static final RequestParam INSTANCE = new RequestParam();
    @NotNull
    public static final String REQUEST_DATA = "data";

}
