/*
 * Drives the watermark editing toolbar: it builds the style list and its sub-menus, mirrors the
 * current WatermarkImagePack in their selection and enabled state, and swaps textures in the
 * editor view around watermark animations. onViewCreated builds the toolbar through initToolbar
 * and sets up the clip frame. After that, refreshButtonState runs for each new pack; it selects
 * the active style, shows or hides the normal, info, privacy and spring lists, and fills the
 * display-info items. User choices leave through editorStateIconListener and through the settings
 * ability for stored custom text. The start*Animation methods raise the animating flag and put the
 * editor view into animation mode, and onAnimationEnd or AnimationRenderListener then applies the
 * final texture and clears the flag.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.aiunit.vision.ErrorMessageFormatter
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.rotateclip.ClipFrameView
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipConfig
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFloatWatermark
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOneplusDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOppoDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.PrivacyWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.SpringFestivalWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import java.util.ArrayList
import java.util.Random

/**
 * Bound to an EditorWatermarkState. watermarkState casts mEditorState to that type, so building it
 * with any other state makes every access to watermarkState throw. The controller gets clicks from
 * the menu buttons and the editor view's animation callbacks for the float and frame watermark
 * animations. editorStateIconListener is lateinit and every item listener calls it, so
 * setOnEditorStateIconListener must run before the user can tap an item.
 */
