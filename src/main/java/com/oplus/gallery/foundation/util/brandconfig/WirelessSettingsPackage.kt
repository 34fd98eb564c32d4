/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from
 * package_name_wireless_settings, worked out again every time WirelessSettingsPackage() is called
 * rather than cached.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object WirelessSettingsPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_wireless_settings)
    )
}
