/*
 * Handles a tap on an entry in a map app list. It decides whether the entry is the map_gd app by
 * comparing the entry's name with that localized string, then closes the feature's bottom sheet
 * and reports the choice through SuperTextDI. After that it opens the store details page for the
 * matching package, or shows a no-network toast when NetUtils reports no connection.
 */
package com.oplus.supertext.core.deeplink.feature

import android.content.Context
import android.widget.Toast
import com.oplus.supertext.core.data.MapAppEntity
import com.oplus.supertext.core.deeplink.utils.MapAppUtils
import com.oplus.supertext.core.deeplink.utils.NetUtils
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.interfaces.IMapAppItemClickListener
import com.oplus.supertext.ostatic.R

internal class MapAppItemClickListener(
    private val context: Context,
    private val feature: AddressLinkFeature
) : IMapAppItemClickListener {
    override fun onItemClick(mapAppEntity: MapAppEntity) {
        LogUtils.d(TAG, "onItemClick: $mapAppEntity")
        val isGd = context.getString(R.string.map_gd) == mapAppEntity.name
        feature.dismissBottomSheetDialog()
        SuperTextDI.onGoMapAppDownload(isGd)
        if (!NetUtils.getNetState(context)) {
            LogUtils.d(TAG, "getNetState is false")
            Toast.makeText(context, context.getString(R.string.no_net_connect), Toast.LENGTH_SHORT).show()
        } else {
            // Any name other than the map_gd string selects the second package id.
            MapAppUtils.openMarket("market://details?id=" + if (isGd) "com.autonavi.minimap" else "com.baidu.BaiduMap", context)
        }
    }

    companion object {
        private const val TAG: String = "AddressLinkFeature"
    }
}
