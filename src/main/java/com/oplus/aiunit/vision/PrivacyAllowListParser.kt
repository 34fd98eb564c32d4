package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.tool.trackinglib.BaseAllowListParser
import com.oplus.tool.trackinglib.GLog
import java.io.InputStream

/**
 * PrivacyAllowListParser, reads the allow list xml with the given name from the assets.
 */
internal class PrivacyAllowListParser(
    val context: Context,
    val xmlName: String
) : BaseAllowListParser() {
    /**
     * Opens the named asset; a missing or unreadable file is logged and yields null instead of
     * throwing.
     */
    override fun openInputStream(): InputStream? {
        try {
            return context.assets.open(xmlName)
        } catch (exception: Exception) {
            GLog.w("PrivacyAllowListParser", "getInputStream, error: ", exception)
            return null
        }
    }
}
