/*
 * Holds the search configuration delivered as remote JSON and points its dictionary fields at an
 * app-private "dict" directory. Bundled dictionaries are copied there from the assets when no
 * non-empty copy exists. Remote data comes through loadRemoteConfig, which passes the stream to
 * parseConfig. parseConfig swaps in the parsed object, then reruns loadAllDicts and notifies the
 * listener. Because loadAllDicts writes into whichever object andesSearchConfig holds at that
 * moment, it has to run after every swap, or the new object lacks the dictionary paths.
 */
package com.oplus.gallery.business_lib.model.config.allowlist

import androidx.annotation.WorkerThread
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object AndesSearchRusConfig : AbsAllowListParser("app_gallery_andes_search_config", "default_andes_search_config.xml", "andes_search_config_version") {
    private const val TAG = "AndesSearchRusConfig"

    private const val CORRECTION_FILE_NAME = "correction.txt"
    private const val ENTITY_FILE_NAME = "andes_entity_dict.txt"
    private const val BLACKLIST_FILE_NAME = "incompatible_label_dict.txt"
    private const val SENSITIVE_FILE_NAME = "sensitive.txt"
    private const val STOP_WORD_FILE_NAME = "stop_words.txt"

    /**
     * Told once dictionary loading ends, after parseConfig or after the debug-only load in init.
     */
    private var loadListener: OnAndesRusConfigLoadListener? = null

    /**
     * Starts as a default instance, for example with searchTimeout 2000, so readers get values
     * before any remote JSON is parsed. parseConfig replaces the whole object.
     */
    var andesSearchConfig: RemoteJsonContent? = RemoteJsonContent()

    /**
     * With the search debug property set, dictionary paths are filled in here even if no remote
     * config is ever parsed.
     */
    init {
        loadConfig()
        if (GProperty.DEBUG_SEARCH) {
            loadAllDicts()
            loadListener?.onLoadFinished()
        }
    }

    fun setAndesRusListener(listener: OnAndesRusConfigLoadListener?) {
        loadListener = listener
    }

    override fun loadDefaultConfig(): Boolean {
        GLog.d(TAG) { "loadDefaultConfig:$mDefaultVersion" }
        return false
    }

    /**
     * Returns true once parseConfig returns. parseConfig catches its own read and parse errors, so
     * malformed JSON still yields true. Only a null stream or an exception escaping parseConfig
     * gives false.
     */
    override fun loadRemoteConfig(): Boolean {
        var success = false
        GLog.d(TAG) { "loadRemoteConfig:$mRemoteVersion" }
        getInputStreamFromRemote()?.let { inputStream ->
            try {
                parseConfig(inputStream)
                success = true
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
            } finally {
                // Closing again after the reader's use blocks is harmless, and runCatching
                // swallows any failure from this second close.
                runCatching { inputStream.close() }
            }
        }
        return success
    }

    @WorkerThread
    @Throws(IllegalArgumentException::class)
    fun parseConfig(inputStream: InputStream) {
        try {
            // Holds the start timestamp, not a duration. GLog.getTime turns it into the elapsed
            // time.
            val costTime = System.currentTimeMillis()
            InputStreamReader(inputStream, StandardCharsets.UTF_8).use { reader ->
                BufferedReader(reader).use {
                    val content: String = it.readText()
                    val remoteContent = JsonUtil.fromJson(content, RemoteJsonContent::class.java)
                    // A null parse result keeps the previous object, along with the dictionary
                    // paths already set on it.
                    remoteContent?.let {
                        andesSearchConfig = it
                    }
                }
            }
            GLog.d(TAG, "[parseBlock] costTime:${GLog.getTime(costTime)}")
        } catch (e: Throwable) {
            GLog.e(TAG) { "[parseBlock] get config failure: ${e.message}" }
        }
        // Runs even when parsing failed. A freshly parsed object carries only the path values
        // found in the JSON, so this call sets them to the local directory.
        loadAllDicts()
        loadListener?.onLoadFinished()
    }

    override fun loadLocalConfig(): Boolean {
        return false
    }

    override fun saveConfig(): Boolean {
        return false
    }

    override fun dump() {
        GLog.d(TAG) { "dump: currentVersion: $currentVersion" }
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * Each file is handled independently: loadDictFile catches its own errors, so one failure does
     * not stop the files after it.
     */
    fun loadAllDicts() {
        loadDictFile(ENTITY_FILE_NAME)
        loadDictFile(BLACKLIST_FILE_NAME)
        loadDictFile(CORRECTION_FILE_NAME)
        loadDictFile(SENSITIVE_FILE_NAME)
        loadDictFile(STOP_WORD_FILE_NAME)
    }

    @WorkerThread
    fun loadDictFile(fileName: String) {
        try {
            // mkdir creates only this one level, under filesDir.
            val dirPath = ContextGetter.context.filesDir.path + File.separator + "dict"
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val filePath: String = dir.path + File.separator + fileName
            val file = File(filePath)

            // An existing non-empty file is reused without copying. The field receives the
            // directory path, not the file path. For example, customEntityDict becomes
            // ".../files/dict" for andes_entity_dict.txt.
            if (file.isFile && file.exists() && file.length() > 0) {
                when (fileName) {
                    ENTITY_FILE_NAME -> andesSearchConfig?.customEntityDict = dir.absolutePath
                    BLACKLIST_FILE_NAME -> andesSearchConfig?.incompatibleLabelDict = dir.absolutePath
                    CORRECTION_FILE_NAME -> andesSearchConfig?.correctionDictDir = dir.absolutePath
                    SENSITIVE_FILE_NAME -> andesSearchConfig?.sensitiveDictDir = dir.absolutePath
                    STOP_WORD_FILE_NAME -> andesSearchConfig?.stopWordDictDir = dir.absolutePath
                }
                return
            }
            // Copy the bundled dictionary from the assets; copy failures are only logged
            val open = ContextGetter.context.assets.open(fileName)
            try {
                GLog.d(TAG, "loadFileFromAssetsToDict filePath: $filePath")
                // The copy is written to a temporary file and renamed afterwards. A partly copied
                // dictionary therefore never sits under the final name, where the non-empty check
                // above would accept it.
                val tmpFile = File(ContextGetter.context.filesDir, "$fileName.tmp")
                val os = FileOutputStream(tmpFile)
                try {
                    open.copyTo(os)
                    os.close()
                    // A failed rename throws IllegalStateException. The catch below then deletes
                    // the temporary file and leaves the field unchanged.
                    check(tmpFile.renameTo(file)) { "rename failed: $filePath" }
                    when (fileName) {
                        ENTITY_FILE_NAME -> andesSearchConfig?.customEntityDict = dir.absolutePath
                        BLACKLIST_FILE_NAME -> andesSearchConfig?.incompatibleLabelDict = dir.absolutePath
                        CORRECTION_FILE_NAME -> andesSearchConfig?.correctionDictDir = dir.absolutePath
                        SENSITIVE_FILE_NAME -> andesSearchConfig?.sensitiveDictDir = dir.absolutePath
                        STOP_WORD_FILE_NAME -> andesSearchConfig?.stopWordDictDir = dir.absolutePath
                    }
                } catch (e: Throwable) {
                    GLog.e("CloseableExt", "safeUse: ", e)
                    runCatching { tmpFile.delete() }
                } finally {
                    // Repeats the close from the success path, so the stream is also closed when
                    // the copy throws.
                    runCatching { os.close() }
                }
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
            } finally {
                runCatching { open.close() }
            }
        } catch (e: Throwable) {
            // Also reached when the asset cannot be opened. The matching field then keeps whatever
            // value it had.
            GLog.e(TAG, "[loadFileFromAssetsToDict] fail:${e.message}")
        }
    }

    /**
     * Gson field names match the property names. Every parameter has a default, so keys missing
     * from the JSON keep these defaults. The dictionary fields are var so that loadDictFile can
     * overwrite them.
     */
    data class RemoteJsonContent(
        @SerializedName("version")
        val version: String? = null,

        @SerializedName("isAndesSearchEnabled")
        val isAndesSearchEnabled: Boolean? = false,

        @SerializedName("isIndexEngineEnabled")
        val isIndexEngineEnabled: Boolean? = false,

        @SerializedName("isMultiModalEnabled")
        val isMultiModalEnabled: Boolean? = false,

        @SerializedName("searchTimeout")
        val searchTimeout: Long? = 2000L,

        @SerializedName("customEntityDict")
        var customEntityDict: String? = null,

        @SerializedName("mmRecallThreshold")
        var mmRecallThreshold: Float? = null,

        @SerializedName("incompatibleLabelDict")
        var incompatibleLabelDict: String? = null,

        @SerializedName("isSingleKeywordMMSearchEnabled")
        var isSingleKeywordMMSearchEnabled: Boolean? = null,

        @SerializedName("correctionDictDir")
        var correctionDictDir: String? = null,

        @SerializedName("sensitiveDictDir")
        var sensitiveDictDir: String? = null,

        @SerializedName("stopWordDictDir")
        var stopWordDictDir: String? = null,
    )

    interface OnAndesRusConfigLoadListener {
        fun onLoadFinished()
    }
}
