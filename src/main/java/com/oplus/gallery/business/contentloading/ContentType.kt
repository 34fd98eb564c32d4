/*
 * Closed set of content kinds that a renderer can be chosen for. Every kind is a singleton object
 * except OLivePhoto, which pairs an image kind with a video kind. Each toString gives a plain name
 * for logs.
 */
package com.oplus.gallery.business.contentloading

sealed class ContentType {
    object Preview : ContentType() {
        override fun toString(): String = "Preview"
    }

    object Image : ContentType() {
        override fun toString(): String = "Image"
    }

    object Video : ContentType() {
        override fun toString(): String = "Video"
    }

    object TiledImage : ContentType() {
        override fun toString(): String = "TiledImage"
    }

    object AnimatedImage : ContentType() {
        override fun toString(): String = "AnimatedImage"
    }

    /**
     * Either part may be null, and the factory then returns no renderer for the whole photo. The
     * defaults are TiledImage and Video, and as a data class two instances with the same parts are
     * equal.
     */
    data class OLivePhoto(
        val imageType: ContentType? = TiledImage,
        val videoType: ContentType? = Video
    ) : ContentType() {
        override fun toString(): String = "[imageType = $imageType, videoType = $videoType]"
    }

    object HdrImage : ContentType() {
        override fun toString(): String = "HdrImage"
    }

    object HdrVideo : ContentType() {
        override fun toString(): String = "HdrVideo"
    }

    object HdrTiledImage : ContentType() {
        override fun toString(): String = "HdrTiledImage"
    }

    object ShareVideo : ContentType() {
        override fun toString(): String = "ShareVideo"
    }

    object DolbyVideo : ContentType() {
        override fun toString(): String = "DolbyVideo"
    }

    object TenBitImage : ContentType() {
        override fun toString(): String = "TenBitImage"
    }

    object HdrTenBitImage : ContentType() {
        override fun toString(): String = "HdrTenBitImage"
    }
}
