/*
 * Supplies the cover image and the video that an OLive view shows.
 */
package com.oplus.gallery.olivesdk.view

interface OliveProvider {
    val oliveImage: IOliveImage

    val oliveVideo: IOliveVideo
}
