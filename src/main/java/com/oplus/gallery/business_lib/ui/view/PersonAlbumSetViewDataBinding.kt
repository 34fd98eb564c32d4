/*
 * Binds person album-set cells with their own item layout and treats the "other person" album set
 * as the special case. onCreateView fills the slotView, titleTxt and detailTxt fields the parent
 * binding relies on. refreshEditState disables and masks that entry only in select mode.
 * onBindViewHolder runs the parent's bind first, then builds the TalkBack description from the
 * bound views.
 */
package com.oplus.gallery.business_lib.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.isOtherPersonAlbumSet
import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

class PersonAlbumSetViewDataBinding(context: Context, pool: IStylePool?) :
    AlbumSetViewDataBinding(context, stylePool = pool) {

    override fun copyLayout(context: Context): ViewDataBinding<AlbumViewData> {
        return PersonAlbumSetViewDataBinding(context, stylePool)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.base_person_albumset_item,
            parent,
            false
        )
        // These fields are read later by the parent binding and by onBindViewHolder, so they are
        // set before the view is returned.
        slotView = itemView.findViewById(R.id.base_album_set_item)
        titleTxt = itemView.findViewById(R.id.albumset_title)
        detailTxt = itemView.findViewById(R.id.albumset_detail)
        setContentDrawable(null)
        // Press feedback animates slotView and is attached to the whole item view.
        COUIPressFeedbackHelper(slotView, 0).enablePressFeedback(itemView)
        return itemView
    }

    override fun refreshEditState() {
        val albumViewData = this.view.tag as? AlbumViewData ?: return
        // canEdit is false only in select mode for the other-person set; outside select mode every
        // entry is enabled with no mask.
        val canEdit = !isSelectMode(selectModeSpec) || !albumViewData.isOtherPersonAlbumSet()
        view.isEnabled = canEdit
        view.foreground = if (canEdit) null else ashingMask
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<AlbumViewData>, position: Int, data: AlbumViewData?) {
        // The parent bind runs first, so the text views and checked state reflect this data before
        // the description is built.
        super.onBindViewHolder(itemViewHolder, position, data)
        // If slotView is null, the checked state passed here falls back to false.
        TalkBackHelper.setItemDescriptionForAlbumSet(
            view,
            titleTxt,
            detailTxt,
            isSelectMode(selectModeSpec),
            slotView?.isChecked ?: false,
            true,
            !data.isOtherPersonAlbumSet()
        )
    }
}
