package com.oplus.tool.trackinglib

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oplus.tool.trackinglib.PrivacyAllowListParser.Companion.TAG
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Loads allow-list XML from a content provider row keyed by the given name, records its version in
 * versionCode and exposes the XML as a byte stream. The provider URI and projection are built once
 * per process through companion lazies.
 */
class RemoteAllowListParser(private val context: Context, private val xmlName: String) : BaseAllowListParser() {

    companion object {
        private const val FILTER = "filterName=?"
        private const val URI_AUTHORITY = "com.oplus.romupdate.provider.db"
        private const val URI_PATH = "update_list"
        private val romUpdateUri: Lazy<String> = lazy {
            Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(URI_AUTHORITY)
                .path(URI_PATH)
                .build()
                .toString()
        }
        private const val COL_VERSION = "version"
        private const val COL_XML = "xml"
        private val projection: Lazy<Array<String>> = lazy { arrayOf(COL_VERSION, COL_XML) }
    }

    private var xmlContent: String = ""

    override fun openInputStream(): InputStream? {
        try {
            // The selection matches filterName against xmlName, and only the first matching row is
            // read.
            context.contentResolver.query(
                Uri.parse(romUpdateUri.value),
                projection.value,
                FILTER,
                arrayOf(xmlName), null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Indexes 0 and 1 follow the projection order: version, then xml.
                    versionCode = cursor.getInt(0)
                    xmlContent = cursor.getString(1)
                } else {
                    GLog.d(TAG, "loadXmlFromRemote, not found remote xml.")
                }
            }
        } catch (e: Exception) {
            GLog.w(TAG, "loadXmlFromRemote, error:", e)
        }
        // xmlContent keeps its previous value when a later query finds no row or fails, so an
        // earlier result is then reused; empty content yields null.
        if (TextUtils.isEmpty(xmlContent)) {
            GLog.w(TAG, "getInputStream, xml is null")
            return null
        }
        var inputStream: ByteArrayInputStream? = null
        try {
            // Kotlin's toByteArray encodes the string as UTF-8.
            inputStream = ByteArrayInputStream(xmlContent.toByteArray())
        } catch (e: Exception) {
            GLog.w(TAG, "getInputStream, error: ", e)
        }
        return inputStream
    }
}
