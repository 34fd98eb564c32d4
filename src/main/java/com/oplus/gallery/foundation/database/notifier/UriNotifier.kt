/*
 * Sends content-change notifications after a write to a gallery table. For the "local_media" table
 * it checks which columns the write touched and notifies the local URI, the cloud URI, or both,
 * then the combined media URI. Any other table gets one notification on the URI it was written
 * through. A "no-notify" query parameter on the URI skips all of this, and every notification is
 * sent with the no-delay flag.
 */
package com.oplus.gallery.foundation.database.notifier

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The Uri notifier
 *
 */
object UriNotifier {
    private const val TAG = "UriNotifier"

    /** Hidden ContentResolver flag that delivers the change without delay. */
    private const val NOTIFY_NO_DELAY = 32768

    /**
     * Built once: the common gallery columns plus the local-only columns. A written key found here
     * triggers the local URI.
     */
    private val LOCAL_NOTIFY_COLUMNS: Set<String> = mutableSetOf<String>().apply {
        addAll(GalleryStore.GalleryColumns.CommonColumns.GALLERY_COMMON_COLUMNS_SET)
        addAll(GalleryStore.GalleryColumns.LocalColumns.COLUMNS_SET)
    }

    /**
     * The common columns plus the cloud-only columns. A common column appears in both sets, so
     * writing it triggers both URIs.
     */
    private val CLOUD_NOTIFY_COLUMNS: Set<String> = mutableSetOf<String>().apply {
        addAll(GalleryStore.GalleryColumns.CommonColumns.GALLERY_COMMON_COLUMNS_SET)
        addAll(GalleryStore.GalleryColumns.CloudColumns.COLUMNS_SET)
    }

    /**
     * Notify the properly contentUri according to the table and values
     */
    @SuppressLint("WrongConstant")
    fun notifyUri(contentResolver: ContentResolver, uri: Uri, values: ContentValues?, table: String) {
        // Skip notification when the uri carries the no-notify parameter.
        if (uri.getBooleanQueryParameter("no-notify", false)) {
            // Any value of the parameter that parses as true returns before any notification is
            // sent.
            GLog.d(TAG, "notifyUri, no need notify return. table: $table")
            return
        }

        // Only this exact table name takes the column-based path. Every other table notifies the
        // URI it was given.
        if (table == "local_media") {
            notifyGalleryMediaUri(contentResolver, values)
        } else {
            contentResolver.notifyChange(uri, null, NOTIFY_NO_DELAY)
        }
    }

    @SuppressLint("WrongConstant")
    private fun notifyGalleryMediaUri(contentResolver: ContentResolver, values: ContentValues?) {
        var notifyLocal = false
        var notifyCloud = false
        // The flags are OR-accumulated over the written keys, and the loop stops early once both
        // are set. Example: values holding only a local-only column notify the local URI and the
        // combined URI, but not the cloud URI.
        values?.keySet()?.let {
            for (key in it) {
                notifyLocal = notifyLocal or LOCAL_NOTIFY_COLUMNS.contains(key)
                notifyCloud = notifyCloud or CLOUD_NOTIFY_COLUMNS.contains(key)

                if (notifyLocal && notifyCloud) {
                    break
                }
            }
        } ?: run {
            // With null values both URIs are notified. Non-null but empty values set neither flag,
            // so no notification is sent at all.
            notifyLocal = true
            notifyCloud = true
        }

        if (notifyLocal) {
            GLog.d(TAG, "notifyGalleryMediaUri, notify LOCAL_CONTENT_URI")
            contentResolver.notifyChange(GalleryStore.GalleryMedia.getLocalContentUri(), null, NOTIFY_NO_DELAY)
        }
        if (notifyCloud) {
            GLog.d(TAG, "notifyGalleryMediaUri, notify CLOUD_CONTENT_URI")
            contentResolver.notifyChange(GalleryStore.GalleryMedia.getCloudContentUri(), null, NOTIFY_NO_DELAY)
        }

        // The combined media URI is notified after the specific ones, whenever at least one of
        // them fired.
        if (notifyCloud || notifyLocal) {
            GLog.v(TAG, "notifyGalleryMediaUri, notify getContentUri")
            contentResolver.notifyChange(GalleryStore.GalleryMedia.getContentUri(), null, NOTIFY_NO_DELAY)
        }
    }
}
