/*
 * Reads a config XML file from the app assets and turns it into a map of typed values, or reads
 * only its version number. parse and parseVersion both load the asset text into a cache kept in
 * the companion object together with its path. That cache is shared by every instance, so a parse
 * that follows parseVersion for the same path reuses the text instead of reading the asset again.
 * Errors come back as a failed ParseResult or a version of -1 rather than as exceptions.
 */
package com.oplus.gallery.framework.abilities.config.parser

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.StringReader
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * to parse the xml file, and encapsulation the parse result.
 */
class XmlFileParser constructor(private val context: Context) : IConfigFileParser {

    /**
     * Held in the companion object, so all instances read and overwrite the same cached text and
     * path.
     */
    companion object {
        private const val TAG = "XmlFileParser"

        // XML内容的缓存。
        // 有两种地方需要读取xml，一是获取version，二是解析value，因此只需缓存一次
        private var cachedXml: String? = null

        // 缓存内容对应的文件路径
        private var cachedXmlPath: String? = null
    }

    /**
     * Transfer xml string content into key-value pairs.
     *
     * @param xml xml string
     */
    private fun parseConfigFromXml(xml: String): ParseResult {
        if (TextUtils.isEmpty(xml)) {
            GLog.w(TAG, "parseConfigValueFromXml, xml is empty.")
            return ParseResult(false, null, "xml is empty")
        }

        // A repeated element name overwrites the earlier value.
        val parseResult = mutableMapOf<String, Any>()
        try {
            val pullParser = XmlPullParserFactory.newInstance().newPullParser()
            pullParser.setInput(StringReader(xml))
            // nextTag moves to the root start tag and throws if anything but whitespace comes
            // first.
            pullParser.nextTag()
            var eventType = pullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == eventType) {
                    val nodeName = pullParser.name
                    if (!nodeName.isNullOrEmpty() && nodeName != "config" &&
                        nodeName != "version"
                    ) {
                        // The type comes from the first attribute, whatever its name; an element
                        // without attributes throws here and fails the whole parse.
                        val nodeValueType = pullParser.getAttributeValue(0)
                        // Types are matched in lowercase: integer turns text 42 into Int 42, while
                        // INTEGER matches no branch and keeps the String 42; text that does not
                        // convert, such as abc for integer, fails the whole parse.
                        when {
                            nodeValueType == "INTEGER".lowercase(Locale.ROOT) ->
                                parseResult[nodeName] = pullParser.nextText().toInt()

                            nodeValueType == "LONG".lowercase(Locale.ROOT) ->
                                parseResult[nodeName] = pullParser.nextText().toLong()

                            nodeValueType == "FLOAT".lowercase(Locale.ROOT) ->
                                parseResult[nodeName] = pullParser.nextText().toFloat()

                            // toBoolean never throws: only true, in any letter case, gives true,
                            // so yes gives false.
                            nodeValueType == "BOOLEAN".lowercase(Locale.ROOT) ->
                                parseResult[nodeName] = pullParser.nextText().toBoolean()

                            nodeValueType == "STRING".lowercase(Locale.ROOT) ->
                                parseResult[nodeName] = pullParser.nextText()

                            else -> parseResult[nodeName] = pullParser.nextText()
                        }
                    }
                }
                eventType = pullParser.next()
            }
        } catch (e: Throwable) {
            // Any error discards the partial map and reports the exception message as the reason.
            GLog.e(TAG, "parseConfigValueFromXml failure", e)
            return ParseResult(false, null, e.message)
        }

        return ParseResult(true, parseResult, "")
    }

    /**
     * Get RawXmlFile from asset directory Return xml string.
     *
     * @param xml asset file path
     * @return xml string
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getDefaultXmlFromAssets(context: Context, xml: String): String? {
        return try {
            // Lines are joined with no separator, so element text split over two lines as a and b
            // reads ab.
            context.assets.open(xml).bufferedReader().use { bufferReader ->
                val list: MutableList<String> = ArrayList()
                bufferReader.forEachLine { list.add(it) }
                list.joinToString("")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "getDefaultXmlFromAssets failure", e)
            // A missing or unreadable asset yields null, which the callers treat as no XML.
            null
        }
    }

    override fun parse(filePath: String): ParseResult {
        // Assets are read while nothing is cached or the cached text belongs to another file;
        // otherwise the cached text is reused.
        if (cachedXml == null || cachedXmlPath != filePath) {
            cachedXml = getDefaultXmlFromAssets(context, filePath)
            cachedXmlPath = filePath
        }
        if (cachedXml != null) {
            return parseConfigFromXml(cachedXml!!)
        }
        return ParseResult(false, null, "xml is empty")
    }

    /**
     * 获取版本号
     * @param filePath 文件路径
     * @return 版本号，默认 -1
     */
    override fun parseVersion(filePath: String): Int {
        // Stays -1 if the asset cannot be read, no version element exists, or its text is not an
        // integer.
        var version = -1
        val xml = getDefaultXmlFromAssets(context, filePath)
        // Caching here lets a following parse of this path skip the asset read; a null result is
        // cached too, and that makes parse read the asset again.
        cachedXml = xml
        cachedXmlPath = filePath
        if (xml != null) {
            try {
                val pullParser = XmlPullParserFactory.newInstance().newPullParser()
                pullParser.setInput(StringReader(xml))
                pullParser.nextTag()
                var eventType = pullParser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (XmlPullParser.START_TAG == eventType) {
                        val nodeName = pullParser.name
                        // Only the first version element counts, and the loop stops there.
                        if ("version" == nodeName) {
                            version = pullParser.nextText().toInt()
                            GLog.d(TAG, "getVersionFromXmlString: version:$version")
                            break
                        }
                    }
                    eventType = pullParser.next()
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "getVersionFromXmlString failure", e)
            }
        }
        return version
    }
}
