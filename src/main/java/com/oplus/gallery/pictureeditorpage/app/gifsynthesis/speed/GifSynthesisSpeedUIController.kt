/*
 * Builds and manages the seek bar that sets the GIF preview play interval. onViewCreated looks up
 * the page and its view model, then inflates the bar, whose starting position comes from the view
 * model's current interval. Each progress change is mapped back to seconds, shown in the label and
 * sent to the view model in EDIT mode. A UI configuration change can rebuild the bar and then sets
 * landscape or portrait margins, and destroyView removes the bar.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.speed

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

class GifSynthesisSpeedUIController(context: PictureContext, rootView: ViewGroup?, editorState: EditorBaseState?) :
    EditorBaseUIController(context, rootView, editorState) {

    val context: PictureContext = context

    /** 下方滑动控件 */
    lateinit var toolBarLayout: ConstraintLayout

    /** 设置滑动条 */
    lateinit var seekBar: COUISeekBar

    /** 滑动条显示文本 */
    lateinit var seekBarText: TextView

    var previewViewModel: GifSynthesisViewModel? = null
    var editablePage: EditablePhotoPage? = null

    /**
     * These dimensions are read lazily from resources on first use. The landscape bar height is
     * also used as the preview area's bottom margin.
     */
    private val bottomMarginLandscape: Int by lazy {
        mContext.resources.getDimensionPixelOffset(R.dimen.picture3d_gif_speed_container_bar_margin_bottom_landscape)
    }

    private val bottomMargin: Int by lazy {
        mContext.resources.getDimensionPixelOffset(R.dimen.picture3d_gif_speed_container_bar_margin_bottom)
    }

    private val barHeightLandscape: Int by lazy {
        mContext.resources.getDimensionPixelOffset(R.dimen.picture3d_gif_speed_container_bar_height_landscape)
    }

    override fun getTitle(): Int = R.string.picture_gif_synthesis_preview_speed

    /** 将slider的progress(0~13)映射为真实播放时间：progress=0 -> 1.5s, progress=13 -> 0.2s */
    private fun reverseSeekBarValue(progress: Int): Float {
        // The English locale keeps '.' as the decimal separator, so toFloat can parse the text.
        // The "0.#" pattern rounds to one decimal, so progress 7 gives 0.8 and progress 5 gives
        // the text "1", which is parsed as 1.0.
        val df = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
        df.applyPattern("0.#") // 保留 1 位小数，去掉末尾多余 0
        // Progress outside 0..13 falls back to 0.2 seconds when the data's jumpType is 2.
        // Otherwise it falls back to 0.5, which also happens when the page, manager or data is
        // null.
        val progressFloat = if (progress < 0 || progress >= 14) {
            when (editablePage?.gifSynthesisManager?.gifSynthesisData?.jumpType) {
                2 -> 0.2f
                else -> 0.5f
            }
        } else {
            (15.0f - progress.toFloat()) / 10.0f
        }
        val formatText = df.format(progressFloat)
        return formatText.toFloat()
    }

    /** 初始化底部速度调节栏 */
    fun initToolBar() {
        toolBarLayout = mLayoutInflater.inflate(
            R.layout.picture_gif_synthesis_speed_toolbar_layout,
            mRootView, false
        ) as ConstraintLayout

        seekBar = toolBarLayout.findViewById(R.id.seekbar_view)
        seekBarText = toolBarLayout.findViewById(R.id.gif_speed_value)
        seekBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)

        // 设置最大进度值
        seekBar.max = 13
        // Progress is set before the listener below is attached, so this starting position sends
        // no EDIT update. With no view model, the bar and the label stay as inflated.
        previewViewModel?.let {
            val currentSpeed = it.previewPlayIntervalInSecond
            // Inverse of reverseSeekBarValue, e.g. 1.0s gives progress 5. Rounds to the nearest
            // step so float noise does not shift the position.
            val currentProgress = ((1.5f - currentSpeed) * 10.0f).roundToInt()
            seekBar.progress = currentProgress
            seekBarText.text = mResources.getString(
                R.string.picture_gif_synthesis_play_speed,
                currentSpeed.toString()
            )
        }

        // 滑动条滑动事件
        seekBar.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                // Every change, whether from the user or from code, updates the label and the view
                // model, because fromUser is not checked.
                val resultSpeed = reverseSeekBarValue(progress)
                GLog.d(TAG) { "[onProgressChanged] resultSpeed = $resultSpeed" }
                seekBarText.text = mResources.getString(
                    R.string.picture_gif_synthesis_play_speed,
                    resultSpeed.toString()
                )

                previewViewModel?.let { viewModel ->
                    viewModel.updatePreviewPlayInterval(OperateMode.EDIT, resultSpeed)
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {}

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {}
        })

        // 设置toolBarLayout的具体属性
        PhotoEditorUIScheme.configViewRuleAboveTitleContainer(toolBarLayout)

        // 把toolBarLayout添加到rootView中
        addExtraViewToRootView(toolBarLayout, false, true)
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return 0
    }


    override fun isComparable(): Boolean {
        return false
    }

    /**
     * Requires initToolBar to have run already, since toolBarLayout is read here unconditionally.
     */
    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        uiType: Int,
        config: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, uiType, config)
        // UI配置是否发生变化
        if (config.appUiConfig.isChanged()) {
            // On a changed configuration the old bar is discarded and a new one is inflated. The
            // new bar re-reads the view model's interval, so the slider position survives the
            // rebuild.
            removeExtraViewFromRootView(toolBarLayout, false)
            initToolBar()
        }

        // 更新布局属性
        if (EditorUIConfig.isEditorLandscape(config.appUiConfig)) {
            // In landscape the preview area is raised by the bar's height, and in portrait that
            // margin is reset to 0.
            toolBarLayout.updateMargin(bottom = bottomMarginLandscape)
            mPreviewArea?.updateMargin(bottom = barHeightLandscape)
        } else {
            toolBarLayout.updateMargin(bottom = bottomMargin)
            mPreviewArea?.updateMargin(bottom = 0)
        }
    }

    /**
     * The page and the view model must be set before initToolBar. It reads the view model for the
     * starting position, and the progress mapping reads the page for its fallback speed.
     */
    override fun onViewCreated() {
        editablePage = (mEditorState as? GifSynthesisSpeedState)?.editorPhotoPage
        previewViewModel = editablePage?.gifSynthesisManager?.previewViewModel
        mEditorState.getEditorView().setIsNoNeedRenderTexture(true)
        initToolBar()
    }

    override fun destroyView() {
        removeExtraViewFromRootView(toolBarLayout, false)
        // Clears the preview margin that the landscape layout may have set to the bar height.
        mPreviewArea?.updateMargin(bottom = 0)
        super.destroyView()
    }

    companion object {
        private const val TAG = "GifSynthesisSpeedUIController"
    }
}
