// Stand-in for the network SDK's three-state switch (not set, on, off).
package com.heytap.common.bean

enum class BoolConfig {
    NONE,
    TRUE,
    FALSE
}
