/*
 * Pairs a slot's actualState with the exceptState a reply concerns.
 */
package com.oplus.gallery.photopager.strategy

open class ReplyFor(open val actualState: SlotState, open val exceptState: SlotState)
