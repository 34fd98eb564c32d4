package com.oplus.gallery.framework.abilities.hardware.localhdr

import androidx.annotation.WorkerThread

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 *  Local HDR decision backed by the native RUS configuration.
 *  @param configSetter config ability used to read the RUS content
 */
class LocalHdrDecision(
    private val configSetter: IConfigSetterAbility?
) {
    /**
     * Read once at construction. It is null when configSetter is null or the key has no value, and
     * then create, destroy and match all do nothing.
     */
    private val rusData = configSetter?.getStringConfig(
        "local_hdr_rus_content", null
    )

    @Volatile
    private var rusConfigured = false
    private var rwLock = ReentrantReadWriteLock()

    /**
     * Creates the native decision config from the RUS data, if it is not created yet.
     */
    @WorkerThread
    internal fun createDecisionConfig() {
        GLog.d(TAG) { StringBuilder("createDecisionConfig rusData: ").append(rusData).toString() }

        // The write lock keeps create and destroy from running while a match holds the read lock.
        rwLock.write {
            rusData?.let {
                if (!rusConfigured) {
                    runCatching {
                        createRusConfiguration(it)
                    }.getOrElse { e ->
                        GLog.e(TAG, "createDecisionConfig: ${e.message}")
                    }
                    // This is set even when native creation threw, so later calls do not retry
                    // creation until destroyDecisionConfig clears the flag.
                    rusConfigured = true
                }
            }
        }
    }

    @WorkerThread
    internal fun destroyDecisionConfig() {
        GLog.d(TAG) { StringBuilder("destroyDecisionConfig: ").append(rusConfigured).toString() }
        rwLock.write {
            rusData?.let {
                if (rusConfigured) {
                    runCatching {
                        destroyRusConfiguration()
                    }.getOrElse { e ->
                        GLog.e(TAG, "destroyDecisionConfig: ${e.message}")
                    }
                    rusConfigured = false
                }
            }
        }

    }

    /**
     * Matches the HDR metadata against the native RUS configuration.
     *
     * @param metaData HDR metadata of the image.
     * @return false only when the native match result is 1, else true
     * (also when the config is not created or the match fails).
     */
    @WorkerThread
    internal fun isDisplayLocalHdrCheckByDecision(metaData: ByteArray): Boolean {
        rwLock.read {
            // -2: no match was made
            var ret = -2
            // Without a created config, ret stays -2.
            if (rusData != null && rusConfigured) {
                runCatching {
                    ret = matchRusInfo(metaData)
                }.getOrElse {
                    GLog.e(TAG, "isDisplayLocalHdrCheckByDecision: ${it.message}")
                }
            }

            GLog.d(TAG) { StringBuilder("isDisplayLocalHdrCheckByDecision: ").append(ret).toString() }
            // Only a native result of 1 gives false. For example, -2, 0 or a thrown error all give
            // true.
            return ret != 1
        }
    }

    private external fun createRusConfiguration(rusConfig: String)

    private external fun destroyRusConfiguration()

    private external fun matchRusInfo(metaData: ByteArray): Int

    companion object {
        private const val TAG = "LocalHdrDecision"

        /**
         * Runs when the class is initialized, so the JNI library is loaded before any external
         * method is called.
         */
        init {
            LoadLibraryTool.loadLibrary("LocalHdrRus-jni")
        }
    }
}
