/*
 * Keeps wall-clock timestamps for startup milestones, each stored only on its first call; a
 * repeated call logs an error and keeps the old value. recordCPUIdleTime closes the sequence: in
 * the main process it waits 500 ms, then logs durations measured from startTime and passes endTime
 * - startTime to startupEndAction. A field that was never recorded stays 0, so the durations
 * depend on recordStart, recordAppCreate, recordLaunchActivityCreate and recordEnd running first.
 */
package com.oplus.gallery.foundation.gstartup

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Records startup time and dispatches event at the specific time.
 */
object GStartupRecorder {
    private var appCreateTime = 0L
    private var launchActivityCreateTime = 0L
    private var firstFrameTime = 0L
    private var cpuIdleTime = 0L
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Receives the startup duration in ms. It is invoked at most once, then cleared, so a value
     * set after the report has run is never called.
     */
    var startupEndAction: ((Long) -> Unit)? = null

    fun recordAppCreate() {
        // Zero means "not recorded yet", so only the first call stores a time.
        if (appCreateTime == 0L) appCreateTime = System.currentTimeMillis()
        else GLog.e(tag = "GStartup.Recorder", msg = "recordAppCreate. This method can't repeat invoke!")
    }

    fun recordLaunchActivityCreate() {
        if (launchActivityCreateTime == 0L) launchActivityCreateTime = System.currentTimeMillis()
        else GLog.e(tag = "GStartup.Recorder", msg = "recordLaunchActivityCreate. This method can't repeat invoke!")
    }

    fun recordFirstFrameTime() {
        if (firstFrameTime == 0L) firstFrameTime = System.currentTimeMillis()
        else GLog.e(tag = "GStartup.Recorder", msg = "recordFirstFrameTime. This method can't repeat invoke!")
    }

    fun recordCPUIdleTime() {
        if (cpuIdleTime == 0L) {
            cpuIdleTime = System.currentTimeMillis()
            // The idle time is stored even outside the main process, so later calls still log the
            // repeat error there, but no report is scheduled.
            if (!isMainProcess()) return
            AppScope.launch {
                // endTime is read only after this delay, so a recordEnd call within the 500 ms is
                // included in the report.
                delay(500)
                GLog.w(tag = "GStartup.Recorder") {
                    """
                        Startup Time Record:
                            - AppCreate:            ${appCreateTime - startTime} ms
                            - LaunchActivityCreate: ${launchActivityCreateTime - appCreateTime} ms
                            - StartupTime:          ${endTime - startTime} ms
                        """
                }
                // For example, startTime 1000 and endTime 2500 pass 1500 to the callback.
                startupEndAction?.invoke(endTime - startTime)
                startupEndAction = null
            }
        } else {
            GLog.e(tag = "GStartup.Recorder", msg = "recordCPUIdleTime. This method can't repeat invoke!")
        }
    }

    fun recordStart() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
            GLog.d(tag = "GStartup.Recorder") { "recordStart." }
        } else {
            GLog.e(tag = "GStartup.Recorder", msg = "recordStartupStart. This method can't repeat invoke!")
        }
    }

    fun recordEnd() {
        // Unlike the other record methods, this overwrites on every call, so the last call before
        // the report wins.
        endTime = System.currentTimeMillis()
    }
}
