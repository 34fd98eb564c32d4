/*
 * Routes leveled log calls to one of two lazily created channels: logcat when the call's flag and
 * the switches allow it, otherwise a file channel when the flag's file bit and the always or
 * logkit switch allow it, so a message reaches at most one channel. Each level method first offers
 * the tag to an optional statistics collector, then picks the channel and passes it a lambda that
 * prefixes the module name to the message. The switch methods set the public fields that the
 * checks read on every call, so a change applies from the next log call.
 */
package com.oplus.gallery.foundation.util.debug.logger

import android.util.Log
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.LogFlag
import com.oplus.gallery.foundation.util.debug.isFlagDevOn
import com.oplus.gallery.foundation.util.debug.isFlagFileOn
import com.oplus.gallery.foundation.util.debug.isFlagLogcatOn

class DefaultLogger : ILogger {
    /**
     * Either this or logkitOn being true is enough to let file output and d, i and v logcat output
     * through.
     */
    @JvmField
    var alwaysOn: Boolean = false

    @JvmField
    var logkitOn: Boolean = false

    /**
     * Needed together with the flag's dev bit to send a message to logcat, whatever alwaysOn and
     * logkitOn hold.
     */
    @JvmField
    var devOn: Boolean = false

    /**
     * Built on first use, so a logger that only ever writes to logcat never creates the file
     * channel.
     */
    private val fileChannel by lazy { FileChannel("android_log") }
    private val logcatChannel by lazy { LogcatChannel() }

    /**
     * Writes one warning with the total count and at most the first five tags with their counts,
     * e.g. ", TagA -> 120".
     */
    private val statisticsListener = object : Statistics.OnStatisticsListener {
        override fun onThresholdExceeded(total: Int, tagList: Map<String, Int>) {
            val log = StringBuffer("[onThresholdExceeded] total log has exceeds threshold, size is $total")
            tagList.keys.take(5).forEach { key ->
                log.append(", $key -> ${tagList[key]}")
            }
            Log.w("DefaultLogger", log.toString())
        }
    }

    // Statistics gathering is disabled: this always yields null.
    private val statistics: Statistics? by lazy<Statistics?> { null }

    /**
     * Gates only the v methods. The starting value comes from GProperty.DEBUG_V.
     */
    @JvmField
    var verbose = GProperty.DEBUG_V

    /**
     * The message lambda is passed on unevaluated, so building the text is left to the channel
     * that receives it.
     */
    override fun d(moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        // Logcat wins when both branches apply: with alwaysOn true and both the logcat and file
        // bits set, only logcat is written.
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.d(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
        else if (isFileLoggable(flag)) fileChannel.d(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
    }

    override fun d(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.d(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
        else if (isFileLoggable(flag)) fileChannel.d(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
    }

    override fun e(moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        // Unlike d, i and v, errors reach logcat whenever the flag's logcat bit is set, without
        // alwaysOn or logkitOn; the file branch still needs one of them.
        if (isDevEnabled(flag) || isFlagLogcatOn(flag)) logcatChannel.e(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
        else if (isFileLoggable(flag)) fileChannel.e(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
    }

    override fun e(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isFlagLogcatOn(flag)) logcatChannel.e(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
        else if (isFileLoggable(flag)) fileChannel.e(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
    }

    override fun i(moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.i(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
        else if (isFileLoggable(flag)) fileChannel.i(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
    }

    override fun i(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.i(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
        else if (isFileLoggable(flag)) fileChannel.i(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
    }

    override fun v(moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String) {
        // Checked before the tag is counted, so suppressed verbose calls leave no trace in the
        // statistics.
        if (!verbose) return
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.v(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
        else if (isFileLoggable(flag)) fileChannel.v(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
    }

    override fun v(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        if (!verbose) return
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isLogcatLoggable(flag)) logcatChannel.v(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
        else if (isFileLoggable(flag)) fileChannel.v(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
    }

    override fun w(moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        // As in e, the logcat bit alone is enough for warnings to reach logcat.
        if (isDevEnabled(flag) || isFlagLogcatOn(flag)) logcatChannel.w(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
        else if (isFileLoggable(flag)) fileChannel.w(tag, throwable) {
            getModuleNameMsg(moduleName, msgBlock())
        }
    }

    override fun w(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let {
            statistics?.gatherStatistics(it)
        }
        if (isDevEnabled(flag) || isFlagLogcatOn(flag)) logcatChannel.w(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
        else if (isFileLoggable(flag)) fileChannel.w(tag, throwable) {
            getModuleNameMsg(moduleName, msg)
        }
    }

    /**
     * Only the statistics collector is released here; neither channel is touched.
     */
    override fun release() {
        statistics?.release()
    }

    /**
     * Both the flag's dev bit and devOn must hold; either one alone is not enough.
     */
    fun isDevEnabled(@LogFlag flag: Int): Boolean {
        return isFlagDevOn(flag) && devOn
    }

    fun isFileLoggable(@LogFlag flag: Int): Boolean {
        return (isFlagFileOn(flag)) && (alwaysOn || logkitOn)
    }

    fun isLogcatLoggable(@LogFlag flag: Int): Boolean {
        return isFlagLogcatOn(flag) && (alwaysOn || logkitOn)
    }

    override fun switchAlways(on: Boolean) {
        alwaysOn = on
    }

    override fun switchDev(on: Boolean) {
        devOn = on
    }

    override fun switchLogkit(on: Boolean) {
        logkitOn = on
    }

    override fun switchVerbose(on: Boolean) {
        verbose = on
    }

    /**
     * Example: "Gallery" and "load done" give "Gallery load done". A null module name gives msg
     * alone, or "" if msg is null too, while a null msg with a module name gives "Gallery null",
     * since StringBuffer appends null as "null".
     */
    private fun getModuleNameMsg(moduleName: String?, msg: String?): String {
        return moduleName?.let { StringBuffer(it).append(" ").append(msg) }?.toString() ?: msg.orEmpty()
    }
}
