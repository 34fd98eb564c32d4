// Stand-in for the cloud config SDK's server environment.
package com.heytap.nearx.cloudconfig

enum class Env {
    RELEASE,
    TEST,
    DEV
}
