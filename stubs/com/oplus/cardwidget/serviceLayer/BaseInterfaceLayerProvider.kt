// Stand-in for the outside card-widget library's provider base: a ContentProvider that the card
// host talks to through call(method, widgetCode, extras); the base answers nothing else.
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

abstract class BaseInterfaceLayerProvider : ContentProvider() {
    /** Set once the provider has been created. */
    var isReady = false
        private set

    override fun onCreate(): Boolean {
        isReady = true
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = null

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /** Marks [provider] ready. */
        @JvmStatic
        fun a(provider: BaseInterfaceLayerProvider) {
            provider.isReady = true
        }

        /** Hands [argument] to [callback]. */
        @JvmStatic
        fun invokeCallback(callback: Function1<Any?, *>?, argument: Any?) {
            callback?.invoke(argument)
        }
    }
}
