package com.oplus.gallery.pictureeditorpage.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photoeditor.screennail.ScreenNail
import com.oplus.gallery.pictureeditorpage.gl.widget.TileImageView
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import kotlin.math.max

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

    /**
     * The screen nail of the photo page's current item (its bitmap is [screenNail]).
     */
    var currentScreenNail: ScreenNail? = null
        private set

    /**
     * The player of the current item when it is a video.
     */
    var player: AVPlayer? = null
        private set

    /**
     * Applied to every decoded tile, when set.
     */
    var bitmapEffectProcessor: IBitmapEffectProcessor? = null

    private var failedToLoad = false

    /**
     * The levels between the screen nail and the full image: 2 for a 4000 wide image over a 1000 wide screen nail.
     */
    val levelCount: Int
        get() {
            val nailWidth = currentScreenNail?.width ?: screenNail?.width ?: 0
            return if (regionDecoder == null || nailWidth <= 0) {
                0
            } else {
                max(0, MathUtil.ceilLog2(imageWidth.toFloat() / nailWidth))
            }
        }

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

    fun setScreenNail(screenNail: ScreenNail?, width: Int, height: Int) {
        currentScreenNail = screenNail
        this.screenNail = screenNail?.bitmap
        regionDecoder = null
        isRegionDecodable = false
        player = null
        failedToLoad = false
        imageWidth = width
        imageHeight = height
    }

    fun setRegionDecoder(regionDecoder: IRegionDecoder, width: Int, height: Int) {
        this.regionDecoder = regionDecoder
        isRegionDecodable = true
        imageWidth = width
        imageHeight = height
    }

    fun setAVPlayer(player: AVPlayer, width: Int, height: Int) {
        this.player = player
        imageWidth = width
        imageHeight = height
    }

    fun clear() {
        setScreenNail(null as ScreenNail?, 0, 0)
    }

    fun isFailedToLoad(): Boolean = failedToLoad

    fun setFailedToLoad() {
        failedToLoad = true
    }

    fun getTile(
        level: Int, x: Int, y: Int, tileWidth: Int, tileHeight: Int, samplingSize: Int, borderSize: Int,
        pool: BitmapPools.IBitmapPool?
    ): ImageData? = getTile(regionDecoder, level, x, y, tileWidth, tileHeight, samplingSize, borderSize, pool)

    /**
     * Decodes the tile whose top left is (x, y) in the full image: tileWidth x tileHeight pixels plus borderSize on
     * each side, each pixel covering samplingSize (2^level when not given) image pixels.
     */
    fun getTile(
        decoder: IRegionDecoder?, level: Int, x: Int, y: Int, tileWidth: Int, tileHeight: Int, samplingSize: Int,
        borderSize: Int, pool: BitmapPools.IBitmapPool?
    ): ImageData? {
        if (decoder == null || !decoder.isValid()) {
            return null
        }
        val sample = if (samplingSize > 0) samplingSize else 1 shl level
        val border = borderSize * sample
        val region = Rect(x - border, y - border, x + tileWidth * sample + border, y + tileHeight * sample + border)
        if (!region.intersect(0, 0, decoder.width, decoder.height)) {
            return null
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inBitmap = pool?.getBitmap(
                tileWidth + borderSize * 2, tileHeight + borderSize * 2, Bitmap.Config.ARGB_8888
            )
        }
        val data = runCatching { decoder.decodeRegion(region, options) }
            .onFailure { GLog.e(TAG, "getTile, decode failed", it) }.getOrNull()
        data?.bitmap?.let { bitmapEffectProcessor?.processBitmap(it, pool, decoder.width, decoder.height) }
        return data
    }

    private companion object {
        const val TAG = "TileImageViewAdapter"
    }
}
