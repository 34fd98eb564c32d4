package com.oplus.gallery.photoeditor.editingvvm.airepair

/**
 * The kinds of AI repair, one template each.
 */
enum class AIRepairType {
    DEBLURING,
    DEREFLECTION
}
