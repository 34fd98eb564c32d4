/*
 * Loads the base_tagflags_prefixes string array from app resources through ContextGetter.context
 * on every call. Nothing is cached here, so the context must be available whenever it is invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.framework.datatmp.R

internal object TagFlagsPrefixesProvider : ()-> Array<String> {
    override fun invoke(): Array<String> {
        return ContextGetter.context.resources.getStringArray(R.array.base_tagflags_prefixes)
    }
}
