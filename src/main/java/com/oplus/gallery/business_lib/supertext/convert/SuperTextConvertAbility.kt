/*
 * Thin wrapper that builds a SuperTextDocConvertor for the given context and forwards document
 * conversion and cleanup to it unchanged, so close deletes the last document it produced.
 */
package com.oplus.gallery.business_lib.supertext.convert

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.business_lib.supertext.DocConvertListener

class SuperTextConvertAbility(context: Context) {

    private val docConvertor: IDocConvertor = SuperTextDocConvertor(context)

    fun close() {
        docConvertor.close()
    }

    fun convertDocument(activity: Activity, bitmap: Bitmap?, type: DocumentType, imageFilePath: String, listener: DocConvertListener?) {
        docConvertor.convertDocument(activity, bitmap, type, imageFilePath, listener)
    }
}
