/*
 * Shows a tips header with an icon, a text and two buttons above a list. The view is inflated once
 * in init, and onCreateView and copyLayout both hand back that same view and binding. Each bind
 * sets the icon, the labels and tipsText again and sends button taps to listener.
 * updateHeaderVisibility collapses or restores the header's space.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class CardCaseHeaderTipsViewDataBinding(
    context: Context,
    val tipsText: String,
    val listener: OnClickListener,
) :
    ViewDataBinding<ViewData>(context) {
    var cardCaseHeaderContent: LinearLayout? = null

    interface OnClickListener {
        fun onPositiveClick()

        fun onNegativeClick()
    }

    companion object {
        /**
         * header view type
         */
        const val headerType = 0
    }

    init {
        // Inflated with no parent, so the view has no layout params until a parent attaches it,
        // which is why updateHeaderVisibility uses safe calls.
        val headerView = LayoutInflater.from(context)
            .inflate(R.layout.album_card_case_header_tips_view, null, false)
        cardCaseHeaderContent = headerView.findViewById(R.id.card_case_header_content)
        view = headerView
    }

    override fun onBindViewHolder(
        itemViewHolder: BaseListViewHolder<ViewData>,
        position: Int,
        data: ViewData?,
    ) {
        // The data and position arguments are not used, so each bind sets the same icon, text,
        // labels and listeners.
        val tipsView =  itemViewHolder.view.findViewById<COUIDefaultTopTips>(R.id.card_case_header_tips)
        val icon = ResourcesCompat.getDrawable(
            tipsView.resources,
            R.drawable.album_selection_card,
            tipsView.context.theme
        )
        tipsView.setStartIcon(icon)
        tipsView.setTipsText(this.tipsText)
        tipsView.setPositiveButton(
            tipsView.context.resources.getString(com.oplus.gallery.basebiz.R.string.main_move_in_card_case)
        )
        tipsView.setPositiveButtonListener {
            listener.onPositiveClick()
        }
        tipsView.setNegativeButton(
            tipsView.context.resources.getString(com.oplus.gallery.basebiz.R.string.main_network_tip_ignore)
        )
        tipsView.setNegativeButtonListener {
            listener.onNegativeClick()
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        return view
    }

    override fun copyLayout(context: Context): ViewDataBinding<ViewData> {
        // Returns this instance rather than a new one, so every copy shares the single inflated
        // view and listener.
        return this
    }

    fun updateHeaderVisibility(isShow : Boolean){
        if(isShow){
            // Zero size together with GONE removes the header's space entirely, and showing
            // restores full width and content height.
            view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.visibility = View.VISIBLE
        }else{
            view.layoutParams?.width = 0
            view.layoutParams?.height = 0
            view.visibility = View.GONE
        }
    }
}
