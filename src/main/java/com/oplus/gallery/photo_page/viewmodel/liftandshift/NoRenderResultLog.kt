package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log for null data of render result cache.
 */
object NoRenderResultLog : () -> String {

    /**
     * Logged when neither detect data nor the render cache gives items.
     */
    override fun invoke() = "[onSecondLnsJobResultGot] contentLnsJob has no data, renderCacheResult has no data either."

}
