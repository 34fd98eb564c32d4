/*
 * Live counterpart of the album item binding: drawable, title and subtitle each come from their
 * own LiveData and update only their own view. bind clears earlier sources before registering
 * these and observing for the lifecycle owner, and unbind removes them.
 */
package com.oplus.gallery.explorepage.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.explorepage.bindingdata.ExplorerItemLiveBindingData
import com.oplus.gallery.foundation.uikit.binding.ILiveDataBinding
import com.oplus.gallery.foundation.uikit.binding.MultiLiveData

class ExplorerItemLiveBinding(
    internal val view: View,
) : ILiveDataBinding<ExplorerItemLiveBindingData> {

    private val liveData: MultiLiveData = MultiLiveData()

    override fun unbind() = liveData.removeAll()

    override fun bind(
        lifecycleOwner: LifecycleOwner,
        data: ExplorerItemLiveBindingData
    ) {
        liveData.apply {
            removeAll()
            // Image changes leave the accessibility description alone, since it depends only on
            // the two texts.
            addSource(data.drawable) { drawable ->
                view.findViewById<ImageView>(R.id.main_explorer_album_set_item_image).setImageDrawable(drawable)
            }
            addSource(data.title) { title ->
                view.findViewById<TextView>(R.id.main_explorer_album_set_item_title_text).text = title
                // Rebuilt on every title or subtitle change, because the description combines both
                // text views.
                updateTalkBackDescription()
            }
            addSource(data.subTitle) { subTitle ->
                view.findViewById<TextView>(R.id.main_explorer_album_set_item_sub_title_text).text = subTitle
                updateTalkBackDescription()
            }
        }

        liveData.observe(lifecycleOwner)
    }

    /**
     * Unlike the static binding, the unit flag is always true here; the text views are looked up
     * again on each call.
     */
    fun updateTalkBackDescription() = TalkBackHelper.setItemDescriptionForAlbumSet(
        view,
        view.findViewById<TextView>(R.id.main_explorer_album_set_item_title_text),
        view.findViewById<TextView>(R.id.main_explorer_album_set_item_sub_title_text),
        false,
        false,
        true,
        true,
    )

    companion object

}
