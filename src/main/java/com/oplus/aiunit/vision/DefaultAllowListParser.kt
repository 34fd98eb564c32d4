package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.tool.trackinglib.BaseAllowListParser
import java.io.InputStream

/**
 * The tracker allow list bundled with the app: [xmlName] read from the assets (the remote one is
 * RemoteAllowListParser). A missing asset gives no stream, so its version stays 0.
 */
class DefaultAllowListParser(
    private val context: Context,
    private val xmlName: String
) : BaseAllowListParser() {
    override fun openInputStream(): InputStream? = try {
        context.assets.open(xmlName)
    } catch (e: Exception) {
        GLog.w("PrivacyAllowListParser", "openInputStream, no local xml: $xmlName", e)
        null
    }
}
