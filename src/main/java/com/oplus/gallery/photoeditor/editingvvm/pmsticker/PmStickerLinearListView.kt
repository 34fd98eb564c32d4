/*
 * Wraps a scrolling editor list around one PmStickerAdapter that starts with an empty list, and
 * exposes it as the sticker list view of PmStickerContract. Stickers arrive through
 * displayStickers. Selection goes through the adapter's single-selected state, and item clicks are
 * passed to the controller given to setUiController. Clicks reach no controller until
 * setUiController has been called.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView

/**
 * 支持线性滚动的弹性视图列表视图
 */
class PmStickerLinearListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditorLinearListView(context, attrs), PmStickerContract.StickerListView {

    private val adapter = PmStickerAdapter(context, ArrayList())

    companion object {
        private const val HORIZONTAL_FLING_FRICTION = 5.0f
    }

    /**
     * Tapping the current item can't unselect it, and item change animations are off. Fling
     * friction is raised to 5.0, so horizontal flings stop sooner.
     */
    init {
        adapter.setCanUnselectCurrentPosition(false)
        setAdapter(adapter)
        setItemChangeAnimationEnable(false)
        setHorizontalFlingFriction(HORIZONTAL_FLING_FRICTION)
    }

    override fun clearSelection() {
        adapter.clearSingleSelectedPosition()
    }

    override fun displayStickers(stickers: List<PmStickerItem>) {
        adapter.setData(stickers)
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
    }

    override fun selectByPosition(position: Int) {
        adapter.select(position)
    }

    override fun selectByStickerItem(stickerItem: PmStickerItem) {
        // Matches by icon id rather than by instance, so a different item with the same icon id
        // selects that row. With no match the index is -1 and the selection stays as it was.
        val position = adapter.getData().indexOfFirst { it.getIconId() == stickerItem.getIconId() }
        if (position >= 0) {
            adapter.select(position)
        }
    }

    override fun setUiController(uiController: PmStickerContract.UiController) {
        adapter.setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<PmStickerItem> {
            override fun onItemClick(view: View?, position: Int, model: PmStickerItem?) {
                uiController.onStickerItemClicked(position, model)
            }

            // Selection changes are not forwarded, so only clicks reach the controller.
            override fun onItemSelected(view: View?, position: Int, model: PmStickerItem?) {
            }

            override fun onItemUnselected(view: View?, position: Int, model: PmStickerItem?) {
            }
        })
    }
}
