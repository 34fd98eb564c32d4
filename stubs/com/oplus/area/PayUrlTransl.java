// Stand-in for the payment SDK's server address of an area. The payment servers are not
// rebuilt: the address comes from the system property "debug.paysdk.host" and defaults to this
// machine (nothing listens there, so requests fail).
package com.oplus.area;

public final class PayUrlTransl {
    private static final String HOST_PROPERTY = "debug.paysdk.host";
    private static final String DEFAULT_HOST = "http://localhost";

    private PayUrlTransl() {
    }

    private static String host() {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? DEFAULT_HOST : host;
    }

    public static String getUrl(AreaCode areaCode) {
        return host() + "/" + areaCode.name().toLowerCase(java.util.Locale.US);
    }

    public static String getStatisticUrl(AreaCode areaCode) {
        return host() + "/statistic/" + areaCode.name().toLowerCase(java.util.Locale.US);
    }
}
