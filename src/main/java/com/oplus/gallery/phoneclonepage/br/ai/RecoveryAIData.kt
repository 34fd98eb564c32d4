/*
 * Runs the restore of AI backup data on a background coroutine through one lazily created shared
 * instance, and lets another thread cancel that restore and wait for it to end. execute decides
 * from a persisted "restore_finish" flag whether to run, gathers the BaseAIBRComponent entries
 * from BRComponentFactory, has each restore from the app's external "backupRestore" folder, then
 * empties that folder. The components list and the idle field, guarded by lock, are shared with
 * cancelAndWaitEnd, which calls onCancel on the components and waits until execute marks the run
 * idle.
 */
package com.oplus.gallery.phoneclonepage.br.ai

import android.content.Context
import android.os.SystemClock
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.phoneclonepage.br.BRComponentFactory
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecoveryAIData {
    companion object {
        const val TAG = "RecoveryAIData"

        const val BR_FOLDER_PRIVATE = "backupRestore"

        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) { RecoveryAIData() }

        val instance: RecoveryAIData get() = instanceHolder.value
    }

    /**
     * Copy-on-write so cancelAndWaitEnd can iterate it while execute clears and refills it.
     */
    private val components = CopyOnWriteArrayList<BaseAIBRComponent>()
    private val lock = Object()

    /**
     * False from the moment a run passes its checks until it finishes; cancelAndWaitEnd's loop
     * stops once this is true.
     */
    @Volatile
    private var idle = true

    fun execute(context: Context, force: Boolean) {
        AppScope.launch(Dispatchers.IO) {
            // A non-forced restore waits a minute before it starts
            if (!force) {
                delay(60000L)
            }
            // Serializes whole runs, so two launched executes never restore at the same time.
            synchronized(this@RecoveryAIData) {
                val sp = SPUtils.getBoolean(ContextGetter.context, "restore_finish_sp", "restore_finish", true)
                // The flag defaults to true when never written, so a non-forced run returns unless
                // an earlier run left it false; a forced run always proceeds.
                if (!force && sp) {
                    GLog.d(TAG, "runnableExecute return")
                    return@launch
                }
                GLog.d(TAG, "runnableExecute start")
                synchronized(lock) {
                    idle = false
                }
                // Cleared before any work, so a run that stops midway leaves false and a later
                // non-forced execute restores again.
                SPUtils.setBoolean(context, "restore_finish_sp", "restore_finish", false)
                val componentArray = BRComponentFactory.getComponentArray()
                components.clear()
                for (component in componentArray) {
                    if (component is BaseAIBRComponent) {
                        components.add(component)
                    }
                }
                // Wakes a waiting cancelAndWaitEnd so its next pass calls onCancel on the
                // components just registered.
                synchronized(lock) {
                    lock.notifyAll()
                }
                // If the folder is unavailable nothing is restored, but the flag is still set back
                // to true below.
                context.getExternalFilesDir(BR_FOLDER_PRIVATE)?.let { externalFiles ->
                    val pathStr = externalFiles.absolutePath
                    for (component in componentArray) {
                        if (component is BaseAIBRComponent) {
                            val result = component.restoreFromFile(ContextGetter.context, pathStr)
                            GLog.d(TAG, "execute result $result")
                        }
                    }
                    context.getExternalFilesDir(BR_FOLDER_PRIVATE)?.let { deleteAllFiles(it) }
                }
                SPUtils.setBoolean(context, "restore_finish_sp", "restore_finish", true)
                // Setting idle and notifying under the lock lets cancelAndWaitEnd return at once
                // instead of after its 2-second wait.
                synchronized(lock) {
                    idle = true
                    lock.notifyAll()
                }
                GLog.d(TAG, "runnableExecute end")
            }
        }
    }

    private fun deleteAllFiles(root: File) {
        // listFiles gives null for a plain file or an unreadable directory, which ends that branch
        // of the recursion.
        val files = root.listFiles() ?: return
        for (file in files) {
            when {
                file.isDirectory -> {
                    deleteAllFiles(file)
                    runCatching { file.delete() }
                        .onFailure { GLog.w(TAG, "deleteAllFiles isDirectory $it") }
                }
                file.exists() -> {
                    deleteAllFiles(file)
                    runCatching { file.delete() }
                        .onFailure { GLog.w(TAG, "deleteAllFiles isFile $it") }
                }
            }
        }
    }

    @Throws(InterruptedException::class)
    fun cancelAndWaitEnd(context: Context) {
        GLog.d(TAG, "cancelAndWaitEnd start")
        synchronized(lock) {
            var waitTime = 0L
            val startTime = SystemClock.elapsedRealtime()
            // Keep cancelling the running components for at most 30 seconds until the restore is idle
            while (waitTime < 30000L && !idle) {
                val isEmpty = components.isEmpty()
                if (!isEmpty) {
                    for (c in components) {
                        c.onCancel()
                    }
                }
                // wait releases lock so execute can update idle; each pass waits at most 2 s, so
                // about 15 passes fit in the 30 s limit, each calling onCancel again.
                lock.wait(2000L)
                waitTime = SystemClock.elapsedRealtime() - startTime
                GLog.d(TAG, "cancelAndWaitEnd waitTime $waitTime $idle")
            }
        }
        // The folder is emptied even when the 30 s limit ran out with the restore still busy.
        context.getExternalFilesDir(BR_FOLDER_PRIVATE)?.let { deleteAllFiles(it) }
        GLog.d(TAG, "cancelAndWaitEnd end")
    }
}
