/*
 * Fetches the server's model descriptions and starts background downloads of the models the
 * gallery scan needs. onScan asks RemoteModelInfoManager for a map keyed by model name, and on
 * success createTemplates builds loading templates for the face, label graph, English label graph
 * and dictionary models, plus at most one multimodal model. It then attaches each template's
 * matching server entry. downloadParallel passes every template to the download ability as a
 * background async task. All templates share one continueCheck lambda tied to this scanner's
 * cancel and interrupt flags and to the scan monitor, so they can observe when the scan should
 * stop.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import android.content.Context
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor
import com.oplus.gallery.framework.abilities.scan.template.CvFaceModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.EnglishLabelGraphModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.LabelGraphModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.MultiModalDictVulgarismsLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.MultiModalModelLoadingTemplate
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.CvFaceModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.EnglishLabelGraphModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.LabelGraphModelConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.MultiModalDictVulgarismsConfig
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.MultiModalModelConfig
import com.oplus.gallery.framework.app.GalleryApplication

class ModelDownloadScanner(val context: Context) : GalleryScan(context) {

    companion object {
        private const val TAG = "GalleryScan.ModelDownloadScanner"
    }

    override fun getScanType(): Int = 256

    override fun getSceneName(): String = "ModelDownloadScanner"

    private fun createTemplates(result: HashMap<String, RemoteModelInfo>): List<ModelLoadingTemplate> {
        // A lambda rather than a computed Boolean, so isCancel, isInterrupt and the monitor are
        // re-read each time a template invokes it, not frozen at creation time.
        val continueCheck = { !isCancel && !isInterrupt && GalleryScanMonitor.isAllowContinueScan(context, false) }
        return ArrayList<ModelLoadingTemplate>().apply {
            add(CvFaceModelLoadingTemplate(context, CvFaceModelConfig(), continueCheck))
            add(LabelGraphModelLoadingTemplate(context, LabelGraphModelConfig(context), continueCheck))
            add(EnglishLabelGraphModelLoadingTemplate(context, EnglishLabelGraphModelConfig(context), continueCheck))
            add(MultiModalDictVulgarismsLoadingTemplate(context, MultiModalDictVulgarismsConfig(), continueCheck))
            // The first multimodal source that the server knows about is downloaded
            val resultModelName = mutableListOf(
                MultiModalModelLoadingTemplate.cpuPartNumberModalSource,
                MultiModalModelLoadingTemplate.cpuPlatformModalSource,
                MultiModalModelLoadingTemplate.commonModalSource
            ).firstOrNull { result.containsKey(it) }
            // When none of the three sources is in the map, only the multimodal template is
            // skipped and the four other templates are still returned.
            if (resultModelName == null) {
                GLog.e(TAG, "buildMultiModalTemplate, not found any model url")
            } else {
                GLog.d(TAG, "buildMultiModalTemplate, resultModelName=$resultModelName")
                // The chosen source name is used both as the template's model name and as its
                // config, so the lookup on the next line finds the same server entry that selected
                // it.
                add(MultiModalModelLoadingTemplate(context, resultModelName, MultiModalModelConfig(resultModelName), continueCheck))
            }
            // Runs after every add, including the multimodal one, and a model name absent from the
            // map leaves remoteModelInfo null.
            forEach { it.modelConfig.remoteModelInfo = result[it.modelName] }
        }
    }

    private fun downloadParallel(templates: List<ModelLoadingTemplate>) {
        if (templates.isEmpty()) {
            GLog.e(TAG, "downloadParallel, templates is empty, return")
            return
        }
        // The monitor is checked again here because time may pass between the fetch request and
        // its success callback.
        if (!GalleryScanMonitor.isAllowContinueScan(context, false)) {
            GLog.e(TAG, "downloadParallel, not allow scan, return")
            return
        }
        // If the application is not a GalleryApplication or has no download ability, this is null
        // and no download is started.
        val iDownloadAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)
        // use closes the ability once the loop has queued every task, without waiting for the
        // async downloads to finish; the returned task ids are only logged.
        iDownloadAbility?.use {
            for (template in templates) {
                val taskId = it.downloadFileAsync(template, IDownloadAbility.Priority.BACKGROUND)
                GLog.d(TAG, "downloadParallel, download start, modelTemplate=$template, id=$taskId")
            }
        }
    }

    override fun onScan(reason: Int, config: ScanConfig) {
        GLog.w(TAG, "onScan, start download scan model triggerType:${reason}, config:$config")
        RemoteModelInfoManager.fetch(context, object : RemoteModelInfoManager.RequestListener {
            override fun onFailure(code: Int) {
                GLog.d(TAG, "onFailure, code=$code")
            }

            // Downloads start only from this callback, so a failed fetch downloads nothing and
            // just logs its code.
            override fun onSuccess(result: HashMap<String, RemoteModelInfo>) {
                downloadParallel(createTemplates(result))
            }
        }, false, TAG)
        GLog.w(TAG, "onScan, model download end")
    }
}
