/*
 * Shows watermark logo pictures in a list, each as a card with a selection ring and a delete icon.
 * bindData picks the card color and image from each item's type and backgroundType.
 * setItemBackground rewrites backgroundType on every item and rebinds it. toggleDeleteMode flips a
 * flag shared by all rows, which bindData reads to show delete icons. Pressing an item scales it
 * and dispatches the click at once, and the delete icon reports its current position to
 * deleteIconClickListener. removeData and addData change mData and then rebind the whole range,
 * because each row's head and footer depend on where it sits.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.adapter

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garberex.appcompat.cardview.COUICardView
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.BackgroundType
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.Type
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget.WatermarkPersonalizedEditMenuItemView

class WatermarkPersonalizedEditPictureAdapter(
    context: Context,
    data: MutableList<WatermarkPersonalizedEditPictureItem>,
    val layoutId: Int
) : BaseRecyclerAdapter<WatermarkPersonalizedEditPictureItem>(context, data) {

    companion object {
        const val TAG = "WatermarkPersonalizedEditPictureAdapter"
    }

    /**
     * Only toggleDeleteMode changes this flag, and bindData reads it for every row to decide
     * whether unselected PICTURE items show the delete icon.
     */
    private var deleteModeEnabled = false

    /**
     * Set directly or through setDeleteIconClickListener; while it is null, tapping a delete icon
     * does nothing.
     */
    internal var deleteIconClickListener: ItemDeleteIconClickListener? = null

    interface ItemDeleteIconClickListener {
        fun onDeleteIconClick(view: View, position: Int, item: WatermarkPersonalizedEditPictureItem)
    }

    fun setDeleteIconClickListener(listener: ItemDeleteIconClickListener) {
        deleteIconClickListener = listener
    }

    /**
     * Every remaining row is rebound after the removal because bindData uses position for the
     * portrait head and footer; removing the last of 3 items makes row 1 show the footer. position
     * must be a valid index into mData, or removeAt throws.
     */
    fun removeData(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(0, mData.size )
    }

    /**
     * Appends to the end, then rebinds all rows so the former last row loses its portrait footer.
     */
    fun addData(item: WatermarkPersonalizedEditPictureItem) {
        mData.add(item)
        notifyItemInserted(mData.indexOf(item))
        notifyItemRangeChanged(0, mData.size )
    }
    
    /**
     * Keeps bitmapName in step with the image bindData draws: on LIGHT it takes the resource entry
     * name of darkBitmapId, otherwise of lightBitmapId, and a null id leaves the old name. Each
     * item is rebound separately.
     */
    fun setItemBackground(type: BackgroundType) {
        data.forEachIndexed { index, item ->
            item.backgroundType = type
            if (type == BackgroundType.LIGHT) {
                item.darkBitmapId?.let { item.bitmapName = mContext.resources.getResourceEntryName(it) }
            } else {
                item.lightBitmapId?.let { item.bitmapName = mContext.resources.getResourceEntryName(it) }
            }
            notifyItemChanged(index)
        }
    }

    /**
     * Flips the flag and rebinds the whole list so every visible delete icon updates together.
     */
    fun toggleDeleteMode() {
        if (deleteModeEnabled != !deleteModeEnabled) {
            deleteModeEnabled = !deleteModeEnabled
            notifyDataSetChanged()
        }
    }

    /**
     * The row layout is fixed here; the layoutId constructor value only decides in bindData
     * whether head and footer views are handled.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.picture3d_editor_personalise_picture_list_item
    }

    override fun bindData(
        viewHolder: BaseRecycleViewHolder,
        position: Int,
        item: WatermarkPersonalizedEditPictureItem
    ) {
        val layout = viewHolder.itemView as LinearLayout
        val pictureRing = layout.findViewById<ImageView>(R.id.iv_picture_ring)
        val cardPicture = layout.findViewById<ImageView>(R.id.iv_picture)
        val ivRightTopDelete = layout.findViewById<ImageView>(R.id.iv_right_top_delete)
        val logoCardView = layout.findViewById<COUICardView>(R.id.card_view_picture)
        // The logo text view is always written, so an item without `logoText` clears it.
        val logoTv = layout.findViewById<TextView>(R.id.logo_tv)
        logoTv?.text = item.logoText
        // In the portrait layout the head view shows only on the first row and the footer only on
        // the last; with 3 items, row 0 gets the head and row 2 the footer. Other layouts leave
        // both views untouched.
        if (layoutId == WatermarkPersonalizedEditSection.PORTRAIT_LAYOUT_ID) {
            val head = layout.findViewById<View>(R.id.picture_item_head)
            head?.visibility = if (position == 0) VISIBLE else GONE
            val footer = layout.findViewById<View>(R.id.picture_item_footer)
            footer?.visibility = if (position == data.size - 1) VISIBLE else GONE
        }

        when (item.type) {
            Type.PICTURE -> {
                if (item.isSelected) pictureRing.visibility = VISIBLE else pictureRing.visibility =
                    INVISIBLE
                // Light backgrounds get the light card color with the dark bitmap, and dark
                // backgrounds get the dark color with the light bitmap.
                val bitmapId = if (item.backgroundType == BackgroundType.LIGHT) {
                    logoCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.picture3d_editor_personalise_logo_item_background_light))
                    item.darkBitmapId
                } else {
                    logoCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.picture3d_editor_personalise_logo_item_background_dark))
                    item.lightBitmapId
                }
                bitmapId?.let { cardPicture?.setImageResource(bitmapId) }
                // The delete icon appears only in delete mode and never on the selected item.
                if (deleteModeEnabled && !item.isSelected) {
                    ivRightTopDelete.visibility = VISIBLE
                } else {
                    ivRightTopDelete.visibility = INVISIBLE
                }
            }

            // MENU items ignore `backgroundType`. They always use the dark card color and
            // `darkBitmapId`, and their delete icon is always hidden.
            Type.MENU -> {
                if (item.isSelected) pictureRing.visibility = VISIBLE else pictureRing.visibility =
                    INVISIBLE
                logoCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.picture3d_editor_personalise_logo_item_background_dark))
                item.darkBitmapId?.let { cardPicture?.setImageResource(it) }
                ivRightTopDelete.visibility = INVISIBLE
            }

            else -> {}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecycleViewHolder {
        val view =
            if (getItemLayoutId(viewType) != 0) {
                mInflater.inflate(getItemLayoutId(viewType), parent, false)
            } else {
                createItemView()
            }
        val holder = createViewHolder(view, viewType)

        val layout = holder.itemView as LinearLayout
        val editMenuItem =
            layout.findViewById<WatermarkPersonalizedEditMenuItemView>(R.id.edit_picture_item_layout)

        // Press scales the item down, release or cancel scales it back; the click is dispatched on press
        editMenuItem.setOnTouchListener { view, event ->
            when (event.action) {
                // If checkClickEvent from the base adapter rejects the press, no click is sent.
                // Otherwise the view id is stored in mLastClickViewId before the click goes out
                // with the holder's current layout position.
                MotionEvent.ACTION_DOWN -> {
                    editMenuItem.startScaleAnimation(1F, 0.95F)
                    val viewId = view.id
                    if (checkClickEvent(viewId)) return@setOnTouchListener true
                    mLastClickViewId = viewId
                    itemClickEvent(view, holder.layoutPosition, viewId)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    editMenuItem.startScaleAnimation(0.95F, 1F)
                }

                else -> {}
            }
            // Consuming every event keeps the whole gesture in this listener, so the view's own
            // click handling never runs for it.
            return@setOnTouchListener true
        }


        val rightTopDelete = layout.findViewById<ImageView>(R.id.iv_right_top_delete)
        // Reads layoutPosition at tap time, not at creation, so the reported position and item
        // follow earlier insertions and removals.
        rightTopDelete.setOnClickListener { v ->
            val position = holder.layoutPosition
            deleteIconClickListener?.onDeleteIconClick(v, position, mData[position])
        }

        return holder
    }
}
