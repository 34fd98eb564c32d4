/*
 * Maps a MIME type string to the content type used to choose how media is rendered; it returns
 * null for anything that is not an image or a video.
 */
package com.oplus.gallery.business.contentloading

internal fun String.guessContentType() = when {
    // The prefix check ignores case but the inner match is exact, so "IMAGE/JPEG" becomes
    // ContentType.Image, not TiledImage.
    this.startsWith("image/", true) -> when (this) {
        "image/heic",
        "image/heif",
        "image/jpeg",
        "image/webp",
        "image/png" -> ContentType.TiledImage
        "image/gif" -> ContentType.AnimatedImage
        else -> ContentType.Image
    }
    this.startsWith("video/", true) -> ContentType.Video
    else -> null
}
