/*
 * Bridges a drawable-loading callback to a coroutine. The loaded drawable, which may be null,
 * resumes the suspended continuation as its result.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.graphics.drawable.Drawable

import com.oplus.gallery.business.contentloading.DrawableCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DrawableResumeCallback(
    private val continuation: Continuation<Drawable?>
) : DrawableCallback {

    override fun onLoaded(drawable: Drawable?) {
        continuation.resume(drawable)
    }

}
