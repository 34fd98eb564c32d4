/*
 * Backs up gallery system data by running each component from BRComponentFactory in turn and
 * reporting progress to the backup host. onCreate resets the counters, stores the handler and
 * engine config, and sums every component's preview count and size, which onPreview and onPrepare
 * then report. onBackup runs only for the two accepted sources. It calls each component's backup
 * with a callback that throttles progress pushes, and it adds a component's preview count to
 * completeCount when that component finishes. onCancel sets a flag that is checked between
 * components and forwards the cancel to the running component, and onDestroy turns the final
 * counts into a result code.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.phoneclonepage.br.GallerySysDataBRPluginService.Companion.BACKUP_SOURCE_TYPE_BACKUP_RESTORE
import com.oplus.gallery.phoneclonepage.br.GallerySysDataBRPluginService.Companion.BACKUP_SOURCE_TYPE_PHONE_CLONE

/**
 * 系统数据备份插件，依次执行各备份组件的备份并汇报进度
 */
internal class GallerySysDataBackupPlugin : BackupPlugin() {

    companion object {
        const val TAG = "GallerySysDataBackupPlugin"
    }

    // 最大有效数量
    private var maxCount = 0

    // 最大有效大小
    private var maxSize = 0L

    // 当前已完成的条目总数
    private var completeCount = 0

    // 是否已取消备份
    private var isCancel = false

    /**
     * Time of the last throttled progress push; it starts at 0, so the first component callback
     * pushes at once.
     */
    private var lastUpdateTime: Long = 0L

    /**
     * Component currently running in onBackup, kept so onCancel can forward the cancel to it.
     */
    private var currentComponent: IBaseBRComponent? = null

    /**
     * Stored in onCreate; onBackup returns early if the config, and with it the root path, is
     * missing.
     */
    private var brEngineConfig: BREngineConfig? = null
    private var bRPluginHandler: BRPluginHandler? = null

    // 参与系统数据备份的组件
    private val components: Array<BaseBRComponent> = BRComponentFactory.getSysDataComponentArray()

