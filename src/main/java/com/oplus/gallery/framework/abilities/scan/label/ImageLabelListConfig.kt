/*
 * Loads a label table from a text stream, either a bundled asset or a remote copy, into a map
 * keyed by label ID and a list of blacklisted IDs. Both loaders pass their stream to
 * loadLabelConfigIfNeeded. It skips the work once both collections hold data, and otherwise runs
 * parseLabelBlock, which turns each row into a label through parseLabelInfo. The init block starts
 * the base class's loadConfig on first access to the object.
 */
package com.oplus.gallery.framework.abilities.scan.label

import com.cv.imageapi.model.SelectionLabelInfo
import com.oplus.gallery.business_lib.model.config.allowlist.AbsAllowListParser
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.InputStream

object ImageLabelListConfig : AbsAllowListParser(
    "app_gallery_image_label_lists_config",
    "default_image_label_lists_config.txt",
    "local_image_label_version"
) {

    private const val ALLOW_LIST_NAME = "app_gallery_image_label_lists_config"
    private const val TAG = "ImageLabelListConfig"
    private const val INVALID_VERSION = -1

    /**
     * Keyed by labelID, so a later row with the same ID replaces the earlier one.
     */
    val allLabelMap: HashMap<Int, SelectionLabelInfo> = HashMap()

    val blackLabelList: MutableList<Int> = arrayListOf()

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

    /**
     * 首行为版本号，为空时返回无效版本
     */
    override fun parseVersion(inputStream: InputStream?): Int {
        inputStream ?: return INVALID_VERSION
        // A first line of "12" gives 12, and an empty stream gives INVALID_VERSION; non-numeric
        // text throws and is caught below, which also returns INVALID_VERSION.
        val version = runCatching {
            inputStream.bufferedReader().use { reader ->
                reader.readLine()?.toInt() ?: INVALID_VERSION
            }
        }.getOrElse { throwable ->
            inputStream.use {
                GLog.d(TAG) { "parseVersion onFailure throw:$throwable" }
            }
            return INVALID_VERSION
        }
        runCatching { inputStream.close() }
        return version
    }

    override fun saveConfig(): Boolean {
        return true
    }

    fun loadLabelConfigIfNeeded(inputStream: InputStream): Boolean {
        // Both must be non-empty to skip, so a table with no blacklisted rows is parsed again on
        // every call.
        if (allLabelMap.isNotEmpty() && blackLabelList.isNotEmpty()) {
            return true
        }
        // Any exception, such as a malformed number, becomes false. Only the rows read before it
        // remain, because parseLabelBlock clears both collections first.
        return runCatching {
            parseLabelBlock(inputStream)
        }.onFailure {
            GLog.w(TAG, "loadLabelConfigIfNeed return null ", it)
        }.isSuccess
    }

    override fun getTag(): String {
        return TAG
    }

    override fun dump() {
        GLog.d(TAG, "dump, listLabelAll:$allLabelMap listLabelBlack:$blackLabelList")
    }

    fun parseLabelBlock(inputStream: InputStream) {
        allLabelMap.clear()
        blackLabelList.clear()
        val parseBlockStart = System.currentTimeMillis()
        // The first two lines are only logged; label rows begin at the third line.
        inputStream.bufferedReader().use { reader ->
            val line = reader.readLine()
            GLog.i(TAG) { "parseBlock readLine:$line" }
            val versionString = reader.readLine()
            GLog.d(TAG) { "parseBlock readLine:$versionString" }
            while (true) {
                val labelInfoLine = reader.readLine()?.trim() ?: break
                val labelInfo = parseLabelInfo(labelInfoLine) ?: continue
                allLabelMap[labelInfo.labelID] = labelInfo
                if (labelInfo.isBlackLabel) {
                    blackLabelList.add(labelInfo.labelID)
                }
            }
            GLog.d(
                TAG,
                "parseBlock listLabelBlack.size:${blackLabelList.size} " +
                        "cost=${System.currentTimeMillis() - parseBlockStart}"
            )
        }
    }

    /**
     * 每行格式：groupID,labelID,visibility,blacklist
     */
    fun parseLabelInfo(labelInfoContent: String): SelectionLabelInfo? {
        val stringConfig = labelInfoContent.split(",")
        // An empty line or one with extra commas gives null and is skipped; a non-integer field,
        // even one padded with spaces, throws NumberFormatException.
        if (stringConfig.size == 4) {
            val groupID: Int = stringConfig[0].toInt()
            val labelID: Int = stringConfig[1].toInt()
            // Only 1 means true, so "3,17,0,1" gives group 3, label 17, hidden and blacklisted.
            val visibility: Boolean = stringConfig[2].toInt() == 1
            val blacklist: Boolean = stringConfig[3].toInt() == 1
            // labelID is passed before groupID, the reverse of the row order.
            return SelectionLabelInfo(labelID, groupID, visibility, blacklist)
        }
        return null
    }

    fun getVersion(): Int {
        return mCurVersion
    }
}
