/*
 * Routes log calls to a lazily created LogcatChannel and puts the module name in front of each
 * message when one is given. Verbose output passes only when both the verbose and logkit switches
 * are on, debug only when logkit is on, and info, warn and error always reach the channel. Each
 * call first counts its tag in an optional Statistics instance. The listener defined here turns a
 * threshold report into a warning that names the busiest tags. The flag argument is accepted but
 * never read.
 */
package com.oplus.gallery.foundation.util.debug.logger

import android.util.Log
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.LogFlag

class OldLogger : ILogger {
    private val logcatChannel by lazy {
        LogcatChannel()
    }

    /**
     * Starts false, so v and d drop every call until switchLogkit(true) is called.
     */
    private var logkitEnabled = false

    /**
     * Seeded from GProperty.DEBUG_V and changed by switchVerbose; v also needs logkitEnabled.
     */
    private var verboseEnabled = GProperty.DEBUG_V

    private val onStatisticsListener = object : Statistics.OnStatisticsListener {
        override fun onThresholdExceeded(size: Int, tagList: Map<String, Int>) {
            val stringBuilder =
                StringBuffer("[onThresholdExceeded] total log has exceeds threshold, size is $size")
            // take(5) follows the map's iteration order, and Statistics passes tags sorted by
            // descending count, so these are the five busiest tags.
            tagList.keys.take(5).forEach { key ->
                stringBuilder.append(", $key -> ${tagList[key]}")
            }
            Log.w(TAG, stringBuilder.toString())
        }
    }

    // Statistics gathering is disabled: the lazy value is always null.
    private val statistics: Statistics? by lazy {
        null
    }

    override fun v(
            moduleName: String?,
            tag: String?,
            @LogFlag flag: Int,
            throwable: Throwable?,
            msgBlock: () -> String
    ) {
        // Both checks run before msgBlock is touched, so a disabled level never pays for building
        // its message.
        if (!verboseEnabled) return
        if (!logkitEnabled) return
        tag?.let { statistics?.gatherStatistics(it) }
        // msgBlock runs only when the channel invokes the wrapping lambda.
        logcatChannel.v(tag, throwable) { getModuleNameMsg(moduleName, msgBlock()) }
    }

    override fun d(
            moduleName: String?,
            tag: String?,
            @LogFlag flag: Int,
            throwable: Throwable?,
            msgBlock: () -> String
    ) {
        if (!logkitEnabled) return
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.d(tag, throwable) { getModuleNameMsg(moduleName, msgBlock()) }
    }

    override fun i(
            moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String
    ) {
        // Info, warn and error have no switch of their own and always go to the channel.
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.i(tag, throwable) { getModuleNameMsg(moduleName, msgBlock()) }
    }

    override fun w(
            moduleName: String?, tag: String?, @LogFlag flag: Int, throwable: Throwable?, msgBlock: () -> String
    ) {
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.w(tag, throwable) { getModuleNameMsg(moduleName, msgBlock()) }
    }

    override fun e(
            moduleName: String?,
            tag: String?,
            @LogFlag flag: Int,
            throwable: Throwable?,
            msgBlock: () -> String
    ) {
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.e(tag, throwable) { getModuleNameMsg(moduleName, msgBlock()) }
    }

    // No-op in this logger.
    override fun switchDev(enabled: Boolean) {
    }

    /**
     * Also ignored; only switchLogkit and switchVerbose change what gets printed.
     */
    override fun switchAlways(enabled: Boolean) {
    }

    override fun switchLogkit(enabled: Boolean) {
        logkitEnabled = enabled
    }

    override fun switchVerbose(enabled: Boolean) {
        verboseEnabled = enabled
    }

    /**
     * These String overloads apply the same gates as the lambda ones but take a message that is
     * already built.
     */
    override fun v(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        if (!verboseEnabled) return
        if (!logkitEnabled) return
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.v(tag, throwable) { getModuleNameMsg(moduleName, msg) }
    }

    override fun d(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        if (!logkitEnabled) return
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.d(tag, throwable) { getModuleNameMsg(moduleName, msg) }
    }

    override fun i(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.i(tag, throwable) { getModuleNameMsg(moduleName, msg) }
    }

    override fun w(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.w(tag, throwable) { getModuleNameMsg(moduleName, msg) }
    }

    override fun e(moduleName: String?, tag: String?, @LogFlag flag: Int, msg: String?, throwable: Throwable?) {
        tag?.let { statistics?.gatherStatistics(it) }
        logcatChannel.e(tag, throwable) { getModuleNameMsg(moduleName, msg) }
    }

    /**
     * Only cancels the Statistics timer; the logcat channel is left as it is.
     */
    override fun release() {
        statistics?.release()
    }

    /**
     * A module name is joined to the message by one space, so "Album" and "load" give "Album
     * load". With no module, the message is used alone and null becomes an empty string. A null
     * message after a module is appended as the text "null".
     */
    private fun getModuleNameMsg(moduleName: String?, msg: String?): String =
        moduleName?.let { StringBuffer(it).append(" ").append(msg).toString() } ?: msg.orEmpty()

    companion object {
        private const val TAG = "OldLogger"
    }
}
