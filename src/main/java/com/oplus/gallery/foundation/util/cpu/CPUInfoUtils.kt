/*
 * Works out a CPU part number such as SM8250 or MT6765 from values the caller supplies or from a
 * Hardware line of /proc/cpuinfo. Candidate text goes through parsePartNumber, which tries a fixed
 * series of regular expressions in order and returns the first match, mostly with whitespace
 * removed. The vararg getCpuPartNumber tries a ready value first, then a value to parse, then the
 * file. The two-lambda overload puts a caller-held cache in front of the file read and stores
 * whatever that read finds.
 */
package com.oplus.gallery.foundation.util.cpu

import com.oplus.gallery.foundation.util.debug.GLog
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.regex.Pattern

/**
 * A tool class for getting CPU information
 */
object CPUInfoUtils {

    private const val TAG = "CPUInfoUtils"

    /**
     * Anchored at both ends, so it returns either the whole input or nothing, and only for input
     * made of letters, digits, whitespace, + and -.
     */
    private val dPattern by lazy { Pattern.compile("^D[a-zA-Z0-9\\s+-]+\$") }

    private val msmPattern by lazy { Pattern.compile("MSM\\s*\\w+") }

    private val sdmPattern by lazy { Pattern.compile("SDM\\w*\\s*\\w+") }

    private val smPattern by lazy { Pattern.compile("SM\\s*\\w+") }

    private val mtDetailPattern by lazy { Pattern.compile("MT\\s*\\w+\\s*\\W+\\s*\\w+") }

    private val mtPattern by lazy { Pattern.compile("MT\\s*\\w+") }

    private val konaPattern by lazy { Pattern.compile("KONA") }

    @JvmStatic
    private fun parsePartNumber(partNumber: String?): String? {
        if (partNumber.isNullOrEmpty()) {
            return null
        }

        // This substring gate returns null for input without any marker, before any pattern runs.
        // The order of the patterns below matters: "MSM 8998" would also match smPattern as
        // SM8998, so msmPattern runs first and gives MSM8998.
        if (partNumber.contains("MSM") || partNumber.contains("SDM") || partNumber.contains("SM") ||
            partNumber.contains("MT") || partNumber.contains("KONA") || partNumber.startsWith("D")
        ) {
            var matcher = msmPattern.matcher(partNumber)
            if (matcher.find()) {
                return matcher.group(0)?.replace("\\s*".toRegex(), "")
            }

            matcher = sdmPattern.matcher(partNumber)
            if (matcher.find()) {
                // The match is only trimmed, so inner whitespace survives: "SDM 845" comes back as
                // "SDM 845".
                return matcher.group(0)?.trim()
            }

            matcher = smPattern.matcher(partNumber)
            if (matcher.find()) {
                return matcher.group(0)?.replace("\\s*".toRegex(), "")
            }

            // This runs before mtPattern so that text after punctuation is kept: "MT6877V/TTZA"
            // gives MT6877V/TTZA here but only MT6877V from mtPattern.
            matcher = mtDetailPattern.matcher(partNumber)
            if (matcher.find()) {
                return matcher.group(0)?.replace("\\s*".toRegex(), "")
            }

            matcher = mtPattern.matcher(partNumber)
            if (matcher.find()) {
                return matcher.group(0)?.replace("\\s*".toRegex(), "")
            }

            matcher = dPattern.matcher(partNumber)
            if (matcher.find()) {
                return matcher.group(0)
            }

            // Reached only when no earlier pattern matched; the fixed string is returned, not the
            // match.
            matcher = konaPattern.matcher(partNumber)
            if (matcher.find()) {
                GLog.d(TAG, "getCpuPartNumber, partNumber: KONA")
                return "KONA"
            }
        }

        return null
    }

    /**
     * The part number stored by [cachePartNumber] when [cachedPartNumber] gives one, else the one
     * read from /proc/cpuinfo, which is then handed to [cachePartNumber].
     */
    @JvmStatic
    fun getCpuPartNumber(cachedPartNumber: () -> String?, cachePartNumber: (String) -> Unit): String? {
        // An empty cached value counts as absent, so the file is read.
        cachedPartNumber()?.takeIf { it.isNotEmpty() }?.let { return it }
        // The vararg overload is called with no suppliers, so it goes straight to /proc/cpuinfo. A
        // null result is not cached, so the next call reads the file again.
        return getCpuPartNumber().also { if (!it.isNullOrEmpty()) cachePartNumber(it) }
    }

    @JvmStatic
    fun getCpuPartNumber(vararg partNumbers: () -> String?): String? {
        // The first supplier's value is returned unparsed if it is non-empty. Suppliers after the
        // second are never invoked.
        var cpuPartNumber: String? = partNumbers.firstOrNull()?.invoke()?.takeIf { it.isNotEmpty() }
        if (!cpuPartNumber.isNullOrEmpty()) {
            return cpuPartNumber
        }

        // Only the second supplier's value is parsed. If it is null or fails to parse, the code
        // falls through to the file.
        cpuPartNumber = parsePartNumber(partNumbers.getOrNull(1)?.invoke())
        if (!cpuPartNumber.isNullOrEmpty()) {
            return cpuPartNumber
        }
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null

        try {
            fileReader = FileReader("/proc/cpuinfo")
            bufferedReader = BufferedReader(fileReader)
            var isHardwareLine = ""
            // Reads until a line containing "Hardware" parses to a part number, or until end of
            // file breaks out. Lines after the first hit are not read.
            do {
                isHardwareLine = bufferedReader.readLine() ?: break
                if (isHardwareLine.contains("Hardware")) {
                    cpuPartNumber = parsePartNumber(isHardwareLine)
                }
            } while (cpuPartNumber.isNullOrEmpty())

            // Each close has its own try, so a failure on one reader is logged and neither skips
            // the other nor discards the parsed result.
            try {
                fileReader.close()
            } catch (e: IOException) {
                GLog.e(TAG, "fileReader error close , e = $e")
            }
            try {
                bufferedReader.close()
            } catch (e: IOException) {
                GLog.e(TAG, "bufferedReader error close , e = $e")
            }
        } catch (e: Throwable) {
            if (e is IOException) {
                GLog.e(TAG, "error occur, e = $e")
            }
            try {
                fileReader?.close()
            } catch (e: IOException) {
                GLog.e(TAG, "fileReader error close , e = $e")
            }
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                GLog.e(TAG, "bufferedReader error close , e = $e")
            }
            if (e is IOException) {
                return null
            } else {
                throw e
            }
        }
        // Null when no Hardware line yielded a part number.
        return if (!cpuPartNumber.isNullOrEmpty()) {
            cpuPartNumber
        } else {
            null
        }
    }
}
