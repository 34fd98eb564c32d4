/*
 * Drives the portrait blur editing panel by linking a ruler scroller to a value label and to
 * callbacks set by its owner. Each ruler position is mirrored with
 * `convertToRulerValueByApertureIndex` before it leaves the controller. `getApertureByIndex` turns
 * the mirrored position into the number shown in the label. `onSelectValueChanged` applies the new
 * value, either live during a drag or only when the touch ends, depending on the cached CPU level.
 * `onViewCreated` must run before `setDefaultValue` or the animations can reach the ruler.
 * `destroyView` then detaches the listener and stops the vibrator.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.TextView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.cpu.CPUPerformanceManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.RuleScrollerView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState

class EditorPortraitBlurUIController(
    context: PictureContext,
    private val container: ViewGroup?,
    state: EditorBaseState?,
) :
    EditorNavigateUIController(
        context,
        container,
        state,
    ),
        RuleScrollerView.OnSelectValueChangeListener {

    /**
     * Receives the mirrored position (MAX_VALUE_RULER minus the ruler position) whenever a blur
     * value should be applied; while it is null, values are dropped.
     */
    var onSelectValueChanged: ((value: Int) -> Unit)? = null
    /**
     * Maps the mirrored position to the aperture number shown in valueText; if the function or its
     * result is null, the text stays unchanged.
     */
    var getApertureByIndex: ((rulerIndex: Int) -> Float)? = null
    private var valueText: TextView? = null
    /**
     * Last ruler position seen; it is -1 until setDefaultValue or a user drag sets it.
     */
    private var currentValue: Int = -1
    /**
     * True from a user drag until onChangeValueComplete applies the value on a normal-level CPU.
     */
    private var isUserChanging: Boolean = false
    private var interpolator: Interpolator = COUIEaseInterpolator()
    /**
     * Set by startExitAnim; it can be read from outside but only written here.
     */
    var isExited: Boolean = false
        private set
    /**
     * Computed on first access and then cached for the controller's lifetime, so the CPU level is
     * read only once.
     */
    private val cpuNormalLevel: Boolean by lazy {
        val cpuPerformanceLevel = CPUPerformanceManager.cpuPerformanceLevel
        val isNormal = cpuPerformanceLevel == CPUPerformanceManager.CPUPerformanceLevel.NORMAL
        GLog.d("EditorPortraitBlurUIController", "applyEffectWhenTouchUp  $isNormal")
        isNormal
    }

    init {
        mReconfigureViewIds = listOf(
            R.id.toolbar_layout,
            R.id.icon_text,
            R.id.scroller_view,
            R.id.icon_text_layout,
            R.id.icon_text_icon,
            R.id.text_strong,
            R.id.text_weak
        )
    }

    override fun canSelectValueChange(): Boolean {
        return true
    }

    override fun getFunctionMenu(): EditorLinearListView? {
        return null
    }

    override fun getTitle(): Int {
        return com.oplus.gallery.basebiz.R.string.picture3d_editor_text_portrait_blur
    }

    override fun isComparable(): Boolean {
        return false
    }

    override fun onChangeValueComplete(value: Int) {
        // On a normal CPU the effect is applied only once the touch ends.
        if (cpuNormalLevel && (isUserChanging || (currentValue != -1 && currentValue != value))) {
            // Example: currentValue is 3 from setDefaultValue and the ruler completes at 7 without
            // a drag, so 21 - 7 = 14 is sent.
            val convertToApertureValue = convertToRulerValueByApertureIndex(value)
            onSelectValueChanged?.invoke(convertToApertureValue)
            isUserChanging = false
        }
    }

    override fun onStartChangeValue() {

    }

    override fun onSelectValueChanged(value: Int, fromUser: Boolean) {
        // Ignores programmatic moves and repeats of the same position, so each new step vibrates
        // and updates only once.
        if (fromUser && currentValue != value) {
            VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true)
            currentValue = value
            isUserChanging = true
            val convertToRealValue = convertToRulerValueByApertureIndex(value)
            updateValueText(getApertureByIndex?.invoke(convertToRealValue))
            // On a CPU level other than NORMAL the effect follows the drag live; otherwise it
            // waits for onChangeValueComplete.
            if (!cpuNormalLevel) {
                onSelectValueChanged?.invoke(convertToRulerValueByApertureIndex(value))
            }
        }
    }

    override fun onViewCreated() {
        valueText = container?.findViewById(R.id.icon_text)
        mTitleBarView?.updateButton(mContext.getString(R.string.picture3d_button_save))
        mTitleBarView?.setTitleAndButtonMarquee()
        // The ruler covers positions 0 to 21 and reports every move back to this controller.
        mRuleScrollerView = container?.findViewById(R.id.scroller_view)
        mRuleScrollerView?.apply {
            setStartValue(MIN_VALUE_RULER)
            setEndValue(MAX_VALUE_RULER)
            setOnSelectValueChangeListener(this@EditorPortraitBlurUIController)
            // Waits for the ruler's first pre-draw so the enter animation starts after layout; the
            // listener removes itself to fire only once, and returns true so that frame still
            // draws.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    this@apply.viewTreeObserver.removeOnPreDrawListener(this)
                    GLog.d("EditorPortraitBlurUIController", "addOnPreDrawListener startEnterAnim")
                    startEnterAnim()
                    return true
                }

            })
        }
    }

    override fun getToolBarContainerWidthDimenId(): Int {
        return R.dimen.picture3d_editor_toolbar_width_landscape
    }

    override fun getToolbarLayoutId(appUiConfig: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
            R.layout.picture3d_editor_portrait_blur_toolbar_landscape
        } else {
            R.layout.picture3d_editor_portrait_blur_toolbar
        }
    }

    override fun destroyView() {
        super.destroyView()
        // Clears the listener so the ruler stops calling this controller once its views are
        // destroyed.
        mRuleScrollerView?.setOnSelectValueChangeListener(null)
        VibratorUtils.terminate()
    }

    override fun hideDialog(type: Int) {
        // Only DIALOG_TYPE_ON_SAVING reaches the loading helper; any other type is logged as a
        // warning and ignored.
        when (type) {
            DIALOG_TYPE_ON_SAVING -> mEditorState.loadingHelper.hideDialog(0L)
            else -> GLog.w("EditorPortraitBlurUIController", "hideDialog, unKnow type $type")
        }
    }

    override fun showDialog(type: Int) {
        when (type) {
            DIALOG_TYPE_ON_SAVING -> mEditorState.loadingHelper.showDialog(300L)
            else -> GLog.w("EditorPortraitBlurUIController", "showDialog, unKnow type $type")
        }
    }

    internal fun updateValueText(value: Float?) {
        // Example: 11.0 shows "11" and 10.5 shows "10.5", while 8.0 stays "8.0" because it is
        // below MIN_REMOVE_POINT_BLUR_VALUE.
        value ?: return
        // Values from 10 upwards without a fraction are shown as whole numbers.
        if (value >= MIN_REMOVE_POINT_BLUR_VALUE) {
            val intValue = value.toInt()
            if (value - intValue == 0f) {
                valueText?.text = intValue.toString()
                return
            }
        }
        valueText?.text = value.toString()
    }

    fun setDefaultValue(rulerValue: Int, showValue: Float?) {
        // Stored at once so that a later completion at another position counts as a change; the
        // ruler and label update is posted to the view's queue.
        currentValue = rulerValue
        mRuleScrollerView?.post {
            mRuleScrollerView?.setCurrentValue(rulerValue)
            updateValueText(showValue)
        }
    }

    fun startEnterAnim() {
        // The toolbar translates horizontally when the screen is not in landscape.
        val layoutHorizontal = !with(ScreenUtils) { mContext.isLand() }
        val startAnimSet = listOf(
            EditorAnimationUtils.createTranslationAnimator(
                mToolbarView,
                layoutHorizontal,
                30,
                0,
                300,
                interpolator
            ),
            EditorAnimationUtils.createAlphaAnimator(
                container,
                true,
                300,
                interpolator
            ))
        EditorAnimationUtils.startAnimationSet(
            startAnimSet,
            300,
            133,
            null
        )
    }

    fun startExitAnim() {
        // Set as soon as the exit starts, before the animation runs.
        isExited = true
        val layoutHorizontal = !with(ScreenUtils) { mContext.isLand() }
        val exitAnimSet = listOf(
            EditorAnimationUtils.createTranslationAnimator(
                mToolbarView,
                layoutHorizontal,
                0,
                30,
                150,
                interpolator
            ),
            EditorAnimationUtils.createAlphaAnimator(
                container,
                false,
                150,
                interpolator
            )
        )
        EditorAnimationUtils.startAnimationSet(
            exitAnimSet,
            150,
            0,
            null
        )
    }

    // The ruler runs in the opposite direction to the aperture index.
    fun convertToRulerValueByApertureIndex(value: Int): Int {
        // Example: 0 becomes 21, 21 becomes 0 and 5 becomes 16; applying the mapping twice gives
        // back the input.
        return MAX_VALUE_RULER - value
    }

    companion object {
        const val MIN_VALUE_RULER = 0
        /**
         * Bounds of the ruler positions; the conversion mirrors values across MAX_VALUE_RULER.
         */
        const val MAX_VALUE_RULER = 21
        const val MIN_REMOVE_POINT_BLUR_VALUE = 10
        const val DIALOG_TYPE_ON_SAVING = 1
    }

}
