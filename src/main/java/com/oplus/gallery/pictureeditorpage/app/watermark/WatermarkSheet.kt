/*
 * Lets the user add, switch, tune or remove a watermark on the photo being edited, and records the
 * result when the edit is saved. Each action edits the WatermarkInfo held by the
 * WatermarkImagePack in the adapter's texture drum and refreshes the button state. It then redraws
 * from the untouched originalBitmap through mWatermarkProcessor, and startPatternAnimation picks a
 * transition from the old and new patterns. WatermarkResultHandler then stores the new bitmap,
 * texture and temp file. The isProcessing and animating flags refuse most switches while a redraw
 * or animation runs. onCreate must run first, since it fills originalBitmap, currentBitmap and the
 * initialInfo baseline used by hasModified, dealAfterSave and recoverImagePack.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.graphics.Bitmap
import android.os.Handler
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.location.camera.CameraAddressResolver
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkSwitchAnimType
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import com.oplus.ocs.ipu.location.CameraAddress
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class WatermarkSheet : Sheet() {
    /**
     * True from the moment applyWatermarkAsync sends a request until its callback finishes, on
     * success and failure alike; while it is true, pattern switches and removal only refresh the
     * UI and return.
     */
    private var isProcessing = false

    /**
     * The picture shown now and written out by saveInternal; it is replaced by each successful
     * watermark result, and it falls back to originalBitmap when the watermark is removed or has
     * no content.
     */
    internal var currentBitmap: Bitmap? = null
    /**
     * Original bitmap for add watermark
     */
    internal var originalBitmap: Bitmap? = null
    /**
     * Taken from the editor base in onCreate and null when that controller is another type; the
     * privacy entry animation and the loading update in onDestroyed are then skipped.
     */
    private var watermarkUIController: EditorWatermarkUIController? = null
    /**
     * Snapshot of the pack's info taken in onCreate; it is the baseline for hasModified, for the
     * add, change or remove choice in dealAfterSave, and for recoverImagePack.
     */
    private var initialInfo: WatermarkInfo? = null
    /**
     * Together with privacyInfo and springFestivalInfo, this holds the last settings used under
     * that pattern, saved by backupWatermarkInfo just before the pack leaves it, so returning to
     * the pattern restores them.
     */
    private var normalInfo: WatermarkInfo? = null
    private var privacyInfo: WatermarkInfo? = null
    private var springFestivalInfo: WatermarkInfo? = null
    /**
     * The pattern currently on screen, used as the "from" side when startPatternAnimation chooses
     * a transition; it is updated after each result and after removal.
     */
    private var currentPattern: WatermarkPattern? = WatermarkPattern.PATTERN_NO_WATERMARK
    /**
     * Stays false until the end of onCreate so that getPreviewBitmap still returns the superclass
     * preview while originalBitmap is being read.
     */
    private var useCurrentBitmap = false
    /**
     * Set true only when startPatternAnimation finds no transition for the old and new pattern
     * pair and swaps the texture directly, for example a normal watermark redrawn as normal after
     * a font size change.
     */
    var isRepeatNormalWatermark = false
        private set

    /**
     * Open the watermark.
     */
    fun addCommonWatermark() {
        // Busy guard: refreshing the UI puts the buttons back to the pack's real state, so a tap
        // during a redraw or animation is dropped rather than queued.
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            updateUIState()
            return
        }
        // A failed cast gives null, and the later safe calls then do nothing, although
        // updateUIState and refreshWatermark still run.
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        if (watermarkImagePack?.watermarkParams?.pattern == WatermarkPattern.PATTERN_NORMAL) {
            return
        }

        // Saves the settings of the pattern being left before the pack is overwritten, so they
        // come back when the user returns to it.
        backupWatermarkInfo(watermarkImagePack?.info)
        // Reuses the saved normal settings; on the first switch normalInfo is null unless onCreate
        // backed up a normal watermark.
        watermarkImagePack?.addWatermark(info = normalInfo)

        updateUIState()

        // refreshWatermark is used instead of applyWatermarkAsync so a normal watermark with no
        // device, time, location or custom text shows the original bitmap rather than drawing an
        // empty watermark.
        refreshWatermark()
    }

    fun addFrameWatermark(watermarkPattern: WatermarkPattern) {
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            updateUIState()
            return
        }
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        if (watermarkImagePack?.watermarkParams?.pattern == watermarkPattern) {
            return
        }

        backupWatermarkInfo(watermarkImagePack?.info)
        // Frame patterns pass no saved info, since backupWatermarkInfo keeps snapshots only for
        // the normal, privacy and spring festival patterns.
        watermarkImagePack?.addWatermark(watermarkPattern, null)
        updateUIState()
        applyWatermarkAsync()
    }

    fun addPrivacyWatermark() {
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            updateUIState()
            return
        }
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        if (watermarkImagePack?.watermarkParams?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
            return
        }
        backupWatermarkInfo(watermarkImagePack?.info)
        // Restores the privacy settings saved when the user last left the privacy pattern, if any.
        watermarkImagePack?.addWatermark(WatermarkPattern.PATTERN_PRIVACY, privacyInfo)
        updateUIState()
        applyWatermarkAsync()
    }

    fun addSpringFestivalWatermark(watermarkPattern: WatermarkPattern) {
        GLog.d(TAG, "[addSpringFestivalWatermark] start pattern:" + watermarkPattern.name)
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            updateUIState()
            return
        }
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        // Unlike the other add methods, this one does nothing and returns through the end log when
        // the pattern is already selected, instead of returning early.
        if (watermarkImagePack?.watermarkParams?.pattern != watermarkPattern) {
            GLog.d(TAG, "pattern is change")
            backupWatermarkInfo(watermarkImagePack?.info)
            watermarkImagePack?.addWatermark(watermarkPattern, springFestivalInfo)
            updateUIState()
            applyWatermarkAsync()
        }
        GLog.d(TAG, "[addSpringFestivalWatermark] end")
    }

    fun addSpringWatermark() {
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            updateUIState()
            return
        }
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        if (watermarkImagePack?.watermarkParams?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL) {
            return
        }
        backupWatermarkInfo(watermarkImagePack?.info)
        // Passes null info even though springFestivalInfo may hold saved settings;
        // addSpringFestivalWatermark is the variant that restores them.
        watermarkImagePack?.addWatermark(WatermarkPattern.PATTERN_SPRING_FESTIVAL, null)
        updateUIState()
        applyWatermarkAsync()
    }


    private fun applyWatermarkAsync() {
        // Nothing happens before onCreate has set originalBitmap. Each redraw starts from this
        // unmarked bitmap, so watermarks replace one another rather than stacking.
        val bitmap = originalBitmap ?: return
        // Stops when the pack has no info to draw; isProcessing is only raised after both values
        // exist, so an early return never leaves it stuck.
        val watermarkInfo = copyImagePackWatermarkInfo() ?: return
        // Raised before the request and cleared at the end of the callback on every outcome.
        isProcessing = true
        mWatermarkProcessor.addWatermarkAsync(bitmap, watermarkInfo) { watermarkTaskResult ->
            if (watermarkTaskResult.isSuccess) {
                // On success the new bitmap is animated in, and the texture callback hands the
                // result to WatermarkResultHandler, which makes it the current bitmap.
                startPatternAnimation(watermarkTaskResult.bitmap,
                    watermarkTaskResult.transparentBgBitmap,
                    watermarkInfo.params?.pattern,
                    TextureUpdateCallback { success, bitmap, newTexture ->
                        WatermarkResultHandler.onTextureUploaded(this, watermarkTaskResult, watermarkInfo, success, bitmap, newTexture)
                    })
            }
            else if (watermarkTaskResult.code == WatermarkCode.DRAW_BACKGROUND_EXCEED_LIMIT) {
                // The background would exceed the size limit, so the user gets a toast; any other
                // failure only clears the busy flag.
                GLog.d(TAG, "[addWatermark] bitmapHeightExceedLimit.")
                // Posting to a Handler on the main looper runs the toast on the main thread
                // whatever thread the callback arrives on.
                Handler(context.applicationContext.mainLooper).post {
                    ToastUtil.showShortToast(R.string.picture3d_ai_filter_toast_add_failed)
                }
            }
            // Cleared after startPatternAnimation returns, and that method sets
            // isWatermarkAnimating-driven animations going first, so the animation guard still
            // covers the time after this line.
            isProcessing = false
        }
    }

    private fun updateWatermarkData(watermarkTaskResult: WatermarkEditResult) {
        // The processor reports where the picture sits in the watermarked result; a missing rect
        // leaves the pack's rect unchanged.
        val displayRectF = watermarkTaskResult.displayRectF
        if (displayRectF == null) {
            GLog.w(TAG, "[updateWatermarkData] data is null.")
            return
        }
        (mAdapter.textureDrum.imagePack as? WatermarkImagePack)?.updateRect(displayRectF)
    }

    /**
     * index is an ordinal into WatermarkTextSize.values() and must be in range, or the array
     * lookup throws.
     */
    fun changeWatermarkFontSize(index: Int) {
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        // Font size only matters when something is drawn, so a watermark with no shown fields and
        // no custom text is left alone.
        if (!hasWatermarkContent(watermarkImagePack)) {
            return
        }
        // The same size as now causes no redraw.
        if (watermarkImagePack?.watermarkParams?.textSize?.ordinal != index) {
            watermarkImagePack?.info = watermarkImagePack?.info?.copy(params =
                watermarkImagePack.watermarkParams?.copy(
                    textSize = WatermarkTextSize.values()[index]
                )
            )
            updateUIState()
            applyWatermarkAsync()
        }
    }

    /**
     * position is an ordinal into WatermarkPosition.values(); it follows the same content check
     * and no-change rule as the font size.
     */
    fun changeWatermarkPosition(position: Int) {
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        if (!hasWatermarkContent(watermarkImagePack)) {
            return
        }
        if (watermarkImagePack?.watermarkParams?.position?.ordinal != position) {
            watermarkImagePack?.info = watermarkImagePack?.info?.copy(params =
            watermarkImagePack.watermarkParams?.copy(
                position = WatermarkPosition.values()[position]
            ))
            updateUIState()
            applyWatermarkAsync()
        }
    }

    fun removeWatermark() {
        if (isProcessing || getEditorWatermarkState().isWatermarkAnimating) {
            GLog.w(TAG) {
                "[removeWatermark] watermark is drawing or animating, only update UI state"
            }
            updateUIState()
            return
        }
        val watermarkImagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        GLog.i(TAG) {
            "[removeWatermark] hasWatermark=${watermarkImagePack?.hasWatermark()}"
        }
        // Only a pack that currently has a watermark is changed; otherwise the call has no effect.
        if (watermarkImagePack?.hasWatermark() == true) {
            // Backed up so that re-adding this pattern brings back its settings.
            backupWatermarkInfo(watermarkImagePack.info)
            watermarkImagePack.eraseWatermark()
            updateUIState()
            // The shown bitmap becomes the original, keeping the old one if originalBitmap is
            // null.
            currentBitmap = originalBitmap ?: currentBitmap
            // Animates to the no-watermark state; with a null transparent bitmap, the privacy
            // entry cases in startPatternAnimation never fire on this path.
            startPatternAnimation(originalBitmap,
                null,
                WatermarkPattern.PATTERN_NO_WATERMARK,
                TextureUpdateCallback { success, _, texture ->
                    updateCurrentPattern(null)
                    if (success && texture != null) {
                        mAdapter.textureDrum.postEffectTexture = texture
                    }
                }
            )
        }
    }

    fun changeWatermarkCustomInfo(info: String?) {
        val watermarkImagePack = getWatermarkImagePack()
        // A pack without custom info gets a new WatermarkCustomInfo. When the pack itself is null
        // this branch is taken, the safe calls do nothing, and refreshWatermark still runs.
        if (watermarkImagePack?.watermarkCustomInfo == null) {
            val watermarkCustomInfo = WatermarkCustomInfo(info)
            watermarkImagePack?.info = watermarkImagePack?.info?.copy(customInfo = watermarkCustomInfo)
            refreshWatermark()
        } else {
            // Existing custom info is copied with the new text, and a redraw happens only when the
            // text really changed.
            if (watermarkImagePack.watermarkCustomInfo?.info != info) {
                watermarkImagePack.info = watermarkImagePack.info?.copy(customInfo = watermarkImagePack.watermarkCustomInfo?.copy(info))
                refreshWatermark()
            }
        }
    }

    fun changePrivacyWatermarkCustomInfo(info: String?) {
        val watermarkImagePack = getWatermarkImagePack()
        if (watermarkImagePack != null) {
            // Writes the text into both customInfo and content, so the CUSTOM privacy style shows
            // it at once and keeps it for later style switches.
            watermarkImagePack.info = watermarkImagePack.info
                ?.copy(privacyWatermarkParams = watermarkImagePack.privacyWatermarkParams
                    ?.copy(customInfo = info, content = info))
        }
        // Runs even when the pack is null or the text is unchanged, so every call asks for a
        // redraw.
        applyWatermarkAsync()
    }

    fun changeWatermarkShowDevice(showDevice: Boolean) {
        val watermarkImagePack = getWatermarkImagePack()
        // Each show toggle redraws only on a real change. If the last shown field is switched off
        // and there is no custom text, refreshWatermark falls back to the original bitmap.
        if (watermarkImagePack?.watermarkParams?.showDevice != showDevice) {
            watermarkImagePack?.info = watermarkImagePack?.info
                ?.copy(params = watermarkImagePack.watermarkParams
                    ?.copy(showDevice = showDevice))
            refreshWatermark()
        }
    }

    fun changeWatermarkShowTime(showTime: Boolean) {
        val watermarkImagePack = getWatermarkImagePack()
        if (watermarkImagePack?.watermarkParams?.showTime != showTime) {
            watermarkImagePack?.info = watermarkImagePack?.info
                ?.copy(params = watermarkImagePack.watermarkParams
                    ?.copy(showTime = showTime))
            refreshWatermark()
        }
    }

    fun changeWatermarkShowLocation(showLocation: Boolean) {
        val watermarkImagePack = getWatermarkImagePack()
        if (watermarkImagePack?.watermarkParams?.showLocation != showLocation) {
            watermarkImagePack?.info = watermarkImagePack?.info
                ?.copy(params = watermarkImagePack.watermarkParams
                    ?.copy(showLocation = showLocation))
            refreshWatermark()
        }
    }



    /**
     * Compares the current info with the baseline from onCreate, field by field. Turning time on
     * and back off again counts as unmodified. Privacy changes are judged by style alone, not by
     * content. Location content is not compared, so the address filled in by
     * refreshAddressByLatLngArray never counts.
     */
    override fun hasModified(): Boolean {
        val watermarkImagePack = getWatermarkImagePack()
        val watermarkInfo = watermarkImagePack?.info
        val initialInfo = this.initialInfo
        val isPatternNotModified =
            watermarkInfo?.params?.pattern == initialInfo?.params?.pattern
        val isBasicInfoNotModified = watermarkInfo?.params?.showDevice == initialInfo?.params?.showDevice
                && watermarkInfo?.params?.showLocation == initialInfo?.params?.showLocation
                && watermarkInfo?.params?.showTime == initialInfo?.params?.showTime
                && watermarkInfo?.params?.textSize == initialInfo?.params?.textSize
                && watermarkInfo?.params?.position == initialInfo?.params?.position
                && watermarkInfo?.params?.displayRect == initialInfo?.params?.displayRect
                && watermarkInfo?.customInfo?.info == initialInfo?.customInfo?.info

        // Two null sides compare equal, so a pack and baseline that both lack privacy params count
        // as unmodified.
        val isPrivacyModified =
            watermarkInfo?.privacyWatermarkParams?.style != initialInfo?.privacyWatermarkParams?.style
        val isSpringModified =
            watermarkInfo?.springFestivalParams?.style != initialInfo?.springFestivalParams?.style
                    || watermarkInfo?.springFestivalParams?.content != initialInfo?.springFestivalParams?.content
                    || watermarkInfo?.springFestivalParams?.bgColor != initialInfo?.springFestivalParams?.bgColor

        return !isPatternNotModified || !isBasicInfoNotModified || isPrivacyModified || isSpringModified
    }

    override fun dealAfterSave(listener: EditorBaseState.OnSavedListener?, success: Boolean) {
        if (success) {
                var watermarkOperationType = OperationType.WATERMARK_OPERATION_NONE
                val watermarkImagePack = getWatermarkImagePack()
                // Classifies the save. Both with a watermark and modified gives CHANGE; watermark
                // before and none now gives REMOVE; none before and one now gives ADD; anything
                // else, including a null current info, keeps NONE. The "== false" tests need a
                // non-null info, so a missing info never counts as removed.
                if (initialInfo?.hasWatermark() == true && watermarkImagePack?.info?.hasWatermark() == true
                    && hasModified()) {
                    watermarkOperationType = OperationType.WATERMARK_OPERATION_CHANGE
                } else if (initialInfo?.hasWatermark() == true && watermarkImagePack?.info?.hasWatermark() == false) {
                    watermarkOperationType = OperationType.WATERMARK_OPERATION_REMOVE
                } else if (initialInfo?.hasWatermark() == false && watermarkImagePack?.info?.hasWatermark() == true) {
                    watermarkOperationType = OperationType.WATERMARK_OPERATION_ADD
                }
                // The operation is recorded together with a copy of the info and the unmarked
                // original bitmap.
                mAdapter.watermarkOperationRecord.pushOperation(watermarkOperationType, copyImagePackWatermarkInfo(), originalBitmap)
        }
        // The superclass is told about every save, successful or not.
        super.dealAfterSave(listener, success)
    }

    override fun saveInternal(listener: EditorBaseState.OnSavedListener?): Int {
        listener?.onPrepared()
        // The temp file is written only when updateTexture accepts currentBitmap; dealAfterSave
        // runs on both paths, after the file write on success.
        return if (updateTexture(currentBitmap, mAdapter.textureDrum.postEffectTexture)) {
            mAdapter.saveTmpFile(currentBitmap)
            dealAfterSave(listener, true)
            0
        } else {
            dealAfterSave(listener, false)
            6
        }
    }


    /**
     * pos is an ordinal into SpringFestivalStyle. There is no same-style check, so choosing LOTS
     * again redraws and flips its colour: a red background turns gold, while gold or no colour
     * turns red.
     */
    fun onSpringWatermarkStyleSelected(pos: Int) {
        val imagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        GLog.d(TAG, "onSpringWatermarkStyleSelected content:${imagePack?.springWatermarkParams?.content}")
        // Each selection resets rotation to 0 and sets the bold serif typeface along with the new
        // style.
        imagePack?.info = imagePack?.info?.copy(
            params = imagePack.watermarkParams?.copy(
                rotation = 0,
            ),
            watermarkTextTypeface = getContext().resources.getFont(R.font.source_han_serif_cn_bold),
            springFestivalParams = imagePack.springWatermarkParams?.copy(
                style = SpringFestivalStyle.values()[pos],
                bgColor = when (SpringFestivalStyle.values()[pos]) {
                    // CUSTOM always gets gold and GREETING always red, whatever colour was set
                    // before.
                    SpringFestivalStyle.CUSTOM -> SpringFestivalBgColor.GOLD
                    SpringFestivalStyle.GREETING -> SpringFestivalBgColor.RED
                    SpringFestivalStyle.LOTS ->
                        if (imagePack.springWatermarkParams?.bgColor == SpringFestivalBgColor.RED) {
                            SpringFestivalBgColor.GOLD
                        } else {
                            SpringFestivalBgColor.RED
                        }
                },
                content = when (SpringFestivalStyle.values()[pos]) {
                    // CUSTOM and LOTS keep the current text, while GREETING replaces it with the
                    // default greeting string, so custom text typed earlier is lost once GREETING
                    // is chosen.
                    SpringFestivalStyle.CUSTOM -> imagePack.springWatermarkParams?.content
                    SpringFestivalStyle.GREETING -> {
                        GLog.d(TAG, "GREETING")
                        getContext().resources.getString(R.string.picture_editor_spring_festival_default)
                    }
                    SpringFestivalStyle.LOTS -> imagePack.springWatermarkParams?.content
                },
            )
        )
        GLog.d(TAG, "onSpringWatermarkStyleSelected content:${imagePack?.springWatermarkParams?.content}")
        updateUIState()
        applyWatermarkAsync()
    }

    fun onPrivacyWatermarkStyleSelected(position: Int) {
        val imagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        // position is an ordinal into PrivacyWatermarkStyle; choosing the style already set does
        // nothing.
        if (imagePack?.privacyWatermarkParams?.style?.ordinal != position) {
            imagePack?.info = imagePack?.info?.copy(
                privacyWatermarkParams = imagePack.privacyWatermarkParams?.copy(
                    style = PrivacyWatermarkStyle.values()[position],
                    content = when (PrivacyWatermarkStyle.values()[position]) {
                        PrivacyWatermarkStyle.APPLY_CERTIFICATE ->
                            getContext().resources.getString(R.string.picture_editor_privacy_watermark_for_certificate)
                        PrivacyWatermarkStyle.REGISTER ->
                            getContext().resources.getString(R.string.picture_editor_privacy_watermark_for_register)
                        // CUSTOM shows the text saved by savePrivacyWatermarkCustomInfo or
                        // changePrivacyWatermarkCustomInfo; any style not listed gets empty
                        // content.
                        PrivacyWatermarkStyle.CUSTOM -> imagePack.privacyWatermarkParams?.customInfo
                        else -> ""
                    }
                )
            )
            updateUIState()
            applyWatermarkAsync()
        }
    }

    fun savePrivacyWatermarkCustomInfo(text: String?) {
        val imagePack = mAdapter.textureDrum.imagePack as? WatermarkImagePack
        val watermarkImagePack = getWatermarkImagePack()
        // Stores the text in both fields without redrawing, unlike
        // changePrivacyWatermarkCustomInfo, so it appears on the next redraw or CUSTOM selection.
        if (watermarkImagePack != null) {
            watermarkImagePack.info = imagePack?.info
                ?.copy(privacyWatermarkParams = getWatermarkImagePack()?.privacyWatermarkParams?.copy(
                    customInfo = text, content = text))
        }
    }

    /** The pack now carries [info], the watermark the current bitmap shows. */
    internal fun updateWatermarkInfo(info: WatermarkInfo?) {
        (mAdapter.textureDrum.imagePack as? WatermarkImagePack)?.info = info
    }

    /**
     * backup watermark info, which is before the watermark is drawn
     */
    private fun backupWatermarkInfo(watermarkInfo: WatermarkInfo?) {
        // Only these three patterns get a snapshot; frame-style patterns and null info are not
        // stored, and a new backup overwrites the old one for that pattern.
        if (watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_NORMAL) {
            normalInfo = watermarkInfo?.copy()
        } else if (watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
            privacyInfo = watermarkInfo?.copy()
        } else if (watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL) {
            springFestivalInfo = watermarkInfo?.copy()
        }
    }

    suspend fun loadLocation(): Pair<WatermarkAddressBean?, String?> {
            // Suspends until an address arrives or the coroutine is cancelled; if the listener is
            // never called, it stays suspended.
            return suspendCancellableCoroutine { continuation ->
                val cameraLatLngArray = getWatermarkImagePack().info?.content?.locationArray ?:
                    doubleArrayOf(Double.NaN, Double.NaN)

                val latLngArray = if (GPS.isLatLngValid(cameraLatLngArray)) {
                cameraLatLngArray
            } else {
                    null
            }

            if (latLngArray == null) {
                // Invalid coordinates resume with a blank address, which
                // refreshAddressByLatLngArray ignores.
                if (continuation.isActive)
                    continuation.resume(Pair(null, ""))
            } else {
                CameraDetailsHelper.resolveAddressWithCamera(context,
                    latLngArray, object : CameraAddressResolver.CameraAddressResolvingListener {
                        override fun onAddressAvailable(cameraAddress: CameraAddress?, address: String?) {
                            // The isActive check keeps a cancelled coroutine from being resumed by
                            // a late address callback.
                            if (continuation.isActive) {
                                continuation.resume(Pair(WatermarkLocationParser.convertToWatermarkAddressBean(cameraAddress), address))
                            }
                        }
                    })
            }
        }
    }

    /**
     * Writes the resolved address into the current and the initial watermark content.
     */
    fun refreshAddressByLatLngArray(pair: Pair<WatermarkAddressBean?, String?>?) {
        // A null pair or a blank address leaves both infos untouched.
        if (pair?.second.isNullOrBlank()) {
            return
        }
        val watermarkImagePack = getWatermarkImagePack()
        watermarkImagePack.info = watermarkImagePack.info?.copy(
            content = watermarkImagePack.info?.content?.copy(location = pair?.second, cameraAddress = pair?.first)
        )
        // The baseline gets the address too, so recoverImagePack keeps the resolved location.
        initialInfo = initialInfo?.copy(
            content = initialInfo?.content?.copy(location = pair?.second, cameraAddress = pair?.first)
        )
    }

    /**
     * Left empty; this sheet's textures come from startPatternAnimation instead.
     */
    override fun generateTexture(context: GLESLoader.GLJobContext?) {
    }

    override fun getPostTextureBitmap(): Bitmap? {
        // Reads the temp file that WatermarkResultHandler and saveInternal write.
        return mAdapter.loadTmpFile()
    }

    fun getTempBitmap(): Bitmap? = getPostTextureBitmap()

    override fun getPreviewBitmap(getOriginal: Boolean): Bitmap? {
        // Once onCreate has set the flag, the preview is the shown bitmap, falling back to the
        // superclass when currentBitmap is null.
        return if (useCurrentBitmap) {
            currentBitmap ?: super.getPreviewBitmap(getOriginal)
        } else {
            super.getPreviewBitmap(getOriginal)
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // Removes the temp file written during this session and posts the loading indicator off
        // through the UI controller.
        mAdapter.deleteTmpFile()
        watermarkUIController?.post { watermarkUIController?.changeWatermarkProcessLoading(false) }
    }


    override fun onCompare(down: Boolean) {
        // The down argument is ignored, and false is always passed on.
        super.onCompare(false)
    }

    override fun restoreTextureWhenExit() {
    }




    override fun onCreate() {
        super.onCreate()
        // currentBitmap is read from the pre-effect texture, and originalBitmap is read next while
        // useCurrentBitmap is still false, so it comes from the superclass preview and not from
        // currentBitmap.
        currentBitmap = getCurrentShowingBitmap(mAdapter.textureDrum.preEffectTexture)
        originalBitmap = getPreviewBitmap(false)
        useCurrentBitmap = true
        watermarkUIController = mEditorBase.uiController as? EditorWatermarkUIController
        // A copy, so later edits to the pack do not change the baseline.
        initialInfo = getWatermarkImagePack()?.info?.copy()
        // Keeps the opening pattern's settings for when the user switches away and back.
        backupWatermarkInfo(initialInfo)
        updateUIState()
        // An empty string is passed when the pack has no custom text.
        val customInfo = getWatermarkImagePack()?.watermarkCustomInfo?.info ?: ""
        getEditorWatermarkState().setWatermarkCustomInfo(customInfo)
        updateCurrentPattern(initialInfo)
    }


    fun isNeedPrivacyAuthorized() : Boolean{
        // Only a shown location requires the authorisation check; a null pack throws here, since
        // the call is not null-safe.
        return getWatermarkImagePack().watermarkParams?.showLocation == true
    }

    private fun hasWatermarkContent(imagePack: WatermarkImagePack?): Boolean {
        // A null pack gives false. Example: every show flag off and custom text "" gives false,
        // while custom text "A" alone gives true.
        if (imagePack?.watermarkParams?.showDevice == true || imagePack?.watermarkParams?.showLocation == true || imagePack?.watermarkParams?.showTime == true
            || !imagePack?.watermarkCustomInfo?.info.isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

    private fun updateCurrentPattern(initialInfo: WatermarkInfo?) {
        // Null info, or info without a watermark, maps to PATTERN_NO_WATERMARK.
        if (initialInfo?.hasWatermark() == true) {
            currentPattern = initialInfo.params?.pattern
        } else {
            currentPattern = WatermarkPattern.PATTERN_NO_WATERMARK
        }
    }

    fun getImagePack(): WatermarkImagePack? = super.getWatermarkImagePack()

    /**
     * Groups patterns into the four transition kinds; null and any pattern not listed count as no
     * watermark.
     */
    private fun toSwitchAnimType(pattern : WatermarkPattern?) : WatermarkSwitchAnimType{
        return when(pattern){
            WatermarkPattern.PATTERN_NORMAL -> WatermarkSwitchAnimType.ANIM_NORMAL
            WatermarkPattern.PATTERN_PRIVACY -> WatermarkSwitchAnimType.ANIM_PRIVACY
            WatermarkPattern.PATTERN_NO_WATERMARK -> WatermarkSwitchAnimType.ANIM_NO_WATERMARK
            WatermarkPattern.PATTERN_FRAME,
            WatermarkPattern.PATTERN_STREET,
            WatermarkPattern.PATTERN_LONELY_PLANET,
            WatermarkPattern.PATTERN_COLOR,
            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> WatermarkSwitchAnimType.ANIM_FRAME
            else -> WatermarkSwitchAnimType.ANIM_NO_WATERMARK
        }
    }

    private fun startPatternAnimation(
        currentBitmap: Bitmap?,
        transparentBgBitmap: Bitmap?,
        newPattern: WatermarkPattern?,
        updateCallback: TextureUpdateCallback
    ){
        // Both textures are built on every call; originalTexture is used only by the branches that
        // pass it on.
        val currentTexture = Texture(currentBitmap)
        val originalTexture = Texture(originalBitmap)
        if (currentPattern == null) {
            currentPattern = WatermarkPattern.PATTERN_NO_WATERMARK
        }
        // Dispatches on the (from, to) pair of transition kinds. Cases: none, normal or privacy to
        // frame; frame to frame; frame to none; frame to normal or privacy; none to normal; none
        // or normal to privacy.
        when(Pair(toSwitchAnimType(currentPattern) ,
            toSwitchAnimType(newPattern))){
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_FRAME),
            Pair(WatermarkSwitchAnimType.ANIM_NORMAL, WatermarkSwitchAnimType.ANIM_FRAME),
            Pair(WatermarkSwitchAnimType.ANIM_PRIVACY, WatermarkSwitchAnimType.ANIM_FRAME)->{
                // The integer passed with startFrameAnimation differs by case: 1 here, 0 for frame
                // to none, and 3 for frame to normal or privacy.
                getEditorWatermarkState().startFrameAnimation(currentTexture, 1)
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_FRAME) ->{
                getEditorWatermarkState().startFrameAlphaAnimation(currentTexture)
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_NO_WATERMARK) ->{
                getEditorWatermarkState().setTransparentBitmap(transparentBgBitmap, originalTexture)
                getEditorWatermarkState().startFrameAnimation(currentTexture, 0)
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_NORMAL),
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_PRIVACY) ->{
                getEditorWatermarkState().setTransparentBitmap(transparentBgBitmap, originalTexture)
                getEditorWatermarkState().startFrameAnimation(currentTexture, 3)
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_NORMAL) -> {
                getEditorWatermarkState().setTransparentBitmap(transparentBgBitmap, originalTexture)
                getEditorWatermarkState().startAlphaAnimation(currentTexture)
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_PRIVACY) -> {
                // The privacy entry animation needs the transparent-background bitmap; without it
                // no animation runs and the texture is not swapped here.
                if (transparentBgBitmap != null) {
                    watermarkUIController?.startPrivacyWatermarkInAnimation(true, currentTexture, originalTexture,
                        transparentBgBitmap)
                }
                isRepeatNormalWatermark = false
            }
            Pair(WatermarkSwitchAnimType.ANIM_NORMAL, WatermarkSwitchAnimType.ANIM_PRIVACY) -> {
                if (transparentBgBitmap != null) {
                    watermarkUIController?.startPrivacyWatermarkInAnimation(false, currentTexture, originalTexture,
                        transparentBgBitmap)
                }
                isRepeatNormalWatermark = false
            }
            else -> {
                // Pairs with no transition, such as normal to normal, privacy to none or none to
                // none, swap the texture at once.
                mPhotoView.setTexture(currentTexture)
                isRepeatNormalWatermark = true
            }
        }
        // Called right away with success true and the new texture, while any started animation
        // keeps running, so the result is stored before the animation ends.
        updateCallback.callback(true, currentBitmap, currentTexture)
    }

    /**
     * Redraws the watermark, or shows the original bitmap when there is nothing to draw.
     */
    fun refreshWatermark() {
        // With content, the redraw runs asynchronously; without it, the original bitmap is shown
        // through the no-watermark transition.
        if (hasWatermarkContent(getWatermarkImagePack())) {
            applyWatermarkAsync()
        } else {
            currentBitmap = originalBitmap ?: currentBitmap
            startPatternAnimation(originalBitmap, null, WatermarkPattern.PATTERN_NO_WATERMARK,
                TextureUpdateCallback { success, _, texture ->
                    if (success && texture != null) {
                        mAdapter.textureDrum.postEffectTexture = texture
                    }
                }
            )
        }
    }

    fun updateUIState() {
        val path = mAdapter.dataSourcePath
        val localMediaItem = LocalMediaDataHelper.getLocalMediaItem(Path.fromString(path))
        // A missing media item is logged but not fatal; the null item is still passed to the
        // format check.
        if (localMediaItem == null) {
            GLog.e(TAG, "updateUIState getLocalMediaItem result is null")
        }
        val isSupportHassel = WatermarkImagePack.isSupportFormatForHassel(localMediaItem)
        // Button state follows the pack, which callers update before calling here.
        getEditorWatermarkState().refreshButtonState(mAdapter.textureDrum.imagePack as? WatermarkImagePack, isSupportHassel)
    }

    /**
     * The cast is unchecked, so any other editor base type throws ClassCastException.
     */
    fun getEditorWatermarkState(): EditorWatermarkState = mEditorBase as EditorWatermarkState

    /**
     * Restores the image pack info to the one saved when the sheet was created.
     */
    fun recoverImagePack() {
        // A null baseline leaves the pack as it is; the copy keeps later edits from reaching
        // initialInfo.
        val info = initialInfo ?: return
        getWatermarkImagePack()?.info = info.copy()
    }

    /** Takes the watermarked picture once its texture is uploaded: it becomes the sheet's current one. */
    object WatermarkResultHandler {
        @JvmStatic
        fun onTextureUploaded(
            sheet: WatermarkSheet?, watermarkTaskResult: WatermarkEditResult?, watermarkInfo: WatermarkInfo?,
            success: Boolean, bitmap: Bitmap?, newTexture: Texture?
        ) {
            // A null sheet or result ends the call with nothing changed.
            sheet ?: return
            watermarkTaskResult ?: return
            with(sheet) {
                if (success) {
                    // The watermarked bitmap goes to the temp file so getPostTextureBitmap returns
                    // it.
                    mAdapter.saveTmpFile(watermarkTaskResult.bitmap)
                    updateWatermarkData(watermarkTaskResult)
                    updateCurrentPattern(watermarkInfo)
                    // The old bitmap is recycled unless it is the original, which every later
                    // redraw still needs.
                    if (currentBitmap != originalBitmap) {
                        BitmapUtils.recycleSilently(currentBitmap)
                    }
                    // Keeps the old reference when the result carries no bitmap.
                    currentBitmap = watermarkTaskResult.bitmap ?: currentBitmap
                    if (newTexture != null) {
                        mAdapter.textureDrum.postEffectTexture = newTexture
                    } else {
                        GLog.e(TAG, "[uploadTexture] uploadedTexture is null")
                    }
                } else {
                    GLog.e(TAG, "[addWatermark] updateTexture failed.")
                }
            }
        }
    }

    /**
     * TAG labels every log line written by this sheet.
     */
    companion object {
        private const val TAG = "WatermarkSheet"
    }
}
