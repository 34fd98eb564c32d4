package com.oplus.gallery.pictureeditorpage.adapter

import android.graphics.Bitmap
import com.oplus.gallery.pictureeditorpage.gl.widget.TileImageView
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * A [TileImageView.Model] for an image that may be larger than its screen nail: the full size comes from
 * [setScreenNail] or from the region decoder of the full image, the screen nail is what is drawn.
 */
class TileImageViewAdapter() : TileImageView.Model {

    override var imageWidth: Int = 0
        private set

    override var imageHeight: Int = 0
        private set

    override var screenNail: Bitmap? = null
        private set

    /**
     * The decoder of the full image, when one is open.
     */
    var regionDecoder: IRegionDecoder? = null
        private set

    /**
     * Whether the full image may be decoded region by region (false for raw images, whose screen nail stands alone).
     */
    var isRegionDecodable: Boolean = false
        private set

    constructor(screenNail: Bitmap?, regionDecoder: IRegionDecoder, isRegionDecodable: Boolean) : this() {
        this.screenNail = screenNail
        this.regionDecoder = regionDecoder
        this.isRegionDecodable = isRegionDecodable
        imageWidth = regionDecoder.width
        imageHeight = regionDecoder.height
    }

    fun setScreenNail(screenNail: Bitmap?, width: Int, height: Int, isRegionDecodable: Boolean) {
        this.screenNail = screenNail
        this.isRegionDecodable = isRegionDecodable
        imageWidth = width
        imageHeight = height
    }
}
