/*
 * Holds the HTTP DNS URL as a constant, built once when the class is initialised.
 */
package com.oplus.aiunit.vision;

import com.heytap.taphttp.env.Constants;
import com.heytap.taphttp.env.EnvKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the HTTP DNS url.
 */
public final class TapHttpDnsUrlConfig {
    public static final TapHttpDnsUrlConfig INSTANCE = new TapHttpDnsUrlConfig();

    @NotNull
    public static final String HTTP_DNS_URL =
            StringBuilderUtils.newLogBuilder("http://")
                    .append(EnvKt.byte2utf8(Constants.Companion.getHTTPDNS_URL())).append(".com")
                    .toString();
}
