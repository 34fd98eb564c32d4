package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context

/**
 * Empty alert which clicking any button will move to the next alert in alert chain automatically.
 */
open class EmptyChainAlert private constructor(private val alertType: Int) : IAlert {
    override fun type(): Int {
        return alertType
    }

    /**
     * Shows no UI, so no button or listener is ever triggered by this alert.
     */
    override fun show() {
    }

    override fun dismiss() {
    }

    /**
     * Builder for [EmptyChainAlert]
     */
    class Builder(context: Context) : IAlert.AbsBuilder<EmptyChainAlert>(context) {
        /**
         * Create [EmptyChainAlert] based on builder.
         * @return [EmptyChainAlert]
         */
        override fun create(): EmptyChainAlert {
            // Only alertType is passed on; title, texts and listeners set on the builder are
            // dropped.
            return EmptyChainAlert(alertType)
        }
    }
}
