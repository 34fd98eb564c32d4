/*
 * Looks up the ordered list of mask names configured for a key and passes the value through each
 * named mask in turn, so each mask works on the previous one's output. Names resolve through the
 * fixed companion map, and an unknown name falls back to NoMask.INSTANCE. A null map or an
 * unconfigured key returns the input unchanged.
 */
package com.oplus.gallery.foundation.util.mask.factory

import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.EmailMask
import com.oplus.gallery.foundation.util.mask.IDataMask
import com.oplus.gallery.foundation.util.mask.IdNumberMask
import com.oplus.gallery.foundation.util.mask.LatlngMask
import com.oplus.gallery.foundation.util.mask.MaskAllMask
import com.oplus.gallery.foundation.util.mask.NoMask
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.mask.PhoneNumberMask

/**
 * Masks a value with the masks configured for a given key, applied in order.
 */
class AllMaskFactory(
    private val maskNamesByKey: Map<String, List<String>>?
): MaskFactory {
    companion object {
        /**
         * Configured names must match these keys exactly, including the two literal strings.
         */
        val masksByName: Map<String, IDataMask> = mapOf(
            PathMask.NAME to PathMask,
            "EmailMask" to EmailMask,
            IdNumberMask.NAME to IdNumberMask,
            LatlngMask.NAME to LatlngMask,
            "PhoneNumberMask" to PhoneNumberMask,
            DisplayNameMask.NAME to DisplayNameMask,
            MaskAllMask.NAME to MaskAllMask,
        )
    }

    override fun mask(key: String, string: String?): String? {
        var value = string;
        val maskNames = maskNamesByKey?.get(key);
        if (maskNames != null) {
            for (name in maskNames) {
                // Once the value is null or empty, the remaining masks are skipped and that value
                // is returned.
                if (value != null && value.isNotEmpty()) {
                    value = (masksByName[name] ?: NoMask.INSTANCE).mask(value)
                }
            }
        }
        return value;
    }
}
