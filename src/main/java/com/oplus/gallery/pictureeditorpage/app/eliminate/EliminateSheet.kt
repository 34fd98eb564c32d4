/*
 * Runs the object-removal sheet. It picks an AI or magic engine, keeps each result bitmap with its
 * segmentation and passerby data in an EliminateStack, and reports states through
 * eliminateListener and passerbyListener. A request passes through requestEliminate, then
 * waitPanoramicSegment, which joins any running panoramic detection, then startEliminate, whose
 * requester answers through internalEliminateListener. Stack and detection work runs on
 * ELIMINATE_WORK, listener calls run on the UI dispatcher, and texture uploads run as GL tasks.
 * The inner PasserbyDetector turns stored passerby layers into masks. Undo and redo compare
 * passerby layers before and after so the UI knows which layers to hide or show.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.graphics.Bitmap
import androidx.annotation.MainThread
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyListener
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.pictureeditorpage.app.eliminate.cache.EliminateStack
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateOptionsParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateEngine
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.AIEliminateEngine
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.AIEliminateScope
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.ELIMINATE_WORK
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.EliminateMaskFilter
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.drawTextRegionOnBitmap
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.magic.MagicEliminateEngine
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.loader.UpdateTextureTask
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.getGLScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.photoeditor.gl.texure.Texture

class EliminateSheet : Sheet() {

    /**
     * Read once, on first use. It picks the engine, decides whether waitPanoramicSegment waits for
     * segmentation, and decides whether onEliminateSuccess pushes the result at once.
     */
    private val aiEnabled by lazy(IsAiEliminateSupported)

    private val passerbySupported by lazy(IsPasserbyEliminateSupported)

    /**
     * Built on first access, so mAdapter's loader must exist by then. onCreate reaches it first
     * through init.
     */
    internal val eliminateEngine: IEliminateEngine by lazy {
        if (aiEnabled) {
            AIEliminateEngine(context, mAdapter.loader.getGLScope())
        } else {
            MagicEliminateEngine(mAdapter.loader)
        }
    }
    /**
     * Job of the panoramic detection started by detectPanoramic; its callback sets it back to
     * null. waitPanoramicSegment joins it rather than starting a second detection.
     */
    private var detectJob: Job? = null
    /**
     * Nodes are addressed by index. The push, fix and peek calls show that each node holds a post
     * bitmap, a panoramic segmentation and passerby info.
     */
    internal val eliminateStack by lazy { EliminateStack(context, aiEnabled, passerbySupported) }

    /**
     * Built on the loader's GL scope so submitGLTask is available. onDestroyed cancels it, and
     * that also stops every coroutine launched on it.
     */
    internal val eliminateScope: AIEliminateScope by lazy {
        AIEliminateScope(mAdapter.loader.getGLScope())
    }
    var eliminateListener: EliminateListener? = null

    /**
     * Any assignment, from any thread, writes the field on that thread, then logs it and forwards
     * it to eliminateListener through runOnUi.
     */
    internal var eliminateStatus: EliminateStatus = EliminateStatus(EliminateState.INITIAL)
        set(value) {
            field = value
            GLog.d(TAG, "[currentEliminateStatus] status:$value")
            runOnUi {
                eliminateListener?.onStateChange(value)
            }
        }

    /**
     * Handed to every requester built in startEliminate. It first stores the status, which already
     * notifies the UI, and then reacts to the states below.
     */
    private val internalEliminateListener = object : EliminateListener {
        override fun onStateChange(status: EliminateStatus) {
            eliminateStatus = status
            when (status.eliminateState) {
                EliminateState.LAYER_RECOGNIZE_START -> {
                    if (currentEliminateType == EliminateType.PASSERBY) {
                        val requester = status.requester
                        // A tap elimination is a request whose params are not eliminate-all. Only
                        // then are passerby tips marked as used, on the IO dispatcher.
                        val isTapEliminate = requester?.eliminateParams?.let { !it.isEliminateAllPasserby } == true
                        if (isTapEliminate) {
                            eliminateScope.launch(Dispatchers.IO) {
                                markPasserbyTipsUsed()
                            }
                        }
                    }
                }

                EliminateState.FINAL_RESULT -> {
                    onEliminateSuccess(status)
                }

                EliminateState.ERROR_SERVICE_BUSY,
                EliminateState.ERROR_PROCESS,
                EliminateState.ERROR_REACH_DAY_LIMIT,
                EliminateState.ERROR_HIGH_TEMPERATURE,
                EliminateState.ERROR_LOW_POWER,
                EliminateState.ERROR_POWER_SAVE_MODEL,
                EliminateState.ERROR_LOW_MEMORY,
                EliminateState.ERROR_NETWORK_UNAVAILABLE,
                EliminateState.CANCELED,
                EliminateState.ERROR_OVERLOAD -> {
                    // On any error or cancel, the texture is set back to the current post bitmap,
                    // but only when that bitmap reports isActive. The attempt is then tracked as
                    // not completed.
                    postBitmap?.run { if (isActive) this else null }
                        ?.also { bitmap ->
                            updateTexture2(bitmap)
                            trackEliminateComplete(false)
                        }
                }

                EliminateState.ERROR_CONTENT_NOT_SUPPORT -> {
                    countRefuse(status)
                }

                else -> {
                    /*do nothing*/
                }
            }
        }
    }

    /**
     * Counts refused attempts per day and sets ban deadlines through markEliminateBannedTime. A
     * lastRefuseTime of 0 means no refusal was recorded, so the reset is skipped. The thresholds
     * test the count read before this increment: a stored count of 50 writes 51 and sets the first
     * ban.
     */
    internal fun countRefuse(status: EliminateStatus) {
        if (status.eliminateState == EliminateState.ERROR_CONTENT_NOT_SUPPORT) {
            val lastRefuseTime = ConfigAbilityWrapper.getLong("eliminate_refuse_time", 0L)
            (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                ?.run {
                    // The count is reset only when an earlier refusal exists and the current time
                    // is past the end of that refusal's day.
                    if (System.currentTimeMillis() > TimeUtils.getDayEndTime(lastRefuseTime) && lastRefuseTime != 0L) {
                        markEliminateRefuseCount(0)
                    }
                    val refuseCount = ConfigAbilityWrapper.getInt("eliminate_refuse_count", 0)
                    markEliminateRefuseCount(refuseCount + 1)
                    markEliminateRefuseTime(System.currentTimeMillis())
                    when (refuseCount) {
                        // banned for 10 minutes
                        50 -> markEliminateBannedTime(System.currentTimeMillis() + 600_000L)
                        // banned for 1 hour
                        100 -> markEliminateBannedTime(System.currentTimeMillis() + 3_600_000L)
                        // banned for 7 days
                        150 -> markEliminateBannedTime(System.currentTimeMillis() + 604_800_000L)
                    }
                    close()
                }
        }
    }

    /**
     * A finished drawn path becomes one request that is not an eliminate-all request.
     */
    fun onPathEnd(path: EliminatePath) {
        requestEliminate(path, false)
    }

    /**
     * Registered with the UI controller in onCreate, so controller undo and redo go through
     * onOperationalStackChange.
     */
    private val operationListener = object : EditorBaseUIController.OnOperationListener {
        override fun onUndo() {
            onOperationalStackChange {
                eliminateStack.undo()
            }
        }

        override fun onRedo() {
            onOperationalStackChange {
                eliminateStack.redo()
            }
        }
    }

    init {
        mShowPreview = true
        mLimitLength = Config.Preview.previewEraserLengthLimit
        mSavePreTexture = false
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "[EliminateSheet] preview eraser length limit is $mLimitLength")
        }
    }

    /**
     * The immediate UI dispatcher runs the block at once when already on the main thread, instead
     * of posting it. Nothing runs once eliminateScope has been cancelled.
     */
    internal fun runOnUi(block: () -> Unit) {
        eliminateScope.launch(Dispatchers.UI.immediate) {
            block()
        }
    }

    /**
     * Takes the passerby layers before the operation so handlePasserbyDiff can report what
     * changed. It then shows the new top bitmap and refreshes undo and redo.
     */
    private fun onOperationalStackChange(operation: () -> Unit) {
        eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
            val prePasserbyInfo = eliminateStack.peekPasserbyLayers()
            operation()
            handlePasserbyDiff(prePasserbyInfo, eliminateStack.peekPasserbyLayers())
            updateTexture2(postBitmap)
            updateOperationUI()
        }
    }

    /**
     * The engine is initialised before any request can be made. Panoramic detection for the
     * current node starts only once a post bitmap exists, waiting for texture changes if needed.
     */
    override fun onCreate() {
        super.onCreate()
        eliminateEngine.init()
        (mEditorBase.uiController as EditorEliminateUIController).setOnOperationListener(operationListener)
        EliminateTrackData.resetAllData()
        EliminateTrackData.mediaItem = (mAdapter.currentMediaObject as? MediaItem)
        eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
            doOnPostBitmapPrepared {
                val currentPostBitmap = postBitmap
                if (currentPostBitmap == null) {
                    GLog.w(TAG, "[initPostBitmap] current post bitmap is null!")
                    return@doOnPostBitmapPrepared
                }
                detectPanoramic(currentPostBitmap, eliminateStack.currentIndex)
            }
        }
        // Read once here. eliminateAllPasserby later sets it to true, which lets tips be offered.
        allPasserbyUsed = ConfigAbilityWrapper.getBoolean("is_eliminate_all_passerby_used")
    }

    override fun onStop() {
        super.onStop()
        // Leaving the page cancels a running requester and any request still waiting for
        // detection.
        cancelEliminate()
    }

    override fun onResume() {
        super.onResume()
        // A requester kept in the last status is resumed when the page comes back.
        eliminateStatus.requester?.resume()
    }

    /**
     * A request still waiting in passerbyWaitJob never reached startEliminate, so no requester
     * will report for it. CANCELED is therefore set here.
     */
    fun cancelEliminate() {
        eliminateStatus.requester?.cancel()
        passerbyWaitJob?.run {
            GLog.d(TAG, "[cancelEliminate] unnecessary to waiting detect info")
            cancel()
            eliminateStatus = EliminateStatus(EliminateState.CANCELED)
            passerbyWaitJob = null
        }
    }

    /**
     * The texture listener and resources are released first. The scope is cancelled last, so no
     * work launched on it outlives the sheet.
     */
    override fun onDestroyed() {
        super.onDestroyed()
        effectTextureListener?.also {
            mAdapter.removeOnEffectTextureListener(it)
        }
        eliminateStack.clear()
        eliminateEngine.release()
        eliminateStatus.requester?.cancel()
        eliminateListener = null
        eliminateScope.cancel()
    }

    private var effectTextureListener: EditorPhotoDataAdapter.OnEffectTextureListener? = null

    /**
     * The top bitmap of the stack, or the preview bitmap when the stack yields none.
     */
    internal val postBitmap
        get() = eliminateStack.peekPostBitmap() ?: getPreviewBitmap(false)

    /**
     * Runs block at once if a post bitmap exists. Otherwise it runs after the first pre- or
     * post-effect texture change that produces one, and the listener removes itself first so block
     * runs once. The listener object is built only once, so it keeps the block from the first
     * call.
     */
    private fun doOnPostBitmapPrepared(block: () -> Unit) {
        if (postBitmap != null) {
            block()
        } else {
            if (effectTextureListener == null) {
                effectTextureListener = object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
                    override fun onPreEffectTextureChanged(tex: Texture?) = onEffectTextureUpdated()
                    override fun onPostEffectTextureChanged(tex: Texture?) = onEffectTextureUpdated()
                    fun onEffectTextureUpdated() {
                        if (postBitmap != null) {
                            mAdapter.removeOnEffectTextureListener(this)
                            block()
                        }
                    }
                }
            }
            mAdapter.addOnEffectTextureListener(effectTextureListener)
        }
    }

    /**
     * Finds the bitmap the current passerby group was detected on. It walks back from the node
     * below the current one while nodes share the current groupId, then takes the oldest match.
     * Example: currentIndex 3 with group ids [null, 7, 7, 7] stops at index 0 and returns node 1's
     * bitmap. A null current group stops at once and uses node 3. When the stack gives no post
     * bitmap, the preview bitmap is used instead.
     */
    private fun currentPasserbyOriginBitmap(): Bitmap? {
        val postBitmap = eliminateStack.peekPostBitmap()
        @Suppress("NestedBlockDepth")
        return if (postBitmap == null) {
            getPreviewBitmap(false)
        } else {
            val startIndex = eliminateStack.currentIndex - 1
            var groupId = eliminateStack.peekPasserbyLayers()?.groupId
            // first index of the run of nodes sharing the current passerby group
            var currentSearchIndex = 0
            run loop@{
                (startIndex downTo 0).forEach { index ->
                    val storedGroupId = eliminateStack.peekPasserbyLayers(index)?.groupId
                    // The Int check also treats a null current group as a mismatch.
                    if (groupId is Int && storedGroupId == groupId) {
                        groupId = storedGroupId
                    } else {
                        currentSearchIndex = index + 1
                        return@loop
                    }
                }
            }
            GLog.d(TAG, msgBlock = { "currentSearchIndex: $currentSearchIndex" })
            eliminateStack.peekPostBitmap(currentSearchIndex)
        }
    }

    override fun generateTexture(jc: GLESLoader.GLJobContext) {
        // The sheet starts from a copy of the adapter's pre-effect texture.
        mTexture = mAdapter.copyPreEffectTextureAsPostEffectTexture()
        mPhotoView.setTexture(mTexture)
    }

    override fun getPostTextureBitmap(): Bitmap? {
        return eliminateStack.peekPostBitmap()
    }

    override fun hasModified(): Boolean {
        // The image counts as modified exactly when an undo is possible.
        return eliminateStack.canUndo()
    }

    /**
     * Set while a request waits for panoramic detection. It is cleared when the wait ends or when
     * cancelEliminate runs.
     */
    private var passerbyWaitJob: Job? = null

    /**
     * Warns the UI when the stored segmentation marks the content as doubtful, but goes on anyway.
     * It then records tracking data and builds a requester from the texture, post bitmap, type,
     * stored segmentation and passerby layers. With no texture nothing runs and no state is
     * reported.
     */
    private fun startEliminate(path: EliminatePath?, isEliminateAllPasserby: Boolean) {
        if (eliminateStack.peekPanoramicSegmentation()?.isContentDoubtful == true) {
            eliminateScope.launch(Dispatchers.UI) {
                eliminateListener?.onStateChange(EliminateStatus(EliminateState.CONTENT_DOUBTFUL))
            }
        }
        EliminateTrackData.eliminateStartTime = System.currentTimeMillis()
        EliminateTrackData.completeCount++
        EliminateTrackData.isClickQuickEliminate = isEliminateAllPasserby
        // Extra non-passerby eliminations are counted only after passerby mode has been entered,
        // since that sets isClickPassers.
        if (currentEliminateType != EliminateType.PASSERBY) {
            if (EliminateTrackData.isClickPassers) {
                EliminateTrackData.passersExtraCount++
            }
        }
        if (mTexture != null) {
            eliminateEngine.createEliminateRequester(
                mTexture,
                postBitmap,
                currentEliminateType,
                EliminateOptionsParams(
                    eliminateStack.peekPanoramicSegmentation(),
                    null,
                    path,
                    eliminateStack.peekPasserbyLayers(),
                    isEliminateAllPasserby,
                ),
                internalEliminateListener,
            ).execute()
        } else {
            GLog.e(TAG, "[startEliminate] error, postTexture is null")
        }
    }

    /**
     * Checks run in order: an active ban, then path validity, which a null path for eliminate-all
     * skips, then waiting for the current node's segmentation. Only a non-null bitmap from the
     * wait starts elimination; otherwise ERROR_PROCESS is reported.
     */
    private fun requestEliminate(path: EliminatePath?, isEliminateAllPasserby: Boolean) {
        val resultBlock: (Boolean, EliminateState?) -> Unit = { isSuccess, state ->
            if (isSuccess) {
                startEliminate(path, isEliminateAllPasserby)
            } else if (state != null) {
                eliminateStatus = EliminateStatus(state)
            }
        }
        // The stored value is compared with the current time as a deadline. resultBlock then sets
        // the same ELIMINATE_BAN status a second time.
        if (ConfigAbilityWrapper.getLong("eliminate_banned_count", 0L) > System.currentTimeMillis()) {
            val state = EliminateState.ELIMINATE_BAN
            eliminateStatus = EliminateStatus(state)
            resultBlock(false, state)
            GLog.d(TAG, msgBlock = { "eliminate is banned!" })
        } else if (path != null && !eliminateEngine.isPathValid(path, currentEliminateType)) {
            GLog.d(TAG, msgBlock = { "path isn't valid, eliminate path: $path" })
            resultBlock(false, EliminateState.PATH_INVALID)
        } else {
            waitPanoramicSegment(
                stackIndex = eliminateStack.currentIndex,
                beforeWaiting = {
                    GLog.d(TAG, "[requestEliminate] waiting panoramic segment detect info")
                },
            ) { bitmap, _ ->
                resultBlock(bitmap != null, if (bitmap == null) EliminateState.ERROR_PROCESS else null)
            }
        }
    }

    /**
     * The text regions of the photo drawn on a mask, set when the sheet is created (InitPostBitmapAction).
     */
    internal var textBitmap: Bitmap? = null

    /**
     * Draws the OCR text regions from the cached super-text result onto the current post bitmap.
     * Without a media file path or a cached OCR result, the items passed are null.
     */
    internal fun textBitmap(): Bitmap? {
        val mediaItem = (mAdapter.currentMediaObject as? MediaItem)?.takeIf { it.filePath != null }
        val superTextImageInfo = if (mediaItem != null) {
            SuperTextImageInfo(mediaItem)
        } else {
            GLog.w(TAG, "[getSuperTextImageInfo], mediaItem == null")
            null
        }
        val ocrResult = superTextImageInfo?.let {
            SuperTextAbility(context).getOcrResultFromCache(it)
        }?.aiUnitOCRResult?.getOcrResult()
        return drawTextRegionOnBitmap(ocrResult?.items, postBitmap)
    }

    /**
     * Non-AI engines push the result straight onto the stack. The AI path only shows it and leaves
     * the push to onCompleteAnimationEnd. A pre-complete result is not shown here;
     * updatePreCompleteImage shows it.
     */
    private fun onEliminateSuccess(status: EliminateStatus) {
        trackEliminateComplete(true)
        status.textMask
        val bitmap = status.result
        if (bitmap == null) {
            GLog.d(TAG, "[onEliminateSuccess] error, result is null")
            return
        }
        if (!aiEnabled) {
            invalidate()
            eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
                eliminateStack.push(bitmap, null, null)
                updateOperationUI()
            }
            return
        }

        /**
         * update post texture post processing to next frame，in order to render eliminate's result
         * @see onCompleteAnimationEnd
         */
        if (!status.isOnlyPreComplete) {
            updateTexture2(bitmap)
        }
    }

    /**
     * Makes the sheet's texture again from the adapter's current pre-effect texture on the GL
     * thread, as [generateTexture] does at start, and waits until it is shown.
     */
    internal fun reloadTextureSync() {
        // Nothing happens when mLoader is null. Otherwise the caller blocks in waitDone until the
        // job has run.
        mLoader?.submitGLTask(object : GLESLoader.GLJob<Unit> {
            override fun onPrepare(jobContext: GLESLoader.GLJobContext): Boolean = true
            override fun onRun(jobContext: GLESLoader.GLJobContext) = generateTexture(jobContext)
            override fun onRelease(): Boolean = true
        })?.waitDone()
    }

    internal fun updateTexture2(bitmap: Bitmap) {
        // Uploads into the existing sheet texture on the GL scope, then requests a redraw.
        eliminateScope.submitGLTask(UpdateTextureTask(mTexture, bitmap)) { invalidate() }
    }

    override fun getSheetTag(): String = TAG

    override fun saveInternal(listener: EditorBaseState.OnSavedListener): Int {
        // Returns 0 at once. The watermark and the save finish on ELIMINATE_WORK and report back
        // through listener.
        listener.onPrepared()

        eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
            saveWatermarkAndUpdate(listener)
        }
        return 0
    }

    /**
     * The result is stored on the node at stackIndex, not on whatever node is current when it
     * arrives. detectJob marks the detection as running until then.
     */
    internal fun detectPanoramic(postBitmap: Bitmap, stackIndex: Int) {
        EliminateTrackData.imgWH = postBitmap.width.toLong() * postBitmap.height
        EliminateTrackData.isClient = eliminateEngine.isHeightLoad()
        detectJob = eliminateEngine.detectPhoto(postBitmap) { segmentationInfo ->
            eliminateStack.fix(stackIndex, segmentationInfo)
            detectJob = null
        }
    }

    /**
     * Hands block the node's bitmap and its segmentation. Non-AI engines skip segmentation and
     * pass null info. A running detection is joined inside passerbyWaitJob, and the stored info is
     * then passed as it is, even if it failed. A successful stored result is used directly.
     * Otherwise detection starts and the function calls itself again to wait for it.
     */
    internal fun waitPanoramicSegment(
        stackIndex: Int,
        beforeWaiting: () -> Unit,
        block: (Bitmap?, PanoramicSegmentationInfo?) -> Unit,
    ) {
        val bitmap = eliminateStack.peekPostBitmap(stackIndex)
        if (bitmap == null) {
            GLog.e(TAG, "waitPanoramicSegmentDetectInfo peekPostBitmap is null, index:$stackIndex")
            block(null, null)
            return
        }
        if (!aiEnabled) {
            block(bitmap, null)
            return
        }
        val localDetectJob = detectJob
        if (localDetectJob != null) {
            beforeWaiting()
            passerbyWaitJob = eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
                localDetectJob.join()
                passerbyWaitJob = null
                block(bitmap, eliminateStack.peekPanoramicSegmentation(stackIndex))
            }
            return
        }
        val originInfo = eliminateStack.peekPanoramicSegmentation(stackIndex)
        // A stored segmentation that is not successful leads to a fresh detection.
        if (originInfo?.isSuccess == true) {
            block(bitmap, originInfo)
            return
        }
        detectPanoramic(bitmap, stackIndex)
        waitPanoramicSegment(
            stackIndex = stackIndex,
            beforeWaiting = beforeWaiting,
            block = block,
        )
    }

    /**
     * Commits the result that is on screen. It pushes the result with the passerby info updated to
     * mark eliminated layers, then re-detects segmentation for the new node when isHeightLoad is
     * false or passerby mode is active. Finally it reports RESULT_SAVED.
     */
    fun onCompleteAnimationEnd() {
        val eliminateResult = eliminateStatus.result
        if (eliminateResult == null) {
            GLog.e(TAG, "[onCompleteAnimationEnd] result is null")
            return
        }
        eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
            // addEliminatedPasserby is evaluated before push, so it reads the layers of the node
            // the result was made from.
            eliminateStack.push(eliminateResult, null, addEliminatedPasserby(eliminateStatus.eliminatedLayerIds))
            if (!eliminateEngine.isHeightLoad() || currentEliminateType == EliminateType.PASSERBY) {
                detectPanoramic(eliminateResult, eliminateStack.currentIndex)
            }
            updateOperationUI()
            eliminateStatus = EliminateStatus(EliminateState.RESULT_SAVED)
        }
    }

    /**
     * Carries the previous node's layers forward with the newly eliminated ids marked. It keeps
     * groupId so currentPasserbyOriginBitmap still finds the detection node. Example: layers 1, 2,
     * 3 with 2 eliminated and list [3] give 2 and 3 eliminated. Outside passerby mode it returns
     * null.
     */
    private fun addEliminatedPasserby(list: List<Int>): PasserbyInfo? {
        if (currentEliminateType == EliminateType.PASSERBY) {
            val passerbyInfo = eliminateStack.peekPasserbyLayers() ?: return null
            return PasserbyInfo(
                passerbyInfo.segmentResult,
                passerbyInfo.layerInfoList.map {
                    it.copy(isEliminated = it.isEliminated || list.contains(it.id))
                },
                passerbyInfo.groupId,
            )
        }
        return null
    }

    private fun trackEliminateComplete(needResetSegData: Boolean) {
        EliminateTrackData.needResetSegData = needResetSegData
        // Measured from the eliminateStartTime set in startEliminate.
        EliminateTrackData.completeTime = (System.currentTimeMillis() - EliminateTrackData.eliminateStartTime).toInt()
        EliminateTrackHelper.trackSingleEliminateEvent()
    }

    fun isHeightLoad(): Boolean {
        return eliminateEngine.isHeightLoad()
    }

    val currentExistPasserbyLayerIds: List<Int>
        get() = eliminateStack.peekPasserbyLayers()?.getExistPasserbyLayerIds() ?: emptyList()

    /**
     * Setting the same value does nothing, so detection is not restarted. Entering PASSERBY resets
     * the tracking counters and starts detection; leaving it cancels detection.
     */
    var currentEliminateType: EliminateType = EliminateType.AI
        set(value) {
            if (field == value) {
                GLog.d(TAG, "[currentEliminateType] field == value, unnecessary update field")
                return
            }
            field = value
            if (value == EliminateType.PASSERBY) {
                EliminateTrackData.isClickPassers = true
                EliminateTrackData.passersExtraCount = 0
                passerbyDetector.startDetect()
            } else {
                passerbyDetector.cancelDetect()
            }
        }

    /**
     * Stack index at which the last passerby detection started. A cancel resets it to 0, so node 0
     * then counts as the detect node.
     */
    private var passerbyDetectIndex = 0

    private var allPasserbyUsed = false

    /**
     * Does nothing outside passerby mode. If either side lacks info or the groups differ,
     * SHOW_LAYER is sent with no ids. Otherwise the eliminated ids are compared: if there are more
     * now, the new ones are hidden; if not, the ones no longer eliminated are shown. Example:
     * before [2] and after [2, 5] sends HIDE_LAYER [5], and undoing it sends SHOW_LAYER [5].
     */
    internal fun handlePasserbyDiff(prePasserbyInfo: PasserbyInfo?, currentPasserbyInfo: PasserbyInfo?) {
        if (currentEliminateType == EliminateType.PASSERBY) {
            if (currentPasserbyInfo == null || prePasserbyInfo == null || prePasserbyInfo.groupId != currentPasserbyInfo.groupId) {
                runOnUi {
                    passerbyListener?.onStateChange(PasserbyStatus(PasserbyState.SHOW_LAYER, null, emptyList(), null, isDetectResult = false))
                }
            } else {
                val currentHideLayerIds = currentPasserbyInfo.layerInfoList.filter { it.isEliminated }.map { it.id }
                val preHideLayerIds = prePasserbyInfo.layerInfoList.filter { it.isEliminated }.map { it.id }

                if (currentHideLayerIds.size > preHideLayerIds.size) {
                    currentHideLayerIds.minus(preHideLayerIds.toSet()).also { list ->
                        if (list.isNotEmpty()) {
                            sendPasserbyState(PasserbyState.HIDE_LAYER, null, list)
                        }
                    }
                } else {
                    preHideLayerIds.minus(currentHideLayerIds.toSet()).also { list ->
                        if (list.isNotEmpty()) {
                            sendPasserbyState(PasserbyState.SHOW_LAYER, null, list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tips are shown only when passersby exist, tips were never marked as used, eliminate-all has
     * been used, and the centre of the largest passerby is known. The tip is placed at that
     * centre.
     */
    private fun sendPasserbyTipsIfNeed(passerbyInfo: PasserbyInfo) {
        if (!passerbyInfo.isPasserbyExist) {
            GLog.d(TAG, msgBlock = { "[sendPasserbyTipsIfNeed] no passerby existed" })
            return
        }
        if (ConfigAbilityWrapper.getBoolean("is_passerby_eliminate_tips_used")) {
            GLog.d(TAG, msgBlock = { "[sendPasserbyTipsIfNeed] tips is used before" })
            return
        }
        if (!allPasserbyUsed) {
            GLog.d(TAG, "[sendPasserbyTipsIfNeed] unnecessary show tips because eliminate all passerby isn't used")
            return
        }
        val position = passerbyInfo.maxPasserbyCenterPosition
        if (position == null) {
            GLog.e(TAG, "[sendPasserbyTipsIfNeed] can't get max layer's center position")
            return
        }
        sendPasserbyState(PasserbyState.SHOW_TIPS, null, emptyList(), PasserbyTips(position))
    }

    internal fun sendPasserbyState(
        state: PasserbyState,
        layers: PasserbyLayers? = null,
        layerIds: List<Int> = emptyList(),
        tips: PasserbyTips? = null,
        isDetectResult: Boolean = false,
    ) {
        // Listeners are always called on the UI thread, whichever dispatcher calls this.
        runOnUi {
            passerbyListener?.onStateChange(PasserbyStatus(state, layers, layerIds, tips, isDetectResult))
        }
    }

    var passerbyListener: PasserbyListener? = null

    private fun markPasserbyTipsUsed() {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.markPasserbyEliminateTipsUsed()
        }
    }

    /**
     * Sends a request with no path and eliminate-all set. The first use is saved on IO, and
     * allPasserbyUsed flips at once so later detections can offer tips.
     */
    fun eliminateAllPasserby() {
        requestEliminate(null, true)
        if (!allPasserbyUsed) {
            eliminateScope.launch(Dispatchers.IO) {
                val applicationContext = mPictureContext.getAndroidContext().applicationContext as? GalleryApplication
                applicationContext?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.markEliminateAllPasserbyUsed()
                }
            }
            allPasserbyUsed = true
        }
    }

    fun isPasserByDetectNode(): Boolean {
        return passerbyDetectIndex == eliminateStack.currentIndex
    }

    fun isPasserbyDetectSuccess(): Boolean {
        // True whenever the current node stores passerby info, even when no passerby was found.
        return eliminateStack.peekPasserbyLayers() != null
    }

    fun hasPasserby(): Boolean {
        val currentPasserbyLayers = eliminateStack.peekPasserbyLayers()
        return currentPasserbyLayers?.isPasserbyExist == true
    }

    override fun updateOperationUI() {
        // The editor gets undo and redo availability before the base refresh runs.
        mEditorBase.onStackChanged(eliminateStack.canUndo(), eliminateStack.canRedo())
        super.updateOperationUI()
    }

    fun updatePreCompleteImage() {
        GLog.d(TAG, "[updatePreCompleteImage] currentStatus:$eliminateStatus")
        // Shows the pre-complete result that onEliminateSuccess did not show.
        if (eliminateStatus.isOnlyPreComplete) {
            val result = eliminateStatus.result
            if (result != null) {
                updateTexture2(result)
            } else {
                GLog.e(TAG, "[updatePreCompleteImage] result is null")
            }
        }
    }

    /**
     * The listener records the node index at start and forwards results flagged as detect results.
     * It offers tips only for DETECT_SUCCESS with info, and a cancel resets the index to 0.
     */
    internal val passerbyDetector by lazy {
        PasserbyDetector(object : PasserbyDetectListener {
            override fun onPasserbyDetectStart() {
                passerbyDetectIndex = eliminateStack.currentIndex
            }

            override fun onPasserbyDetectEnd(status: PasserbyState, info: PasserbyInfo?, passerbyLayers: PasserbyLayers?) {
                sendPasserbyState(status, passerbyLayers, isDetectResult = true)
                if (status == PasserbyState.DETECT_SUCCESS && info != null) {
                    sendPasserbyTipsIfNeed(info)
                }
            }

            override fun onPasserbyDetectCancel() {
                passerbyDetectIndex = 0
            }
        })
    }

    /**
     * Holds at most one detection job. startDetect cancels the previous one, and a result whose
     * job was cancelled before it reaches the UI thread is dropped.
     */
    inner class PasserbyDetector(internal val listener: PasserbyDetectListener) {
        internal val logTag = "$TAG.PasserbyDetector"

        internal var detectJob: Job? = null

        private fun dispatchResult(
            status: PasserbyState,
            info: PasserbyInfo?,
            layers: PasserbyLayers?,
            job: Job?,
        ) {
            runOnUi {
                // Cancellation is checked on the UI thread just before delivery, so a cancelDetect
                // that ran earlier on the main thread suppresses the result.
                if (job?.isCancelled == true) {
                    return@runOnUi
                }
                listener.onPasserbyDetectEnd(status, info, layers)
            }
        }

        @MainThread
        fun startDetect() {
            cancelDetect()
            // Reuses the passerby info already stored on the current node rather than running a
            // new segmentation.
            detectJob = eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
                // This coroutine's own job, compared with detectJob later to detect a newer start.
                val localDetectJob = coroutineContext[Job]
                withContext(Dispatchers.UI) {
                    listener.onPasserbyDetectStart()
                }
                val stackIndex = eliminateStack.currentIndex
                handlePasserbyResult(null, eliminateStack.peekPasserbyLayers(stackIndex), false, stackIndex, localDetectJob)
            }
        }

        /**
         * Errors and missing info are reported as they are. A replaced job or a result with no
         * layers is stored unparsed and reported as DETECT_SUCCESS with empty layers. Otherwise
         * the layers are parsed into masks and per-layer bitmaps before being reported.
         */
        fun handlePasserbyResult(
            error: PasserbyState?,
            info: PasserbyInfo?,
            isEliminateAllPasserby: Boolean,
            stackIndex: Int,
            localDetectJob: Job?,
        ) {
            if (error != null) {
                GLog.e(TAG, "[handlePasserbyResult]")
                dispatchResult(error, null, null, localDetectJob)
                return
            }
            if (info == null) {
                dispatchResult(PasserbyState.ERROR_UNKNOWN, null, null, localDetectJob)
                return
            }
            // Also reached when startDetect ran again meanwhile. The older info is still stored,
            // unless this is an eliminate-all run.
            if (localDetectJob != detectJob || info.layerInfoList.isEmpty()) {
                GLog.d(logTag) { "from detectPasserby, not active: ${localDetectJob != detectJob}, index:$stackIndex job: $localDetectJob" }
                if (!isEliminateAllPasserby) {
                    // update stack cache
                    eliminateStack.fix(stackIndex, null, info)
                }
                dispatchResult(
                    PasserbyState.DETECT_SUCCESS,
                    info,
                    PasserbyLayers(false, null, emptyList()),
                    localDetectJob,
                )
                return
            }
            val passerbyPair = parseLayerInfo(info)
            if (passerbyPair == null) {
                GLog.e(logTag, "handlePasserbyResult parse layer info error")
                dispatchResult(PasserbyState.ERROR_UNKNOWN, null, null, localDetectJob)
                return
            }
            val mask = passerbyPair.first
            val realInfo = info.copy(layerInfoList = passerbyPair.second)
            // a raw layer without a usable mask rect
            val hasEmptyMask = info.layerInfoList.any { it.maskRect?.isEmpty != false }

            // In an eliminate-all run, the parsed info is stored only if some raw layer lacked a
            // usable mask rect.
            if (!isEliminateAllPasserby || hasEmptyMask) {
                eliminateStack.fix(stackIndex, null, realInfo)
            }

            dispatchResult(
                PasserbyState.DETECT_SUCCESS,
                realInfo,
                PasserbyLayers(realInfo.isPasserbyExist, mask, passerbyPair.second),
                localDetectJob,
            )
        }

        /**
         * Returns the combined mask of the layers not yet eliminated, which is null when every
         * layer is eliminated. It also returns one LayerInfo per layer, cut from the bitmap the
         * group was detected on. If splitting or extracting any layer fails, the whole result is
         * null.
         */
        private fun parseLayerInfo(
            info: PasserbyInfo,
        ): Pair<Bitmap?, List<LayerInfo>>? {
            val originBitmap = currentPasserbyOriginBitmap()
            if (originBitmap == null) {
                GLog.e(logTag, "parseLayerInfo currentPasserbyOriginBitmap is null!")
                return null
            }
            val startTime = System.currentTimeMillis()
            // 所有
            val allSelectList = info.layerInfoList.map { it.id }
            // 待涂抹
            val eliminateList = info.layerInfoList.filter { !it.isEliminated }.map { it.id }
            val allBitmap = if (eliminateList.isNotEmpty()) {
                EliminateMaskFilter.filterAlpha8Layer(
                    info.segmentResult.maskArray,
                    info.segmentResult.mask.width,
                    info.segmentResult.mask.height,
                    eliminateList,
                    true,
                )
            } else {
                GLog.w(logTag, "parseLayerInfo no all passerby mask")
                null
            }

            // classify sub layers
            val splitList = EliminateMaskFilter.splitAlpha8Layer(
                info.segmentResult.maskArray,
                info.segmentResult.mask.width,
                info.segmentResult.mask.height,
                allSelectList,
                true,
            )
            if (splitList == null) {
                GLog.e(logTag, "parseLayerInfo can't split layers")
                return null
            }
            // Assumes splitList follows allSelectList order, because index picks the id and flags
            // from layerInfoList.
            val passerbyList =
                splitList.mapIndexed { index, bitmap ->
                    val layerInfo = eliminateEngine.extractSelectedLayer(originBitmap, bitmap, true) ?: run {
                        GLog.e(logTag, "parseLayerInfo extractSelectedLayer null!")
                        // mapIndexed is inline, so this returns null from parseLayerInfo itself
                        // and drops every layer.
                        return null
                    }
                    LayerInfo().apply {
                        id = allSelectList[index]
                        maskBitmap = layerInfo.maskBitmap
                        contentBitmap = layerInfo.contentBitmap
                        points = layerInfo.points
                        maskRect = layerInfo.maskRect
                        isPasserby = info.layerInfoList[index].isPasserby
                        isEliminated = info.layerInfoList[index].isEliminated
                    }
                }
            GLog.d(logTag) { "[multipasserby_evaluate][2] layers parse cost: ${System.currentTimeMillis() - startTime} ms" }
            return allBitmap to passerbyList
        }

        @MainThread
        fun cancelDetect() {
            // onPasserbyDetectCancel is called only when a job was running, so repeated calls
            // notify once.
            GLog.d(logTag) { "cancelDetect: ${detectJob != null}" }
            detectJob?.let {
                it.cancel()
                listener.onPasserbyDetectCancel()
                detectJob = null
            }
        }
    }

    interface PasserbyDetectListener {
        fun onPasserbyDetectCancel()

        fun onPasserbyDetectEnd(status: PasserbyState, info: PasserbyInfo?, passerbyLayers: PasserbyLayers?)

        fun onPasserbyDetectStart()
    }

    companion object {
        private const val TAG: String = "EliminateSheet"
    }

    private val logTag: String = "EliminateSheet"

    private fun saveWatermarkAndUpdate(listener: EditorBaseState.OnSavedListener) {
        val result = eliminateEngine.generateWatermarkBitmap(
            postBitmap
        )?.let { Texture(it) } ?: mTexture
        // The engine's watermark bitmap is used when it produces one, otherwise the current
        // texture. The save completes in the update callback.
        updateTexture(result) { isSuccess, _, _ ->
            dealAfterSave(listener, isSuccess)
        }
    }

    /**
     * Also reports DETECT_START and DETECT_CANCEL to passerbyListener. It offers tips whenever
     * info is present, whatever the state.
     */
    private inner class PasserbyDetectListenerImpl : PasserbyDetectListener {
        override fun onPasserbyDetectCancel() {
            GLog.d(logTag) { "onPasserbyDetectCancel" }
            sendPasserbyState(PasserbyState.DETECT_CANCEL)
        }

        override fun onPasserbyDetectEnd(
            passerbyState: PasserbyState,
            info: PasserbyInfo?,
            layers: PasserbyLayers?
        ) {
            GLog.d(logTag) {
                "onPasserbyDetectEnd, state:$passerbyState"
            }
            sendPasserbyState(passerbyState, layers, isDetectResult = true)
            info?.let { sendPasserbyTipsIfNeed(it) }
        }

        override fun onPasserbyDetectStart() {
            GLog.d(logTag) { "onPasserbyDetectStart" }
            passerbyDetectIndex = eliminateStack.currentIndex
            sendPasserbyState(PasserbyState.DETECT_START)
        }
    }

    /**
     * Steps the stack forward without the passerby diff, redraw and UI refresh that
     * operationListener performs.
     */
    private class RedoAction(
        private val sheet: EliminateSheet
    ) : () -> Unit {
        override fun invoke() {
            sheet.eliminateStack.redo()
        }
    }

    /**
     * Steps the stack back without the passerby diff, redraw and UI refresh that operationListener
     * performs.
     */
    private class UndoAction(
        private val sheet: EliminateSheet
    ) : () -> Unit {
        override fun invoke() {
            sheet.eliminateStack.undo()
        }
    }

    /**
     * Suspends until job ends, then hands over whatever segmentation the node stores, possibly
     * null, and clears passerbyWaitJob.
     */
    private suspend fun EliminateSheet.waitPanoramicDetect(
        stackIndex: Int,
        job: Job,
        onResult: (Bitmap, PanoramicSegmentationInfo?) -> Unit,
        bitmap: Bitmap
    ) {
        GLog.d(
            logTag,
            "waitPanoramicSegmentDetectInfo waiting detect info, index:${stackIndex}"
        )
        job.join()
        val info = eliminateStack.peekPanoramicSegmentation(stackIndex)
        onResult(bitmap, info)
        passerbyWaitJob = null
    }
}
