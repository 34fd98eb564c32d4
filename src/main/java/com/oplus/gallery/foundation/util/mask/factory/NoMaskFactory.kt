package com.oplus.gallery.foundation.util.mask.factory

/**
 * Mask factory that returns every value unchanged.
 */
object NoMaskFactory : MaskFactory {
    /**
     * Keys are ignored; null is returned as null.
     */
    override fun mask(key: String, string: String?): String? {
        return string;
    }
}
