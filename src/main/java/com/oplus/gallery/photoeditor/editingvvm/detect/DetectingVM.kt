/*
 * Runs face detection for the editor and keeps the latest result for each detection algorithm in
 * detectResults. Three replier channels serve the view-model bus. Detect-all waits on the UI
 * dispatcher for the main pipeline texture and queues a GL-idle scan. Detect-target scans a bitmap
 * on the EditingLongTime dispatcher. Detect-by-strategy hands its argument to
 * DetectingStrategyDispatch. The channels are registered in init and unregistered under the same
 * keys in onDestroy. The scanning and beauty paths reply from the cache when an entry already
 * holds FACE or NO_FACE.
 */
package com.oplus.gallery.photoeditor.editingvvm.detect

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.collection.arrayMapOf
import com.oplus.aiunit.vision.BeautyFaceDetectionObserver
import com.oplus.aiunit.vision.BeautyStrategyCallback
import com.oplus.aiunit.vision.DetectScanCallback
import com.oplus.aiunit.vision.DetectingStrategyDispatch
import com.oplus.aiunit.vision.FaceScanDetectTask
import com.oplus.aiunit.vision.ScanDetectResultCallback
import com.oplus.aiunit.vision.ScanningResultForwarder
import com.oplus.aiunit.vision.ScanningStrategyCallback
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelConfig
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.isSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.subscribeUntilConsumed
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.standard_lib.app.EditingLongTime
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DetectingVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "DetectingVM"
    }
    /**
     * Keyed by algorithm, and each write replaces the previous entry. This file writes only
     * DETECT_SCANNING. Both DETECT_SCANNING and DETECT_BEAUTY are read as shortcuts, and
     * saveForTracking reads every entry.
     */
    val detectResults: MutableMap<DetectAlgo, DetectingResult> = mutableMapOf()

    /**
     * The detect-all request has no argument. The reply only schedules work and returns before any
     * scan starts.
     */
    private val detectingAllReplier : EmptyArgReplierChannel<Unit> = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            launch(Dispatchers.UI) {
                // Every branch in this lambda returns true, including the branches that skip the
                // scan.
                vmBus?.subscribeUntilConsumed<Texture>("Pipeline/MainTexture", true) {
                    GLog.d(TAG, 3, "[detectingAllRep] subscribeUntilConsumed , texture:$it")
                    // The local copy lets the null check and the isSpecificStrategy read use one
                    // smart-cast value.
                    val vmBus = vmBus
                    if (vmBus != null && vmBus.isSpecificStrategy) {
                        GLog.d(TAG, 3, "[detectIfNecessary] specific page.")
                        return@subscribeUntilConsumed true
                    }

                    // Only an EditingPipelineTexture provides the requestCode used below to find
                    // the active usage.
                    if (it !is EditingPipelineTexture) {
                        GLog.d(TAG, 3, "[detectIfNecessary] invalid texture.")
                        return@subscribeUntilConsumed true
                    }

                    val activeUsage = editingVM.sessionProxy.getAliveUsage(it.requestCode)
                    GLog.d(TAG, 3, "[detectIfNecessary] detect triggered, effectName = ${activeUsage?.effect?.name}")
                    // Olive and image-replace effects always get a ScanningResultForwarder and a
                    // fresh scan. Any other effect scans only while no DETECT_SCANNING entry
                    // exists. For example, after a plain-image scan has been cached, a later
                    // texture returns here without scanning.
                    val callback = when (activeUsage?.effect) {
                        AvEffect.OliveEffect,
                        AvEffect.ImageReplaceEffect -> {
                            ScanningResultForwarder(this@DetectingVM)
                        }
                        else -> if (!detectResults.containsKey(DetectAlgo.DETECT_SCANNING)) {
                            ScanDetectResultCallback(this@DetectingVM)
                        } else {
                            return@subscribeUntilConsumed true
                        }
                    }
                    // The scan is queued with submitOnGLIdle instead of running on this UI
                    // coroutine.
                    editingVM.submitOnGLIdle(DetectScanCallback(it, this@DetectingVM, callback))
                    return@subscribeUntilConsumed true
                }

            }
        }
    }

    /**
     * Null rects map to UNKNOWN, an empty list maps to NO_FACE, and any rect maps to FACE. The
     * result overwrites the DETECT_SCANNING entry.
     */
    private val detectingTargetReplier: SingleArgReplierChannel<Bitmap, Unit> =
        object : SingleArgReplierChannel<Bitmap, Unit>() {
            override fun onSingleReply(arg: Bitmap) {
                val detectCallback: (List<Rect>?) -> Unit =  { faceRects ->
                    val state = faceRects?.isNotEmpty()?.let {
                        when (it) {
                            true -> FaceState.FACE
                            false -> FaceState.NO_FACE
                        }
                    } ?: FaceState.UNKNOWN
                    detectResults[DetectAlgo.DETECT_SCANNING] = DetectingResult(
                        faceState = state,
                        faceRectList = faceRects
                    )
                }
                // The reply returns as soon as the task is launched, so the cache entry appears
                // only after the scan completes.
                launch(Dispatchers.EditingLongTime, block = FaceScanDetectTask(arg, detectCallback))
            }
        }

    private val detectingByStrategyReplier: SingleArgReplierChannel<DetectingArg, Unit> =
        object : SingleArgReplierChannel<DetectingArg, Unit>() {
            override fun onSingleReply(arg: DetectingArg) {
                // The launch uses this view model's scope with its default context, not a specific
                // dispatcher.
                launch(block = DetectingStrategyDispatch(arg, this@DetectingVM))
            }
        }

    /**
     * When vmBus is null, nothing is registered and none of the three requests can reach this view
     * model.
     */
    init {
        vmBus?.apply { register("DetectingVM/DetectAll", detectingAllReplier) }
        vmBus?.apply { register("DetectingVM/DetectTarget", detectingTargetReplier) }
        vmBus?.apply { register("DetectingVM/DetectByStrategy", detectingByStrategyReplier) }
    }
    /**
     * Can throw any Throwable, including an Error from System.load. detectingByBeauty wraps the
     * call in runCatching.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadBeautyLibs() {
        BeautyModelConfig().defaultComponentDirPath.apply {
            val modelComponentPath = absolutePath
            var failure: Throwable? = null
            for (component in BeautyModelConfig.BEAUTY_SOURCES) {
                try {
                    // A failed component is logged, the remaining components are still attempted,
                    // and the first failure is thrown once all have been tried. Throwable is caught
                    // because System.load fails with an Error, not an Exception.
                    System.load("$modelComponentPath${File.separator}$component")
                } catch (e: Throwable) {
                    GLog.w(TAG, 3) { "loadLibs: failed: $modelComponentPath${File.separator}$component" }
                    if (failure == null) failure = e
                }
            }
            // Only the first failure is rethrown. Later failures appear only in the log.
            failure?.let { throw it }
        }
    }

    /**
     * Replies the cached scanning result if faces were already detected,
     * otherwise scans the main texture on the GL thread.
     */
    internal fun detectByScanning(arg: DetectingArg) {
        // Only FACE or NO_FACE count as a hit. A cached UNKNOWN entry, such as one from null
        // rects, falls through to a new scan.
        val result = detectResults[DetectAlgo.DETECT_SCANNING]
        if (result != null && result.faceState.hasDetected()) {
            arg.function(result)
            return
        }
        val texture = vmBus?.get<Texture>("Pipeline/MainTexture")
        if (texture != null) {
            // ScanningStrategyCallback carries the caller's arg so the scan result can be routed
            // back to that caller.
            editingVM.submitOnGLIdle(DetectScanCallback(texture, this, ScanningStrategyCallback(this, arg)))
            return
        }
        GLog.w(TAG, 3, "[detectingByStrategy] texture is null")
        // With no texture, the caller still gets a reply. It receives either the cached UNKNOWN
        // entry or a default result with UNKNOWN state and null rects.
        arg.function(result ?: DetectingResult())
    }

    /**
     * Replies the cached beauty result if faces were already detected,
     * otherwise asks the beauty effect to detect faces.
     */
    internal fun detectingByBeauty(arg: DetectingArg) {
        val result = detectResults[DetectAlgo.DETECT_BEAUTY]
        if (result != null && result.faceState.hasDetected()) {
            arg.function(result)
            return
        }
        val callback: (Boolean?) -> Unit = BeautyStrategyCallback(this, arg)
        // The default of -1 means the config has no component version. In that case the caller
        // gets callback(null) without any library load being attempted.
        if (ConfigAbilityWrapper.getInt("beauty_component_version", -1) == -1) {
            GLog.w(TAG, 3, "[detectFace] Beauty so file not download yet. Can't detect face.")
            callback(null)
            return
        }
        // Both the library load and the effect registration are inside runCatching. A failure in
        // either step ends in callback(null).
        runCatching {
            loadBeautyLibs()
            // Adds BeautyEffect with the face-detection command and observes "key_face_detection",
            // which starts at false. BeautyFaceDetectionObserver passes what it observes to
            // callback.
            editingVM.sessionProxy.addObservableEffect(
                AvEffect.BeautyEffect,
                arrayMapOf(
                    "global_key_execute_command" to "cmd_face_detection",
                    "key_face_detection" to false
                ),
                "key_face_detection",
                BeautyFaceDetectionObserver(callback)
            )
        }.onFailure {
            GLog.e(TAG, 3, "[detectFace] error. ${it.message}")
            callback(null)
        }
    }

    /**
     * Scans [bitmap] for faces off the GL thread (the scan of the main texture); the rects go to [callback].
     */
    internal fun executeScanningDetect(bitmap: Bitmap, callback: (List<Rect>) -> Unit) {
        // Uses the same task as detect-target, but the rects go only to the given callback and
        // nothing is cached here.
        launch(Dispatchers.EditingLongTime, block = FaceScanDetectTask(bitmap, callback))
    }

    internal fun saveForTracking() {
        // An empty map or a cache with no FACE entry records 0. One FACE entry from any algorithm
        // records 1.
        val hasFace = detectResults.any { it.value.faceState == FaceState.FACE }
        CommonEditorTracker.saveFace(if (hasFace) 1 else 0)
    }

    /**
     * Maps the rects in the same way as detect-target, then stores and returns the result. For
     * example, one rect gives FACE, an empty list gives NO_FACE, and null gives UNKNOWN.
     */
    internal fun setScanningDetectResult(faceRects: List<Rect>?): DetectingResult {
        val state = faceRects?.isNotEmpty()?.let {
            when (it) {
                true -> FaceState.FACE
                false -> FaceState.NO_FACE
            }
        } ?: FaceState.UNKNOWN
        val result = DetectingResult(state, faceRects)
        detectResults[DetectAlgo.DETECT_SCANNING] = result
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same replier instances are unregistered under the keys used in init.
        vmBus?.apply { unregister("DetectingVM/DetectAll", detectingAllReplier) }
        vmBus?.apply { unregister("DetectingVM/DetectTarget", detectingTargetReplier) }
        vmBus?.apply { unregister("DetectingVM/DetectByStrategy", detectingByStrategyReplier) }
    }
}

/**
 * Any state other than FACE or NO_FACE, such as UNKNOWN, counts as not yet detected, and cache
 * lookups ignore it.
 */
fun FaceState.hasDetected(): Boolean =
    this == FaceState.FACE || this == FaceState.NO_FACE