    // 距上次刷新超过10秒时更新进度
    private fun freshIfNeed(bundle: Bundle, componentCompleteCount: Int) {
        // The pushed count is the finished components' total plus the running component's own
        // count, e.g. 40 done plus 7 in progress gives 47. The bundle is the one onBackup shares,
        // so it also carries any max count already put there.
        if (System.currentTimeMillis() - lastUpdateTime > 10000) {
            GLog.d(TAG) {
                LogTextBuilderUtils.newLogBuilder("onBackup, updateProgress, componentCount=")
                    .append(componentCompleteCount)
                    .append(" allCount=").append(completeCount + componentCompleteCount).toString()
            }
            ProgressHelper.putCompletedCount(bundle, completeCount + componentCompleteCount)
            bRPluginHandler?.updateProgress(bundle)
            // Stamped after the push, so the next 10-second window starts from this update.
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    // 对所有组件的备份信息进行汇总计算，maxCount和maxSize
    private fun initBRInfo() {
        val startTime = System.currentTimeMillis()
        // Totals are built in locals and assigned once, so a repeated call replaces earlier values
        // instead of adding to them.
        var newMaxSize = 0L
        var newMaxCount = 0
        components.forEach { component ->
            // 获取此Component的所有有效目标的数量、大小
            val brInfo = component.getBackupInfo()
            GLog.d(TAG) {
                LogTextBuilderUtils.newLogBuilder("initBRInfo, component = ")
                    .append(component).append(", brInfo=").append(brInfo).toString()
            }
            // E.g. components with preview counts 120 and 30 give maxCount 150.
            newMaxSize += brInfo.previewSize
            newMaxCount += brInfo.previewCount
        }

        maxSize = newMaxSize
        maxCount = newMaxCount
        GLog.d(TAG) {
            val builder = LogTextBuilderUtils.newLogBuilder("initBRInfo, maxSize = ").append(maxSize)
                .append(", maxCount = ").append(maxCount).append(", costTime = ")
            AiUnitUtils.appendElapsedTime(System.currentTimeMillis(), startTime, builder)
        }
    }

    // 依次执行各组件的备份并更新进度
    override fun onBackup(bundle: Bundle?) {
        GLog.d(TAG) { "onBackup" }
        val backupRootPath: String? = brEngineConfig?.backupRootPath
        val source: String? = brEngineConfig?.source
        if (backupRootPath == null) {
            GLog.w(TAG, "[onBackup] rootPath is null!")
            return
        }
        val progressBundle = Bundle() // 进度方面的Bundle
        // For any other source nothing runs and completeCount stays 0, so onDestroy reports
        // failure unless maxCount is also 0.
        if (source == BACKUP_SOURCE_TYPE_BACKUP_RESTORE || source == BACKUP_SOURCE_TYPE_PHONE_CLONE) {
            // An exception from any component ends the whole loop; later components are skipped
            // and only the error is logged.
            runCatching {
                for (component in components) {
                    // Cancel is only seen between components; the running one is stopped through
                    // onCancel instead.
                    if (isCancel) {
                        break
                    }
                    currentComponent = component

                    // currentComponent此时有值
                    component.addProcessCountChangedAction { componentCount: Int ->
                        freshIfNeed(progressBundle, componentCount)
                    }

                    // 执行子任务备份，组件内部的进度通过freshIfNeed来更新
                    val startTime = System.currentTimeMillis()
                    val isComponentFinish: Boolean =
                        component.backup(context, backupRootPath, this)
                    GLog.d(TAG) {
                        val builder = LogTextBuilderUtils.newLogBuilder("onBackup, component=").append(component)
                            .append(", costTime=")
                        AiUnitUtils.appendElapsedTime(System.currentTimeMillis(), startTime, builder)
                    }
                    // 组件备份完成时按预期数量累计完成数
                    val expectCount = currentComponent?.getBackupInfo()?.previewCount ?: 1
                    if (isComponentFinish) {
                        completeCount += expectCount
                    }
                    GLog.d(
                        TAG,
                        Log.DEBUG,
                        "onBackup, expectCount = $expectCount, completeCount = $completeCount, maxCount = $maxCount"
                    )
                    // After each component an unthrottled push sends both the max and completed
                    // counts.
                    ProgressHelper.putMaxCount(progressBundle, maxCount)
                    ProgressHelper.putCompletedCount(progressBundle, completeCount)
                    bRPluginHandler?.updateProgress(progressBundle)
                }
            }.onFailure { e ->
                GLog.e(TAG) { LogTextBuilderUtils.newLogBuilder("[onBackup] error: ").append(e).toString() }
            }
        } else {
            GLog.d(TAG, "backupSource not BackupRestore or PhoneClone")
        }
    }

    override fun onCancel(bundle: Bundle?) {
        GLog.d(TAG) { "onCancel" }
        // The flag is set before forwarding, so the loop stops at its next check even if the
        // component returns normally.
        isCancel = true
        currentComponent?.onCancel()
    }

    override fun onContinue(bundle: Bundle?) {
    }

    override fun onCreate(
        context: Context?,
        bRPluginHandler: BRPluginHandler?,
        brEngineConfig: BREngineConfig?
    ) {
        super.onCreate(context, bRPluginHandler, brEngineConfig)
        GLog.d(TAG) { "onCreate" }
        completeCount = 0
        isCancel = false
        this.brEngineConfig = brEngineConfig
        this.bRPluginHandler = bRPluginHandler
        initBRInfo()
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        return Bundle().apply {
            // If a step throws, the partly filled bundle is still returned.
            runCatching {
                // Equality is tested before cancel, so a cancel that arrives after all counts
                // match still reports success. For example, 150 of 150 gives 1, while 120 of 150
                // gives 3 if cancelled and 2 otherwise.
                val result = when {
                    maxCount == completeCount -> 1 // BASE_RESULT_CODE_SUCCESS
                    isCancel -> 3 // BASE_RESULT_CODE_CANCEL
                    else -> 2 // BASE_RESULT_CODE_FAIL
                }
                ProgressHelper.putBRResult(this, result)
                ProgressHelper.putMaxCount(this, maxCount)
                ProgressHelper.putCompletedCount(this, completeCount)
                GLog.d(TAG) {
                    LogTextBuilderUtils.newLogBuilder("[onDestroy] resultBundle: ").append(this)
                        .append(" maxCount: ").append(maxCount).append(" completeCount: ")
                        .append(completeCount).toString()
                }
            }.onFailure {
                GLog.e(TAG) { LogTextBuilderUtils.newLogBuilder("onDestroy, error: ").append(it).toString() }
            }
        }
    }

    override fun onPause(bundle: Bundle?) {
    }

    // 准备阶段，返回最大条目数
    override fun onPrepare(bundle: Bundle?): Bundle {
        val prepareBundle = Bundle()
        // Reports the total from initBRInfo; with no components it is 0.
        prepareBundle.putInt("max_count", maxCount)
        GLog.d(TAG) { LogTextBuilderUtils.newLogBuilder("[onPrepare] prepareBundle: ").append(prepareBundle).toString() }
        return prepareBundle
    }

    // 预览展示
    override fun onPreview(bundle: Bundle?): Bundle {
        val previewBundle = Bundle()
        // Both values come from the preview totals summed in onCreate.
        ProgressHelper.putMaxCount(previewBundle, maxCount) // 条目总数
        ProgressHelper.putPreviewDataSize(previewBundle, maxSize) // 总大小
        GLog.d(TAG) { LogTextBuilderUtils.newLogBuilder("[onPreview] previewBundle: ").append(previewBundle).toString() }
        return previewBundle
    }
}
