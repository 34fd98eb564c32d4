package com.oplus.gallery.photoeditor.editingvvm.filter

/**
 * What a [FilterUIBean] asks the filter section to do.
 */
enum class FilterUIBeanId {
    NONE,
    RECOVER_RECORD
}
