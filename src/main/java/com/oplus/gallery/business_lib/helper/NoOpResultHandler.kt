/*
 * A result callback whose invoke does nothing with the code or the map.
 */
package com.oplus.gallery.business_lib.helper

internal object NoOpResultHandler :Function2<String, Map<String, Any?>?, Unit> {
    override fun invoke(resultCode: String, resultMap: Map<String, Any?>?) {

    }
}
