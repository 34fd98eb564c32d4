/*
 * Holds the arguments of a content query (target Uri, projection, selection with its arguments,
 * sort order and an optional Bundle) in read-only properties. Callers set fields on a mutable
 * Builder inside the lambda given to build, and the private constructor reads each Builder field
 * once when the request is created.
 */
package com.oplus.gallery.framework.abilities.search

import android.net.Uri
import android.os.Bundle
import java.util.Arrays

/**
 * A class to build and hold query parameters.
 */
class QueryRequest private constructor(builder: Builder) {

    companion object {
        /**
         * Runs the block on a fresh Builder, so any property the block leaves alone keeps its
         * Builder default.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

    }

    val uri: Uri

    val projection: Array<String>?

    val selection: String?

    val selectionArgs: Array<String>?

    val sortOrder: String?

    val queryArgs: Bundle?

    init {
        this.uri = builder.uri
        this.projection = builder.projection
        this.selection = builder.selection
        this.selectionArgs = builder.selectionArgs
        this.sortOrder = builder.sortOrder
        this.queryArgs = builder.queryArgs
    }

    class Builder {
        var uri: Uri = Uri.parse("")

        var projection: Array<String>? = null

        var selection: String? = null

        var selectionArgs: Array<String>? = null

        var sortOrder: String? = null

        var queryArgs: Bundle? = null

        fun build() = QueryRequest(this)
    }

    override fun toString(): String {
        // Arrays go through Arrays.toString so their elements appear rather than the array's
        // identity; a null array prints as "null".
        return "QueryRequest(" +
                "uri=${uri}, " +
                "projection=${projection?.let { Arrays.toString(projection) }}, " +
                "selection=${selection}, " +
                "selectionArgs=${selectionArgs?.let { Arrays.toString(selectionArgs) }}, " +
                "sortOrder=${sortOrder}, " +
                "queryArgs=${queryArgs}" +
                ")"
    }
}
