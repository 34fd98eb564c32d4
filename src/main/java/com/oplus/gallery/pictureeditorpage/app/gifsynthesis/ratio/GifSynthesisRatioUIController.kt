/*
 * Builds the horizontal ratio menu for the GIF synthesis ratio step and links it to the preview
 * view model. onViewCreated fetches the view model through the owning GifSynthesisRatioState, sets
 * up the list view and creates the adapter from three resource arrays. Each tapped position is
 * mapped to a ClipRatio and sent to the view model in EDIT mode. On start, the view model's
 * current ratio is mapped back to a position, which is scrolled to, kept focused and selected
 * before the adapter is attached.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ratio

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController

class GifSynthesisRatioUIController(
    pictureContext: PictureContext, viewGroup: ViewGroup?, editorBaseState: EditorBaseState?
) : EditorBaseUIController(pictureContext, viewGroup, editorBaseState) {

    /**
     * Null until onViewCreated runs. It stays null if the owning state is not a
     * GifSynthesisRatioState or any link in the chain is null, and every use goes through a safe
     * call.
     */
    var previewViewModel: GifSynthesisViewModel? = null

    /**
     * Menu position of the ratio shown when the view is created; 0 stands for the original ratio.
     */
    private var ratioIndex = 0

    val context: PictureContext = pictureContext

    lateinit var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>
        private set

    init {
        // Registers the ratio list's id with the base controller's reconfigure view ids.
        mReconfigureViewIds = listOf(R.id.ratio_horizontal_list)
    }

    override fun getTitle(): Int {
        return R.string.picture_gif_synthesis_preview_ratio
    }

    override fun getToolbarLayoutId(appUiConfig: AppUiResponder.AppUiConfig): Int {
        // Uses the landscape toolbar layout when the editor UI config reports landscape, and the
        // portrait one otherwise.
        return if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
            R.layout.picture3d_gif_synthesis_ratio_toolbar_landscape
        } else R.layout.picture3d_gif_synthesis_ratio_toolbar
    }

    override fun onViewCreated() {
        previewViewModel = (mEditorState as? GifSynthesisRatioState)
            ?.editorPhotoPage?.gifSynthesisManager?.previewViewModel
        mEditorState.editorView.apply {
            // The editor view is flagged as not needing texture rendering for this step.
            setIsNoNeedRenderTexture(true)
        }
        mListView = mToolBarContainer.findViewById(R.id.ratio_horizontal_list)
        mListView?.apply {
            setOverScrollEnable(true)
        }
        mListView?.setHorizontalFlingFriction(4.0f)
        mListView.keepLastFocusItem(true)
        // Menu items come from the id, icon and text arrays. Their order must match both the
        // position mapping in onItemClick and the ratioIndex mapping below.
        menuAdapter =
            object : EditorMenuAdapter<EditorMenuItemViewData>(
                mContext, EditorUIConfig.initEditorMenuAdapterData(
                    mContext, R.array.picture_gif_synthesis_ratio_id_array,
                    R.array.picture_gif_synthesis_ratio_icon_array,
                    R.array.picture_gif_synthesis_ratio_text_array
                )
            ) {

                // Turns the border color's 0 to 255 alpha channel into a 0 to 1 fraction used as
                // the selected alpha; for example, 255 becomes 1.0 and 128 about 0.5.
                val outBorderAlpha =
                    (Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)) * 1f / 255)
                val maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)

                override fun createViewHolder(view: View, i: Int): BaseRecycleViewHolder {
                    val itemViewHolder = EditorMenuItemBorderAnimViewHolder(
                        view, EditorMenuItemBorderAnimation(), EditorPressAnimation()
                    )
                    setSupportPressAnim(itemViewHolder)
                    itemViewHolder.setSelectedAnimEnable(true)
                    itemViewHolder.setSelectedAnimView(itemViewHolder)
                    // Disabled and unselected alpha are 0 while the selected alpha is
                    // outBorderAlpha, so the animated border is visible only on the selected item.
                    itemViewHolder.setDisableAlpha(0F)
                    itemViewHolder.setUnselectedAlpha(0F)
                    itemViewHolder.setSelectedAlpha(outBorderAlpha)
                    val menuItemView = getMenuItemView(itemViewHolder)
                    menuItemView?.forceDrawOutBorder = true
                    itemViewHolder.setPressAnimListener(object : AnimationUpdateListener {
                        override fun onUpdateProgress(f: Float) {
                            // Blends the mask color into the item background by press progress. A
                            // mask color of 0 or a missing item view skips the update.
                            if (null != menuItemView && maskColor != 0) {
                                menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(f, maskColor)
                            }
                        }
                    })
                    return itemViewHolder
                }

                override fun bindData(
                    baseRecycleViewHolder: BaseRecycleViewHolder, i: Int, data: EditorMenuItemViewData?
                ) {
                    super.bindData(baseRecycleViewHolder, i, data)
                    getNameTextView(baseRecycleViewHolder).visibility = View.VISIBLE
                    val menuItemView = getMenuItemView(baseRecycleViewHolder)
                    menuItemView.normalDrawFlag = 47
                    menuItemView.selectedDrawFlag = 127
                    // The selected-state code is 1 when the item view is selected and 2 otherwise.
                    baseRecycleViewHolder.setViewSelectedState(
                        if (menuItemView.isSelected()) {
                            1
                        } else {
                            2
                        }
                    )
                }
            }
        menuAdapter.setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
            override fun onItemClick(view: View?, position: Int, data: EditorMenuItemViewData?) {
                // Positions 0 to 5 map to the six ratios in menu order, and any other position
                // falls back to the original ratio; for example, position 3 gives RATIO_3X4.
                val currentRatio = when (position) {
                    0 -> ClipRatio.RATIO_ORIGINAL
                    1 -> ClipRatio.RATIO_1X1
                    2 -> ClipRatio.RATIO_4X3
                    3 -> ClipRatio.RATIO_3X4
                    4 -> ClipRatio.RATIO_16X9
                    5 -> ClipRatio.RATIO_9X16
                    else -> ClipRatio.RATIO_ORIGINAL
                }
                GLog.d("GifSynthesisRatioUIController") {
                    "[onItemClick], position = $position, view = ${view?.id}, currentRatio = $currentRatio"
                }
                // EDIT mode only previews the ratio; APPLY is sent later by the state's clickDone.
                previewViewModel?.updatePreviewDisplayRatio(OperateMode.EDIT, currentRatio)
            }

            override fun onItemSelected(view: View?, position: Int, data: EditorMenuItemViewData?) {
                // Selection callbacks are forwarded to the controller's own onItemSelected and
                // onItemUnselected handlers.
                this@GifSynthesisRatioUIController.onItemSelected(view, position, data)
            }

            override fun onItemUnselected(view: View?, position: Int, data: EditorMenuItemViewData?) {
                this@GifSynthesisRatioUIController.onItemUnselected(view, position, data)
            }
        })
        // The current item cannot be unselected, so one ratio always stays chosen in the menu.
        menuAdapter.setCanUnselectCurrentPosition(false)
        val previewDisplayRatio = previewViewModel?.previewDisplayRatio
        // Inverse of the click mapping: RATIO_16X9 gives 4, and a null ratio (for example, when
        // the view model is missing) or the original ratio gives 0.
        ratioIndex = when (previewDisplayRatio) {
            ClipRatio.RATIO_1X1 -> 1
            ClipRatio.RATIO_4X3 -> 2
            ClipRatio.RATIO_3X4 -> 3
            ClipRatio.RATIO_16X9 -> 4
            ClipRatio.RATIO_9X16 -> 5
            else -> 0
        }
        // The index is clamped to be non-negative before the list scrolls to it and keeps focus on
        // it.
        val maxPosition = ratioIndex.coerceAtLeast(0)
        mListView?.smoothScrollToPosition(maxPosition)
        mListView?.setKeepFocusItemPosition(maxPosition)
        // The selection is set before setAdapter, so the list binds its items with the chosen
        // ratio already selected.
        menuAdapter.select(ratioIndex)
        mListView?.setAdapter(menuAdapter)
        mTitleBarView?.setTitleAndButtonMarquee()
    }

    override fun isComparable(): Boolean {
        return false
    }
}
