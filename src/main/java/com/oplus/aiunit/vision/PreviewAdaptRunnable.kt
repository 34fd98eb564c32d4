package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.videoeditorpage.R
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorMemoriesBaseUiController
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSpeederUIController
import com.oplus.supertext.core.compressor.BitmapCompressor
import com.oplus.supertext.ostatic.SuperTextStatic

/**
 * Runs one of several posted layout or OCR tasks, chosen by [kind], on four captured values.
 */
class PreviewAdaptRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val flag: Boolean,
    @JvmField val kind: Int
) : Runnable {

    /**
     * The OCR form: the callback comes last, after the hide-mask flag.
     */
    constructor(owner: Any?, compressor: Any?, flag: Boolean, callback: Any?, kind: Int) :
        this(owner, compressor, callback, flag, kind)

    override fun run() {
        when (kind) {
            // The memories preview area takes the edge margins, once it has been laid out.
            1 -> {
                val activity = first as BaseActivity
                val controller = second as EditorMemoriesBaseUiController
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d(TAG, "adaptPreviewArea, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                val previewArea = controller.previewArea ?: return
                val margins = controller.calculateEdgeMargins(third as AppUiResponder.AppUiConfig, flag, activity)
                val params = previewArea.layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = margins[0]
                params.topMargin = margins[1]
                params.marginEnd = margins[2]
                params.bottomMargin = margins[3]
                previewArea.layoutParams = params
            }
            // The speeder's menu takes the tool bar content size after its own params are set.
            2 -> {
                val activity = second as BaseActivity
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d(TAG, "adaptToolBarContainer, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                val menuLayout = (first as EditorSpeederUIController).menuLayout ?: return
                adaptToolBarContent(activity, flag, third as AppUiResponder.AppUiConfig, menuLayout)
            }
            // OCR of a prepared compressor, handed on from the worker thread with the current type.
            4 -> {
                val statik = first as SuperTextStatic
                statik.ocrBitmapCompressorDefault(
                    second as BitmapCompressor, third as SuperTextStatic.StaticOcrCallBack, flag, statik.ocrType
                )
            }
        }
    }

    private companion object {
        const val TAG = "PreviewAdaptRunnable"
    }
}

/**
 * Sizes an editor's tool bar content along the bar: the window width in portrait, the window
 * height less the title and bottom navigation bars in landscape (in dp, then back to pixels).
 * The other side wraps its content.
 */
internal fun adaptToolBarContent(
    activity: BaseActivity,
    isLandscape: Boolean,
    config: AppUiResponder.AppUiConfig,
    view: View
) {
    val titleBarHeight = activity.resources.getDimensionPixelOffset(R.dimen.video_editor_titlebar_height)
    val along = if (isLandscape) {
        (config.windowHeight.current as Int) - titleBarHeight - activity.bottomNaviBarHeight(false)
    } else {
        config.windowWidth.current as Int
    }
    val size = ScreenUtils.dpToPixel(VideoEditorUIConfig.getToolBarContentSize(ScreenUtils.pixelToDp(along), isLandscape))
    val params = view.layoutParams
    if (isLandscape) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = size
    } else {
        params.width = size
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    view.layoutParams = params
}
