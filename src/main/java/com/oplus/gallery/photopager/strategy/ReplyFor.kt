package com.oplus.gallery.photopager.strategy

/**
 * Carries actualState alongside exceptState for the reply that holds it.
 */
open class ReplyFor(val actualState: SlotState, val exceptState: SlotState)