class EditorWatermarkUIController(// include three sub watermark list views: display info, position, font size list views.
    val context: PictureContext,
    rootView: ViewGroup,
    state: EditorBaseState,
    ) : EditorBaseUIController(context, rootView, state), View.OnClickListener,
    PhotoEditorView.OnAnimationRenderListener {
    /**
     * Inflated again on every initToolbar call. All lateinit view fields below are looked up
     * inside it, so they exist only after onViewCreated, and they point at the new views after a
     * UI config change.
     */
    internal lateinit var toolbarLayout: ConstraintLayout
    /**
     * Layout that onClick fades in when one of the three buttons is tapped and fades out when
     * menuReturnImage is tapped. Its visibility is tied to isInfoMenuShown by
     * createInfoMenuAnimator.
     */
    internal lateinit var infoMenuLayout: RelativeLayout
    /**
     * Layout with the display-info, position and font-size buttons. It is visible only for the
     * normal pattern, and createNormalMenuAnimator ties its visibility to isNormalMenuShown.
     */
    internal lateinit var normalMenuLayout: LinearLayout
    private lateinit var infoMissTipLayout: LinearLayout
    private lateinit var menuReturnImage: ImageView
    private lateinit var infoMissingText: SuitableSizeTextView
    private lateinit var displayInfoButton: View
    private lateinit var positionButton: View
    private lateinit var fontSizeButton: View
    private lateinit var watermarkList: EditorLinearListView
    /**
     * Nullable because refreshButtonState may run against these lists after a rebuild. The spring
     * list below stays null when the spring feature flag is off.
     */
    private var privacyWatermarkList: EditorLinearListView? = null
    private var springWatermarkList: EditorLinearListView? = null
    private lateinit var displayInfoList: EditorLinearListView
    private lateinit var typeAdapter: WatermarkStyleAdapter
    internal lateinit var displayInfoAdapter: WatermarkMenuAdapter
    private lateinit var positionAdapter: BaseRecyclerAdapter<TextViewData>
    private lateinit var fontSizeAdapter: BaseRecyclerAdapter<TextViewData>
    internal var privacyStyleAdapter: PrivacyWatermarkStyleAdapter? = null
    internal var springStyleAdapter: SpringFestivalWatermarkStyleAdapter? = null
    /**
     * The two menu flags are set when a fade starts, not when it ends, so they describe where each
     * menu is heading. onClick and refreshButtonState read them to decide whether a switch or fade
     * is allowed.
     */
    private var isInfoMenuShown = false
    private var isNormalMenuShown = false
    /**
     * Set by refreshButtonState from the missing device name, location and time of a
     * normal-pattern pack. onClick reads it to show the tip row only under the display-info list.
     */
    private var isInfoMissTipShown = false
    internal var selectedWatermarkType = ANIM_TYPE_INVALID
    internal lateinit var editorStateIconListener: OnEditorStateIconListener
    internal var watermarkInfoDialog: CustomInfoEditDialogHelper? = null
    internal lateinit var clipFrameView: ClipFrameView
    internal var isClipFrameAdded = false
    internal var openListType = 0
    internal var currentTexture: Texture? = null
    internal var pendingOpenList = false
    private val easeInterpolator by lazy { COUIEaseInterpolator() }
    /**
     * A single alpha fade shared by the privacy and spring style lists. refreshButtonState creates
     * it on first use and later either retargets it to the other list or restarts it. Frame and
     * normal refreshes cancel it while it runs.
     */
    private var listAnimator: ObjectAnimator? = null
    private var renderAnimationListener: PhotoEditorView.OnAnimationRenderListener? = null
    private var watermarkTexture: Texture? = null
    /**
     * Set only by setTransparentBitmap. updateTextureOnAnimateStopped does nothing until it is
     * set, and startPrivacyWatermarkInAnimation loads the new transparent bitmap into it.
     */
    private var transparentTexture: Texture? = null
    private var frameTexture: Texture? = null
    /**
     * Stays true until refreshButtonState handles a none, frame, privacy, street, lonely-planet,
     * color or spring pack. While it is true, a normal-pattern refresh marks the normal menu as
     * shown without running a fade. onUiConfigChanged sets it back to true along with the menu
     * flags.
     */
    private var shouldResetMenu = true
    /**
     * Bitmap taken from watermarkState in onAnimationEnd when the float watermark texture has lost
     * its bitmap. The previous one is recycled when it is replaced, and destroyView recycles the
     * last one.
     */
    private var tempBitmap: Bitmap? = null
    private var postEffectTexture: Texture? = null
    /**
     * refreshButtonState sets these two flags and OnTypeItemClickListener reads them to pick which
     * toast explains a non-selectable hassel item. The panorama toast wins when both are true.
     */
    private var panoramaLimited = false
    private var shootInfoLimited = false

    /**
     * Copy of the transparent bitmap passed in by [setTransparentBitmap].
     */
    internal var transparentBitmapCopy: Bitmap? = null
    /**
     * GL render listener installed by updateTextureOnAnimateStopped. The previous one is removed
     * before the new one is added, so at most one listener from this field is registered.
     * destroyView removes it.
     */
    private var renderListener: PhotoEditorView.OnRenderListener? = null

    /**
     * Full list of display-info items from the style resource arrays. refreshButtonState reads
     * indexes 0 to 3 as device name, location, time and custom info, so those arrays must keep
     * that order and hold at least four entries.
     */
    private var displayInfoItems: ArrayList<EditorMenuItemViewData> = ArrayList()
    /**
     * Holds the list handed to springStyleAdapter. The spring code sets the textId of its entries
     * and then calls updateItemView to redraw the label. refreshButtonState indexes it by
     * SpringFestivalStyle ordinal, so its order must follow that enum.
     */
    internal var springLotsItems: ArrayList<EditorMenuItemViewData>? = null

    internal var privacyInfoDialog: CustomInfoEditDialogHelper? = null

    /**
     * When true, the next updateClipFrame call relays out and redraws clipFrameView on the UI
     * thread. That path clears it, and so does the clip frame's animate listener set in
     * onViewCreated.
     */
    internal var pendingLayoutRefresh = false
    private var watermarkAnimating = false

    /**
     * Keeps the flag here and the one in privacyStyleAdapter in step. Each start*Animation method
     * passes true, and onAnimationEnd or AnimationRenderListener.onAnimationEnd passes false.
     */
    internal fun changeWatermarkAnimationState(animating: Boolean) {
        watermarkAnimating = animating
        privacyStyleAdapter?.watermarkAnimating = animating
    }

    /**
     * While a watermark is being processed the toolbar takes no clicks; false gives them back.
     */
    internal fun changeWatermarkProcessLoading(loading: Boolean) {
        setToolBarClickable(!loading)
    }

    fun isWatermarkAnimating(): Boolean {
        return watermarkAnimating
    }

    internal var springInfoDialog: CustomInfoEditDialogHelper? = null
    private var lastGreetingIndex = -1
    /**
     * Loaded on the first randomGreeting call, from a resource array that the spring random item
     * draws from.
     */
    private val springGreetings by lazy {
        mContext.resources
            .getStringArray(R.array.picture3d_editor_array_spring_watermark_greetings)
    }

    /**
     * Read again on every access. initToolbar reads it twice: once to drop the spring style item
     * and once to decide whether to build the spring list at all.
     */
    private val isSpringWatermarkSupported: Boolean
        get() = ConfigAbilityWrapper.getBoolean("feature_is_support_spring_festival_watermark")

    /**
     * Selecting the custom-info item always goes through an edit dialog prefilled with the stored
     * text. Only a confirm saves the text and flips the item to selected; a cancel leaves it
     * unselected. Unselecting the item happens at once, with no dialog.
     */
    private fun checkCustomInfoIsSelected(view: View?, position: Int, data: TextViewData) {
        if (!data.isSelected) {
            mContext?.let { context ->
                val customInfo = getWatermarkCustomInfo()
                watermarkInfoDialog = CustomInfoEditDialogHelper.Builder().setContext(context)
                    .setTitle(context.getString(R.string.picture_editor_text_watermark_diy_info))
                    .setHintText(context.getString(R.string.picture3d_editor_text_doodle_text_drawable_hint_text))
                    .setContent(customInfo)
                    .setInputCountEnable(true)
                    .setInputMaxCount(20, true)
                    .setConfirmListener(object : CustomInfoEditDialogHelper.ConfirmListener {
                        // The text is stored first and the selection is switched afterwards, so
                        // whatever the selection triggers can read the new custom text.
                        override fun onConfirmed(content: String?) {
                            setWatermarkCustomInfo(content)
                            displayInfoAdapter.switchSelectState(view, position)
                        }
                        override fun onCancelled() = Unit
                        override fun onTextChanged(input: String?) = Unit
                    })
                    .create()
                watermarkInfoDialog?.show()
            }
        } else {
            displayInfoAdapter.switchSelectState(view, position)
        }
    }

    /**
     * Selecting location needs location privacy authorization. Without it, the privacy dialog
     * opens and the item stays unselected, so the user must tap again after granting. Unselecting
     * never asks for authorization.
     */
    private fun checkPrivacyPermission(view: View?, position: Int, data: TextViewData) {
        if (!data.isSelected && !isPrivacyAuthorized()) {
            mContext?.let { showPrivacyDialog(it) }
        } else {
            displayInfoAdapter.switchSelectState(view, position)
        }
    }

    /**
     * The first callback asks the privacy ability to authorize "authorize_location_resolve"; this
     * happens only when the application context is a GalleryApplication that provides the ability.
     * The second callback only logs. Neither callback reselects a display-info item.
     */
    private fun showPrivacyDialog(context: Context) {
        PermissionDialogHelper.showLocationPrivacyDialog(
            context,
            {
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                    ?.use { ability -> ability.authorizePrivacy("authorize_location_resolve") }
            },
            {
                GLog.d("EditorWatermarkUIController", "showPrivacyDialog, location privacy is not authorized")
            },
        )
    }

    /**
     * Called on every click in the spring style list, before the click is dispatched by view id.
     */
    private fun markSpringWatermarkUsed() {
        (mContext.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use { ability -> ability.markSpringWatermarkUsed() }
    }

    /**
     * Draws a uniform index and draws again while it equals the last index used, so two calls in a
     * row return different entries. Example: with five greetings and lastGreetingIndex 2, a draw
     * of 2 is rejected and a draw of 4 is kept and stored for the next call.
     */
    private fun randomGreeting(): String {
        val random = Random()
        var index: Int
        do {
            index = random.nextInt(springGreetings.size)
        } while (index == lastGreetingIndex)
        lastGreetingIndex = index
        GLog.d("EditorWatermarkUIController", "random index:$index, size:${springGreetings?.size}")
        return springGreetings[index]
    }

    /**
     * position is the privacy adapter's selected position, or -1 when there is none. It is
     * compared with PrivacyWatermarkStyle.CUSTOM.ordinal to tell whether the custom style is
     * already active. The dialog opens with the stored custom text, or with an empty string when
     * none is stored.
     */
    private fun showPrivacyWatermarkCustomDialog(context: Context, position: Int) {
        val isCustomStyle = position == PrivacyWatermarkStyle.CUSTOM.ordinal
        val customInfo = ConfigAbilityWrapper.getString("privacy_watermark_custom_info_key", "") ?: ""
        privacyInfoDialog = CustomInfoEditDialogHelper.Builder().setContext(context)
            .setTitle(context.getString(R.string.picture_editor_privacy_watermark_diy_title))
            .setContent(customInfo)
            .setHintText(context.resources.getString(R.string.picture_editor_privacy_watermark_for_certificate))
            .setEnableError(true)
            .setInputCountEnable(true)
            .setSupportEmoji(false)
            .setInputMaxCount(30, true)
            .setConfirmListener(object : CustomInfoEditDialogHelper.ConfirmListener {
              override fun onCancelled() = Unit
              override fun onTextChanged(input: String?) = Unit
              override fun onConfirmed(content: String?) {
                setPrivacyWatermarkCustomInfo(content)
                // setPrivacyWatermarkCustomInfo always stores the text. Saving into the state is
                // skipped only when the custom style is already active and the text is unchanged.
                // Example: custom active with stored text A; confirming A saves nothing, while
                // confirming B saves B.
                if (!isCustomStyle || content != customInfo) {
                    savePrivacyWatermarkCustomInfo(content)
                }
              }
            })
            .setInputListener(object : CustomInfoEditDialogHelper.InputListener {
              override fun onInputVerified(errorState: Int) {
                GLog.d("EditorWatermarkUIController", "privacy watermark custom info input state: $errorState")
              }
            })
            .create()
        privacyInfoDialog?.show()
        (mEditorState as? EditorWatermarkState)?.changePrivacyWatermarkCustomInfo(customInfo)
    }

    /**
     * Unlike the privacy dialog, this one opens empty and nothing stores its text in settings. A
     * confirm writes the text into the pack's spring params and, because silent is false, reports
     * position to onSpringWatermarkStyleSelected so the style is applied with the new text.
     */
    private fun showSpringWatermarkCustomDialog(context: Context, position: Int) {
        val title = context.getString(R.string.picture_editor_text_watermark_spring_festival_custom)
        val hint = context.resources.getString(R.string.picture_editor_text_watermark_spring_festival_custom_tint)
        springInfoDialog = CustomInfoEditDialogHelper.Builder().setContext(context)
            .setTitle(title)
            .setHintText(hint)
            .setEnableError(true)
            .setInputCountEnable(true)
            .setSupportEmoji(true)
            .setInputMaxCount(10, true)
            .setConfirmListener(object : CustomInfoEditDialogHelper.ConfirmListener {
                override fun onConfirmed(content: String?) = setSpringWatermarkCustomInfo(content, position, false)
                override fun onCancelled() = Unit
                override fun onTextChanged(input: String?) = Unit
            })
            .create()
        springInfoDialog?.show()
    }

    /**
     * Does nothing until setTransparentBitmap has stored a transparent texture. Otherwise it shows
     * that texture without invalidating, matches the view's texture size to it, and installs
     * listener as the single GL render listener held in renderListener.
     */
    internal fun updateTextureOnAnimateStopped(listener: PhotoEditorView.OnRenderListener?) {
        transparentTexture?.let { texture ->
            mEditorState.editorView.setTextureNotInvalidate(texture)
            mEditorState.editorView.updateTextureSize(Size(texture.width, texture.height))
            renderListener?.let { mEditorState.editorView.removeGLRenderListener(it) }
            renderListener = listener
            mEditorState.editorView.addGLRenderListener(renderListener)
        }
    }

    /**
     * Linear search by viewId that returns the first match with its position. It returns (-1,
     * null) when no item matches, for example when initToolbar removed the item because its
     * feature is off; every caller then skips the update.
     */
    private fun findMenuItemById(
        list: List<EditorMenuItemViewData>,
        id: Int
    ): Pair<Int, EditorMenuItemViewData?> {
        for ((index, item) in list.withIndex()) {
            if (item.viewId == id) {
                return Pair(index, item)
            }
        }
        return Pair(-1, null)
    }

    /**
     * Runs both fades together. Each keeps its own duration (250 ms to show, 200 ms to hide), so
     * the hiding menu finishes 50 ms before the showing one.
     */
    private fun playMenuSwitchAnimation(isShowOriMenu: Boolean, isShowInfoMenu: Boolean) {
        val oriMenuAnim = this.createNormalMenuAnimator(isShowOriMenu)
        val infoMenuAnim = this.createInfoMenuAnimator(isShowInfoMenu)
        AnimatorSet().apply {
            playTogether(oriMenuAnim, infoMenuAnim)
            start()
        }
    }

    /**
     * When the info menu is up, this always fades the info menu out, whatever fadeIn says.
     * Otherwise it fades the normal menu in or out as asked.
     */
    private fun animateNormalMenu(fadeIn: Boolean) {
        if (!this.isInfoMenuShown) {
            this.createNormalMenuAnimator(fadeIn).also {
                it.start()
            }
        } else {
            this.createInfoMenuAnimator(false).also {
                it.start()
            }
        }
    }

    /**
     * Animates normalMenuLayout alpha from 0 to 1 over 250 ms, or from 1 to 0 over 200 ms.
     * isNormalMenuShown flips when the fade starts, and at the end alpha and visibility snap to
     * that flag. If a later fade has already flipped the flag, the view ends in the later fade's
     * state, not this one's.
     */
    private fun createNormalMenuAnimator(show: Boolean): ValueAnimator {
        return ValueAnimator.ofFloat(if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f).apply {
            val fadeDuration = if (show) 250L else 200L
            setDuration(fadeDuration)
            interpolator = animInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    normalMenuLayout.apply {
                        alpha = (if (isNormalMenuShown) 1.0f else 0.0f)
                        visibility = (if (isNormalMenuShown) View.VISIBLE else View.GONE)
                    }
                }

                public override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Showing makes the layout visible at the start so the fade can be seen.
                    // Hiding keeps it visible until the end callback applies GONE.
                    if (show) {
                        isNormalMenuShown = true
                        normalMenuLayout.visibility = View.VISIBLE
                    } else {
                        isNormalMenuShown = false
                    }
                }
            })
            addUpdateListener { animator ->
                normalMenuLayout.alpha = animator.animatedValue as Float
            }
        }
    }

    /**
     * Works the same way as createNormalMenuAnimator, but for infoMenuLayout and isInfoMenuShown,
     * with the same durations and interpolator.
     */
    private fun createInfoMenuAnimator(show: Boolean): ValueAnimator {
        return ValueAnimator.ofFloat(if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f).apply {
            val fadeDuration = if (show) 250L else 200L
            setDuration(fadeDuration)
            interpolator = animInterpolator
            addListener(object : AnimatorListenerAdapter() {
                public override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    infoMenuLayout.apply {
                        alpha = (if (isInfoMenuShown) 1.0f else 0.0f)
                        visibility = (if (isInfoMenuShown) View.VISIBLE else View.GONE)
                    }
                }

                public override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (show) {
                        isInfoMenuShown = true
                        infoMenuLayout.visibility = View.VISIBLE
                    } else {
                        isInfoMenuShown = false
                    }
                }
            })
            addUpdateListener { animator ->
                infoMenuLayout.alpha = animator.animatedValue as Float
            }
        }
    }

    /**
     * Brings the toolbar in line with pack in two passes. First it changes the enabled and
     * selectable state of brand- and info-dependent items. Then it selects the item for the pack's
     * pattern and shows only the menu or list that pattern uses. A null pack goes only through the
     * item checks and the final requestLayout. A false isSatisfyProcessableCondition is recorded
     * as panoramaLimited.
     */
    fun refreshButtonState(pack: WatermarkImagePack?, isSatisfyProcessableCondition: Boolean) {
        panoramaLimited = !isSatisfyProcessableCondition
        // A null pack counts as limited here, the same as a pack whose hassel watermark is not
        // editable.
        shootInfoLimited = !(pack?.hasselWatermarkEditable() ?: false)
        val isRealmeDevice = (pack?.info?.content?.let { isShotOnRealmeDevice(it, mContext) } ?: false)
        val isOnePlusDevice = (pack?.info?.content?.let { isShotOnOneplusDevice(it, mContext) } ?: false)
        val isOppoDevice = (pack?.info?.content?.let { isShotOnOppoDevice(it, mContext) } ?: false)
        val hasDevice = !pack?.info?.device?.deviceName.isNullOrBlank()
        val shootingInfo = pack?.info?.content?.shootingInfo
        val isValidShootingInfo = ShootingInfo.isValid(shootingInfo)

        // The item stays in the list but becomes unselectable, so a tap still reaches
        // OnTypeItemClickListener, which shows a limit toast. This method only ever turns the
        // item's selectable state off.
        if (!(pack?.hasselWatermarkEditable() ?: false) || !isSatisfyProcessableCondition) {
            setMenuItemSelectable(WATERMARK_ID_HASSELBLAD, false)
        }
        // Brand decides which exclusive items stay enabled. Content that isShotOnRealmeDevice
        // accepts loses the frame item, and all other content, a null pack included, loses the
        // street, lonely-planet and color items. setMenuItemEnabled only changes items that are
        // still enabled, so these calls never turn an item back on.
        if (isRealmeDevice) {
            setMenuItemEnabled(WATERMARK_ID_FRAME, false)
        } else {
            setMenuItemEnabled(WATERMARK_ID_STREET, false)
            setMenuItemEnabled(WATERMARK_ID_LONELY_PLANET, false)
            setMenuItemEnabled(WATERMARK_ID_COLOR, false)
        }
        // A missing device name, invalid shooting info or the panorama limit makes frame
        // unselectable and disables color and street. Example: a pack with a device name but
        // invalid ShootingInfo keeps frame in the list, but tapping it only shows the shoot-info
        // toast.
        if (!hasDevice || !isValidShootingInfo || panoramaLimited) {
            setMenuItemSelectable(WATERMARK_ID_FRAME, false)
            setMenuItemEnabled(WATERMARK_ID_COLOR, false)
            setMenuItemEnabled(WATERMARK_ID_STREET, false)
        }
        // By operator precedence this reads as "no brand matched, or no device name". The spring
        // item is therefore selectable only with a device name and content that at least one of
        // the three brand checks accepts. It is the only item this method can also set back to
        // selectable.
        if (!isRealmeDevice && !isOnePlusDevice && !isOppoDevice || !hasDevice) {
            setMenuItemSelectable(WATERMARK_ID_SPRING_FESTIVAL, false)
        } else {
            setMenuItemSelectable(WATERMARK_ID_SPRING_FESTIVAL, true)
        }

        // A pack without a watermark hides whichever of the normal or info menus is up, selects
        // the none item and hides both style lists.
        if (pack != null && !pack.hasWatermark()) {
            animateNormalMenu(fadeIn = false)
            this.typeAdapter.selectById(WATERMARK_ID_NONE)
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
            shouldResetMenu = false
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_FRAME) {
            animateNormalMenu(fadeIn = false)
            if (pack.isHasselDevice()) {
                typeAdapter.selectById(WATERMARK_ID_HASSELBLAD)
            } else {
                typeAdapter.selectById(WATERMARK_ID_FRAME)
            }
            listAnimator?.let {
                if (it.isRunning) {
                    it.cancel()
                }
            }
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
            shouldResetMenu = false
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_NORMAL) {
            typeAdapter.selectById(WATERMARK_ID_COMMON)
            // Visibility is set directly. When shouldResetMenu is still true, the flag below makes
            // the check under it skip the fade, so the layout appears at whatever alpha it last
            // had.
            normalMenuLayout.visibility = View.VISIBLE
            if (shouldResetMenu) {
                isNormalMenuShown = true
            }

            // A menu that is already up, buttons or info list, is left as it is, so a refresh
            // while a sub-list is open does not jump back to the buttons.
            if (isInfoMenuShown || isNormalMenuShown) {
                // do nothing.
            } else {
                animateNormalMenu(fadeIn = true)
            }
            // Works out which of device name, location and time are missing. An empty or null name
            // or time counts as missing, and so does a location that GPS.isLatLngValid rejects.
            pack.watermarkContent?.also { watermarkContent ->
                val isDeviceNameEmpty = watermarkContent.deviceName?.isEmpty() ?: true
                val isPositionNull = !GPS.isLatLngValid(watermarkContent.locationArray)
                val isDateTimeEmpty = watermarkContent.time?.isEmpty() ?: true
                if (isDeviceNameEmpty || isPositionNull || isDateTimeEmpty) {
                    // Picks the one message that matches the exact set of missing fields. The
                    // pairs are tested before the singles, so with only location invalid the
                    // location-only message is chosen, and with name and time both empty the
                    // name-and-time message is chosen.
                    infoMissingText.text = when {
                        isDeviceNameEmpty && isPositionNull && isDateTimeEmpty ->
                            mContext.getString(R.string.picture_editor_text_watermark_not_contain_device_name_location_time)
                        isDeviceNameEmpty && isPositionNull ->
                            mContext.getString(R.string.picture_editor_text_watermark_not_contain_device_name_and_location)
                        isDeviceNameEmpty && isDateTimeEmpty ->
                            mContext.getString(R.string.picture_editor_text_watermark_not_contain_device_name_and_time)
                        isPositionNull && isDateTimeEmpty ->
                            mContext.getString(R.string.picture_editor_text_watermark_not_contain_location_time)
                        isDeviceNameEmpty -> mContext.getString(R.string.picture_editor_text_watermark_not_contain_device_name)
                        isPositionNull -> mContext.getString(R.string.picture_editor_text_watermark_not_contain_location)
                        isDateTimeEmpty -> mContext.getString(R.string.picture_editor_text_watermark_not_contain_time)
                        else -> ""
                    }
                    this.isInfoMissTipShown = true
                } else {
                    this.isInfoMissTipShown = false
                }
            }
            // Show the available menu items
            val resultList = ArrayList<EditorMenuItemViewData>()
            // Only fields the content actually has are offered, and custom info is always last.
            // Example: no device name, a valid location and a time give [location, time, custom],
            // three items in place of four.
            pack.watermarkContent?.also { watermarkContent ->
                if (watermarkContent.deviceName?.isNotEmpty() == true) {
                    resultList.add(displayInfoItems[0])
                }
                if (GPS.isLatLngValid(watermarkContent.locationArray)) {
                    resultList.add(displayInfoItems[1])
                }
                if (watermarkContent.time?.isNotEmpty() == true) {
                    resultList.add(displayInfoItems[2])
                }
                resultList.add(displayInfoItems[3])
            }
            // The listener is set again on each refresh. Selection is restored by text id rather
            // than by fixed position, because resultList may drop items. In the three-item
            // example, indexOfTextId for the location text returns 0.
            displayInfoAdapter.also { adapter ->
                adapter.data = resultList
                adapter.setItemClickListener(OnItemClickListener())
                pack.watermarkContent?.also {
                    adapter.setSelect(
                        indexOfTextId(R.string.picture_editor_text_watermark_model_name),
                        pack.watermarkParams?.showDevice == true,
                    )
                    adapter.setSelect(
                        indexOfTextId(R.string.picture_editor_text_watermark_location),
                        pack.watermarkParams?.showLocation == true,
                    )
                    adapter.setSelect(
                        indexOfTextId(R.string.picture_editor_text_watermark_date),
                        pack.watermarkParams?.showTime == true,
                    )
                    // The custom-info item counts as selected exactly when the pack carries
                    // non-empty custom text. A null or empty text leaves it unselected.
                    val customContent = pack.watermarkCustomInfo?.info
                    adapter.setSelect(
                        indexOfTextId(R.string.picture_editor_text_watermark_diy_info),
                        !customContent.isNullOrEmpty(),
                    )
                }
            }

            // Both lists select by enum ordinal, so their id and text resource arrays must follow
            // the enum order. A missing param selects index 0.
            fontSizeAdapter.select(pack.watermarkParams?.textSize?.ordinal ?: 0)
            positionAdapter.select(pack.watermarkParams?.position?.ordinal ?: 0)
            listAnimator?.let {
                if (it.isRunning) {
                    it.cancel()
                }
            }
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
            typeAdapter.selectById(WATERMARK_ID_PRIVACY)
            if (isNormalMenuShown || isInfoMenuShown) {
                animateNormalMenu(fadeIn = false)
                infoMenuLayout.visibility = View.GONE
                normalMenuLayout.visibility = View.GONE
            }
            pack.info?.privacyWatermarkParams?.style?.also { style ->
                privacyStyleAdapter?.select(style.ordinal)
            }
            // The fade runs only when the list was not visible before. Repeated refreshes in
            // privacy mode therefore do not replay it, and the first privacy refresh after
            // initToolbar does, because the list starts INVISIBLE.
            if (this.privacyWatermarkList?.visibility != View.VISIBLE) {
                this.privacyWatermarkList?.visibility = View.VISIBLE
                // Three cases. With no animator yet, one is created on this list and started. With
                // an animator on the other style list, it is only retargeted here, not started.
                // With an animator already on this list, it is restarted after any running pass is
                // cancelled.
                if (listAnimator == null) {
                    listAnimator = this.privacyWatermarkList?.let {
                        ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f, 1.0f).apply {
                            duration = 400L
                            interpolator = COUIEaseInterpolator()
                        }
                    }
                    listAnimator?.start()
                } else if (listAnimator!!.target is EditorLinearListView &&
                    listAnimator!!.target != this.privacyWatermarkList
                ) {
                    listAnimator!!.target = this.privacyWatermarkList
                } else {
                    if (listAnimator!!.isRunning) {
                        listAnimator!!.cancel()
                    }
                    listAnimator!!.start()
                }
            }

            shouldResetMenu = false
            this.springWatermarkList?.visibility = View.GONE
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_STREET) {
            typeAdapter.selectById(WATERMARK_ID_STREET)
            animateNormalMenu(fadeIn = false)
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
            shouldResetMenu = false
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_LONELY_PLANET) {
            typeAdapter.selectById(WATERMARK_ID_LONELY_PLANET)
            animateNormalMenu(fadeIn = false)
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
            shouldResetMenu = false
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_COLOR) {
            typeAdapter.selectById(WATERMARK_ID_COLOR)
            animateNormalMenu(fadeIn = false)
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.GONE
            shouldResetMenu = false

            // mark color watermark used
            val pair = findMenuItemById(typeAdapter.data, WATERMARK_ID_COLOR)
            // The corner tip is cleared the first time a color pack is refreshed, but only if the
            // item still shows it and the stored first_using_color_watermark value is true. The
            // settings ability records the use; initToolbar reads the same key when it builds the
            // item.
            if (pair.second?.isCornerTipsShow == true &&
                ConfigAbilityWrapper.getBoolean("first_using_color_watermark", true, false)
            ) {
                (mContext.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)
                    ?.use { ability -> ability.markColorWatermarkUsed() }
                pair.second?.isCornerTipsShow = false
            }
        } else if (pack != null && pack.watermarkParams?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL) {
            GLog.d("EditorWatermarkUIController", "PATTERN_SPRING_FESTIVAL")
            this.privacyWatermarkList?.visibility = View.GONE
            this.springWatermarkList?.visibility = View.VISIBLE
            typeAdapter.selectById(WATERMARK_ID_SPRING_FESTIVAL)
            if (isNormalMenuShown || isInfoMenuShown) {
                animateNormalMenu(fadeIn = false)
                infoMenuLayout.visibility = View.GONE
                normalMenuLayout.visibility = View.GONE
            }

            // springLotsItems is indexed by the style ordinal here, which assumes the spring list
            // keeps SpringFestivalStyle order. When LOTS is active, its label switches to the
            // lots_again text.
            pack.info?.springFestivalParams?.style?.also { style ->
                springStyleAdapter?.select(style.ordinal)

                if (style.ordinal == SpringFestivalStyle.LOTS.ordinal) {
                    springLotsItems?.get(style.ordinal)?.textId =
                        R.string.picture_editor_text_watermark_spring_festival_lots_again
                }
            }
            if (this.springWatermarkList?.visibility != View.VISIBLE) {
                this.springWatermarkList?.visibility = View.VISIBLE
                if (listAnimator == null) {
                    listAnimator = this.springWatermarkList?.let {
                        ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f, 1.0f).apply {
                            duration = 400L
                            interpolator = COUIEaseInterpolator()
                        }
                    }
                    listAnimator?.start()
                } else if (listAnimator!!.target is EditorLinearListView &&
                    listAnimator!!.target != this.springWatermarkList
                ) {
                    listAnimator!!.target = this.springWatermarkList
                } else {
                    if (listAnimator!!.isRunning) {
                        listAnimator!!.cancel()
                    }
                    listAnimator!!.start()
                }
            }

            shouldResetMenu = false
        }
        // Visibility changes above can alter the toolbar's content, so it is laid out again once
        // at the end, whichever branch ran.
        toolbarLayout.requestLayout()
    }

    /**
     * Builds the toolbar first, because later refreshes and onClick depend on its views. It then
     * creates the clip frame from RotateClipConfig, registers this controller for the editor
     * view's animation callbacks, and asks for location authorization if the state needs it and it
     * is not yet granted.
     */
    override fun onViewCreated() {
        this.initToolbar()
        this.renderAnimationListener = AnimationRenderListener()
        val config = RotateClipConfig(
            Config.Render.getPhotoViewMinimumClipHeight(),
            Config.Render.getPhotoViewMinimumClipWidth(),
            Config.Render.getClipHorizontalMargin(),
            { PhotoEditorUIScheme.getPreviewAreaFromViewParent(it) },
            { PhotoEditorUIScheme.isEditorLandscape(it) }
        )
        this.clipFrameView = ClipFrameView(mContext, config)
        clipFrameView.run {
            setGestureAnimator(mEditorState.gestureAnimator)
            mEditorState.editorView.addAnimationRenderListener(this@EditorWatermarkUIController)
            // When the clip frame finishes animating, its clipRect becomes the gesture animator's
            // clip rect and any pending relayout is dropped, since the frame has just drawn
            // itself.
            setAnimateListener { _ ->
                mEditorState?.gestureAnimator?.setClipRect(this.clipRect)
                pendingLayoutRefresh = false
            }
            // Keeps the platform's force-dark mode from recoloring the clip frame.
            isForceDarkAllowed = false
        }
        val state: EditorWatermarkState = watermarkState
        if (state.isNeedPrivacyAuthorized) {
            if (!isPrivacyAuthorized()) {
                showPrivacyDialog(mContext)
            }
        }
    }

    /**
     * Returns true when no privacy ability can be obtained, so in that case location is never
     * gated. Returns false when the ability answers null, so an unknown answer counts as not
     * authorized.
     */
    private fun isPrivacyAuthorized(): Boolean {
        val ability = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?: return true
        return ability.use {
            it.isPrivacyAuthorized("authorize_location_resolve") ?: run {
                GLog.d("EditorWatermarkUIController", "isPrivacyAuthorized, isPrivacyAuthorized get null")
                false
            }
        }
    }

    /**
     * With a texture, the gesture animator's image rect becomes the full texture size, for example
     * 0,0,4000,3000 for a 4000 by 3000 texture. The final drawing bounds it then generates become
     * clipFrameView's clip rect; the code requires that bound to be non-null. With null, only the
     * pending relayout below can run.
     */
    internal fun updateClipFrame(frame: Texture?) {
        frame?.run {
            mEditorState.gestureAnimator.setImageRect(RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()))
            val clipFrameRect = mEditorState.gestureAnimator.generateFinalDrawingOutBound()
            clipFrameView.updateClipRect(clipFrameRect!!)
        }
        // mContext must be an Activity here. The relayout uses the view's current bounds and then
        // invalidates it, so the frame redraws with the new clip rect without moving.
        if (pendingLayoutRefresh) {
            (mContext as Activity).runOnUiThread {
                pendingLayoutRefresh = false
                clipFrameView.layout(
                    clipFrameView.left,
                    clipFrameView.top,
                    clipFrameView.right,
                    clipFrameView.bottom
                )
                clipFrameView.invalidate()
            }
        }
    }

    /**
     * Callback for this controller's registration on the editor view. After destroy it does
     * nothing. A frame-type pattern gets frameTexture and a float-type pattern gets
     * watermarkTexture; when isRepeatNormalWatermark is set, no texture is applied. The animating
     * flag is cleared in every case except after destroy.
     */
    override fun onAnimationEnd(type: Int) {
        if (isDestroyed) {
            return
        }

        if (!this.watermarkState.isRepeatNormalWatermark) {
            if (watermarkImagePack?.info?.params?.pattern.isFrameTypeWatermark()) {
                applyTexture(frameTexture)
            } else {
                if (watermarkImagePack?.info?.params?.pattern.isFloatWatermark()) {
                    // The float texture can lose its bitmap, null or recycled, while it animates.
                    // It is refilled from watermarkState.tempBitmap, and the bitmap this
                    // controller held before is recycled first.
                    if (watermarkTexture != null && (watermarkTexture!!.bitmap == null || watermarkTexture!!.bitmap!!.isRecycled)) {
                        // The bitmap of the texture is gone, reload it from the state
                        tempBitmap?.recycle()
                        tempBitmap = watermarkState.tempBitmap
                        watermarkTexture?.updateBitmap(tempBitmap)
                    }

                    applyTexture(watermarkTexture)
                }
            }
        }

        changeWatermarkAnimationState(false)
    }

    override fun onAnimationStart(type: Int) {
    }

    override fun onAnimationUpdate(type: Int) {
    }

    fun setOnEditorStateIconListener(listener: OnEditorStateIconListener) {
        this.editorStateIconListener = listener
    }

    /**
     * Inflates a fresh toolbar on each call, from onViewCreated and onUiConfigChanged, and rebinds
     * every view field and adapter. Selection held only in the old adapters is lost, so
     * refreshButtonState has to run afterwards to restore it.
     */
    private fun initToolbar() {
        mTitleBarContainer.setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        toolbarLayout = mLayoutInflater.inflate(R.layout.picture3d_editor_hasselblad_watermark_toolbar,
                mRootView, false) as ConstraintLayout

        toolbarLayout.run {
            PhotoEditorUIScheme.configViewRuleAboveTitleContainer(this)
            addExtraViewToRootView(this, false, false)
            setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
            infoMenuLayout = findViewById(R.id.watermark_normal_tool_layout)
            normalMenuLayout = findViewById(R.id.watermark_normal_menu_layout)
            infoMissTipLayout = findViewById(R.id.watermark_info_miss_tip_layout)
            infoMenuLayout.visibility = View.GONE
            normalMenuLayout.visibility = View.GONE
            watermarkList = findViewById(R.id.watermark_list)
            // A fling friction of 4.0 makes horizontal flings on the style list stop sooner than
            // the platform default would.
            watermarkList.setHorizontalFlingFriction(4.0f)
            // The id array is paired by position with one of two text arrays, picked by the
            // privacy feature flag, so each text array must line up with the id array it is used
            // with.
            val mainTypeArr = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_watermark_id_array)
            val subTypeArr: IntArray?
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")) {
                subTypeArr = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_watermark_text_array)
            } else {
                subTypeArr = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_watermark_text_not_support_privacy_watermark)
            }
            val initEditorMenuAdapterData =
                EditorUIConfig.initEditorMenuAdapterData(mainTypeArr!!.toList(), subTypeArr!!.toList())
            val eachEditorMenuAdapterData = initEditorMenuAdapterData.iterator()

            // Removes style items that the feature flags or the brand rule out, using the iterator
            // so removal is safe while looping. Most removals are followed by continue, so no
            // later rule looks at an item that is gone.
            while (eachEditorMenuAdapterData.hasNext()) {
                val data = eachEditorMenuAdapterData.next()
                val isRealmeBrand = ConfigAbilityWrapper.getBoolean("is_realme_brand")
                // The hassel item survives only if the hassel feature is on or the pack comes from
                // a hassel device, and in either case only when the brand flag is off.
                if (data.viewId == WATERMARK_ID_HASSELBLAD) {
                    if (!ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark")) {
                        if (watermarkImagePack?.isHasselDevice() != true) {
                            eachEditorMenuAdapterData.remove()
                            continue
                        }
                    }
                    if (isRealmeBrand) {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                }
                // The lonely-planet and street items need the brand flag and their own feature
                // flag, both at once.
                if (data.viewId == WATERMARK_ID_LONELY_PLANET) {
                    if (!(isRealmeBrand &&
                            ConfigAbilityWrapper.getBoolean("feature_is_support_lonely_planet_watermark"))
                    ) {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                }
                if (data.viewId == WATERMARK_ID_STREET) {
                    if (!(isRealmeBrand && ConfigAbilityWrapper.getBoolean("feature_is_support_street_watermark"))
                    ) {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                }
                // The color item needs the brand flag and its feature flag. When kept, it shows a
                // corner tip while the stored first-use value is true, and refreshButtonState
                // clears that tip after first use.
                if (data.viewId == WATERMARK_ID_COLOR) {
                    if (isRealmeBrand &&
                        ConfigAbilityWrapper.getBoolean("feature_is_support_color_watermark")
                    ) {
                        // Show the corner tip until the color watermark has been used
                        data.isCornerTipsShow = ConfigAbilityWrapper.getBoolean("first_using_color_watermark", true, false)
                    } else {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                }
                if (data.viewId == WATERMARK_ID_PRIVACY) {
                    if (!ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")
                    ) {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                }
                // The frame item is kept only when the frame feature is on and the hassel feature
                // is off, and then only for non-hassel devices when the brand flag is off. There
                // is no continue here, but the spring check below cannot match a frame item.
                if (data.viewId == WATERMARK_ID_FRAME) {
                    if (ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_frame_watermark") &&
                        !ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark")
                    ) {
                        if (watermarkImagePack?.isHasselDevice() == true || isRealmeBrand) {
                            eachEditorMenuAdapterData.remove()
                        }
                    } else {
                        eachEditorMenuAdapterData.remove()
                    }
                }
                if (data.viewId == WATERMARK_ID_SPRING_FESTIVAL) {
                    GLog.d("EditorWatermarkUIController", "isSupportSpringFestivalWatermark():" +
                            this@EditorWatermarkUIController.isSpringWatermarkSupported)

                    if (!this@EditorWatermarkUIController.isSpringWatermarkSupported) {
                        eachEditorMenuAdapterData.remove()
                        continue
                    }
                    data.isButtonBoxIconShow = true
                }
            }
            // The adapter is built from the filtered list, so positions in typeAdapter differ from
            // positions in the resource arrays. That is why items are looked up by id through
            // findMenuItemById.
            typeAdapter = WatermarkStyleAdapter(mContext, initEditorMenuAdapterData)
            watermarkList.setAdapter(typeAdapter)
            typeAdapter.setItemClickListener(OnTypeItemClickListener())
            menuReturnImage = findViewById(R.id.watermark_menu_return_image)
            menuReturnImage.setOnClickListener(this@EditorWatermarkUIController)
            infoMissingText = findViewById(R.id.watermark_info_missing_tv)
            displayInfoButton = findViewById(R.id.watermark_display_info_view)
            displayInfoButton.setOnClickListener(this@EditorWatermarkUIController)
            val displayInfoImage: ImageView? = displayInfoButton.findViewById(R.id.display_info_image)
            displayInfoImage?.let {
                ErrorMessageFormatter.setRippleBackground(it)
            }
            positionButton = findViewById(R.id.watermark_position_view)
            positionButton.setOnClickListener(this@EditorWatermarkUIController)
            val positionImage: ImageView? = positionButton.findViewById(R.id.position_image)
            positionImage?.let {
                ErrorMessageFormatter.setRippleBackground(it)
            }
            fontSizeButton = findViewById(R.id.watermark_font_size_view)
            fontSizeButton.setOnClickListener(this@EditorWatermarkUIController)
            val fontSizeImage: ImageView? = fontSizeButton.findViewById(R.id.font_size_image)
            fontSizeImage?.let {
                ErrorMessageFormatter.setRippleBackground(it)
            }
            // displayInfoList is shared by three adapters. onClick swaps in the display-info,
            // position or font-size adapter depending on which button was tapped.
            displayInfoList = findViewById(R.id.watermark_info_list)
            displayInfoItems = EditorUIConfig.initEditorMenuAdapterData(
                mContext,
                R.array.picture3d_editor_array_watermark_style_id_array,
                R.array.picture3d_editor_array_watermark_style_icon_array,
                R.array.picture3d_editor_array_watermark_style_text_array,
                0,
            )
            displayInfoList.setOrientation(LinearLayout.HORIZONTAL)
            displayInfoAdapter = WatermarkMenuAdapter(mContext, displayInfoItems)
            // The position and font-size lists always keep one item selected, because tapping the
            // current item cannot unselect it, and they accept fast repeated taps.
            positionAdapter = initPositionData(
                EditorUIConfig.initTextAdapterData(
                    mContext,
                    R.array.picture3d_editor_array_watermark_position_id_array,
                    R.array.picture3d_editor_array_watermark_position_text_array,
                ), mContext).apply {
                setItemClickListener(OnPositionItemClickListener())
                setCanUnselectCurrentPosition(false)
                setFastClickEnabled(true)
            }
            fontSizeAdapter = initFontSizeData(
                EditorUIConfig.initTextAdapterData(
                    mContext,
                    R.array.picture3d_editor_array_watermark_font_size_id_array,
                    R.array.picture3d_editor_array_watermark_font_size_text_array,
                ), mContext).apply {
                // The font-size list uses the same listener class as the position list, so both
                // report the tapped position through onEditorStateIconSelected.
                setItemClickListener(OnPositionItemClickListener())
                setCanUnselectCurrentPosition(false)
                setFastClickEnabled(true)
            }
            // The missing-info text is capped so it fits the responsive grid next to its icon.
            // Example: a grid width of 600 px, a tip layout width of 48 px and a margin of 16 px
            // give a maximum text width of 536 px.
            val screenWidth: Int = mContext.resources.displayMetrics.widthPixels
            val responsiveUIModel = ResponsiveUIModel(mContext, screenWidth, 0)
            val marginLarge = responsiveUIModel.chooseMargin(MarginType.MARGIN_LARGE)
            val leftWidth = mContext.resources.getDimension(R.dimen.watermark_info_miss_tip_layout_width).toInt()
            val marginStart = mContext.resources.getDimension(R.dimen.watermark_info_miss_icon_layout_margin_end).toInt()
            val gridWidth = marginLarge.calculateGridWidth(mContext.resources.getInteger(R.integer.picture_watermark_info_miss_tip_column))
            val tvMaxWidth = gridWidth - leftWidth - marginStart
            infoMissingText.setMaxWidth(tvMaxWidth)

            this@EditorWatermarkUIController.privacyWatermarkList = findViewById(R.id.privacy_watermark_list)
            val privacyWatermarkStyleAdapterData = EditorUIConfig.initEditorMenuAdapterData(
                mContext,
                R.array.picture3d_editor_array_privacy_watermark_style_id_array,
                R.array.picture3d_editor_array_privacy_watermark_style_icon_array,
                R.array.picture3d_editor_array_privacy_watermark_style_text_array
            )
            privacyStyleAdapter = PrivacyWatermarkStyleAdapter(mContext, privacyWatermarkStyleAdapterData)
            privacyStyleAdapter?.setItemClickListener(OnPrivacyItemClickListener())
            privacyWatermarkList?.setAdapter(privacyStyleAdapter)
            // The list starts INVISIBLE rather than GONE, but either way it is not VISIBLE, so the
            // first privacy refresh still runs the fade-in.
            privacyWatermarkList?.visibility = View.INVISIBLE

            // When the spring feature is off, springWatermarkList, springStyleAdapter and
            // springLotsItems stay null, and every use of them below is a null-safe call.
            if (this@EditorWatermarkUIController.isSpringWatermarkSupported) {
                this@EditorWatermarkUIController.springWatermarkList = findViewById(R.id.spring_watermark_list)
                val springWatermarkStyleAdapterData = EditorUIConfig.initEditorMenuAdapterData(
                    mContext,
                    R.array.picture3d_editor_array_spring_watermark_style_id_array,
                    R.array.picture3d_editor_array_spring_watermark_style_icon_array,
                    R.array.picture3d_editor_array_spring_watermark_style_text_array,
                )
                springStyleAdapter = SpringFestivalWatermarkStyleAdapter(mContext, springWatermarkStyleAdapterData)
                springStyleAdapter?.setItemClickListener(OnSpringItemClickListener())
                springWatermarkList?.setAdapter(springStyleAdapter)
                springLotsItems = springWatermarkStyleAdapterData
                springWatermarkList?.visibility = View.GONE
            }
        }
    }

    /**
     * Anonymous adapter that writes each item's text into editor_loated_display_name using the
     * normal-text item layout. An item with null text leaves the recycled view's old text in
     * place.
     */
    private fun initPositionData(textViewDataList: ArrayList<TextViewData>, context: Context?) :
            BaseRecyclerAdapter<TextViewData> = object : BaseRecyclerAdapter<TextViewData>(
        context, textViewDataList) {
        override fun getItemLayoutId(viewType: Int): Int = R.layout.picture3d_editor_watermark_menu_item_normal_text
        override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, viewData: TextViewData?) {
            viewData?.text?.let {
                viewHolder.itemView.findViewById<TextView>(R.id.editor_loated_display_name)?.text = it
            }
        }
    }

    /**
     * Same as initPositionData, but it uses the font-size item layout, so each label can be drawn
     * at its own size.
     */
    private fun initFontSizeData(textViewDataList: ArrayList<TextViewData>, context: Context?) :
            BaseRecyclerAdapter<TextViewData> = object : BaseRecyclerAdapter<TextViewData>(
        context, textViewDataList) {
        override fun getItemLayoutId(viewType: Int): Int = R.layout.picture3d_editor_watermark_menu_item_font_size
        override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, viewData: TextViewData?) {
            viewData?.text?.let {
                viewHolder.itemView.findViewById<TextView>(R.id.editor_loated_display_name)?.text = it
            }
        }
    }

    /**
     * Linear search of the adapter's current data by text id, returning -1 when no item matches.
     * Positions depend on which items refreshButtonState kept, so callers must not cache the
     * result across refreshes.
     */
    fun indexOfTextId(textId: Int): Int {
        for (i in displayInfoAdapter.data.indices) {
            if (textId == displayInfoAdapter.data[i].textId) {
                return i
            }
        }
        return -1
    }

    /**
     * Only a real app UI config change rebuilds the toolbar; a system bar change alone returns
     * early. The menu flags are reset because the new layouts start GONE. The refresh runs 100 ms
     * later from the new toolbar's message queue.
     */
    override fun onUiConfigChanged(
        activity: BaseActivity,
        orientation: Int,
        configuration: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, orientation, configuration)
        if (configuration.isSystembarchanged) {
            return
        }
        if (!configuration.appUiConfig.isChanged()) {
            return
        }
        isInfoMenuShown = false
        isNormalMenuShown = false
        isInfoMissTipShown = false
        shouldResetMenu = true
        // The old toolbar is detached before initToolbar adds a new one, so the root view never
        // holds two of them.
        removeExtraViewFromRootView(toolbarLayout, false)
        initToolbar()
        toolbarLayout.postDelayed({
            refreshButtonState(watermarkImagePack,
                watermarkState.isSatisfyProcessableCondition)
        }, 100)
    }

    override fun onClick(view: View) {
        val id = view.id
        when {
            id == R.id.watermark_position_view ||
            id == R.id.watermark_font_size_view ||
            id == R.id.watermark_display_info_view -> {
                // The three buttons act only while the normal menu is shown or fading in. This
                // guard also blocks taps that land on a button during its fade-out.
                if (!isNormalMenuShown) {
                    GLog.e("EditorWatermarkUIController", "onClick Do not display list when not in general watermark.")
                    return
                }
                when (view.id) {
                    R.id.watermark_display_info_view -> {
                        // The missing-info tip belongs only to the display-info list. The position
                        // and font-size lists always hide it.
                        infoMissTipLayout.visibility = if (this.isInfoMissTipShown) View.VISIBLE else View.GONE
                        displayInfoList.setAdapter(displayInfoAdapter)
                    }
                    R.id.watermark_position_view -> {
                        infoMissTipLayout.visibility = View.GONE
                        displayInfoList.setAdapter(positionAdapter)
                    }
                    R.id.watermark_font_size_view -> {
                        infoMissTipLayout.visibility = View.GONE
                        displayInfoList.setAdapter(fontSizeAdapter)
                    }
                    else -> {}
                }
                val layoutParams = menuReturnImage.layoutParams as RelativeLayout.LayoutParams
                // The list is measured with unspecified specs to get its full content width, which
                // can exceed the screen before the margin is chosen.
                displayInfoList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val menuReturnImageWidth = menuReturnImage.width
                val displayInfoListWidth = displayInfoList.measuredWidth
                val currentWindowWidth = DisplayUtils.getWindowSize(getActivityFromView(mContext)).x
                val marginStart = mContext.resources.getDimension(R.dimen.watermark_menu_return_image_margin_start)
                val marginEnd = mContext.resources.getDimension(R.dimen.watermark_menu_return_image_margin_end)
                val notMargin = mContext.resources.getDimension(R.dimen.watermark_menu_return_image_not_margin)

                // The wider margin applies only when the return image, the list and both margins
                // do not fit the window. Example: 48 + 16 + 1000 + 24 = 1088 px against a 1080 px
                // window uses marginStart; against 1200 px it uses notMargin.
                layoutParams.marginStart =
                    if (menuReturnImageWidth + marginEnd + displayInfoListWidth + marginStart >= currentWindowWidth) marginStart.toInt() else notMargin.toInt()
                menuReturnImage.layoutParams = layoutParams
                playMenuSwitchAnimation(false, true)
            }
            id == R.id.watermark_menu_return_image -> {
                // Return is allowed only while the info menu is shown or fading in. It then fades
                // the info menu out and the buttons back in.
                if (!isInfoMenuShown) {
                    GLog.e("EditorWatermarkUIController", "onClick Don't show the menu when not in the list.")
                    return
                }
                playMenuSwitchAnimation(true, false)
            }
            else -> {}
        }
    }

    /**
     * Read fresh from the state on each access, so it follows whatever pack the state holds at
     * that moment.
     */
    private val watermarkImagePack: WatermarkImagePack?
        get() {
            val state: EditorWatermarkState = watermarkState
            return state.imagePack
        }

    /**
     * Keeps a private copy of the bitmap alongside the texture. updateTextureOnAnimateStopped and
     * startPrivacyWatermarkInAnimation work only through transparentTexture, which is set here.
     */
    fun setTransparentBitmap(transparentBitmap: Bitmap?, texture: Texture) {
        this.transparentBitmapCopy = BitmapUtils.copyBitmap(transparentBitmap)
        BitmapUtils.copyBitmapTo(transparentBitmap, this.transparentBitmapCopy)
        this.transparentTexture = texture
    }

    /**
     * A null texture is ignored. Otherwise the view shows the texture at its own size and leaves
     * animation mode.
     */
    fun applyTexture(texture: Texture?) {
        texture?.run {
            mEditorState.editorView.setTextureNotInvalidate(this)
            mEditorState.editorView.updateTextureSize(Size(width, height))
            mEditorState.editorView.setIsDoingAnimation(false)
        }
    }

    override fun getToolBarContainerHeightWidthDimenId(): Int {
        return R.dimen.picture3d_watermark_container_bar_height
    }

    override fun getTitle(): Int {
        return R.string.picture_editor_text_watermark
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return 0
    }

    override fun isComparable(): Boolean {
        return false
    }

    internal val watermarkState: EditorWatermarkState
        get() {
        return mEditorState as EditorWatermarkState
    }

    /**
     * An item that is already disabled is left alone. A missing id or a disabled item means no
     * redraw.
     */
    fun setMenuItemEnabled(menuItemId: Int, enable: Boolean) {
        val pair = findMenuItemById(typeAdapter.data, menuItemId)
        val menuItem = pair.second
        if (menuItem != null && menuItem.isEnable) {
            menuItem.isEnable = enable
            typeAdapter.updateItemView(pair.first)
        }
    }

    /**
     * Unlike setMenuItemEnabled, this always writes the new value and redraws the item, whether
     * the current value is true or false.
     */
    fun setMenuItemSelectable(menuItemId: Int, enable: Boolean) {
        val pair = findMenuItemById(typeAdapter.data, menuItemId)
        val menuItem = pair.second
        if (menuItem != null) {
            menuItem.isSelectable = enable
            typeAdapter.updateItemView(pair.first)
        }
    }

    /**
     * Returns an empty string when no custom text is stored or the lookup yields null.
     */
    fun getWatermarkCustomInfo(): String {
        return ConfigAbilityWrapper.getString("watermark_custom_info_key", "") ?: ""
    }

    /**
     * Nothing is stored when the application context is not a GalleryApplication or has no
     * settings ability. setPrivacyWatermarkCustomInfo below follows the same rule.
     */
    fun setWatermarkCustomInfo(watermarkCustomInfo: String?) {
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use { ability -> ability.setWatermarkCustomInfo(watermarkCustomInfo) }
    }

    fun setPrivacyWatermarkCustomInfo(customInfo: String?) {
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use { ability -> ability.setPrivacyWatermarkCustomInfo(customInfo) }
    }

    fun savePrivacyWatermarkCustomInfo(customInfo: String?) {
        watermarkState.savePrivacyWatermarkCustomInfo(customInfo)
    }

    /**
     * The pack's info is replaced with a copy whose spring params carry the new content. With
     * silent true only the pack changes. With false, the listener also gets position with a null
     * view.
     */
    fun setSpringWatermarkCustomInfo(customInfo: String?, position: Int, silent: Boolean = true) {
        watermarkImagePack?.info = watermarkImagePack?.info?.copy(
            springFestivalParams = watermarkImagePack?.springWatermarkParams?.copy(content = customInfo)
        )
        if (!silent) {
            editorStateIconListener.onSpringWatermarkStyleSelected(null, position)
        }
        GLog.d("EditorWatermarkUIController",
            "[setSpringWatermarkCustomInfo] customInfo${watermarkImagePack?.info?.springFestivalParams?.content}")
    }

    /**
     * Works exactly like setSpringWatermarkCustomInfo and writes to the same content field. The
     * random item calls it silently and then decides for itself whether to notify.
     */
    fun setSpringWatermarkLots(lots: String?, position: Int, silent: Boolean = true) {
        watermarkImagePack?.info = watermarkImagePack?.info?.copy(
            springFestivalParams = watermarkImagePack?.springWatermarkParams?.copy(content = lots)
        )
        if (!silent) {
            editorStateIconListener.onSpringWatermarkStyleSelected(null, position)
        }
        GLog.d("EditorWatermarkUIController",
            "[setSpringWatermarkLots] customInfo${watermarkImagePack?.info?.springFestivalParams?.content}")
    }

    /**
     * Sends taps on display-info items by view id. Location checks privacy authorization, custom
     * info opens the edit dialog, and any other item toggles at once.
     */
    inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View?, position: Int, menuItemViewData: EditorMenuItemViewData) {
            GLog.d("EditorWatermarkUIController", "onItemClick position: $position")
            when (view?.id) {
                R.id.picture3d_editor_id_watermark_location -> {
                    checkPrivacyPermission(view, position, menuItemViewData)
                }
                R.id.picture3d_editor_id_watermark_custom_info -> {
                    checkCustomInfoIsSelected(view, position, menuItemViewData)
                }
                else -> {
                    displayInfoAdapter.switchSelectState(view, position)
                }
            }
        }

        /**
         * The position passed on indexes the filtered display-info list that refreshButtonState
         * built, not the full resource list.
         */
        override fun onItemSelected(view: View?, position: Int, data: EditorMenuItemViewData?) {
            GLog.d("EditorWatermarkUIController", "onItemSelected position: $position")
            editorStateIconListener.onEditorStateIconSelected(view, position)
        }

        override fun onItemUnselected(view: View?, position: Int, data: EditorMenuItemViewData?) {
            GLog.d("EditorWatermarkUIController", "onItemUnSelected position: $position")
            editorStateIconListener.onEditorStateIconUnselected(view, position)
        }
    }

    /**
     * Only selection matters for the position and font-size lists. Taps and unselection are
     * ignored, since the adapters cannot unselect the current item.
     */
    inner class OnPositionItemClickListener : BaseRecyclerAdapter.OnItemClickListener<TextViewData> {
        override fun onItemClick(view: View?, position: Int, data: TextViewData?) {
        }

        override fun onItemSelected(view: View?, position: Int, data: TextViewData?) {
            editorStateIconListener.onEditorStateIconSelected(view, position)
        }

        override fun onItemUnselected(view: View?, position: Int, data: TextViewData?) {
        }
    }

    inner class OnPrivacyItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            when (view.id) {
                // Each tap on the custom item opens the dialog, even when it is already selected.
                // Applying the style happens separately through onItemSelected.
                PRIVACY_CUSTOM_ID -> {
                    mContext?.let {
                        showPrivacyWatermarkCustomDialog(it, privacyStyleAdapter?.selectedPosition ?: -1)
                    }
                }
                else -> {

                }
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            editorStateIconListener.onPrivacyWatermarkStyleSelected(view, position)
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    inner class OnSpringItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            GLog.d("EditorWatermarkUIController", "OnSpringItemClickListener position:$position,isSelected:${data.isSelected}")

            // The use is recorded for any tap in the spring list, before the item type is checked.
            markSpringWatermarkUsed()
            when (view.id) {
                SPRING_CUSTOM_ID -> {
                    mContext?.let {
                        showSpringWatermarkCustomDialog(it, springStyleAdapter?.selectedPosition ?: -1)
                    }
                }
                SPRING_RANDOM_ID -> {
                    // Each tap draws a new greeting and stores it silently in the pack, then
                    // relabels the item with the again text.
                    setSpringWatermarkLots(randomGreeting(), SpringFestivalStyle.LOTS.ordinal)

                    springLotsItems?.get(position)?.textId = R.string.picture_editor_text_watermark_spring_festival_lots_again
                    springStyleAdapter?.updateItemView(position)

                    // Re-applies the style only when the item is already selected. For an
                    // unselected item, onItemSelected reports the selection instead.
                    if  (data.isSelected) {
                        editorStateIconListener.onSpringWatermarkStyleSelected(view, position)
                    }

                    GLog.d("EditorWatermarkUIController", "Greeting content: ${watermarkImagePack?.info?.springFestivalParams?.content}")
                }
                else -> {

                }
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d("EditorWatermarkUIController", "OnSpringItemClickListener onItemSelected position:$position")

            when (view.id) {
                // Selecting the custom item does nothing here. The style is applied only when its
                // dialog is confirmed, through setSpringWatermarkCustomInfo with silent false.
                SPRING_CUSTOM_ID -> {

                }
                else -> {
                    editorStateIconListener.onSpringWatermarkStyleSelected(view, position)
                }
            }
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d("EditorWatermarkUIController", "OnSpringItemClickListener onItemUnselected position:$position,LOTS.ordinal:${SpringFestivalStyle.LOTS.ordinal}")

            // Leaving the lots item restores its original label, undoing the again text set by a
            // draw or by refreshButtonState.
            if  (position == SpringFestivalStyle.LOTS.ordinal) {
                springLotsItems?.get(position)?.textId = R.string.picture_editor_text_watermark_spring_festival_lots
                springStyleAdapter?.updateItemView(position)
            }
        }
    }

    inner class OnTypeItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            // Taps on non-selectable items explain why they are blocked. The hassel item picks the
            // panorama or shoot-info toast from the flags set by refreshButtonState; spring and
            // frame always use the shoot-info toast. Selectable items show nothing here.
            if (view.id == WATERMARK_ID_HASSELBLAD && !data.isSelectable) {
                if (panoramaLimited) {
                    ToastUtil.showShortToast(R.string.picture_editor_text_watermark_panorama_limit_toast)
                } else if (shootInfoLimited) {
                    ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
                }
            }
            if (view.id == WATERMARK_ID_SPRING_FESTIVAL && !data.isSelectable) {
                ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
            }
            if (view.id == WATERMARK_ID_FRAME && !data.isSelectable) {
                ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            // Only the tapped view goes to the listener, so the receiver tells styles apart by
            // view id, not by position in the filtered list.
            editorStateIconListener.onEditorStateIconClick(view)
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    /**
     * The toolbar is detached and backgrounds are cleared before the base teardown. After it, open
     * dialogs are dismissed, the editor view listeners are removed, and the temp bitmap is
     * recycled.
     */
    override fun destroyView() {
        toolbarLayout.setBackgroundResource(android.R.color.transparent)
        mTitleBarContainer.setBackgroundResource(android.R.color.transparent)
        removeExtraViewFromRootView(toolbarLayout, false)
        // With null, this only runs a pending relayout, before the base teardown.
        updateClipFrame(null)
        super.destroyView()

        watermarkInfoDialog?.dismiss()
        privacyInfoDialog?.dismiss()
        springInfoDialog?.dismiss()

        mEditorState.editorView.removeAnimationRenderListener(this)
        mEditorState.editorView.removeAnimationRenderListener(renderAnimationListener)
        mEditorState.editorView.removeGLRenderListener(renderListener)
        tempBitmap?.recycle()
    }

    fun startAlphaAnimation(newTexture: Texture) {
        // Stores the texture that onAnimationEnd applies for a float-type pattern once the editor
        // view's animation finishes.
        watermarkTexture = newTexture
        startAlphaAnimation()
    }

    internal fun startAlphaAnimation() {
        changeWatermarkAnimationState(true)

        // Animation mode is switched on in a posted task, so it takes effect after the current
        // work on the queue. The animating flag is already true before that.
        post {
            mEditorState.editorView.setIsDoingAnimation(true)
        }
    }

    fun startFrameAlphaAnimation(newTexture: Texture) {
        // Stores the texture that onAnimationEnd applies for a frame-type pattern. The clip frame
        // is fitted to it before the animation starts.
        frameTexture = newTexture
        changeWatermarkAnimationState(true)

        post {
            updateClipFrame(newTexture)
            mEditorState.editorView.setIsDoingAnimation(true)
        }
    }

    fun startFrameAnimation(texture: Texture, animType: Int) {
        changeWatermarkAnimationState(true)

        (mContext as Activity).runOnUiThread {
            // ANIM_TYPE_INVALID skips fitting the clip frame, but animation mode is still switched
            // on.
            if (animType != ANIM_TYPE_INVALID) {
                updateClipFrame(texture)
            }
            mEditorState.editorView.setIsDoingAnimation(true)
        }
    }

    /**
     * Start the privacy watermark animation.
     * @param isChecked when false, the texture without watermark is shown before the animation.
     * @param postEffectTexture the texture shown when the animation ends.
     * @param withoutWatermarkTexture the texture without watermark.
     * @param transparentBitmap the bitmap used to update the transparent texture.
     */
    fun startPrivacyWatermarkInAnimation(
        isChecked: Boolean,
        postEffectTexture: Texture,
        withoutWatermarkTexture: Texture,
        transparentBitmap: Bitmap,
    ) {
        changeWatermarkAnimationState(true)

        // The extra listener applies postEffectTexture when the animation ends and then
        // unregisters itself, so each call registers it again.
        mEditorState.editorView.addAnimationRenderListener(renderAnimationListener)
        this.postEffectTexture = postEffectTexture
        // When isChecked is false, the unwatermarked image is put on screen without invalidating,
        // before the animation starts.
        if (!isChecked) {
            mEditorState.editorView.apply {
                setTextureNotInvalidate(withoutWatermarkTexture)
                updateTextureSize(Size(withoutWatermarkTexture.width, withoutWatermarkTexture.height))
            }
        }

        // update the transparent texture
        post {
            transparentTexture?.updateBitmap(transparentBitmap)
            mEditorState.editorView.setIsDoingAnimation(true)
        }
    }

    /**
     * Registered only by startPrivacyWatermarkInAnimation. When the animation ends it shows
     * postEffectTexture, leaves animation mode and removes itself. The animating flag clears even
     * when no texture was set.
     */
    inner class AnimationRenderListener : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationUpdate(type: Int) {
        }

        override fun onAnimationStart(type: Int) {

        }

        override fun onAnimationEnd(type: Int) {
            postEffectTexture?.let {
                mEditorState.editorView.run {
                    setTextureNotInvalidate(it)
                    updateTextureSize(Size(it.width, it.height))
                    setIsDoingAnimation(false)
                    removeAnimationRenderListener(renderAnimationListener)
                }
            }

            changeWatermarkAnimationState(false)
        }
    }

    companion object {
        /**
         * ANIM_TYPE_INVALID is the starting value of selectedWatermarkType, and passed as animType
         * it makes startFrameAnimation skip the clip frame update.
         */
        const val ANIM_TYPE_INVALID = -1
        const val ANIM_TYPE_FRAME_TO_OTHER_WATERMARK = 3
        const val ANIM_TYPE_FRAME_TO_FRAME = 2
        const val ANIM_TYPE_FRAME_IN = 1
        const val ANIM_TYPE_FRAME_TO_EMPTY = 0
        /**
         * Cubic curve with control points (0.33, 0) and (0.67, 1), easing in and out the same
         * amount. Both menu fade animators use it.
         */
        internal val animInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

        private val WATERMARK_ID_NONE = R.id.picture3d_editor_id_watermark_none
        private val WATERMARK_ID_SPRING_FESTIVAL = R.id.picture3d_editor_id_watermark_spring_festival
        private val WATERMARK_ID_COMMON = R.id.picture3d_editor_id_watermark_common
        private val WATERMARK_ID_HASSELBLAD = R.id.picture3d_editor_id_watermark_hasselblad
        private val WATERMARK_ID_PRIVACY = R.id.picture3d_editor_id_watermark_privacy
        private val WATERMARK_ID_FRAME = R.id.picture3d_editor_id_watermark_frame
        private val WATERMARK_ID_STREET = R.id.picture3d_editor_id_watermark_street
        private val WATERMARK_ID_LONELY_PLANET = R.id.picture3d_editor_id_watermark_lonely_planet
        private val WATERMARK_ID_COLOR = R.id.picture3d_editor_id_watermark_color

        /**
         * View ids that the privacy and spring click listeners compare against, to tell the custom
         * and random items apart from the fixed styles.
         */
        val PRIVACY_CUSTOM_ID = R.id.picture_editor_privacy_watermark_custom
        val SPRING_CUSTOM_ID = R.id.picture_editor_spring_watermark_custom
        val SPRING_RANDOM_ID = R.id.picture_editor_spring_watermark_random
    }
}
