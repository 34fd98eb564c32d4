// Stand-in for the on-device AI service SDK's model download states.
package com.oplus.aiunit.core.data

enum class DownloadType {
    DOWNLOAD_NONE,
    DOWNLOAD_LOST,
    DOWNLOAD_NEW
}
