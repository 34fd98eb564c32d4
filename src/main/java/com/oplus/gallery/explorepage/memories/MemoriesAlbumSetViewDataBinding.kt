/*
 * Binds one row of the memories album-set list. onCreateView inflates the row layout and keeps its
 * image, title, subtitle and checkbox views in lateinit fields, so each binding serves a single
 * row, and copyLayout builds a new binding for the next row. onBindViewHolder fills in the title
 * and subtitle, shows or hides the checkbox and the selection tint depending on select mode, and
 * sets the thumbnail. onCreateView must run before setChecked, setContentDrawable or
 * onBindViewHolder, because those use the cached views.
 */
package com.oplus.gallery.explorepage.memories

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.isSelected
import com.oplus.gallery.basebiz.widget.ViewStubExpand
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

/**
 * MemoriesAlbumSetViewDataBinding
 *
 * Memories's AlbumSet页面ViewDataBinding
 */
class MemoriesAlbumSetViewDataBinding(
    context: Context,
    var itemMaxHeight: Int = Int.MAX_VALUE,
    private val foregroundDrawable: Drawable,
    stylePool: IStylePool?
) :
    AlbumSetViewDataBinding(context, stylePool = stylePool) {

    companion object {
        private const val TAG = "MemoriesAlbumSetViewDataBinding"
    }

    /**
     * Created on first use only. SRC_ATOP paints the mask colour over the image's opaque pixels
     * and keeps its transparent areas, which tints a selected cover.
     */
    private val selectedColorFilter: PorterDuffColorFilter by lazy {
        PorterDuffColorFilter(
            context.getColor(com.oplus.gallery.framework.abilities.draganddrop.R.color.common_drag_item_selected_mask),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * These are set in onCreateView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentImg: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var subTitleTxt: TextView
    private lateinit var checkBoxExpend: ViewStubExpand<CheckBox>

    /**
     * A new binding is needed for each row because the view fields above hold one row's views. The
     * copy keeps the same height cap, foreground and style pool.
     */
    override fun copyLayout(context: Context): ViewDataBinding<AlbumViewData> {
        return MemoriesAlbumSetViewDataBinding(context, itemMaxHeight, foregroundDrawable, stylePool)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.explore_memories_album_set_item, parent, false)
        // With the default itemMaxHeight of Int.MAX_VALUE the image height is not capped.
        contentImg = view.findViewById<ImageView>(R.id.main_explorer_album_set_item_image).apply {
            foreground = foregroundDrawable
            maxHeight = itemMaxHeight
        }
        titleTextView = view.findViewById(R.id.main_explorer_album_set_item_title_text)
        subTitleTxt = view.findViewById(R.id.main_explorer_album_set_item_sub_title_text)
        // The code below uses requireView() where the checkbox must be shown, and the nullable
        // view where it may be absent.
        checkBoxExpend = ViewStubExpand(view.findViewById(R.id.main_memories_album_set_item_checkbox))
        // The new row starts with no image until its first bind.
        setContentDrawable(null)
        COUIPressFeedbackHelper(view, 0).enablePressFeedback(view)
        return view
    }

    override fun setChecked(checked: Boolean, animate: Boolean) {
        checkBoxExpend.requireView().apply {
            isChecked = checked
            // Without animation, jumpDrawablesToCurrentState ends the checkbox's state transition
            // at once, so the check mark appears without animating.
            if (!animate) jumpDrawablesToCurrentState()
        }
    }

    override fun setContentDrawable(drawable: Drawable?) {
        // A null drawable clears the image view, so a recycled row does not keep an old picture.
        contentImg.setImageDrawable(drawable)
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<AlbumViewData>, position: Int, data: AlbumViewData?) {
        GLog.d(TAG, "onBindViewHolder position: $position")
        itemViewHolder.view.apply {
            // The row view's tag holds the bound data, which may be null, so code that has only
            // the view can reach it.
            tag = data
            showDebugInfo(data)
        }

        var drawable: Drawable? = null

        if (data != null) {
            // A null or empty title falls back to the "no name" string resource. For example, a
            // title of "" shows that resource text.
            titleTextView.text = data.title?.takeIf { it.isNotEmpty() }
                ?: itemViewHolder.view.resources.getString(com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name)
            subTitleTxt.text = data.subTitle ?: ("")

            // In select mode a selected item gets the tint and a checked box, and showCheckboxAnim
            // decides whether the change animates. Outside select mode the tint is cleared, so a
            // recycled row does not keep an old selection look.
            if (isSelectMode(selectModeSpec)) {
                checkBoxExpend.requireView().apply {
                    visibility = View.VISIBLE
                    // This removes any padding the checkbox has from its layout.
                    setPadding(0, 0, 0, 0)
                }
                data.apply {
                    if (isSelected()) {
                        contentImg.colorFilter = selectedColorFilter
                    } else {
                        contentImg.clearColorFilter()
                    }
                    setChecked(isSelected(), showCheckboxAnim)
                }
            } else {
                checkBoxExpend.view?.visibility = View.GONE
                contentImg.clearColorFilter()
            }

            checkBoxExpend.view?.apply {
                // The button drawable is set again on every bind when the checkbox view exists.
                setButtonDrawable(com.oplus.gallery.basebiz.R.drawable.base_shape_btn_check)
            }

            // drawable takes the thumbnail's content only when a thumbnail exists, after
            // processThumbnailLoaded has received the thumbnail, the data and the row view.
            data.thumbnail?.apply {
                processThumbnailLoaded(this, data, itemViewHolder.view)
                drawable = content
            }
        }

        // data为null时清空标题和子标题
        if (data == null) {
            titleTextView.text = ""
            subTitleTxt.text = ""
        }

        // drawable is still null when data or its thumbnail is null, and the call below then
        // clears whatever image the recycled view last showed.
        setContentDrawable(drawable)
    }
}
