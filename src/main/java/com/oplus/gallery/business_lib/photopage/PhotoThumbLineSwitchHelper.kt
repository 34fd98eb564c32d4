/*
 * Supplies two string sets for the photo thumb line switch: a CPU part number whitelist and a
 * device model blacklist. Each set is read from the cloud parameter module every time the property
 * is accessed. A cloud value is split on commas into a set. When the cloud value is missing, empty
 * or not a String, the matching local string-array resource is used instead; that resource is
 * loaded once, lazily, and an empty set is used if it cannot be read.
 */
package com.oplus.gallery.business_lib.photopage

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class PhotoThumbLineSwitchHelper {
  /**
   * Not cached: each read calls getCloudConfigs again, and the blacklist below works the same way.
   */
  val cpuPartNumberWhitelist: Set<String>
    get() =
      getCloudConfigs(
        MODULE_NAME,
        KEY_CPU_PART_NUMBER_WHITELIST,
        defaultCpuPartNumberWhitelist
      )

  val deviceModelBlacklist: Set<String>
    get() =
      getCloudConfigs(
        MODULE_NAME,
        KEY_DEVICE_MODEL_BLACKLIST,
        defaultDeviceModelBlacklist
      )

  private fun getCloudConfigs(
    module: String,
    key: String,
    defaultConfigs: Set<String>
  ): Set<String> {
    // Only labels the log lines below.
    val methodTag =
      when (key) {
        KEY_CPU_PART_NUMBER_WHITELIST -> "Whitelist"
        KEY_DEVICE_MODEL_BLACKLIST -> "Blacklist"
        else -> "Unknown"
      }

    val cloudString =
      CloudParamConfig.getDefaultGroupValue(module, key) as? String
    if (cloudString.isNullOrEmpty()) {
      GLog.d("PhotoThumbLineSwitchHelper") { "[getCloudConfigs] $methodTag form cloud is empty" }
      return defaultConfigs
    }

    return runCatching {
        // Pieces are not trimmed, and duplicates collapse: "a,b,a" gives {a, b}, while "a, b"
        // keeps " b" with its leading space.
        val parts = cloudString.split(",")
        parts.toSet()
      }
      .onFailure {
        GLog.e("PhotoThumbLineSwitchHelper") {
          "[getCloudConfigs] $methodTag data err"
        }
      }
      .getOrDefault(defaultConfigs)
  }

  companion object {
    private const val MODULE_NAME = "module_photo_thumb_line"
    private const val KEY_CPU_PART_NUMBER_WHITELIST = "string_cpu_part_number_whitelist"
    private const val KEY_DEVICE_MODEL_BLACKLIST = "string_device_model_blacklist"

    private val defaultDeviceModelBlacklist: Set<String> by lazy {
      runCatching {
          ContextGetter.context.resources.getStringArray(
            R.array.thumb_line_default_device_model_blacklist,
          )
            .toSet()
        }
        .onFailure {
          GLog.e("PhotoThumbLineSwitchHelper") { "get local device_model configs data err" }
        }
        .getOrDefault(emptySet())
    }

    private val defaultCpuPartNumberWhitelist: Set<String> by lazy {
      runCatching {
          ContextGetter.context.resources.getStringArray(
            R.array.thumb_line_default_cpu_part_number_whitelist,
          )
            .toSet()
        }
        .onFailure {
          GLog.e("PhotoThumbLineSwitchHelper") { "get local cpu_part_number configs data err" }
        }
        .getOrDefault(emptySet())
    }
  }
}
