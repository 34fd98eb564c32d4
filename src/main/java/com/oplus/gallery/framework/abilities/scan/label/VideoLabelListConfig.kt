/*
 * Reads an XML label list, either a bundled asset or a remote copy, into a whitelist and a
 * blacklist of label IDs. Both loaders pass their stream to loadLabelConfigIfNeeded, which returns
 * early once both lists hold IDs and otherwise runs parseLabelBlock. The init block starts the
 * base class's loadConfig on first access to the object.
 */
package com.oplus.gallery.framework.abilities.scan.label

import com.oplus.gallery.business_lib.model.config.allowlist.AbsAllowListParser
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object VideoLabelListConfig : AbsAllowListParser(
    "app_gallery_video_label_lists_config",
    "default_video_label_lists_config.xml",
    "local_video_label_version"
) {
    private const val ALLOW_LIST_NAME = "app_gallery_video_label_lists_config"
    private const val TAG = "VideoLabelListConfig"

    val listLabelWhite: MutableList<Int> = arrayListOf()

    val listLabelBlack: MutableList<Int> = arrayListOf()

    init {
        loadConfig()
    }

    // ---------- loadConfig ----------
    override fun loadDefaultConfig(): Boolean {
        val ins = getInputStreamFromAsset() ?: return false
        return ins.use { input ->
            val result = loadLabelConfigIfNeeded(input)
            GLog.d(TAG) { "loadDefaultConfig result:$result" }
            result
        }
    }

    override fun loadRemoteConfig(): Boolean {
        val ins = getInputStreamFromRemote() ?: return false
        return ins.use { input ->
            val result = loadLabelConfigIfNeeded(input)
            GLog.d(TAG) { "loadRemoteConfig result:$result" }
            result
        }
    }

    override fun saveConfig(): Boolean {
        return true
    }

    fun loadLabelConfigIfNeeded(inputStream: InputStream): Boolean {
        // If only one list was filled, the next call parses again and appends to the lists, since
        // parseLabelBlock never clears them.
        if (listLabelWhite.isNotEmpty() && listLabelBlack.isNotEmpty()) {
            return true
        }
        // A missing or non-numeric id or reject throws, which ends the parse with false while
        // keeping the IDs added before it.
        return runCatching {
            parseLabelBlock(inputStream)
        }.onFailure {
            GLog.w(TAG, "checkConfig asset read ", it)
        }.isSuccess
    }

    override fun getTag(): String {
        return TAG
    }

    override fun dump() {
        GLog.d(TAG) { "dump, listLabelWhite:$listLabelWhite listLabelBlack:$listLabelBlack" }
    }

    /**
     * 解析 label 节点：reject 为 0 加入白名单，为 1 加入黑名单
     */
    fun parseLabelBlock(inputStream: InputStream) {
        val parseBlockStart = System.currentTimeMillis()
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser().apply {
            // A null encoding lets the parser detect it; next() moves off START_DOCUMENT before
            // the loop reads the event type.
            setInput(inputStream, null)
            next()
        }
        var event = parser.eventType
        var tag: String?
        while (event != XmlPullParser.END_DOCUMENT) {
            // name is null for text and other non-tag events, so only label start tags match.
            tag = parser.name
            when (event) {
                XmlPullParser.START_TAG -> {
                    if (tag == "label") {
                        val id = parser.getAttributeValue(null, "id").toInt()
                        parser.getAttributeValue(null, "name")
                        // For example, <label id="12" reject="1"/> adds 12 to the blacklist;
                        // reject values other than 0 and 1 are ignored.
                        val reject = parser.getAttributeValue(null, "reject").toInt()
                        if (reject == 0) {
                            // The contains check keeps each ID once, even across repeated parses.
                            if (!listLabelWhite.contains(id)) {
                                listLabelWhite.add(id)
                            }
                        } else if (reject == 1) {
                            if (!listLabelBlack.contains(id)) {
                                listLabelBlack.add(id)
                            }
                        }
                    }
                }
            }
            event = parser.next()
        }
        GLog.d(
            TAG,
            "parseBlock listLabelWhite.size:${listLabelWhite.size} " +
                    "listLabelBlack.size:${listLabelBlack.size} " +
                    "cost=${System.currentTimeMillis() - parseBlockStart}"
        )
    }
}
