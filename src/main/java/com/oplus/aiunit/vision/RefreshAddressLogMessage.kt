/*
 * Builds the address refresh log line, appending the pair's string through a path mask. When
 * params is null, null is handed to the masking helper.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

class RefreshAddressLogMessage(val params: Pair<WatermarkAddressBean, String>?) : Function0<String?> {
    override fun invoke(): String? = MaskedLogs.appendMasked(
        PathMask,
        params?.second,
        StringBuilder("refreshAddressByLatLngArray "),
    )
}
