// Stand-in for the DNS kit's log levels (lowest first).
package com.heytap.httpdns.webkit.extension.util;

public enum DnsLogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
