/*
 * Reads a detect state code from the config store and, when that code has an entry in the message
 * map, intercepts the alert chain with a toast giving the matching reason. Both shouldIntercept
 * and createAlert read the same lazily cached state, so one instance always judges and reports the
 * same code.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.photoeditor.R

class AIEliminateAvailableInterceptor(private val context: Context) : BaseAlertInterceptor<Bundle>() {

    /**
     * Message shown for each detect state in which AI eliminate is unavailable.
     */
    private val detectionMessageIds: Map<Int, Int> by lazy {
        // Keys are detect state codes and values are string resource ids. Any code missing from
        // this map lets the chain continue.
        mapOf(
            5 to com.oplus.gallery.basebiz.R.string.common_network_disconnected,
            900 to R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_low_memory,
            901 to R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_low_battery,
            904 to R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_height_temperate,
            902 to R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_power_save_model,
            903 to R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_overload
        )
    }

    /**
     * Read once on first access, so later changes to the stored state are not seen by this
     * instance.
     */
    private val detectState: Int by lazy {
        ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // For example, state 901 intercepts, while any code not listed in the map returns false.
        return detectionMessageIds.containsKey(detectState)
    }

    override fun createAlert(): IAlert {
        // Falls back to a generic message when the cached state has no entry in the map.
        val message = detectionMessageIds[detectState]
            ?: R.string.picture3d_editor_text_eliminate_can_not_eliminate_for_the_moment

        return ToastChainAlert.Builder(context)
            .buildTitle(context.getString(message))
            .create()
    }
}
