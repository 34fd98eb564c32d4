package com.oplus.gallery.photopager.strategy

/**
 * Something that sits at a slot position of the pager.
 */
interface Slottable {
    companion object {
        /**
         * Slot的默认值
         */
        const val NO_SLOT = -1
    }

    /**
     * 当前slot Position，默认为 [NO_SLOT]
     */
    val slot: Int
        get() = NO_SLOT
}
