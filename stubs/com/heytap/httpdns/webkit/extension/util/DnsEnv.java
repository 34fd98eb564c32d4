// Stand-in for the DNS kit's server environments.
package com.heytap.httpdns.webkit.extension.util;

public enum DnsEnv {
    RELEASE,
    TEST,
    DEV
}
