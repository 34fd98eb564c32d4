// Stand-in for the network SDK's server environments.
package com.heytap.httpdns.env;

public enum ApiEnv {
    RELEASE,
    TEST,
    DEV
}
