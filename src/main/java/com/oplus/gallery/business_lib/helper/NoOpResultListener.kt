/*
 * Result listener that ignores every code and map it receives.
 */
package com.oplus.gallery.business_lib.helper

internal object NoOpResultListener : (String, Map<String, Any>?) -> Unit {
    override fun invoke(resultCode: String, resultMap: Map<String, Any>?) = Unit
}
