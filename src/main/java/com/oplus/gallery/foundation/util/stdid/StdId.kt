/*
 * Adapts the StdIDSDK static API to the IStdId interface. Each override passes its arguments to
 * the same-named SDK call and returns the result unchanged, so null results and support checks are
 * left to callers such as StdIdManager.
 */
package com.oplus.gallery.foundation.util.stdid

import android.content.Context

import com.oplus.stdid.sdk.StdIDSDK

class StdId : IStdId {
    override fun init(context: Context) {
        StdIDSDK.init(context)
    }

    override fun getGUID(context: Context): String? {
        return StdIDSDK.getGUID(context)
    }

    override fun getDUID(context: Context): String? {
        return StdIDSDK.getDUID(context)
    }

    override fun getAUID(context: Context): String? {
        return StdIDSDK.getAUID(context)
    }

    override fun getOUID(context: Context): String? {
        return StdIDSDK.getOUID(context)
    }

    override fun getAPID(context: Context): String? {
        return StdIDSDK.getAPID(context)
    }

    override fun isSupported(): Boolean {
        return StdIDSDK.isSupported()
    }

    /**
     * StdIdManager.checkInit calls this after it has read the IDs.
     */
    override fun clear(context: Context) {
        StdIDSDK.clear(context)
    }
}
