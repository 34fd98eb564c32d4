/*
 * Shows FuncPresent entries in a RecyclerView. Creating and binding each view is handed to a
 * FuncViewDataBinding using the SINGLE layout type, and each item's text view then gets a rounded
 * ripple background. refresh swaps the whole list. It can announce a remove-all and then an
 * insert-all, so an attached item animator plays an out phase and then an in phase.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.photo_page.R

class MoreFuncAdapter(private val context: Context) : RecyclerView.Adapter<FuncVH>() {

    private val pressedColor: ColorStateList =
        ColorStateList.valueOf(context.getColor(R.color.photopage_intelli_func_item_bg_pressed))
    private val normalColor = context.getColor(R.color.photopage_intelli_func_item_bg)
    private val funcList: MutableList<FuncPresent> by lazy {
        mutableListOf()
    }
    private val viewDataBinding: FuncViewDataBinding by lazy { FuncViewDataBinding(context) }
    private val radius =
        context.resources.getDimension(R.dimen.photopage_intelli_func_radius)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuncVH {
        return viewDataBinding.createViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int = funcList.size

    override fun onBindViewHolder(holder: FuncVH, position: Int) {
        viewDataBinding.bindViewHolder(holder, funcList[position], FuncLayoutType.SINGLE)
        // A new RippleDrawable is built on every bind. Its mask is null, so the rounded shape
        // filled with normalColor is both the resting look and the area that bounds the
        // pressedColor ripple.
        holder.tvFunc.background =
            RippleDrawable(
                pressedColor,
                ShapeDrawable(
                    RoundRectShape(
                        floatArrayOf(
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius
                        ), null, null
                    )
                ).apply {
                    paint.color = normalColor
                    paint.style = Paint.Style.FILL
                }, null
            )
    }

    /**
     * The old size is saved before clearing, so the removal can be reported for the old count
     * first. With notify, removal and insertion reach the animator as separate ranges. Without
     * notify, nothing is announced. An empty newData just leaves the list empty; dismiss uses this
     * to animate every item out.
     */
    fun refresh(newData: List<FuncPresent>, notify: Boolean) {
        val size = funcList.size
        funcList.clear()
        if (notify && size > 0) {
            notifyItemRangeRemoved(0, size)
        }
        if (newData.isNotEmpty()) {
            funcList.addAll(newData)
            if (notify) {
                notifyItemRangeInserted(0, funcList.size)
            }
        }
    }


}
