/*
 * Handles address-finder data. The companion builds the two bundle kinds, "found" and "lost", told
 * apart by KEY_TYPE, and process reads them back and calls the listener. A found address that is
 * null or fails the AddressUtil range check is handled as a loss. Consecutive repeats of the same
 * page and address are dropped. A loss is passed on only after a found address has been delivered,
 * and it resets the tracking. The addressFound flag lives in the companion and is shared by every
 * instance, for example one in each receiver map. The last page and address are kept per instance.
 */
package com.oplus.travelengine.databroadcast.business.addressfinder

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.common.utils.AddressUtil
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

/**
 * 实现抽象的 AbstractBaseProcessor
 */
class AddressFinderProcessor : AbstractBaseProcessor<AddressFinderListener>() {
    companion object {
        private const val TAG = "AddressFinderProcessor"

        /**
         * These values sit inside the data bundle under KEY_TYPE, separate from the receiver's own
         * broadcast tag.
         */
        private const val BROADCAST_TYPE_ADDRESS_FOUND = 100 // 回传最新解析的地址
        private const val BROADCAST_TYPE_ADDRESS_LOST = 101 // 解析地址丢失

        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME"
        private const val KEY_PAGE_NAME = "KEY_PAGE_NAME"
        private const val KEY_POI_ENTITY = "KEY_POI_ENTITY"

        /**
         * Builds the bundle that process later receives as data, with the same four keys it reads.
         */
        fun packAddressFoundData(
            packageName: String,
            pageName: String,
            poiEntity: AddressInfo
        ): Bundle = bundleOf(
            KEY_TYPE to BROADCAST_TYPE_ADDRESS_FOUND,
            KEY_PACKAGE_NAME to packageName,
            KEY_PAGE_NAME to pageName,
            KEY_POI_ENTITY to poiEntity
        )

        fun packAddressLostData(pageName: String) = bundleOf(
            KEY_TYPE to BROADCAST_TYPE_ADDRESS_LOST,
            KEY_PAGE_NAME to pageName
        )

        /**
         * Shared by all instances. A found delivered through one instance makes a loss through
         * another get dispatched.
         */
        private var addressFound = false
    }

    private var lastPageName: String? = null
    private var lastAddressInfo: AddressInfo? = null

    override fun processorType(): Int {
        return DataBroadcastEnum.ADDRESS_FINDER.processorType
    }

    override fun metaDataKey(): String {
        return DataBroadcastEnum.ADDRESS_FINDER.metaDataKey
    }

    public override fun process(context: Context, data: Bundle, listener: AddressFinderListener?) {
        // getInt returns 0 when the key is missing, which matches neither type, so the call does
        // nothing.
        val type = data.getInt(KEY_TYPE)
        if (type == BROADCAST_TYPE_ADDRESS_FOUND) {
            LogWrapper.d(TAG, "type: BROADCAST_TYPE_ADDRESS_FOUND")
            // The package name may be missing and becomes empty. Without a page name the data is
            // ignored.
            val packageName = data.getString(KEY_PACKAGE_NAME) ?: ""
            val pageName = data.getString(KEY_PAGE_NAME) ?: return
            val poiEntity = data.getParcelable<AddressInfo>(KEY_POI_ENTITY)
            if (poiEntity == null || !AddressUtil.latLngInCNRange(poiEntity.latitude, poiEntity.longitude)) {
                LogWrapper.i(TAG, "Address is null or latLng not in CN, send LOST")
                dispatchAddressLost(context, pageName, listener)
                return
            }
            // Example: page A with address X is delivered; A with X again is ignored; B with X is
            // delivered, because only the page changed.
            if (pageName != lastPageName || poiEntity != lastAddressInfo) {
                listener?.onAddressFound(context, packageName, pageName, poiEntity)
                // The flag and the last values update even when listener is null.
                addressFound = true
                lastPageName = pageName
                lastAddressInfo = poiEntity
                return
            }
            LogWrapper.d(TAG, "current address is duplicate,ignore this!")
        }
        // When a found is handled without returning (a duplicate), the type is still FOUND, so
        // this branch is skipped.
        if (type == BROADCAST_TYPE_ADDRESS_LOST) {
            LogWrapper.d(TAG, "type: BROADCAST_TYPE_ADDRESS_LOST")
            val pageName = data.getString(KEY_PAGE_NAME) ?: return
            dispatchAddressLost(context, pageName, listener)
        }
    }

    private fun dispatchAddressLost(
        context: Context,
        pageName: String,
        listener: AddressFinderListener?
    ) {
        // A loss with no earlier found is dropped. After a loss, the reset lets the next identical
        // found through again.
        if (addressFound) {
            listener?.onAddressLost(context, pageName)
            addressFound = false
            lastPageName = null
            lastAddressInfo = null
        } else {
            LogWrapper.i(TAG, "No available address information has been found, discard")
        }
    }
}
