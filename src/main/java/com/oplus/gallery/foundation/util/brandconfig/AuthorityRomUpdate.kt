/*
 * Returns the ROM-update provider authority. Each call re-reads its resource array and returns
 * AppBrandConstants.chooseBySystemVersion's choice.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object AuthorityRomUpdate : () -> String {
    override fun invoke(): String = AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.authority_rom_update))
}
