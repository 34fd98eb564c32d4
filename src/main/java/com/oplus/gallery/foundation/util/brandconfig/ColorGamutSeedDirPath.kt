/*
 * Returns the path_color_gamut_seed_dir string resource, which getStringSafe reads again each time
 * the object is called as a function.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ColorGamutSeedDirPath : () -> String by {
    ContextGetter.context.getStringSafe(R.string.path_color_gamut_seed_dir)
}
