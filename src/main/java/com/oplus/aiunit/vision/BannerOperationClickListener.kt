/*
 * Click listener for a banner item's operation buttons, where the kind given at construction picks
 * the callback: 0 goes to onNegativeClick, and any other value goes to onPositiveClick. Both paths
 * send binding.position, do nothing while select mode is on, and also do nothing if
 * bannerOperationClickListener is null.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

/**
 * [CardCaseBannerViewDataBinding]中的列表项内容操作按钮的点击回调
 */
class BannerOperationClickListener(
    private val binding: CardCaseBannerViewDataBinding,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            KIND_NEGATIVE -> {
                if (!isSelectMode(binding.selectModeSpec)) {
                    binding.bannerOperationClickListener?.onNegativeClick(position = binding.position)
                }
            }

            else -> {
                if (!isSelectMode(binding.selectModeSpec)) {
                    binding.bannerOperationClickListener?.onPositiveClick(position = binding.position)
                }
            }
        }
    }

    companion object {
        private const val KIND_NEGATIVE = 0
    }
}
