/*
 * Activity result code plus optional data intent, returned by OutputVM's result replier.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import android.content.Intent

data class IntentResult(val resultCode: Int, val resultData: Intent? = null)
