/*
 * Base record for a timed video effect. Only name and type have fixed JSON keys, and the other
 * fields stay at -1 until assigned. Setting inTime or outTime also calls changeInPoint or
 * changeOutPoint, so subclasses can move their engine object.
 */
package com.oplus.gallery.videoeditorpage.engine

import com.google.gson.annotations.SerializedName

open class BaseVideoEffect(name: String?) {
    companion object {
        const val PLAY_TYPE_COMPOSE = 2
        const val PLAY_TYPE_IN = 0
        const val PLAY_TYPE_OUT = 1
        /**
         * The type values are 0 for packaged, 1 for built-in and 2 for customer. They match the
         * branches in MeicamTimeline.addEffectToTimeline, which adds only types 0 and 1.
         */
        const val TYPE_BUILT_IN_FX = 1
        const val TYPE_CUSTOMER_FX = 2
        const val TYPE_PACKAGED_FX = 0
    }

    @SerializedName("name")
    var name: String? = name

    @SerializedName("type")
    var type: Int = -1

    var playType: Int = -1

    var playDuration: Long = -1
        set(value) {
            field = value
        }

    var duration: Long = -1
        set(value) {
            field = value
        }

    var inTime: Long = -1
        set(value) {
            field = value
            changeInPoint(value)
        }

    var outTime: Long = -1
        set(value) {
            field = value
            changeOutPoint(value)
        }

    var trackIndex: Int = -1
        set(value) {
            field = value
        }

    open fun changeInPoint(newInPoint: Long) {}

    open fun changeOutPoint(newOutPoint: Long) {}

    open fun reAlignVideoSticker(totalDuration: Long) {}
}
