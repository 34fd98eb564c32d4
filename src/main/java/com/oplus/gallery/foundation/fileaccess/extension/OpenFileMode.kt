package com.oplus.gallery.foundation.fileaccess.extension

/**
 * How a file is opened, with the mode string that a ContentResolver or ParcelFileDescriptor takes.
 */
enum class OpenFileMode(val mode: String) {
    MODE_READ("r"),
    MODE_READ_AND_WRITE("rw")
}
