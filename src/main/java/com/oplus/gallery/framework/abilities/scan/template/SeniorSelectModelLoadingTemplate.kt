/*
 * Base for models that also ship as a bundled asset. The bundled copy is used when the config's
 * built-in version exceeds the stored current version. Loading copies the asset named by the
 * subclass's modelFileName into the config's current component path, then reports the outcome
 * through notifySuccess or notifyFailure.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.standard_lib.file.File

abstract class SeniorSelectModelLoadingTemplate(context: Context, modelConfig: ModelConfig) :
    CommonModelLoadingTemplate(context, modelConfig) {

    /**
     * Strictly greater: built-in 3 over current 2 loads the bundled copy, while equal versions do
     * not.
     */
    override fun checkIfNeedLoadBuildInModel(): Boolean {
        return buildInVersion > currentVersion
    }

    override val buildInVersion: Int
        get() = modelConfig.buildInVersion

    override val useModelComponentDir: File
        get() = File(modelConfig.currentComponentPath)

    override fun loadBuildInModel(): ProcessResult {
        // On a failed copy the failure is both notified and returned; success likewise does both.
        if (!AssetHelper.instance.copyModelIfNeed(context, modelFileName, modelConfig.currentComponentPath)) {
            notifyFailure(ProcessResult(ProcessResultCode.FAIL))
            return ProcessResult(ProcessResultCode.FAIL)
        }
        notifySuccess()
        return ProcessResult(ProcessResultCode.SUCCESS)
    }

    abstract val modelFileName: String
}
