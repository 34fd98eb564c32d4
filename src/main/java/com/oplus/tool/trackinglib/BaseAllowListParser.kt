/*
 * Reads and caches a version number from an XML allow-list whose stream each subclass supplies
 * through openInputStream. getVersion opens and parses the stream only while versionCode is still
 * -1, then stores the result so later calls just log and return it. Any parse or number error is
 * logged as a warning and caught, not thrown, and the stored version is then 0.
 */
package com.oplus.tool.trackinglib

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

abstract class BaseAllowListParser {
    /**
     * -1 means not yet read; a failed read stores 0, so the stream is opened at most once per
     * instance unless this field is set back to -1.
     */
    var versionCode = -1
    var allowedPaths: HashSet<String> = HashSet()
    abstract fun openInputStream(): InputStream?
    fun getVersion(): Int {
        val inputStream: InputStream?
        if (versionCode == -1) {
            inputStream = this.openInputStream()
            // Stays 0 when there is no stream, no version tag or the file cannot be parsed
            var parsedVersion = 0
            if (inputStream != null) {
                val tempStream = inputStream as InputStream
                // use closes the stream after the loop, even when parsing throws.
                tempStream.use {
                    var exceptionOccurred: Exception? = null
                    try {
                        val parser = Xml.newPullParser()
                        parser.setInput(tempStream, null)
                        var eventSatus = parser.eventType
                        val hasVersion = false
                        var currentVersion = hasVersion
                        while (eventSatus != XmlPullParser.END_DOCUMENT) {
                            if (XmlPullParser.START_TAG == eventSatus) {
                                if ("version" == parser.name) {
                                    currentVersion = true
                                }
                            } else {
                                // The first TEXT event after any version start tag is taken, so
                                // <version>12</version> gives 12, while non-numeric text makes
                                // toInt throw and the catch below leaves the version at 0.
                                if (currentVersion && XmlPullParser.TEXT == eventSatus) {
                                    val version: String = parser.text
                                    parsedVersion = version.toInt()
                                    break
                                }
                            }
                            eventSatus = parser.next()
                        }
                    } catch (e: Exception) {
                        exceptionOccurred = e
                    }
                    if (exceptionOccurred != null) {
                        GLog.w("PrivacyAllowListParser", "parserVersion, error:", exceptionOccurred)
                    }
                }
            }
            versionCode = parsedVersion
        }

        GLog.d("PrivacyAllowListParser", "getVersion, versionCode=" + this.versionCode)
        return this.versionCode
    }
    companion object
}
