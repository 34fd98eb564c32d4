/*
 * Builds the allow list of directory paths from XML, choosing between a bundled default source and
 * a remote one. The getter picks a source on first use and caches it, then fills that source's
 * allowedPaths from its input stream whenever the set is still empty, and returns that same set.
 */
package com.oplus.tool.trackinglib

import android.content.Context
import android.util.Xml
import com.oplus.aiunit.vision.DefaultAllowListParser
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

class PrivacyAllowListParser (private val context: Context) {
    private var allowListParser: BaseAllowListParser? = null

    companion object {
        const val TAG: String = "PrivacyAllowListParser"
        const val DEFAULT_XML_CONFIG = "default_tracker_allow_list_config.xml"
        const val REMOTE_XML_CONFIG = "tracker_allow_list_config"
    }

    val allowList: Set<String>
        get() {
            if (allowListParser == null) {
                val localParser: BaseAllowListParser = DefaultAllowListParser(context, DEFAULT_XML_CONFIG)
                val remoteParser = RemoteAllowListParser(context, REMOTE_XML_CONFIG)
                // The remote source wins only with a strictly higher version; equal versions keep
                // the bundled default.
                allowListParser = if (localParser.getVersion() < remoteParser.getVersion()) {
                    remoteParser
                } else {
                    localParser
                }
            }
            val parser = allowListParser!!
            // An empty set, for instance after a missing or failed read, triggers another read on
            // the next access.
            if (parser.allowedPaths.isEmpty()) {
                parser.openInputStream()?.use { inputStream ->
                    try {
                        val xmlParser: XmlPullParser = Xml.newPullParser()
                        // A null encoding lets the pull parser detect it from the stream.
                        xmlParser.setInput(inputStream, null)
                        var eventType: Int = xmlParser.eventType
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (XmlPullParser.START_TAG == eventType) {
                                val tagName = xmlParser.name
                                var keepPath: String? = null
                                // Only "item" tags, matched case-insensitively, that carry a "dir"
                                // attribute contribute; paths are stored lowercase to fit the
                                // lowercase lookups in PrivacyAllowList.
                                if ("item".equals(tagName, ignoreCase = true)) {
                                    keepPath = xmlParser.getAttributeValue(null, "dir")
                                }
                                if (null != keepPath) {
                                    val lowerCasePath = keepPath.lowercase(Locale.ROOT)
                                    parser.allowedPaths.add(lowerCasePath)
                                }
                            }
                            eventType = xmlParser.next()
                        }
                    } catch (e: Exception) {
                        // A parse error ends the loop but keeps the paths already added.
                        GLog.w(TAG, "parseContent, error: $e")
                    }
                }
            }
            return parser.allowedPaths
        }
}
