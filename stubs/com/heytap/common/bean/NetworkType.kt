// Stand-in for the network SDK's network kinds (cellular, Wi-Fi, a second Wi-Fi).
package com.heytap.common.bean

enum class NetworkType {
    DEFAULT,
    CELLULAR,
    WIFI,
    SUB_WIFI
}
