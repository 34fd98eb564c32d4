/*
 * Runs the watermark step of the picture editor. Icon callbacks from its UI controller become
 * calls on a WatermarkSheet, which holds the watermark data, and drawing and animation requests go
 * to the controller. createUIController builds the controller, registers this state as its icon
 * listener and stores it in editorWatermarkUIController. createSheet supplies the sheet. Most
 * calls use a safe cast and do nothing when mSheet is some other Sheet. Those with a plain cast
 * require mSheet to be a WatermarkSheet, or they throw ClassCastException.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

/**
 * Acts as the OnEditorStateIconListener for its own controller, so every watermark toolbar tap
 * comes back through the three icon callbacks below.
 */
class EditorWatermarkState(
    pictureContext: PictureContext,
    rootView: ViewGroup,
    photoEditorView: PhotoEditorView
) : EditorBaseState(TYPE_NAME, pictureContext, rootView, photoEditorView), OnEditorStateIconListener {
    companion object {
        const val TAG = "EditorWatermarkState"
        const val TYPE_NAME = "Watermark"
    }

    /**
     * Assigned only inside createUIController. Code that reads it outside that path checks
     * isInitialized first, so a call made before the controller exists is skipped rather than
     * failing.
     */
    lateinit var editorWatermarkUIController: EditorWatermarkUIController

    /**
     * The image pack of watermark.
     */
    val imagePack: WatermarkImagePack?
        get() = (mSheet as? WatermarkSheet)?.watermarkImagePack

    /**
     * Null when mSheet is not a WatermarkSheet or when the sheet has no temporary bitmap.
     */
    val tempBitmap: Bitmap?
        get() = (mSheet as? WatermarkSheet)?.getTempBitmap()

    /**
     * Suspends while the sheet looks up the location. It returns null when mSheet is not a
     * WatermarkSheet, so callers must handle both a null pair and null halves inside it.
     */
    suspend fun loadLocation(): Pair<WatermarkAddressBean?, String?>? {
        return (mSheet as? WatermarkSheet)?.loadLocation()
    }

    /** The condition last handed to [refreshButtonState], reused when the toolbar is rebuilt. */
    internal var isSatisfyProcessableCondition: Boolean = false

    /**
     * Only the location flag is kept here; the image pack is passed on and not stored. A rebuilt
     * toolbar therefore sees the last flag, not the last pack.
     */
    fun refreshButtonState(imagePack: WatermarkImagePack?, isLocationObtained: Boolean) {
        isSatisfyProcessableCondition = isLocationObtained
        (uiController as? EditorWatermarkUIController)?.refreshButtonState(imagePack, isLocationObtained)
    }

    /**
     * Passes the looked-up address pair straight to the sheet, which is expected to update the
     * location text from it.
     */
    fun refreshAddressByLatLngArray(addressBeanArr: Pair<WatermarkAddressBean?, String?>?) {
        (mSheet as? WatermarkSheet)?.refreshAddressByLatLngArray(addressBeanArr)
    }

    /**
     * Selecting a toggle icon turns the matching field on. For font size and position icons, the
     * list index in position is passed on unchanged, so the sheet decides the value from the
     * index, not from the view id.
     */
    override fun onEditorStateIconSelected(iconView: View?, position: Int) {
        when (iconView?.id) {
            R.id.picture3d_editor_id_watermark_model_name -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkShowDevice(true)
            }

            R.id.picture3d_editor_id_watermark_location -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkShowLocation(true)
            }

            R.id.picture3d_editor_id_watermark_time -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkShowTime(true)
            }

            R.id.picture_editor_text_watermark_font_size_small -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkFontSize(position)
            }

            R.id.picture_editor_text_watermark_font_size_medium -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkFontSize(position)
            }

            R.id.picture_editor_text_watermark_font_size_large -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkFontSize(position)
            }

            // The custom text is read from the controller at selection time. If the controller
            // isn't initialized yet, the selection is ignored and the sheet keeps its old text.
            R.id.picture3d_editor_id_watermark_custom_info -> {
                if (::editorWatermarkUIController.isInitialized) {
                    val customInfo = editorWatermarkUIController.getWatermarkCustomInfo()
                    (mSheet as WatermarkSheet).changeWatermarkCustomInfo(customInfo)
                }
            }

            R.id.picture3d_editor_id_watermark_position_top_left -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }

            R.id.picture3d_editor_id_watermark_position_top_right -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }

            R.id.picture3d_editor_id_watermark_position_bottom_left -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }

            R.id.picture3d_editor_id_watermark_position_bottom_right -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }

            R.id.picture3d_editor_id_watermark_position_bottom -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }

            R.id.picture3d_editor_id_watermark_position_center -> {
                (mSheet as? WatermarkSheet)?.changeWatermarkPosition(position)
            }
            else -> {
            }
        }
    }

    /**
     * Mirror of the select handler, covering only the three show toggles and custom info. Font
     * size and position have no unselect case, because one of those options stays chosen.
     */
    override fun onEditorStateIconUnselected(iconView: View?, position: Int) {
        when (iconView?.id) {
            R.id.picture3d_editor_id_watermark_model_name -> {
                (mSheet as WatermarkSheet).changeWatermarkShowDevice(false)
            }

            R.id.picture3d_editor_id_watermark_location -> {
                (mSheet as WatermarkSheet).changeWatermarkShowLocation(false)
            }

            R.id.picture3d_editor_id_watermark_time -> {
                (mSheet as WatermarkSheet).changeWatermarkShowTime(false)
            }

            // Unselecting custom info clears it by passing an empty string rather than null.
            R.id.picture3d_editor_id_watermark_custom_info -> {
                (mSheet as WatermarkSheet).changeWatermarkCustomInfo("")
            }
        }
    }

    /**
     * @param iconView Clicked view, may be null.
     */
    override fun onEditorStateIconClick(iconView: View?) {
        // Each style icon picks one watermark type. The hasselblad icon and the frame icon both
        // apply PATTERN_FRAME, so they produce the same pattern. The none icon removes the
        // watermark.
        when (iconView?.id) {
            R.id.picture3d_editor_id_watermark_none -> {
                (mSheet as? WatermarkSheet)?.removeWatermark()
            }

            R.id.picture3d_editor_id_watermark_spring_festival -> {
                (mSheet as? WatermarkSheet)?.addSpringFestivalWatermark(WatermarkPattern.PATTERN_SPRING_FESTIVAL)
            }

            R.id.picture3d_editor_id_watermark_common -> {
                (mSheet as? WatermarkSheet)?.addCommonWatermark()
            }

            R.id.picture3d_editor_id_watermark_hasselblad -> {
                (mSheet as? WatermarkSheet)?.addFrameWatermark(WatermarkPattern.PATTERN_FRAME)
            }

            R.id.picture3d_editor_id_watermark_privacy -> {
                (mSheet as? WatermarkSheet)?.addPrivacyWatermark()
            }

            R.id.picture3d_editor_id_watermark_street -> {
                (mSheet as? WatermarkSheet)?.addFrameWatermark(WatermarkPattern.PATTERN_STREET)
            }

            R.id.picture3d_editor_id_watermark_lonely_planet -> {
                (mSheet as? WatermarkSheet)?.addFrameWatermark(WatermarkPattern.PATTERN_LONELY_PLANET)
            }

            R.id.picture3d_editor_id_watermark_frame -> {
                (mSheet as? WatermarkSheet)?.addFrameWatermark(WatermarkPattern.PATTERN_FRAME)
            }

            R.id.picture3d_editor_id_watermark_color -> {
                (mSheet as? WatermarkSheet)?.addFrameWatermark(WatermarkPattern.PATTERN_COLOR)
            }
            else -> {
            }
        }
    }

    /**
     * The style number comes from the controller and goes to the sheet without a check.
     */
    override fun onSpringWatermarkStyleSelected(iconView: View?, watermarkStyle: Int) {
        (mSheet as WatermarkSheet).onSpringWatermarkStyleSelected(watermarkStyle)
    }

    override fun onPrivacyWatermarkStyleSelected(iconView: View?, watermarkStyle: Int) {
        (mSheet as WatermarkSheet).onPrivacyWatermarkStyleSelected(watermarkStyle)
    }

    /**
     * super.clickCancel runs first. Then the sheet restores its saved image pack, and the custom
     * text in the controller is cleared so the next session starts empty.
     */
    override fun clickCancel(v: View?) {
        super.clickCancel(v)
        (mSheet as? WatermarkSheet)?.recoverImagePack()
        if (::editorWatermarkUIController.isInitialized) {
            editorWatermarkUIController.setWatermarkCustomInfo("")
            // The saved privacy text is cleared only when the device config says privacy
            // watermarks are supported.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")) {
                editorWatermarkUIController.savePrivacyWatermarkCustomInfo("")
            }
        }
    }

    override fun isScrollable(): Boolean = true

    override fun isTouchable(): Boolean = true

    override fun create() {
        super.create()
        // Set right after super.create(), before any logging, so it is in place by the time this
        // state first lays out.
        mEditablePage.setGLNeverLayoutYet(true)
        GLog.d(TAG, "[create] enter watermark editor")
        // Logs the watermark info on entry. destroy logs it again, before super.destroy(), so the
        // two entries can be compared.
        imagePack?.info?.printWatermarkInfo()
    }

    override fun destroy() {
        GLog.d(TAG, "[destroy] exit watermark editor")
        imagePack?.info?.printWatermarkInfo()
        super.destroy()
    }

    /**
     * Reports false, meaning no animation is running, when the controller is not an
     * EditorWatermarkUIController.
     */
    val isWatermarkAnimating: Boolean
        get() = (uiController as? EditorWatermarkUIController)?.isWatermarkAnimating() ?: false

    /**
     * This and the three texture methods below forward to the controller and do nothing if it is
     * another controller type.
     */
    fun startAlphaAnimation(animationTexture: Texture) {
        (uiController as? EditorWatermarkUIController)?.startAlphaAnimation(animationTexture)
    }

    fun setTransparentBitmap(bitmap: Bitmap?, texture: Texture) {
        (uiController as? EditorWatermarkUIController)?.setTransparentBitmap(bitmap, texture)
    }

    fun startFrameAnimation(texture: Texture, duration: Int) {
        (uiController as? EditorWatermarkUIController)?.startFrameAnimation(texture, duration)
    }

    fun startFrameAlphaAnimation(texture: Texture) {
        (uiController as? EditorWatermarkUIController)?.startFrameAlphaAnimation(texture)
    }

    fun setWatermarkCustomInfo(customInfo: String?) {
        (uiController as? EditorWatermarkUIController)?.setWatermarkCustomInfo(customInfo)
    }

    fun savePrivacyWatermarkCustomInfo(customInfo: String?) {
        (mSheet as WatermarkSheet).savePrivacyWatermarkCustomInfo(customInfo)
    }

    fun changePrivacyWatermarkCustomInfo(customInfo: String?) {
        (mSheet as WatermarkSheet).changePrivacyWatermarkCustomInfo(customInfo)
    }

    /**
     * Both flags fall back to false. isNeedPrivacyAuthorized uses == true, so a null result also
     * counts as false.
     */
    val isRepeatNormalWatermark: Boolean
        get() = (mSheet as? WatermarkSheet)?.isRepeatNormalWatermark ?: false

    val isNeedPrivacyAuthorized: Boolean
        get() = (mSheet as? WatermarkSheet)?.isNeedPrivacyAuthorized() == true

    fun changeWatermarkShowLocation(flag: Boolean) {
        (mSheet as WatermarkSheet).changeWatermarkShowLocation(flag)
    }

    /**
     * In landscape, shrinks the given rect by the height of the bottom container bar.
     *
     * @param displayRect The rect to adapt, changed in place.
     *
     * @return The adapted display rect, or the base rect when none is given.
     */
    override fun onDisplayRectUpdated(displayRect: RectF?): RectF {
        // The rect is shortened only in landscape. Example: a bottom of 2000 px and a bar height
        // of 150 px gives a new bottom of 1850 px, so the image is not drawn under the landscape
        // bottom bar.
        if (PhotoEditorUIScheme.isEditorLandscape(mContext) && displayRect != null) {
            val bottomContainerHeight = mContext.resources
                .getDimensionPixelOffset(R.dimen.watermark_bottom_container_bar_height_landscape)
            displayRect.bottom = displayRect.bottom - bottomContainerHeight
        }

        // A non-null rect is returned as the same instance, edited in place. Only a null rect
        // falls back to the base class result.
        return displayRect ?: super.onDisplayRectUpdated(displayRect)
    }

    /**
     * On a config change, such as rotation, the sheet refreshes its UI state rather than being
     * rebuilt.
     */
    override fun onEditorConfigChange() {
        (mSheet as? WatermarkSheet)?.updateUIState()
    }

    override fun createSheet(): Sheet = WatermarkSheet()

    override fun createUIController(): EditorBaseUIController {
        // Inside apply, this is the new controller. The listener is registered before the field is
        // assigned, and both happen before the controller is returned to the base class.
        return EditorWatermarkUIController(mPictureContext, mRootView, this).apply {
            setOnEditorStateIconListener(this@EditorWatermarkState)
            editorWatermarkUIController = this
        }
    }
}
