package com.oplus.gallery.foundation.fileaccess.extension

/**
 * What [FileExtendedContainer.clone] writes to its target.
 */
enum class CloneMode {
    /** The target keeps its own data and gets this file's extension data appended. */
    EXTENSION_ONLY,

    /** The target becomes this file's data without its extension data. */
    ORIGINAL_ONLY
}
