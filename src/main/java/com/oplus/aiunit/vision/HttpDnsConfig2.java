package com.oplus.aiunit.vision;

import com.heytap.taphttp.env.Constants;
import com.heytap.taphttp.env.EnvKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the HTTP DNS url.
 */
public final class HttpDnsConfig2 {
    public static final HttpDnsConfig2 INSTANCE = new HttpDnsConfig2();

    @NotNull
    public static final String HTTP_DNS_URL =
            StringBuilderUtils.newLogBuilder("http://")
                    .append(EnvKt.byte2utf8(Constants.Companion.getHTTPDNS_URL())).append(".com")
                    .toString();
}
