/*
 * Routes LiveData changes to one of six branches chosen by caseIndex. Branch 0 binds the emitted
 * drawable into an explorer album item and sets up press feedback. Branches 1 to 4, plus the
 * fallback for any other index, pass the value and the captured response or source to static
 * handlers on the network resource classes. Both target and captured are cast by branch, so they
 * must match the caseIndex chosen at construction.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.explorepage.bindingdata.ExplorerItemLiveBindingData
import com.oplus.gallery.explorepage.databinding.ExplorerItemLiveBinding
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource
import com.platform.usercenter.basic.core.mvvm.NetworkResource
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound

// 多处观察逻辑共用的 Observer，按 caseIndex 选择对应的处理分支。
internal class DispatchingObserver(private val target: Any?, private val captured: Any?, private val caseIndex: Int) :
        Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                val viewData = target as ExplorerItemLiveBindingData
                val binding = captured as ExplorerItemLiveBinding
                // The emitted value is used as the item image and may be null, and
                // setImageDrawable clears the image in that case.
                val diff = value as Drawable?
                GLog.d("ExplorerItemLiveBinding", "bind: ${viewData.title.value}")
                val itemView = binding.view
                val pressFeedbackView =
                    itemView.findViewById<ImageView>(R.id.main_explorer_album_set_item_image)
                pressFeedbackView.setImageDrawable(diff)
                // A new press-feedback helper is built on each emission, so each drawable change
                // applies feedback to the item view again.
                val pressFeedbackHelper =
                    COUIPressFeedbackHelper(
                        pressFeedbackView,
                        0,
                    )

                pressFeedbackHelper.enablePressFeedback(itemView)

                // The show-time record is ended only while the instrument's DEBUG flag is set.
                if (RealShowTimeInstrument.DEBUG) {
                    // Recording ends only if the subtitle has at least two characters and a
                    // drawable is present; a null subtitle counts as length 0, so nothing is
                    // ended.
                    if ((viewData.subTitle.value?.length ?: 0) > 1 && viewData.drawable.value != null) {
                        RealShowTimeInstrument.endRecord("ExplorerTabFragment")
                    }
                }
            }
            // Branches 1 and 2 share a handler class and differ in what captured holds: an
            // ApiResponse in branch 1 and a LiveData in branch 2.
            1 -> NetworkBoundResource.onResponseDataChanged(target as NetworkBoundResource<*, *>, captured as ApiResponse<*>, value)
            2 -> NetworkBoundResource.onSourceDataChanged(target as NetworkBoundResource<*, *>, captured as LiveData<*>, value)
            3 -> NetworkResource.onResponseDataChanged(target as NetworkResource<*>, captured as ApiResponse<*>, value)
            // Unlike the other forwarding branches, this one casts the value itself to
            // ApiResponse, so a null value or a value of another type throws here.
            4 -> NetworkResource.onSourceResponseChanged(target as NetworkResource<*>, captured as LiveData<*>, value as ApiResponse<*>)
            else -> BaseProtocolTokenHandleBound.onCoreResponseDataChanged(target as BaseProtocolTokenHandleBound<*>, captured as CoreResponse<*>, value)
        }
    }
}
