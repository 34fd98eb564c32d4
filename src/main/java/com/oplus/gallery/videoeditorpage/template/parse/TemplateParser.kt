/*
 * Loads a template's JSON config from app assets or a local file and parses it with a Gson that
 * resolves strategy subclasses. parseTemplateItem builds a new Template from a TemplateItem, while
 * refreshTemplateItem updates an existing one in place. In both, the item's ids override the JSON.
 * Read and parse failures inside parseSingleFile are logged and become a null parse result.
 */
package com.oplus.gallery.videoeditorpage.template.parse

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem
import com.oplus.gallery.videoeditorpage.template.data.Template
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class TemplateParser {

    companion object {
        const val TAG = "TemplateParser"

        private const val ASSETS_PREFIX = "assets:/"
    }

    /**
     * The strategy adapter makes each entry of the "strategy" list deserialize into its concrete
     * class; the null, pretty-print and special-float options only shape serialized output.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapter(
        TemplateStrategy::class.java,
        StrategyParseAdapter()
    ).serializeNulls()
        .setPrettyPrinting()
        .serializeSpecialFloatingPointValues()
        .create()

    /**
     * Paths starting with "assets:/" are read from the app's assets and other paths from the file
     * system. Returns null when there is no context or no file is found, and the caller must close
     * the stream.
     */
    fun openInputStream(filePath: String): InputStream? {
        var inputStream: InputStream? = null

        if (filePath.startsWith(ASSETS_PREFIX)) {
            val subPaths = filePath.split(ASSETS_PREFIX)
            // The part after the last prefix is used: "assets:/tpl/a.json" splits into "" and
            // "tpl/a.json", giving "tpl/a.json".
            val finalPath = subPaths.toTypedArray()[subPaths.size - 1]

            ContextGetter.getContext()?.let {
                inputStream = it.assets.open(finalPath)
            } ?: let {
                GLog.e(TAG, "openAssetsFile:$finalPath" + "context is null")
            }
        } else if (com.oplus.aiunit.vision.LogTextBuilderUtils.fileExists(filePath)) {
            inputStream = FileInputStream(filePath)
        } else {
            GLog.e(TAG, "openLocalFile not exist")
        }
        return inputStream
    }

    private fun parseSingleFile(
        templateItem: TemplateItem
    ): Template? {

        // A template without a resource path is rejected even though the config is read from
        // configFilePath.
        val filePath = templateItem.resourcePath
        if (filePath.isNullOrEmpty()) {
            GLog.w(TAG, "parseSingleFile, name = ${templateItem.chName}" +
                ", templateItem.resourcePath is null or empty")
            return null
        }

        val configFilePath: String? = templateItem.configFilePath
        var json: String? = null
        if (configFilePath != null) {
            var ioReader: BufferedReader? = null
            var inputStreamReader: InputStreamReader? = null
            val stringBuilder = StringBuilder()
            var inputStream: InputStream? = null

            try {
                inputStream = openInputStream(configFilePath)
                if (inputStream != null) {
                    inputStreamReader = InputStreamReader(
                        inputStream,
                        StandardCharsets.UTF_8
                    )
                    ioReader = BufferedReader(inputStreamReader)

                    var line: String?
                    while (ioReader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }

                    json = stringBuilder.toString()
                }
            } catch (e: Exception) {
                GLog.e(TAG, "parseSingle exception:" + e)
                // Text read before the failure is kept and still handed to Gson, which either
                // parses it or yields null below.
                json = stringBuilder.toString()
            } finally {
                // Streams close from the outermost wrapper down to the raw stream, and any of them
                // may still be null here.
                IOUtils.closeQuietly(ioReader)
                IOUtils.closeQuietly(inputStreamReader)
                IOUtils.closeQuietly(inputStream)
            }
        }

        // A null or empty json, from a missing config path or an unopened stream, gives a null
        // result.
        val result = if (!TextUtils.isEmpty(json)) {
            try {
                gson.fromJson(json, Template::class.java)
            } catch (e: Exception) {
                GLog.e(TAG, "parseJson, json = $json, failed:", e)
                null
            }
        } else {
            null
        }

        GLog.d(TAG, "parseSingleFile, name = ${templateItem.chName}" +
            ", file = ${templateItem.resourcePath}, result = ${result != null}")
        return result
    }

    fun parseTemplateItem(templateItem: TemplateItem?): Template? {
        templateItem ?: kotlin.run {
            GLog.e(TAG, "parseTemplateItem, item is null")
            return null
        }

        // A failed parse still yields an empty Template, so a non-null item always returns a
        // Template whose ids come from the item.
        val result = parseSingleFile(templateItem) ?: Template()
        result.templateItem = templateItem
        result.templateId = templateItem.templateId.toInt()
        // Without a songId on the item, the value from the JSON stays.
        templateItem.songId?.let {
            result.songId = templateItem.songId!!.toInt()
        }
        return result
    }

    fun refreshTemplateItem(templateItem: TemplateItem?, template: Template?) {
        templateItem ?: kotlin.run {
            GLog.e(TAG, "refreshTemplateItem, item is null")
            return
        }

        template ?: kotlin.run {
            GLog.e(TAG, "refreshTemplateItem, template is null")
            return
        }

        val tempTemplate = parseSingleFile(templateItem)
        // Only ratio and strategyList are copied; other JSON fields such as isCycled keep their
        // old values, and a failed parse leaves both untouched.
        tempTemplate?.let {
            template.ratio = it.ratio
            template.strategyList = it.strategyList
        }
        template.templateId = templateItem.templateId.toInt()
        templateItem.songId?.let {
            template.songId = templateItem.songId!!.toInt()
        }
        // Attaching the item makes the position and progress getters read from it.
        template.templateItem = templateItem
    }
}
