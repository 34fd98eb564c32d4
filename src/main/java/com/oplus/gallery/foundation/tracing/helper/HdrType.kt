package com.oplus.gallery.foundation.tracing.helper

/**
 * The HDR video formats that share and export tracking counts separately.
 */
enum class HdrType {
    HLG,
    DOLBY
}
