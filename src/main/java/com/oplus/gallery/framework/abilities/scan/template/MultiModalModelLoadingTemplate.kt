/*
 * Downloads and installs the multimodal model for one of three source variants: one keyed by CPU
 * part number, one by CPU platform and a common fallback. Each variant has its own preference keys
 * for the stored component version and the update flag, so the base template's version checks stay
 * separate per variant. A remote load is refused while a debug model path is set or the multimodal
 * ability is scanning. Otherwise the ability is flagged as downloading until the base load
 * finishes. After success, each downloaded zip is unpacked next to itself, and the ability's model
 * paths switch to it when the old version has no scan data.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.search.multimodal.IMultiModalAbility
import com.oplus.gallery.framework.abilities.search.multimodal.MultiModalScanProviderHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File

class MultiModalModelLoadingTemplate(
    context: Context,
    override val modelName: String,
    modelConfig: ModelConfig,
    modelLoadFailedCallback: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(context, modelConfig, modelLoadFailedCallback) {
    companion object {
        /**
         * The part number comes from CPUInfoUtils using CpuPartNumberProvider and CpuInfoProvider,
         * so part number P1 gives "P1_MultiModalSource". This getter and the platform getter are
         * read once, when the companion initializes the public source values below, so later
         * config changes do not alter them.
         */
        private val cpuPartNumberMultiModalSource: String
            get() {
                val cpuPartNumber = CPUInfoUtils.getCpuPartNumber(
                    CpuPartNumberProvider,
                    CpuInfoProvider
                )
                return cpuPartNumber + "_MultiModalSource"
            }

        /**
         * The Qualcomm flag is checked first, so it wins if both flags are set; with neither set
         * the result is "_MultiModalSource".
         */
        private val cpuPlatformMultiModalSource: String
            get() {
                val cpuPlatformSource = if (ConfigAbilityWrapper.getBoolean(
                        "is_qualcomm_platform"
                    )
                ) {
                    "QUALCOMM"
                } else if (ConfigAbilityWrapper.getBoolean(
                        "is_mtk_platform"
                    )
                ) {
                    "MTK"
                } else {
                    ""
                }
                return cpuPlatformSource + "_MultiModalSource"
            }

        private val commonMultiModalSource: String
            get() = "COMMON_MultiModalSource"

        /**
         * 通过 CPU partNumber 升级的 MultiModal 模型
         */
        val cpuPartNumberModalSource: String = cpuPartNumberMultiModalSource

        /**
         * 通过 CPU platform 升级的 MultiModal 模型
         */
        val cpuPlatformModalSource: String = cpuPlatformMultiModalSource

        /**
         * 普通 MultiModal 模型
         */
        val commonModalSource: String = commonMultiModalSource

        /**
         * Names of the two preference keys for one source: where its installed component version
         * is kept and where its update-success flag is kept.
         */
        data class ModalSPKeyEntity(val currentVersionKey: String, val updateDataKey: String)

        /**
         * Keyed by the resolved source strings; if two sources resolved to the same string, the
         * later entry would replace the earlier one. A modelName matching no key gets no version
         * key and no flag key.
         */
        private val modalSpKeyEntities: Map<String, ModalSPKeyEntity> = mutableMapOf(
            cpuPartNumberModalSource to
                ModalSPKeyEntity(
                    "cpu_partnumber_multi_modal_component_version",
                    "cpu_partnumber_has_multi_modal_model_update_success"
                ),
            cpuPlatformModalSource to
                ModalSPKeyEntity(
                    "cpu_platform_multi_modal_component_version",
                    "cpu_platform_has_multi_modal_model_update_success"
                ),
            commonModalSource to
                ModalSPKeyEntity(
                    "common_multi_modal_component_version",
                    "common_has_multi_modal_model_update_success"
                )
        )
    }

    /**
     * Does nothing when the application has no multimodal ability; use closes the ability handle
     * after the flag is set.
     */
    fun setAbilityDownloading(isDownloading: Boolean) {
        (context.applicationContext as GalleryApplication).getAppAbility(IMultiModalAbility::class.java)?.use {
            GLog.d(
                tag,
                "setAbilityDownloading, set multiModalAbility is downloading to $isDownloading"
            )
            it.isDownloading = isDownloading
        }
    }

    /**
     * Falls back to an empty key when modelName matches none of the three sources.
     */
    override val modelDataRefreshFlagKey = modalSpKeyEntities[modelName]?.updateDataKey ?: ""

    /**
     * Persisted in the pref_component preferences under the source's version key. Reads 0 when
     * unset or when modelName is unknown, and the setter drops writes for an unknown modelName.
     */
    override var currentVersion: Int
        get() {
            modalSpKeyEntities[modelName]?.let {
                return SPUtils.getInt(
                    ContextGetter.context,
                    "pref_component",
                    it.currentVersionKey,
                    0
                )
            }
            return 0
        }
        set(value) {
            modalSpKeyEntities[modelName]?.let {
                SPUtils.setInt(
                    ContextGetter.context,
                    "pref_component",
                    it.currentVersionKey,
                    value
                )
            }
        }

    /**
     * Fails without downloading when the ability is absent, a debug model path is configured or a
     * scan is running, so a download never starts during scanning. The downloading flag is set
     * only after these checks pass and before the base download begins.
     */
    @Throws(InterruptedException::class)
    override fun loadRemoteModel(): ProcessResult {
        (context.applicationContext as GalleryApplication).getAppAbility(IMultiModalAbility::class.java)
            ?.use {
                if (GProperty.DEBUG_MULTI_MODAL_MODEL_PATH.isNotEmpty()) {
                    GLog.e(
                        tag,
                        "loadRemoteModel, use debug model path, don't download model now"
                    )
                    return ProcessResult(ProcessResultCode.FAIL)
                }
                if (it.isScanning) {
                    GLog.e(tag, "loadRemoteModel, is scanning, don't download model now")
                    return ProcessResult(ProcessResultCode.FAIL)
                }
            } ?: return ProcessResult(ProcessResultCode.FAIL)
        setAbilityDownloading(true)
        return super.loadRemoteModel()
    }

    /**
     * Clears the downloading flag only after the base class has handled the result, so the ability
     * stays marked busy throughout that handling.
     */
    override fun onRemoteModelLoadFinish(processResult: ProcessResult) {
        super.onRemoteModelLoadFinish(processResult)
        setAbilityDownloading(false)
    }

    /**
     * Always reports the model as ready.
     */
    override fun isModelReady() = true

    override fun onSuccess() {
        GLog.d(tag, "onSuccess, modelName=$modelName")
        // 检数组件保存目录是否存在，如果不存在，则无需处理返回。
        val componentDir = useModelComponentDir
        // Nothing to unpack if the component directory is missing or is not a directory.
        if (!componentDir.exists() || !componentDir.isDirectory) {
            return
        }
        // 查看下载完成后的文件列表，遍历名称包含.zip的文件。
        componentDir.listFiles()?.forEach { file ->
            val fileName: String = file.name
            if (fileName.contains(".zip")) {
                // The target directory is the file name up to its last dot: model_v2.zip unpacks
                // into model_v2, and a name like a.zip.bak would give a.zip.
                val unzipImmediatePath = fileName.substring(
                    0,
                    fileName.lastIndexOf(".")
                )
                val unzipPath = componentDir.absolutePath + File.separator + unzipImmediatePath
                val unzipImmediatePathFile = File(unzipPath)
                // An existing directory of that name is reused and unzipped into.
                if (!unzipImmediatePathFile.exists()) {
                    unzipImmediatePathFile.mkdir()
                }
                runCatching {
                    FileOperationUtils.unzipFolder(file.absolutePath, unzipImmediatePathFile.absolutePath)
                    GLog.d(
                        tag,
                        "onSuccess, ${file.absolutePath} unzipFolder to " +
                            "${unzipImmediatePathFile.absolutePath} success"
                    )
                    (context.applicationContext as GalleryApplication).getAppAbility(IMultiModalAbility::class.java)
                        ?.use { multiModalAbility ->
                            multiModalAbility.newVersionModelPath = unzipImmediatePathFile.absolutePath
                            // First install: with no current path, the new version becomes current
                            // directly.
                            if (TextUtils.isEmpty(multiModalAbility.currentVersionModelPath)) {
                                multiModalAbility.currentVersionModelPath =
                                    unzipImmediatePathFile.absolutePath
                            } else {
                                // Switches only when no scan results exist for the current
                                // version, deleting that version first. Otherwise the current path
                                // stays and the new one waits in newVersionModelPath.
                                val existCount = MultiModalScanProviderHelper.getScanDataCountByVersion(
                                    multiModalAbility.currentVersionModelPath
                                )
                                GLog.d(
                                    tag,
                                    "onSuccess, multiModal, ${multiModalAbility.currentVersionModelPath}, " +
                                        "existCount = $existCount"
                                )
                                if (existCount == 0) {
                                    multiModalAbility.deleteVersion(multiModalAbility.currentVersionModelPath, false)
                                    multiModalAbility.currentVersionModelPath =
                                        unzipImmediatePathFile.absolutePath
                                }
                            }
                        }
                    // The zip is deleted only after a successful unzip, even when no ability was
                    // available. If unzipping throws, the zip stays in the directory and a later
                    // onSuccess would unpack it again.
                    file.delete()
                }.onFailure {
                    GLog.e(tag, "onSuccess, unzip failed ", it)
                }
            }
        }
    }

    /**
     * Log tag used by this class's messages.
     */
    override val tag = "MultiModalModelLoadingTemplate"
}
