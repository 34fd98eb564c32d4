/*
 * Defers showing the address menu until run is called, forwarding the captured context, text,
 * type, highlight flag and anchor view unchanged.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.View
import com.oplus.supertext.core.deeplink.feature.AddressLinkFeature

internal class AddressLinkRunnable(
    private val feature: AddressLinkFeature,
    private val context: Context,
    private val inputStr: String,
    private val type: Int,
    private val highlight: Boolean,
    private val archView: View
) : Runnable {
    override fun run() {
        feature.showAddressMenu(context, inputStr, type, highlight, archView)
    }
}
