/*
 * Turns a tap on a picture overlay's delete icon into a PICTURE_DELETE UI bean that carries the
 * tapped position, and sends it over the section's channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.view.View

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.adapter.WatermarkPersonalizedEditPictureAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem

private const val TAG = "WatermarkPersonalizedEditSection"

// 图片叠加删除按钮点击监听
internal class PictureDeleteIconClickListener(private val mRootSection: WatermarkPersonalizedEditSection) :
    WatermarkPersonalizedEditPictureAdapter.ItemDeleteIconClickListener {
    override fun onDeleteIconClick(
        view: View,
        position: Int,
        item: WatermarkPersonalizedEditPictureItem
    ) {
        GLog.d(TAG, 3) { "[onDeleteIconClick] position: $position" }
        // A fresh bean is built for each click, so positions are never shared between taps; when
        // the channel is null, nothing is sent.
        WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.PICTURE_DELETE).let { bean ->
            bean.deletePosition = position
            mRootSection.uiBeanChannel?.notify(bean)
        }
    }
}
