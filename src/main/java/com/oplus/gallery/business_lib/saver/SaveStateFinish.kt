/*
 * Completion save state carrying the Uri of the saved file.
 */
package com.oplus.gallery.business_lib.saver

import android.net.Uri

data class SaveStateFinish(val fileUri: Uri) : SaveState()
