/*
 * Singleton config parser whose only real source is remote: checkRemoteXml stores the config
 * setter and then calls loadConfig. loadRemoteConfig opens the remote stream, reads it line by
 * line into one JSON string, decodes a version and content pair, and writes the content string
 * through the stored setter under a fixed key. The default loader always reports false, while the
 * local loader and saveConfig always report true without doing any work. Parse failures are logged
 * twice, once inside parseRemoteXml and once in loadRemoteConfig, and end up as a false result.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.model.config.allowlist.AbsAllowListParser
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object LocalHdrConfig : AbsAllowListParser(
    "app_gallery_localhdr_config",
    "default_local_hdr_config.xml",
    "local_hdr_config_version"
) {
    data class RemoteXmlContent(
        @SerializedName("version")
        var version: String? = null,

        @SerializedName("content")
        var content: String? = null
    )

    /**
     * Stays null until checkRemoteXml sets it; while it is null, parsed content is logged but not
     * stored.
     */
    private var configSetter: IConfigSetterAbility? = null

    @VisibleForTesting
    @WorkerThread
    @Throws(IllegalArgumentException::class)
    fun parseRemoteXml(it: InputStream) {
        // Read and JSON errors are logged here and then rethrown to the caller.
        runCatching {
            InputStreamReader(it, StandardCharsets.UTF_8).use { reader ->
                BufferedReader(reader).use { bufferedReader ->
                    val stringBuilder = StringBuilder()
                    // readLine drops line terminators, so the lines are joined with no separator;
                    // line breaks that are only whitespace between JSON tokens are lost without
                    // changing the parse.
                    var line = bufferedReader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = bufferedReader.readLine()
                    }
                    val result = stringBuilder.toString()
                    // A null parse result skips both the log line and the store, and raises no
                    // error.
                    JsonUtil.fromJson(result, RemoteXmlContent::class.java)?.let { content ->
                        GLog.d("LocalHdrConfig") { RemoteXmlContentLog(content).invoke() }
                        configSetter?.setStringConfig("local_hdr_rus_content", content.content)
                    }
                }
            }
        }.onFailure {
            GLog.e("LocalHdrConfig") { SaveContentFailureLog(it).invoke() }
        }.getOrThrow()
    }

    /**
     * Check the remote xml files
     * */
    fun checkRemoteXml(ability: IConfigSetterAbility) {
        GLog.d("LocalHdrConfig") { CheckRemoteXmlLog.invoke() }
        // The setter is stored before loadConfig so that any parse triggered from it can write
        // through the setter.
        configSetter = ability
        loadConfig()
    }

    override fun dump() {
        GLog.d("LocalHdrConfig") { DumpLog.invoke() }
    }

    override fun loadLocalConfig(): Boolean = true

    override fun loadDefaultConfig(): Boolean {
        GLog.d("LocalHdrConfig") { LoadDefaultConfigLog.invoke() }
        return false
    }

    override fun loadRemoteConfig(): Boolean {
        GLog.d("LocalHdrConfig") { LoadRemoteConfigLog.invoke() }
        // A null stream means there is nothing to parse and reports false.
        val inputStream = getInputStreamFromRemote() ?: return false
        // Parse failures are logged and reported as false; the stream is always closed quietly.
        val result = try {
            parseRemoteXml(inputStream)
        } catch (e: Throwable) {
            GLog.e("CloseableExt", "safeUse: ", e)
            null
        } finally {
            runCatching { inputStream.close() }
        }
        // parseRemoteXml returns Unit, so result is non-null exactly when parsing did not throw.
        return result != null
    }

    override fun saveConfig(): Boolean = true
}
