/*
 * Log message supplier naming the extended-data key under which the HDR gray image is written.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary

object SaveLocalHdrContentLog : Function0<String> {
    override fun invoke(): String = "[saveLocalHdrContent] write grayImage key is ${FileExtendedDataDictionary.HDR_LINEAR_MASK}"
}
