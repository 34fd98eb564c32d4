/*
 * Builds the horizontal menu of play order choices for the GIF synthesis editor and turns taps
 * into preview updates. onViewCreated reads the shared view model through the owning
 * GifSynthesisPlayOrderState. It fills an EditorMenuAdapter from three resource arrays and sets up
 * each holder's selection and press animations. Positions 0, 1 and 2 map to ORDER_POSITIVE,
 * ORDER_REVERSE and ORDER_FETCH in two places: when a tap sends an EDIT update, and when the
 * current order picks the initially selected item. The order of the resource arrays must match
 * this mapping.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.playorder

import android.graphics.Color
import android.text.TextUtils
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
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.PlayOrder
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController

/**
 * GIF 合成播放顺序 UIController
 *
 */
class GifSynthesisPlayOrderUIController(context: PictureContext,
    rootView: ViewGroup?, state: EditorBaseState?) : EditorBaseUIController(context, rootView, state) {
    /**
     * Taken from the state in onViewCreated. It stays null if the state is not a
     * GifSynthesisPlayOrderState, and then taps change only the menu selection.
     */
    private var viewModel: GifSynthesisViewModel? = null
    private lateinit var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>
    /**
     * Item position that matches the view model's play order when the view was created. It is 0
     * when the order is missing or unmapped.
     */
    private var selectedIndex = 0
    private val context: PictureContext

    init {
        this.context = context
        // The same id is looked up in onViewCreated to find the list that hosts the menu.
        mReconfigureViewIds = listOf(R.id.ratio_horizontal_list)
    }

    override fun onViewCreated() {
        // Tells the editor view that this step needs no texture render, in line with the sheet's
        // empty generateTexture.
        mEditorState.getEditorView().setIsNoNeedRenderTexture(true)
        val editorState: GifSynthesisPlayOrderState? = mEditorState as? GifSynthesisPlayOrderState
        viewModel = editorState?.editorPhotoPage?.getGifSynthesisManager()?.previewViewModel
        mListView = mToolBarContainer.findViewById(R.id.ratio_horizontal_list)
        mListView?.setOverScrollEnable(false)
        mListView?.setHorizontalFlingFriction(4f)
        mListView?.keepLastFocusItem(true)

        lateinit var itemData: ArrayList<EditorMenuItemViewData>
        itemData = EditorUIConfig.initEditorMenuAdapterData(
            mContext,
            R.array.picture_gif_synthesis_play_order_id_array,
            R.array.picture_gif_synthesis_play_order_icon_array,
            R.array.picture_gif_synthesis_play_order_text_array
        )

        menuAdapter = object : EditorMenuAdapter<EditorMenuItemViewData>(mContext, itemData) {
            // Alpha of the border stroke color, scaled to the range 0..1. For example, an alpha of
            // 204 gives 0.8. It is used as each holder's selected alpha.
            private val selectedAlpha =
                (Color.alpha(
                    mContext.getColor(
                        com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color
                    )
                ) * 1.0f
                    / 255)
            private val maskColor =
                mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)

            override fun createViewHolder(itemView: View, viewType: Int)
                : BaseRecycleViewHolder {
                val holder: EditorMenuItemBorderAnimViewHolder =
                    EditorMenuItemBorderAnimViewHolder(
                        itemView,
                        EditorMenuItemBorderAnimation(),
                        EditorPressAnimation()
                    )
                setSupportPressAnim(holder)
                holder.setSelectedAnimEnable(true)
                holder.setSelectedAnimView(holder)
                // Disabled and unselected states use alpha 0, so only the selected state is drawn
                // with a non-zero alpha.
                holder.setDisableAlpha(0f)
                holder.setUnselectedAlpha(0f)
                holder.setSelectedAlpha(selectedAlpha)

                val itemView: EditorMenuItemView? =
                    getMenuItemView(
                        holder
                    )
                itemView?.forceDrawOutBorder = true
                holder.setPressAnimListener(object : AnimationUpdateListener {
                    override fun onUpdateProgress(animValue: Float) {
                        // Skips recoloring when the item view is missing or the mask color is 0
                        // (fully transparent). Otherwise the background follows the press progress
                        // through getAnimAlphaColor.
                        if (itemView != null && (maskColor != 0)) {
                            itemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(
                                    animValue,
                                    maskColor
                                )
                        }
                    }
                })

                return holder
            }

            override fun bindData(viewHolder: BaseRecycleViewHolder, index: Int,
                data: EditorMenuItemViewData?) {
                super.bindData(viewHolder, index, data)
                val textView = getNameTextView(viewHolder)
                // Item names stay on one line and scroll as a marquee instead of wrapping.
                textView.setSingleLine(true)
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)

                val itemView = getMenuItemView(viewHolder)
                itemView.normalDrawFlag = 47
                itemView.selectedDrawFlag = 127
                // Passes 1 for a selected item view and 2 otherwise, so each rebind refreshes the
                // holder from the view's current isSelected.
                viewHolder.setViewSelectedState(
                    if (!itemView.isSelected) 2 else 1)
            }
        }

        menuAdapter.setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
            override fun onItemClick(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
                val currentPlayOrder: PlayOrder
                // Any position other than 0, 1 or 2 falls back to ORDER_POSITIVE, just as a
                // missing order falls back to position 0 below.
                when (position) {
                    0 -> {
                        currentPlayOrder = PlayOrder.ORDER_POSITIVE
                    }

                    1 -> {
                        currentPlayOrder = PlayOrder.ORDER_REVERSE
                    }

                    2 -> {
                        currentPlayOrder = PlayOrder.ORDER_FETCH
                    }

                    else -> {
                        currentPlayOrder = PlayOrder.ORDER_POSITIVE
                    }
                }
                GLog.d("GifSynthesisPlayOrderUIController") {
                    "onItemClick, position = $position, currentPlayOrder = $currentPlayOrder"
                }
                // Sends only an EDIT preview update. The state's done or cancel later sends APPLY
                // or CANCEL.
                viewModel?.updatePreviewPlayOrder(OperateMode.EDIT, currentPlayOrder)
            }

            // Selection callbacks are forwarded to the controller's own handlers.
            override fun onItemSelected(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
                this@GifSynthesisPlayOrderUIController.onItemSelected(view, position, itemData)
            }

            override fun onItemUnselected(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
                this@GifSynthesisPlayOrderUIController.onItemUnselected(view, position, itemData)
            }
        })

        val selectedPosition = when (viewModel?.previewPlayOrder) {
            PlayOrder.ORDER_POSITIVE -> 0
            PlayOrder.ORDER_REVERSE -> 1
            PlayOrder.ORDER_FETCH -> 2
            else -> 0
        }
        selectedIndex = selectedPosition

        val finalPosition = selectedPosition.coerceAtLeast(0)
        // Scrolls to the chosen item and keeps it as the list's focus position.
        mListView?.smoothScrollToPosition(finalPosition)
        mListView?.setKeepFocusItemPosition(finalPosition)
        // The selection is set before the adapter is attached to the list.
        menuAdapter.select(selectedIndex)
        menuAdapter.setCanUnselectCurrentPosition(false)
        mListView?.setAdapter(menuAdapter)
    }

    override fun getTitle(): Int {
        return R.string.picture_gif_synthesis_preview_play_order
    }

    fun getContext(): PictureContext {
        return context
    }

    override fun isComparable(): Boolean {
        return false
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        // Picks the landscape toolbar layout when EditorUIConfig reports a landscape editor for
        // this config.
        return (if (EditorUIConfig.isEditorLandscape(config)) R.layout
            .picture3d_gif_synthesis_ratio_toolbar_landscape else R.layout
        .picture3d_gif_synthesis_ratio_toolbar)
    }
}
