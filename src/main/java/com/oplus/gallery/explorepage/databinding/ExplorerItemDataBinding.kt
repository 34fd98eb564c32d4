/*
 * Fills one album item view from fixed binding data: the image, title and subtitle are set
 * directly, then the item's accessibility description is built from the two text views.
 */
package com.oplus.gallery.explorepage.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.explorepage.bindingdata.AlbumBindingData
import com.oplus.gallery.foundation.uikit.binding.IDataBinding

class ExplorerItemDataBinding: IDataBinding<View, AlbumBindingData> {

    override fun bind(
        view: View,
        data: AlbumBindingData
    ) {
        val imageView = view.findViewById<ImageView>(R.id.main_explorer_album_set_item_image)
        val titleText = view.findViewById<TextView>(R.id.main_explorer_album_set_item_title_text)
        val subTitleText = view.findViewById<TextView>(R.id.main_explorer_album_set_item_sub_title_text)


        imageView.setImageDrawable(data.drawable)
        titleText.text = data.title
        subTitleText.text = data.subTitle

        // This runs after the texts are set so the description reads the new title and subtitle;
        // only the unit flag comes from the data.
        TalkBackHelper.setItemDescriptionForAlbumSet(
            view,
            titleText,
            subTitleText,
            false,
            false,
            data.talkbackNeedUnit,
            true,
        )

    }

}
