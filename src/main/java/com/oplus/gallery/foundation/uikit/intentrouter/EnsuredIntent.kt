/*
 * Wraps an Intent and works out its MIME type and whether its data URI can be read, each lazily
 * and at most once per instance. Both use the content resolver from ContextGetter.context. The
 * first call to getMineType or isDataValid may therefore do I/O, and later calls reuse the stored
 * result.
 */
package com.oplus.gallery.foundation.uikit.intentrouter

import android.content.ContentResolver
import android.content.Intent
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.net.URI

/**
 * The wrapped entity of Intent, provided information for reading and caching data.
 */
class EnsuredIntent(
    val intent: Intent,
) {

    companion object {
        const val TAG = "EnsuredIntent"
    }

    /**
     * The intent's explicit type wins. Otherwise the resolver is asked for the type of the data
     * URI, and the result is null when there is neither.
     */
    private val mimeType: Lazy<String?> = lazy {
        intent.type ?: intent.data?.let { uri ->
            ContextGetter.context.contentResolver.getType(uri)
        }
    }

    private val readable = lazy {
        intent.data?.let { uri ->
            try {
                // Content, android.resource and file URIs are checked by opening and closing a
                // stream. http and https count as readable without any network access. Any other
                // scheme is opened through java.net.URL.
                when (uri.scheme) {
                    ContentResolver.SCHEME_CONTENT,
                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_FILE ->
                        ContextGetter.context.contentResolver.openInputStream(uri)
                            ?.let {
                                true.also { _ ->
                                    it.close()
                                }
                            }
                            ?: false

                    "https",
                    "http" -> true

                    else -> {
                        URI(uri.toString())
                            .toURL()
                            .openStream()
                            ?.let {
                                true.also { _ ->
                                    it.close()
                                }
                            }
                            ?: false
                    }
                }
            } catch (e: Throwable) {
                // Any failure counts as unreadable, including invalid URI syntax, an unknown
                // protocol or a missing file.
                false
            }
        } ?: false
    }

    fun getMineType(): String? = mimeType.value

    fun isDataValid(): Boolean = readable.value
}
