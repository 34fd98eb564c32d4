/*
 * Returns the path_picture_share_dir string resource through getStringSafe, and it looks the
 * resource up again on every call instead of keeping it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PictureShareDirPath : () -> String by {
    ContextGetter.context.getStringSafe(R.string.path_picture_share_dir)
}
