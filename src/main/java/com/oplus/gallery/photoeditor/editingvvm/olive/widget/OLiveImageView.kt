/*
 * An AppCompatImageView that implements IOliveImage by returning itself as its view, so O-Live
 * code can drive a plain image view.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.gallery.olivesdk.view.IOliveImage
import kotlin.jvm.JvmOverloads

class OLiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs),
    IOliveImage {
    override val view: View
        get() = this
}
