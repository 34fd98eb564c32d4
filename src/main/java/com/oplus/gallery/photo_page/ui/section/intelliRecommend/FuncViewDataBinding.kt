/*
 * Inflates the function rows of the intelligent-recommend list and fills them from a FuncPresent.
 * createViewHolder picks between a dialog layout and a normal layout, then wraps the view in a
 * FuncVH. bindViewHolder copies the title, icon and click action onto the holder's text view. It
 * then sets the horizontal padding and divider from the row's FuncLayoutType, so rows in a group
 * draw as one strip. The caller must pass the same isShowDialog value to both methods so the
 * layout and paddings match.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photo_page.R

//View data binding ,inflate view for FuncViewHolder ,bind both FuncViewHolder and FuncPresent
class FuncViewDataBinding(private val context: Context) {

    /**
     * Created on the first call to createViewHolder and reused for every later inflation.
     */
    private val inflaterLazy = lazy { LayoutInflater.from(context) }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself;
     * isShowDialog switches to the guide-dialog layout.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int,isShowDialog: Boolean = false): FuncVH {
        val itemView = if (isShowDialog) {
            inflaterLazy.value.inflate(R.layout.item_intelli_func_normal_dialog, parent, false)
        }else{
            inflaterLazy.value.inflate(R.layout.item_intelli_func_normal, parent, false)
        }
        return FuncVH(itemView)
    }

    fun bindViewHolder(holder: FuncVH, present: FuncPresent, recyclerItemType: FuncLayoutType ,isShowDialog: Boolean = false) {
        var paddingStart = 0
        var paddingEnd = 0
        // Holders are recycled, so text, icon, click listener, padding and divider visibility are
        // all reset on each bind.
        holder.tvFunc.text = present.title
        holder.tvFunc.setCompoundDrawablesRelativeWithIntrinsicBounds(present.icon, null, null, null)
        holder.tvFunc.setOnClickListener { present.clickFunc() }
        // Rounded-end paddings go on the outer edges: SINGLE uses both, START uses only the start
        // one, END uses only the end one, and MIDDLE uses the plain paddings. Only SINGLE looks at
        // isShowDialog, swapping in the guide-dialog dimensions.
        when (recyclerItemType) {
            FuncLayoutType.SINGLE -> {
                if (isShowDialog) {
                    paddingStart = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_guide_item_radius_padding_start)
                    paddingEnd = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_guide_item_radius_padding_end)
                }else{
                    paddingStart = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_radius_padding_start)
                    paddingEnd = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_radius_padding_end)
                }
                // SINGLE and START hide the divider, while MIDDLE and END show it.
                holder.vDivider.visibility = View.GONE
            }

            FuncLayoutType.START -> {
                paddingStart = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_radius_padding_start)
                paddingEnd = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_padding_end)
                holder.vDivider.visibility = View.GONE
            }

            FuncLayoutType.MIDDLE -> {
                paddingStart = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_padding_start)
                paddingEnd = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_padding_end)
                holder.vDivider.visibility = View.VISIBLE
            }

            FuncLayoutType.END -> {
                paddingStart = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_padding_start)
                paddingEnd = context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_item_radius_padding_end)
                holder.vDivider.visibility = View.VISIBLE
            }
        }
        // Only the start and end padding change; the top and bottom padding already on the view
        // are kept.
        holder.tvFunc.setPaddingRelative(paddingStart, holder.tvFunc.paddingTop, paddingEnd, holder.tvFunc.paddingBottom)
    }

    companion object
}
