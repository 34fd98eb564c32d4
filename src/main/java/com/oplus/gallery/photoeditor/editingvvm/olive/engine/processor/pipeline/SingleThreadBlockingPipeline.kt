package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import android.graphics.Bitmap
import com.oplus.camera.livephoto.inversetmc.GainmapInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.EditingSession
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pipeline that handles one request at a time with its workers.
 * Requests submitted while the pipeline is working are ignored.
 */
class SingleThreadBlockingPipeline(stateChangeListener: PipelineStateChangeListener? = null) {

    // Current pipeline state
    private var state: PipelineState = PipelineState.IDLE

    // Request currently handled by the pipeline
    private var currentRequest: Request? = null

    private var stateListener: PipelineStateChangeListener? = stateChangeListener

    /**
     * BitmapQualityWorker always comes first. The XDR worker is added only if enabled when the
     * list is first built, so later config changes are not picked up.
     */
    private val workersLazy: Lazy<List<IWorker>> = lazy {
        mutableListOf<IWorker>().apply {
            add(BitmapQualityWorker())
            if (shouldProcessXdrWorker) {
                add(ProXDRWorker()) // Hdr
            }
        }
    }

    // The workers a request runs through, in order.
    internal val pipelineWorkers: List<IWorker>
        get() = workersLazy.value

    /**
     * Read once per pipeline. A missing application or ability counts as false, and `use` closes
     * the ability afterwards.
     */
    private val shouldProcessXdrLazy: Lazy<Boolean> = lazy {
        val application = ContextGetter.context.applicationContext as? GalleryApplication
        application?.getAppAbility(IConfigAbility::class.java).use { configAbility ->
            val isHdrFeatureSupported =
                configAbility?.getBooleanConfig("feature_is_support_olive_sdr_to_hdr", false) ?: false
            val isHdrSwitchOn = configAbility?.getBooleanConfig("local_hdr_switch", false) ?: false

            // XDR runs only when the feature is supported and the switch is on
            isHdrFeatureSupported && isHdrSwitchOn
        }
    }

    private val shouldProcessXdrWorker: Boolean
        get() = shouldProcessXdrLazy.value

    fun startProcessing(request: Request?) {
        // A request equal to the last one started is ignored. currentRequest is not cleared when
        // work ends, so this applies even after that request has finished.
        if (request == currentRequest) {
            return
        }
        currentRequest = request
        // A null request clears currentRequest but leaves the state unchanged.
        request ?: run {
            GLog.d(TAG, 3) { "[startProcessing] request is null" }
            return
        }
        // WORKING is set before launching so submit rejects new requests. The finally block
        // returns the state to IDLE even if the work throws.
        setPipelineState(PipelineState.WORKING)
        val onWorkFinished = {
            synchronized(this@SingleThreadBlockingPipeline) {
                if (currentRequest == request) {
                    setPipelineState(PipelineState.IDLE)
                }
            }
        }
        val work = WorkThreadRunnable(this, request)
        AppScope.launch(Dispatchers.EditingSession) {
            try {
                work()
            } finally {
                onWorkFinished()
            }
        }
    }

    fun setPipelineState(newState: PipelineState) {
        val oldState = state
        // Determines whether the state of the pipeline has been changed.
        if (newState == oldState) {
            return
        }
        state = newState
        stateListener?.onPipelineStateChanged(oldState, newState)
    }

    /**
     * Return whether the pipeline has long-duration worker.
     */
    fun isLongRunningPipeline(): Boolean {
        // Calling this builds the worker list, which also triggers the config read.
        return workersLazy.value.any { it.isLongRunningWork() }
    }

    /**
     * Stops work on all current workers
     */
    fun stopWork() {
        synchronized(this) {
            GLog.e(TAG) { "[stopWork]" }
            synchronized(this@SingleThreadBlockingPipeline) {
                val releaseWorkers = { workersLazy.value.forEach { it.release() } }
                // Release runs later on a background dispatcher. The state below turns IDLE
                // without waiting for it.
                AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                    releaseWorkers()
                }
            }
            setPipelineState(PipelineState.IDLE)
        }
    }

    /**
     * Whether the pipeline is currently working.
     */
    fun isWorking(): Boolean {
        return state == PipelineState.WORKING
    }

    /**
     * Submits a request; it is ignored while the pipeline is working.
     */
    @Synchronized
    fun submit(request: Request) {
        if (isWorking()) {
            GLog.d(TAG, 3) {
                StringBuilder().append("[submit] pipeline is working, unable to handle other request")
                    .append(request).append(". return").toString()
            }
            return
        }
        startProcessing(request)
    }

    var pipelineStateChangeListener: PipelineStateChangeListener?
        get() = stateListener
        set(value) {
            stateListener = value
        }

    /**
     * Data passed along the worker chain.
     */
    data class PipelineData(
        // Original image
        var contentBitmap: Bitmap? = null,
        // Gainmap bitmap
        var gainmap: Bitmap? = null,
        // Gainmap metadata
        var gainmapInfo: GainmapInfo? = null,
        // Progress value
        var progress: Int = 0,
    )

    companion object {
        private const val TAG = "ProcessorPipeline"
    }

    /**
     * Interface definitions for a pipeline's status change
     */
    interface PipelineStateChangeListener {
        fun onPipelineStateChanged(oldState: PipelineState, newState: PipelineState)
    }

    /**
     * Pipeline state.
     */
    enum class PipelineState {
        IDLE, // Idle
        WORKING // Working
    }
}
