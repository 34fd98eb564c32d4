package com.oplus.gallery.business.contentloading

import android.graphics.drawable.Drawable

class DrawableCallbackRegistrar(private val loaderRecord: AsyncContentFactory.LoaderRecord) : (() -> Unit) -> Unit {

    /**
     * Adds a drawable callback that runs [callback], then starts the content loader.
     */
    override fun invoke(callback: (() -> Unit)) {
        // Added before startLoad, so a load that finishes during that call still finds it. The
        // Drawable argument is ignored.
        loaderRecord.drawableCallbacks.add { _: Drawable? -> callback() }
        loaderRecord.contentLoader.startLoad()
    }
}
