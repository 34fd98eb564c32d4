/*
 * Checks an unpacked resource component directory by reading its config.json into a ResourceConfig
 * and comparing each listed file's MD5 with the recorded value. checkConfig is the entry point: it
 * requires the directory and the config file, parses the JSON, then hands off to verifyMd5, which
 * walks the config's items. The temporary file passed in is deleted when config.json is missing
 * and after a successful check, but kept on every other failure.
 */
package com.oplus.gallery.framework.abilities.download.utils

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.download.processor.ResourceConfig
import com.oplus.gallery.standard_lib.file.File
import java.io.FileInputStream

object ConfigChecker {
    private const val TAG = "ConfigChecker"

    /**
     * Name of the JSON descriptor that checkConfig expects directly inside the component
     * directory.
     */
    const val CONFIG = "config.json"

    /**
     * md5校验组件。组件目录路径：[componentPath]。
     * 配置文件：[config]。
     *
     */
    fun verifyMd5(componentPath: File, config: ResourceConfig): Boolean {
        val items = config.items
        // A null or empty items map counts as failure, so a config that lists no files never
        // verifies.
        if (items.isNullOrEmpty()) {
            GLog.w(TAG, "md5Check, config or config.mItems is null. config = $config")
            return false
        }
        if (!componentPath.exists()) {
            GLog.w(TAG, "md5Check, component dir is not exist.")
            return false
        }
        // Each entry pairs a file name relative to componentPath with its expected MD5; the loop
        // stops at the first missing file or mismatch, so later files are not checked.
        for ((fileName, fileConfig) in items) {
            val file = File(componentPath, fileName)
            if (!file.exists()) {
                GLog.w(TAG, "md5Check, failed! $fileName not exist!")
                return false
            }
            if (!Md5Utils.verifyMD5(file.absolutePath, fileConfig.md5)) {
                GLog.w(TAG, "md5Check, md5CheckSum fail.")
                return false
            }
        }
        return true
    }

    /**
     * [componentPath]目录下需要包含[CONFIG]这个json文件。其内容对应
     * @see ResourceConfig
     *
     * 通过[ConfigChecker.verifyMd5]获取配置文件${config.json}中写入的文件的md5，比对实际文件md5值校验资源是否正确
     *
     * [componentPath]组件路径
     */
    fun checkConfig(tempFile: File, componentPath: File): Boolean {
        if (!componentPath.exists()) {
            GLog.d(TAG, "checkConfig, component dir not exists.")
            return false
        }
        val config = File(componentPath, CONFIG)
        if (!config.exists()) {
            GLog.e(TAG, "checkConfig, can't find config file.")
            tempFile.delete()
            return false
        }
        // Any exception in this block is logged as a JSON parse failure. The return false inside
        // use is a non-local return from checkConfig, so an MD5 failure skips the tempFile
        // deletion below.
        runCatching {
            FileInputStream(config.file).use { input ->
                val resourceConfig = JsonUtil.fromJson(
                    input,
                    object : TypeToken<ResourceConfig>() {}
                )
                GLog.d(TAG, "checkConfig: resourceConfig=${resourceConfig.items}")
                if (!verifyMd5(componentPath, resourceConfig)) {
                    GLog.w(TAG, "checkConfig, md5check failed.")
                    return false
                }
            }
        }.onFailure {
            GLog.e(TAG, "checkConfig, json parse failed.", it)
            return false
        }
        // Only reached when parsing and every MD5 check succeeded.
        tempFile.delete()
        GLog.d(TAG, "checkConfig, check successful.")
        return true
    }
}
