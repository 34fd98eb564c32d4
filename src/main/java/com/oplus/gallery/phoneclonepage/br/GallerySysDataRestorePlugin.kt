/*
 * Restores gallery system data by running each component from BRComponentFactory's system-data
 * array in turn and reporting progress to the backup host. onCreate stores the engine config and
 * handler and clears the counters. onPrepare sums each component's recovery preview count into
 * maxCount, and onRestore runs the components and adds to completeCount. onDestroy turns the two
 * counts and the cancel flag into a result bundle. onCancel may arrive during onRestore: it stops
 * the loop before the next component and forwards the cancel to the one running.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context
import android.os.Bundle
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.gallery.foundation.util.debug.GLog

class GallerySysDataRestorePlugin : RestorePlugin() {
    companion object {
        const val TAG = "GallerySysDataRestorePlugin"
    }

    /**
     * Set by onCancel and checked before each component in onRestore; cleared again only in
     * onCreate.
     */
    private var isCancel = false
    private var brEngineConfig: BREngineConfig? = null
    /**
     * The component onRestore is running, so onCancel can forward the cancel to it.
     */
    private var currentComponent: IBaseBRComponent? = null
    private var bRPluginHandler: BRPluginHandler? = null
    /**
     * Time of the last throttled progress push; starting at 0 lets the first callback always
     * report.
     */
    private var lastUpdateTime = 0L
    private val components = BRComponentFactory.getSysDataComponentArray()

    /**
     * Sum of all components' preview counts, set in onPrepare; onCreate does not reset it.
     */
    var maxCount = 0
    var completeCount = 0

    override fun onCancel(extraArgs: Bundle?) {
        GLog.d(TAG) {
            "onCancel"
        }
        isCancel = true
        currentComponent?.onCancel()
    }

    override fun onContinue(extraArgs: Bundle?) {
    }

    override fun onCreate(context: Context?,
        brPluginHandler: BRPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, brPluginHandler, config)
        GLog.d(TAG) {
            "onCreate"
        }
        completeCount = 0
        brEngineConfig = config
        bRPluginHandler = brPluginHandler
        isCancel = false
    }

    override fun onDestroy(extraArgs: Bundle?): Bundle {
        GLog.d(TAG) {
            "onDestroy"
        }
        val resultBundle = Bundle()
        // Equal counts are checked before the cancel flag, so a cancelled run that still reached
        // maxCount gets 1, not 3; if initBRInfo returned early and nothing completed, 0 equals 0
        // and also gives 1.
        kotlin.runCatching {
            ProgressHelper.putBRResult(
                resultBundle,
                when {
                    completeCount == maxCount -> {
                        1
                    }

                    isCancel -> {
                        3
                    }

                    else -> {
                        2
                    }
                })
            ProgressHelper.putMaxCount(resultBundle, maxCount)
            ProgressHelper.putCompletedCount(resultBundle, completeCount)
            GLog.d(TAG) {
                "[onDestroy] resultBundle: $resultBundle maxCount: $maxCount completeCount: $completeCount"
            }
        }.onFailure { error ->
            GLog.e(TAG) {
                "onDestroy, error: $error"
            }
        }
        return resultBundle
    }

    override fun onPause(extraArgs: Bundle?) {
    }

    override fun onPrepare(extraArgs: Bundle?): Bundle {
        GLog.d(TAG) {
            "onPrepare"
        }
        // maxCount must be known before onRestore, since each progress update and onDestroy's
        // result use it.
        initBRInfo()
        val resultBundle = Bundle()
        ProgressHelper.putMaxCount(resultBundle, maxCount)
        return resultBundle
    }

    override fun onPreview(extraArgs: Bundle?): Bundle {
        GLog.d(TAG) {
            "onPreview"
        }
        return Bundle()
    }

    override fun onRestore(extraArgs: Bundle?) {
        GLog.d(TAG) {
            "onRestore"
        }
        val rootPath = brEngineConfig?.restoreRootPath
        val restoreSource = brEngineConfig?.source
        if (rootPath == null) {
            GLog.w(TAG, "[onRestore] rootPath is null!")
            return
        }
        val extraBundle = Bundle()
        // Other sources are only logged and nothing is restored.
        if ("BackupRestore" == restoreSource ||
            "PhoneClone" == restoreSource
        ) {
            // An exception from any component ends the whole loop, so later components are
            // skipped; the error is logged, not rethrown.
            kotlin.runCatching {
                for (component in components) {
                    if (isCancel) {
                        break
                    }
                    currentComponent = component
                    // Intermediate counts from the component go through freshIfNeed, which adds
                    // them to the completeCount reached so far.
                    component.addProcessCountChangedAction { componentCount ->
                        freshIfNeed(componentCount.toInt(), extraBundle)
                    }
                    val startTime = System.currentTimeMillis()
                    val isSuccess = component.restore(context, rootPath, this)
                    GLog.d(TAG) {
                        "onRestore, component=$component, costTime=${System.currentTimeMillis() - startTime}"
                    }
                    // Adds the component's preview count only on success; e.g. counts 1, 4, 2 with
                    // the second failing leave completeCount 3 against maxCount 7, so onDestroy
                    // picks 2 unless cancelled.
                    val expectCount = currentComponent?.getRecoveryInfo(rootPath, this)?.previewCount ?: 1
                    if (isSuccess) {
                        completeCount += expectCount
                    }
                    GLog.d(
                        TAG, 3,
                        "onRestore, expectCount = $expectCount, " +
                            "completeCount = $completeCount, maxCount = $maxCount"
                    )
                    // Overwrites any partial count freshIfNeed left in the same bundle with the
                    // settled total.
                    ProgressHelper.putMaxCount(extraBundle, maxCount)
                    ProgressHelper.putCompletedCount(extraBundle, completeCount)
                    bRPluginHandler?.updateProgress(extraBundle)
                }
            }.onFailure { error ->
                GLog.e(TAG) {
                    "[onRestore] error: $error"
                }
            }
        } else {
            GLog.d(TAG, "onRestore not BackupRestore or PhoneClone")
        }
    }

    private fun initBRInfo() {
        val rootPath = brEngineConfig?.restoreRootPath
        if (rootPath.isNullOrEmpty()) {
            GLog.w(TAG, "initBRInfo, restoreRootPath is null!")
            return
        }
        val startTime = System.currentTimeMillis()
        // Sums preview counts, e.g. 1 + 4 + 2 gives maxCount 7; the fold starts at 0, so an empty
        // array gives 0.
        components.fold(0) { resultCount: Int, component: BaseBRComponent ->
            val brInfo = component.getRecoveryInfo(rootPath, this)
            GLog.d(TAG) {
                "initBRInfo, component = $component, brInfo=$brInfo"
            }
            resultCount + brInfo.previewCount
        }.also {
            maxCount = it
        }
        GLog.d(TAG) {
            "initBRInfo, maxCount = $maxCount, costTime = ${System.currentTimeMillis() - startTime}"
        }
    }

    private fun freshIfNeed(componentCount: Int, extraBundle: Bundle) {
        // Throttles progress to at most one push per 10000 ms; e.g. completeCount 5 and
        // componentCount 3 report 8, while calls inside the window are dropped.
        if (System.currentTimeMillis() - lastUpdateTime > 10000L) {
            GLog.d(TAG) {
                "onRestore, updateProgress, componentCount=$componentCount allCount=${completeCount + componentCount}"
            }
            ProgressHelper.putCompletedCount(extraBundle, completeCount + componentCount)
            bRPluginHandler?.updateProgress(extraBundle)
            lastUpdateTime = System.currentTimeMillis()
        }
    }

}
