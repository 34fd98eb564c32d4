/*
 * Declares a closeable reader and writer for parameterized data. It opens from a content URI or a
 * file descriptor, in read mode by default, and reports success as a Boolean. It reads record and
 * entity strings and writes key–value parameters.
 */
package com.oplus.gallery.framework.abilities.parameterization

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode

interface IParameterizeOperator : AutoCloseable {
    fun open(context: Context, uri: Uri, mode: OpenFileMode = OpenFileMode.MODE_READ): Boolean

    fun open(pfd: ParcelFileDescriptor, mode: OpenFileMode = OpenFileMode.MODE_READ): Boolean

    fun readRecord(): String

    fun readEntity(): String

    fun writeParameter(key: String, param: String): Boolean
}
