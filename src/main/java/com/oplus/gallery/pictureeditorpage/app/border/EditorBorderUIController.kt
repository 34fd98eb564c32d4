/*
 * Drives the border editing screen's UI. onViewCreated inflates a toolbar above the title
 * container with two horizontal lists, border types and caption options, and wires each adapter to
 * a listener. Picking the movie-caption type asks EditorBorderState to switch modes;
 * drawTextDrawable then lays a CaptionTextView over the image, and the caption list toggles that
 * overlay's device name. captionView is shared state: drawTextDrawable sets it,
 * removeCaptionTextView clears it on the UI thread, and the render and save hooks read it and do
 * nothing while it is null.
 */
package com.oplus.gallery.pictureeditorpage.app.border

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkTypeAdapter
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.border.caption.BorderCaptionConfig
import com.oplus.gallery.pictureeditorpage.app.border.caption.CaptionTextView
import com.oplus.gallery.pictureeditorpage.app.border.track.BorderTrackEntry
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.supertext.core.utils.ThreadUtils

/**
 * Also registered as a BorderSheet save listener, so BorderSheet can call onPreSave on it.
 */
class EditorBorderUIController(context: PictureContext, rootView: ViewGroup, state: EditorBaseState) :
    EditorBaseUIController(context, rootView, state), BorderSheet.BorderSaveListener {

    private val pictureContext = context
    private var borderList: EditorLinearListView? = null
    private var captionList: EditorLinearListView? = null
    private var toolbarLayout: ConstraintLayout? = null

    private var captionView: CaptionTextView? = null
    /**
     * Supplies the delete icon drawn on the caption overlay; drawTextDrawable uses its intrinsic
     * width as the overlay's operation-icon size.
     */
    private var iconPack = BitmapIconPack(mContext)

    /**
     * The listeners compare against these ids: the movie-caption id against border item ids, the
     * model-name id against caption item view ids.
     */
    private val VIEW_ID_BORDER_MOVIE_CAPTION = R.id.picture3d_editor_id_border_movie_caption
    private val VIEW_ID_WATERMARK_MODEL_NAME = R.id.picture3d_editor_id_watermark_model_name

    private var typeAdapter: WatermarkTypeAdapter? = null
    private var menuAdapter: WatermarkMenuAdapter? = null

    companion object {
        private const val TAG = "EditorBorderUIController"
    }

    fun getContext(): PictureContext = pictureContext

    override fun onViewCreated() {
        GLog.d(TAG, "onViewCreated")
        mTitleBarContainer.setBackgroundResource(R.color.picture3d_editor_border_title_bar_bg_color)
        // The toolbar must be inflated and attached before the two lists are looked up, because
        // both are found inside it with findViewById.
        toolbarLayout =
            mLayoutInflater.inflate(R.layout.picture3d_editor_border_toolbar, mRootView, false) as ConstraintLayout
        PhotoEditorUIScheme.configViewRuleAboveTitleContainer(toolbarLayout!!)
        addExtraViewToRootView(toolbarLayout, false, true)
        toolbarLayout?.setBackgroundResource(R.color.picture3d_editor_border_title_bar_bg_color)
        captionList = toolbarLayout?.findViewById(R.id.border_caption_list)

        val captionConfig = EditorUIConfig.initEditorMenuAdapterData(
            mContext, R.array.picture3d_editor_array_border_caption_id_array,
            R.array.picture3d_editor_array_border_caption_icon_array,
            R.array.picture3d_editor_array_border_caption_text_array
        )
        menuAdapter = WatermarkMenuAdapter(mContext, captionConfig).apply {
            setItemClickListener(OnCaptionItemClickListener())
        }
        captionList?.adapter = menuAdapter
        captionList?.setOverScrollEnable(false)

        borderList = toolbarLayout?.findViewById(R.id.border_list)
        // A friction of 4.0f slows horizontal flings of the border list.
        borderList?.setHorizontalFlingFriction(4.0f)

        val iconIds = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_border_id_array)
        val itemNames = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_border_text_array)
        val menuDatas = EditorUIConfig.initEditorMenuAdapterData(iconIds.toList(), itemNames.toList())

        // An explicit iterator allows removal during the loop; removing inside a for-each loop
        // would throw ConcurrentModificationException. The movie-caption entry is dropped only
        // when the border-caption feature flag is false.
        val iterator = menuDatas.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            if (data.viewId == VIEW_ID_BORDER_MOVIE_CAPTION) {
                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_border_caption")) {
                    iterator.remove()
                }
            }
        }
        typeAdapter = WatermarkTypeAdapter(mContext, menuDatas)
        borderList?.adapter = typeAdapter
        typeAdapter?.setItemClickListener(OnTypeItemClickListener())
        // Marks the movie-caption entry as selected by default.
        typeAdapter?.selectById(VIEW_ID_BORDER_MOVIE_CAPTION)
    }

    /**
     * Lets the caption overlay draw onto the bitmap being saved. Returns null whenever no overlay
     * exists, whatever the input.
     */
    override fun onPreSave(bitmap: Bitmap?): Bitmap? {
        return captionView?.save(bitmap)
    }

    /**
     * Backgrounds are reset and the toolbar removed before the caption view. That removal is
     * posted to the UI thread, so it may finish after super.destroyView returns.
     */
    override fun destroyView() {
        toolbarLayout?.setBackgroundResource(android.R.color.transparent)
        mTitleBarContainer.setBackgroundResource(android.R.color.transparent)
        removeExtraViewFromRootView(toolbarLayout, false)
        removeCaptionTextView()
        super.destroyView()
    }

    /**
     * Builds a new caption overlay for the given config. It is added to the root view, and then
     * the toolbar is brought to the front so it stays above the overlay. Its GL invalidate
     * requests are routed back through onPostRender.
     */
    fun drawTextDrawable(captionConfig: BorderCaptionConfig) {
        // These assignments write shared ColorEntry values, so every other reader of WHITE and
        // TRANSPARENT sees them as well.
        ColorSizeEntry.ColorEntry.WHITE.color = Color.WHITE
        ColorSizeEntry.ColorEntry.TRANSPARENT.color = Color.TRANSPARENT
        val delDrawable = iconPack.getDelIconDrawable()

        captionView = CaptionTextView(mContext, captionConfig)
        // Sizes the operation icon from the delete drawable; for example, a drawable 48 px wide
        // gives 48f.
        captionView!!.setOpIconSize(delDrawable.intrinsicWidth.toFloat())
        // Turning off force-dark stops the system from recolouring the caption text in dark mode.
        captionView?.isForceDarkAllowed = false
        captionView?.setIcons(delDrawable)

        // Selects the first entry of the caption option list.
        menuAdapter?.setSelect(0, true)

        addExtraViewToRootView(captionView, true, false)
        toolbarLayout?.bringToFront()

        // The gesture animator is passed on only when the editor state has one.
        mEditorState.gestureAnimator?.let { gestureAnimator ->
            captionView?.setGestureAnimator(gestureAnimator)
        }
        captionView?.createAndSelectTextView()
        captionView?.setGLInvalidateRequest {
            onPostRender()
        }
    }

    /**
     * The second field is 1 when the overlay shows the device name. It is 0 when the name is
     * hidden or no overlay exists. The third field is always 0.
     */
    fun getTrackData(trackId: Int): BorderTrackEntry {
        return BorderTrackEntry(trackId, if (captionView?.showDeviceName == true) 1 else 0, 0)
    }

    fun refreshSize() {
        captionView?.refreshSize()
    }

    fun removeCaptionTextView() {
        // Posted to the UI thread, so callers on any thread are allowed. Detaching, recycling and
        // clearing the reference all happen together there.
        ThreadUtils.runOnUiThread {
            captionView?.let {
                removeExtraViewFromRootView(it, false)
                it.recycle()
            }

            captionView = null
        }
    }

    override fun onPostRender() {
        // View#invalidate must be called at UI thread, otherwise it may cause AndroidRuntime crash:
        // Only the original thread that created a view hierarchy can touch its views.
        if (Thread.currentThread().id == mContext.mainLooper.thread.id) {
            captionView?.invalidate()
        } else {
            // Off the main thread, the redraw is scheduled for the next animation frame rather
            // than run at once.
            captionView?.postInvalidateOnAnimation()
        }
    }

    override fun getTitle() = R.string.picture_editor_text_border_title

    /**
     * No toolbar layout id is returned; this controller inflates and attaches its own toolbar in
     * onViewCreated.
     */
    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig) = 0

    inner class OnTypeItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemSelected(view: View, i: Int, data: EditorMenuItemViewData?) {
            // Matches on the item's data id. The cast means mEditorState must be an
            // EditorBorderState, or a ClassCastException is thrown.
            if (data?.itemId == VIEW_ID_BORDER_MOVIE_CAPTION) {
                (mEditorState as EditorBorderState).switchToMovieCaption()
            }
        }

        override fun onItemClick(view: View, i: Int, item: EditorMenuItemViewData) {
            // DO NOTHING
        }

        override fun onItemUnselected(view: View, i: Int, data: EditorMenuItemViewData?) {
            // DO NOTHING
        }
    }

    inner class OnCaptionItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, i: Int, item: EditorMenuItemViewData) {
            // DO NOTHING
        }

        override fun onItemSelected(view: View, i: Int, data: EditorMenuItemViewData?) {
            // Matches on the clicked view's id, not the item data. Nothing happens while no
            // caption overlay exists.
            if (view.id == VIEW_ID_WATERMARK_MODEL_NAME) {
                captionView?.updateDeviceNameVisible(true)
            }
        }

        override fun onItemUnselected(view: View, i: Int, data: EditorMenuItemViewData?) {
            // The reverse of onItemSelected: deselecting the model-name item hides the device name
            // on the overlay.
            if (view.id == VIEW_ID_WATERMARK_MODEL_NAME) {
                captionView?.updateDeviceNameVisible(false)
            }
        }
    }
}
