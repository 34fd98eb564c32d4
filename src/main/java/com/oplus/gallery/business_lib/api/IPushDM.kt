package com.oplus.gallery.business_lib.api

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.gallery.router_lib.IRouter
import org.json.JSONException

/**
 * Router-exposed push API. Per its docs, init is called first when push is wanted, before adding
 * processors or tracking.
 */
interface IPushDM : IRouter {

    /**
     * Returning true marks the message as processed. A JSON parse failure propagates as
     * JSONException instead of returning false.
     */
    interface IPushDataMessageProcessor {
        /**
         * @param context context of application
         * @param message push message
         * @return whether this message has been processed
         */
        @Throws(JSONException::class)
        fun process(context: Context, message: PushMessage): Boolean
    }


    /**
     * First, if needed or you want to init push, call this function
     * @param context context of application
     */
    fun init(context: Context)
    /**
     * if you want to deal message yourself, add your processor using this function
     */
    fun addPushMessageProcessor(processor: IPushDataMessageProcessor)

    /**
     * call this function to get registerId of this device, string will be return.
     */
    @WorkerThread
    fun getRegisterId(): String?

    enum class PushEvent {
        // Event values passed to trackEvent, optionally with a detail string.
        PUSH_SHOW, PUSH_CLICK, PUSH_DELETE
    }

    /**
     * track push event. if you have marked a detailed description of the push, such as which pic is posted,
     * you should track with [detail]
     * @param context context of application
     * @param event event
     * @param detail detailed description
     */
    fun trackEvent(context: Context, event: PushEvent, detail: String?)

    /**
     * Message id plus raw content handed to each registered processor.
     */
    data class PushMessage(val id: String, val content: String)
}
