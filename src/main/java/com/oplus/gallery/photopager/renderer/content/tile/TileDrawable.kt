package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.graphics.drawable.Drawable
import android.text.TextPaint

import androidx.annotation.Size
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets

import com.oplus.aiunit.vision.DrawScratchBuffers
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable.ProgressiveDisplayType.PROGRESSIVE
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable.ProgressiveDisplayType.PROGRESSIVE_NOT_PREPARE
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable.ProgressiveDisplayType.PROGRESSIVE_ONLY_FULL_VISIBLE
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable.ProgressiveDisplayType.PROGRESSIVE_ONLY_PART_VISIBLE

import kotlin.math.abs

/**
 * [TileDrawable]
 *
 * A [Drawable] that displays large images by drawing decoded tiles of several levels,
 * falling back to a low-resolution thumbnail and to tiles of the next level.
 *
 * Tiles are provided by a [TileAdapter] and kept in a tile cache.
 */
open class TileDrawable(
    /**
     * [tileAdapter]
     *
     * The adapter responsible for providing tile data (bitmap or decode region)
     * to be displayed in this [TileDrawable].
     */
    tileAdapter: TileAdapter,

    /**
     * [tileSize]
     *
     * Side length (in pixels) of each tile within the current [TileAdapter].
     */
    tileSize: Int = DEFAULT_TILE_SIZE,

    /**
     * [tilePadding]
     *
     * Padding (in pixels) around each tile bitmap before drawing.
     */
    tilePadding: Insets = Insets.NONE,

    /**
     * [cacheLevelOffsetLimit]
     *
     * Offset limit used when calculating the cached level range.
     */
    cacheLevelOffsetLimit: Int = DEFAULT_CACHE_LEVEL_OFFSET_LIMIT,

    /**
     * [tileMaxCount]
     *
     * Max tile count passed to [LevelInfo].
     */
    tileMaxCount: Int = 12,

    /**
     * [progressiveDisplayType]
     *
     * Defines when tiles are drawn before all visible tiles of the current level are ready.
     */
    private val progressiveDisplayType: ProgressiveDisplayType = ProgressiveDisplayType.PROGRESSIVE,

    /**
     * [debugEnabled]
     *
     * When enabled, overlays tile boundaries and debug borders and writes extra logs for diagnostics.
     */
    private val debugEnabled: Boolean = false,

    /**
     * [levelClampEnabled]
     *
     * Flag passed to [LevelInfo.calculateLevel].
     */
    private val levelClampEnabled: Boolean = true,
) : Drawable(), TileAdapterObserver {
    /**
     * hashCode tells apart the logs of several drawables.
     */
    private val debugTag = "TileDrawable ${hashCode()}"

    /**
     * [cacheLevelOffsetLimit]
     *
     * Offset limit used when calculating the cached level range.
     */
    var cacheLevelOffsetLimit: Int = cacheLevelOffsetLimit.coerceAtLeast(MIN_CACHE_LEVEL_OFFSET_LIMIT)
        set(value) {
            if (field == value) return
            field = value
            val oldFromLevel = levelInfo.fromLevel
            val oldEndLevel = levelInfo.endLevel
            levelInfo.calculateLevel(
                levelDelta = field,
                imageWidth = intrinsicWidth,
                imageHeight = intrinsicHeight,
                limitTileCount = contentFullVisible,
                preferLowerLevel = levelClampEnabled,
            )
            // Tiles are only relaid when the cached level range actually moved.
            if (levelInfo.fromLevel != oldFromLevel || levelInfo.endLevel != oldEndLevel) {
                Debugger.d(debugTag) { "cacheLevelOffsetLimit changed" }
                updateVisibleTiles()
            }
        }

    /**
     * [tileSize]
     *
     * Side length (in pixels) of each tile within the current [TileAdapter].
     */
    private val tileSize = tileSize.coerceAtLeast(0)

    /**
     * [tilePadding]
     *
     * Padding (in pixels) around each tile bitmap before drawing.
     */
    private val tilePadding = tilePadding.run { Insets.of(left.coerceAtLeast(0), top.coerceAtLeast(0), right.coerceAtLeast(0), bottom.coerceAtLeast(0)) }

    /**
     * [levelInfo]
     *
     * Container holding the tile level metadata (e.g., total levels, max level, current level, scaling factor).
     */
    private val levelInfo = LevelInfo(
        levelCountLimit = tileAdapter.levelCountLimit.coerceAtLeast(0),
        tileMaxCount = tileMaxCount,
        tileSize = tileSize,
    )

    /**
     * [imageWidth]
     *
     * Original image width as reported by the [TileAdapter], in pixels.
     */
    private var imageWidth = -1

    /**
     * [imageHeight]
     *
     * Original image height as reported by the [TileAdapter], in pixels.
     */
    private var imageHeight = -1

    /**
     * [imageOpacity]
     *
     * The transparency property of this drawable's image content, returned from [getOpacity].
     */
    private var imageOpacity = PixelFormat.TRANSLUCENT

    /**
     * [contentRotation]
     *
     * Rotation applied to the display content (in degrees).
     */
    @Size(multiple = 90L)
    var contentRotation = 0
        private set(value) {
            Debugger.d(debugTag) { "setOrientation, orientation = $contentRotation, newValue = $value" }
            // 450 becomes 90 and 360 becomes 0. A value that is already equal after this reduction
            // changes nothing.
            val orientation = value % ROTATION_360
            if (field == orientation) return
            field = orientation
            // The scale is computed first because intrinsicWidth and intrinsicHeight depend on
            // contentRotation, and the visible tiles depend on the level the scale picks.
            updateScale()
            updateVisibleTiles()
            // Because this runs after updateVisibleTiles, the matrix only holds the new rotation
            // once that work is done.
            updateDrawMatrix()
        }

    /**
     * [thumbnail]
     *
     * Optional low-resolution background thumbnail to display before tiles are ready.
     */
    private var thumbnail: Bitmap? = null

    /**
     * [thumbnailXfermode]
     *
     * Optional Xfermode used when drawing the thumbnail image.
     */
    var thumbnailXfermode: Xfermode? = null

    /**
     * [tileXfermode]
     *
     * Optional Xfermode used when drawing regular tiles.
     */
    var tileXfermode: Xfermode? = null

    /**
     * [needDrawOnALayer]
     *
     * Whether this drawable should be rendered onto a layer first.
     */
    var needDrawOnALayer = false

    /**
     * [tileLayouter]
     *
     * Responsible for visible tile rect calculation.
     */
    private val tileLayouter = TileLayouter()

    /**
     * [tileCacheManager]
     *
     * Manages the cache of loaded tiles.
     */
    private val tileCacheManager = TileCacheManager()

    /**
     * [displayBounds]
     *
     * Controls and tracks the rectangle (in screen coordinates) where the tile drawable should be rendered.
     */
    var displayBounds = Rect()
        set(value) {
            Debugger.d(debugTag) { "setDisplayBounds, displayBounds = $displayBounds, newValue = $value" }
            if (field == value) return
            // The values are copied into the existing Rect, so later changes to the caller's Rect
            // have no effect here.
            field.set(value.left, value.top, value.right, value.bottom)
            updateScale()
            updateVisibleTiles()
        }

    /**
     * [contentVisibleRate]
     *
     * Rate of visible region of the content.
     *
     * Eg.
     * [0f, 0f, 1f, 1f] means full visibility.
     * [0f, 0f, 0.5f, 0.5f] means only top-left quarter visible.
     */
    var contentVisibleRate = RectF()
        set(value) {
            Debugger.d(debugTag) { "setContentVisibleRate, contentVisibleRate = $contentVisibleRate, newValue = $value" }
            val left = value.left.coerceAtLeast(0f)
            val top = value.top.coerceAtLeast(0f)
            val right = value.right.coerceAtMost(1f)
            val bottom = value.bottom.coerceAtMost(1f)
            // The value is clamped before comparing, so an out-of-range input equal to the current
            // state after clamping is a no-op. The caller's RectF is copied, not kept.
            if (field == RectF(left, top, right, bottom)) return
            field.set(left, top, right, bottom)
            val widthScale = abs(field.left - 0f)
            val heightScale = abs(field.top - 0f)
            val widthScale1 = abs(field.right - 1f)
            val heightScale1 = abs(field.bottom - 1f)
            // Each edge may be off by up to FULL_VISIBLE_DELTA, so [0.05, 0, 0.95, 1] still counts
            // as fully visible. This flag feeds the level calculation and the progressive decision
            // in draw.
            if (widthScale <= FULL_VISIBLE_DELTA &&
                heightScale <= FULL_VISIBLE_DELTA &&
                widthScale1 <= FULL_VISIBLE_DELTA &&
                heightScale1 <= FULL_VISIBLE_DELTA
            ) {
                if (debugEnabled) {
                    Debugger.d(debugTag) { "content is full visible" }
                }
                contentFullVisible = true
            } else {
                contentFullVisible = false
            }
            updateScale()
            updateVisibleTiles()
        }

    /**
     *
     * [contentFullVisible]
     *
     * True when every edge of [contentVisibleRate] is within [FULL_VISIBLE_DELTA] of the full content.
     */
    private var contentFullVisible = true

    /**
    * [tileAdapter]
    *
    * The adapter responsible for providing tile data (bitmap or decode region) to be displayed in this [TileDrawable].
    * The implementation should supply decoded [Bitmap] or decode region descriptors.
    */
    var tileAdapter = tileAdapter
        set(value) {
            if (field == value) return
            Debugger.d(debugTag) { "setAdapter, adapter = $tileAdapter, newValue = $value" }
            // Tiles are recycled while field is still the old adapter, because recycleAllTiles
            // calls tileAdapter.recycleTile. Only after that is the observer moved to the new
            // adapter.
            val tmpTileAdapter = field
            recycleAllTiles()
            tmpTileAdapter.observable.unregisterObserver(this@TileDrawable)
            field = value
            initTileAdapter()
        }

    /**
     * [scratchBuffers]
     *
     * Temporary rectangles used during drawing to reduce allocations.
     *
     * * This instance is not for thread-safe.
     */
    private val scratchBuffers = DrawScratchBuffers(this.tileSize)

    /** Paint used to draw tile boundaries (for debug only). */
    private val boundaryPaint: TextPaint = TextPaint().apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)
        strokeWidth = 15f
    }

    /** Paint used to draw the current visible region in source image coordinates. */
    private val layoutPaint: TextPaint = TextPaint().apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f)
        strokeWidth = 15f
        alpha = 128
    }

    /** Paint used to draw the effective visible area with semi-transparent fill. */
    private val overlayPaint: TextPaint = TextPaint().apply {
        style = Paint.Style.FILL
        color = Color.CYAN
        alpha = 128
    }

    /**
     * A tile is looked up by its rect's top-left corner and level. One that is no longer active
     * for the current visible areas and level range is handed back to the adapter instead of
     * staying cached. Under PROGRESSIVE_NOT_PREPARE, prepareToDraw is skipped only for
     * current-level tiles, and only current-level arrivals trigger a redraw.
     */
    private val tileLayoutListener: (Rect, Int) -> Unit = { rect, level ->
        if (debugEnabled) {
            Debugger.d(debugTag) { "notifyLayoutTiles rect=$rect, level=$level" }
        }
        val tile = tileCacheManager.activeTiles[tileCacheManager.makeTileKey(rect.left, rect.top, level)]
        if (tile != null) {
            val tmpAdapter = tileAdapter
            if (tileCacheManager.isActiveTile(level, rect, levelInfo, tileLayouter.visibleSourceAreas)) {
                if (level != levelInfo.currentLevel || progressiveDisplayType != PROGRESSIVE_NOT_PREPARE) {
                    tile.content?.prepareToDraw()
                }
                if (level == levelInfo.currentLevel) invalidateSelf()
            } else {
                tmpAdapter.recycleTile(tile)
            }
        }
    }

    /**
     * This block sits after all property initializers, so any callback the adapter makes during
     * registration finds scratchBuffers, tileLayoutListener and the caches already built.
     */
    init {
        initTileAdapter()
    }

    /**
     * The thumbnail is requested before the tile set, so onTileSetChanged can size the max level
     * from the thumbnail width when the adapter answers in this order.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun initTileAdapter() {
        // Register callback to get tile data.
        tileAdapter.observable.registerObserver(this)
        // Notify tile adapter to update thumbnail bitmap immediately.
        tileAdapter.notifyThumbnailInvalidated()
        // Notify tile adapter to update immediately.
        tileAdapter.notifyTileSetChanged()
    }

    /**
     * Called when the image orientation changes in the tile adapter.
     *
     * Updates the rotation value accordingly.
     */
    override fun onImageOrientationChange() {
        contentRotation = tileAdapter.imageOrientation
    }

    /**
     * Called when a new low-resolution thumbnail is available.
     *
     * Stores the thumbnail bitmap for background rendering before full tiles are ready.
     */
    override fun onThumbnailInvalidated() {
        val thumbnail = tileAdapter
        this.thumbnail = thumbnail
            .getOverSampleThumbnail(
                width = thumbnail.minResolutionWidth,
                height = thumbnail.minResolutionHeight,
            )
    }

    /**
     * Called when the tile adapter's tile set has changed.
     *
     * Updates image metadata, level count limit, max level and scale,
     * then updates the visible tiles and refreshes the display.
     */
    override fun onTileSetChanged() {
        val tileAdapter = tileAdapter
        // The image size is stored before contentRotation is set, because the rotation setter
        // reads it to build the draw matrix.
        this.imageWidth = tileAdapter.imageWidth
        this.imageHeight = tileAdapter.imageHeight
        this.imageOpacity = tileAdapter.imageOpacity
        this.contentRotation = tileAdapter.imageOrientation
        updateDrawMatrix()
        levelInfo.levelCountLimit = tileAdapter.levelCountLimit.coerceAtLeast(0)
        // Without a thumbnail, the adapter's minimum resolution width stands in for it.
        levelInfo.calculateMaxLevel(thumbnail?.width ?: tileAdapter.minResolutionWidth, imageWidth)
        updateScale()
        updateVisibleTiles()
    }

    /**
     * Rebuilds the draw matrix from the current rotation and image size.
     */
    private fun updateDrawMatrix() {
        val orientationTmp = contentRotation
        val imageWidthTmp = imageWidth
        val imageHeightTmp = imageHeight
        val displayWidthTmp = intrinsicWidth
        val displayHeightTmp = intrinsicHeight

        scratchBuffers.matrix.reset()
        // Rotates about the image centre, then moves that centre onto the centre of the
        // intrinsic (rotated) size. For a 4000x3000 image with an intrinsic size of 3000x4000,
        // the translation is (-500, 500), which puts the rotated box at 0..3000 x 0..4000.
        scratchBuffers.matrix.postRotate(orientationTmp.toFloat(), imageWidthTmp * 0.5f, imageHeightTmp * 0.5f)
        scratchBuffers.matrix.postTranslate((displayWidthTmp - imageWidthTmp) * 0.5f, (displayHeightTmp - imageHeightTmp) * 0.5f)
    }

    /**
     * Releases all held resources.
     *
     * Recycles tiles, clears caches, and releases adapter.
     */
    fun release() {
        Debugger.d(debugTag) { "release" }
        recycleAllTiles()
        tileAdapter.release()
    }

    /**
     * Calculates and updates the scale level based on current bounds and image dimensions.
     */
    private fun updateScale() {
        val finalImageWidth = intrinsicWidth
        val finalImageHeight = intrinsicHeight
        val finalBoundsWidth = displayBounds.width().coerceAtMost(finalImageWidth)
        val finalBoundsHeight = displayBounds.height().coerceAtMost(finalImageHeight)
        val scale = when {
            // This branch picks the larger of the width and height ratios. For an intrinsic size
            // of 4000x3000 and bounds of 1080x2340, 1.33 is not below 0.46, so scale = 2340 / 3000
            // = 0.78. Clamping the bounds to the image size keeps the scale at 1 or below.
            finalImageWidth.toFloat() / finalImageHeight.toFloat() < finalBoundsWidth.toFloat() / finalBoundsHeight.toFloat() -> {
                (finalBoundsWidth.toFloat() / finalImageWidth.toFloat())
            } else -> {
                (finalBoundsHeight.toFloat() / finalImageHeight.toFloat())
            }
        }
        Debugger.d(debugTag) { "onBoundsChange, oldScale = ${levelInfo.scale}, newScale = $scale" }
        if (levelInfo.scale != scale) {
            // LevelInfo receives the inverse, e.g. 1 / 0.78 ≈ 1.28, which is always at least 1
            // here.
            levelInfo.scale = 1f / scale
            levelInfo.calculateLevel(
                levelDelta = cacheLevelOffsetLimit,
                imageWidth = intrinsicWidth,
                imageHeight = intrinsicHeight,
                limitTileCount = contentFullVisible,
                preferLowerLevel = levelClampEnabled,
            )
        }
    }

    /**
     * Updates visible tiles and schedules decoding if the layout has changed.
     */
    private fun updateVisibleTiles() {
        // With empty bounds no tiles are laid out or requested. Setting real bounds later triggers
        // the update.
        if (displayBounds.isEmpty) {
            Debugger.d(debugTag) { "onLayoutChange displayBounds is invalid" }
            return
        }
        // Calculate the visible tile rects.
        val isDecodeRectChange = tileLayouter.updateVisibleRect(
            visibleRate = contentVisibleRate,
            displayBounds = displayBounds,
            tileSize = tileSize,
            levelInfo = levelInfo,
            contentWidth = imageWidth,
            contentHeight = imageHeight,
            rotate = contentRotation,
        )
        // Tiles are requested again even when the layout did not change, as long as some
        // current-level tile is still missing.
        val shouldRequestTiles = isDecodeRectChange || !areVisibleTilesReady()
        Debugger.d(debugTag) { "[onLayoutChange] shouldRequestTiles=$shouldRequestTiles, isDecodeRectChange=$isDecodeRectChange" }
        if (shouldRequestTiles) {
            tileCacheManager.rescheduleTileRequest(
                tileAdapter = tileAdapter,
                levelInfo = levelInfo,
                visibleSourceAreas = tileLayouter.visibleSourceAreas,
                optimizedViewRectSize = tileSize,
                tilePadding = tilePadding,
                invalidateCallback = tileLayoutListener,
            )
        }
        invalidateSelf()
    }

    private fun areVisibleTilesReady(): Boolean {
        val visibleSourceArea = tileLayouter.currentVisibleSourceArea
        // A tile at level n spans tileSize shl n source pixels, e.g. 1024 shl 2 = 4096. The step
        // must be positive, because Kotlin's step throws for 0, which a tileSize of 0 would give.
        val stepSize = (tileSize shl levelInfo.currentLevel).coerceAtLeast(0)
        val currentLevel = levelInfo.currentLevel
        // Keys are built from coordinates stepped from the area's left and top edges, so they only
        // match cached tiles if that area lies on the tile grid. An empty area yields true.
        for (y in visibleSourceArea.top until visibleSourceArea.bottom step stepSize) {
            for (x in visibleSourceArea.left until visibleSourceArea.right step stepSize) {
                val tileKey = tileCacheManager.makeTileKey(x, y, currentLevel)
                if (tileCacheManager.activeTiles[tileKey]?.content == null) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Recycles all active tiles and clears the cache.
     */
    private fun recycleAllTiles() {
        val activeTiles = tileCacheManager.activeTiles
        for (index in 0 until activeTiles.size()) {
            activeTiles.keyAt(index)
            // Null entries are skipped, and the map is cleared only after every tile is back with
            // the adapter.
            val tile = activeTiles.valueAt(index) ?: continue
            tileAdapter.recycleTile(tile)
        }
        activeTiles.clear()
    }

    /**
     * Draws all visible tiles or the background thumbnail onto the canvas.
     *
     * This method checks for tile availability and switches between background thumbnail and full tile drawing based on current visibility.
     *
     * @param canvas the [Canvas] on which to draw.
     */
    override fun draw(canvas: Canvas) {
        val matrix = scratchBuffers.matrix
        val saveCount = canvas.save()
        // Everything below is drawn in source-image coordinates through the rotation matrix. The
        // finally block restores the canvas even if drawing throws.
        canvas.concat(matrix)
        try {
            val layerId = if (needDrawOnALayer) {
                // Draw tiles on a separate layer for isolation.
                canvas.saveLayer(RectF(tileLayouter.currentVisibleSourceArea), null)
            } else {
                0
            }
            val level = levelInfo.currentLevel
            // This local shadows the field with the source-space span at this level. drawTile
            // still reads the field, the bitmap pixel size.
            val tileSize = (tileSize shl level).coerceAtLeast(0)
            val tileSourceSize = tileSize.toFloat()
            val currentVisibleSourceArea = tileLayouter.currentVisibleSourceArea
            // The thumbnail is drawn first so that tiles paint over it.
            drawWithXfermode(xfermode = thumbnailXfermode) {
                thumbnail?.let { thumbnail ->
                    scratchBuffers.boundsF.set(
                        currentVisibleSourceArea.left.toFloat(),
                        currentVisibleSourceArea.top.toFloat(),
                        currentVisibleSourceArea.right.toFloat(),
                        currentVisibleSourceArea.bottom.toFloat(),
                    )
                    // Maps the visible area from image pixels to thumbnail pixels: a 400 px wide
                    // thumbnail of a 4000 px image gives 0.1, so x 1000..3000 reads thumbnail x
                    // 100..300.
                    val thumbnailScaleX = thumbnail.width.toFloat() / imageWidth.toFloat()
                    val thumbnailScaleY = thumbnail.height.toFloat() / imageHeight.toFloat()
                    scratchBuffers.bounds.set(
                        (currentVisibleSourceArea.left * thumbnailScaleX).toInt(),
                        (currentVisibleSourceArea.top * thumbnailScaleY).toInt(),
                        (currentVisibleSourceArea.right * thumbnailScaleX).toInt(),
                        (currentVisibleSourceArea.bottom * thumbnailScaleY).toInt(),
                    )
                    canvas.drawBitmap(thumbnail, scratchBuffers.bounds, scratchBuffers.boundsF, scratchBuffers.paint)
                }
            }
            // Decide whether tiles can be drawn.
            val isPartVisible = !contentFullVisible
            val isFullVisible = contentFullVisible
            // Tiles are drawn either when the progressive mode allows partial drawing in the
            // current visibility state, or once every visible current-level tile is ready.
            // PROGRESSIVE_ONLY_FULL_VISIBLE with partly visible content therefore shows only the
            // thumbnail until the level is complete.
            val canDrawTile = when (progressiveDisplayType) {
                PROGRESSIVE,
                PROGRESSIVE_NOT_PREPARE -> true
                PROGRESSIVE_ONLY_PART_VISIBLE -> isPartVisible
                PROGRESSIVE_ONLY_FULL_VISIBLE -> isFullVisible
            } || areVisibleTilesReady()
            if (debugEnabled) {
                Debugger.d(debugTag) { "canDrawTile: $canDrawTile, isContentFullVisible: $contentFullVisible" }
            }
            if (canDrawTile) {
                // Draw cached tiles.
                drawWithXfermode(xfermode = tileXfermode) {
                    for (sourceY in currentVisibleSourceArea.top until currentVisibleSourceArea.bottom step tileSize) {
                        for (sourceX in currentVisibleSourceArea.left until currentVisibleSourceArea.right step tileSize) {
                            drawTile(
                                canvas = canvas,
                                sourceX = sourceX,
                                sourceY = sourceY,
                                level = levelInfo.currentLevel,
                                tileSourceSize = tileSourceSize,
                            )
                            // boundsF still holds the destination rect that drawTile just set, so
                            // this must stay right after the call.
                            if (debugEnabled) {
                                canvas.drawRect(scratchBuffers.boundsF, boundaryPaint)
                            }
                        }
                    }
                }
            }
            if (debugEnabled) {
                canvas.drawRect(tileLayouter.currentVisibleSourceArea, layoutPaint)
                canvas.drawRect(
                    canvas.width * contentVisibleRate.left,
                    canvas.height * contentVisibleRate.top,
                    canvas.width * contentVisibleRate.right,
                    canvas.height * contentVisibleRate.bottom,
                    overlayPaint,
                )
            }
            if (layerId > 0) {
                canvas.restoreToCount(layerId)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Only the wrapped block sees the given xfermode on the shared paint. With null, the paint is
     * left as it is.
     */
    private fun drawWithXfermode(xfermode: Xfermode?, block: () -> Unit) {
        if (xfermode == null) return block()
        val oldXfermode = scratchBuffers.paint.xfermode
        scratchBuffers.paint.xfermode = xfermode
        block()
        scratchBuffers.paint.xfermode = oldXfermode
    }

    /**
     * Draws a single tile at the given source position and level.
     *
     * If the tile is not loaded yet, draws the matching part of the tile of the next level if available.
     *
     * @param canvas the [Canvas] on which to draw.
     * @param sourceX the X position of the tile in source pixels.
     * @param sourceY the Y position of the tile in source pixels.
     * @param level the tile level.
     * @param tileSourceSize the size of the tile in source pixels (scaled by level).
     * @return true if tile content was drawn, false if nothing was drawn.
     */
    private fun drawTile(canvas: Canvas, sourceX: Int, sourceY: Int, level: Int, tileSourceSize: Float): Boolean {
        val tileKey = tileCacheManager.makeTileKey(sourceX, sourceY, level)
        val currentTile = tileCacheManager.activeTiles[tileKey]
        scratchBuffers.bounds.set(0, 0, tileSize, tileSize)
        scratchBuffers.boundsF.set(sourceX.toFloat(), sourceY.toFloat(), sourceX + tileSourceSize, sourceY + tileSourceSize)
        val currentContent = currentTile?.content
        if (currentTile != null && currentContent != null && !currentContent.isRecycled) {
            // The target tile is ready to be used.
            scratchBuffers.bounds.offset(currentTile.padding.left, currentTile.padding.top)
            canvas.drawBitmap(currentContent, scratchBuffers.bounds, scratchBuffers.boundsF, scratchBuffers.paint)
            return true
        }

        // Fall back to the tile of the next level.
        val fromLevel = levelInfo.fromLevel
        val endLevel = levelInfo.endLevel
        val targetLevel = level + 1
        // Only one level up is tried, and only within the cached fromLevel..endLevel range, so
        // nothing is looked up for levels the cache does not keep. If this also misses, the area
        // keeps showing whatever was drawn beneath it, such as the thumbnail.
        val upLevelTile: TileHolder? = when {
            targetLevel in fromLevel..endLevel -> {
                val upLevelTileSourceSize = (tileSize shl targetLevel)
                // Aligns down to the parent grid: with a parent source size of 2048, sourceX 3072
                // gives 2048 and sourceX 1024 gives 0.
                val upLevelSourceX = sourceX - (sourceX % upLevelTileSourceSize)
                val upLevelSourceY = sourceY - (sourceY % upLevelTileSourceSize)
                val upLevelTileKey = tileCacheManager.makeTileKey(upLevelSourceX, upLevelSourceY, targetLevel)
                tileCacheManager.activeTiles[upLevelTileKey]
            }
            else -> {
                null
            }
        }
        val upLevelContent = upLevelTile?.content
        if (upLevelTile != null && upLevelContent != null) {
            if (sourceX == upLevelTile.rect.left) {
                scratchBuffers.bounds.left /= 2
                // The next-level tile covers a 2x2 block of current-level tiles, so this picks the
                // half of its bitmap that this tile falls in. With tileSize 1024 at level 0 and
                // sourceX 3072, the parent starts at 2048, so bounds become 512..1024 (right
                // half); at sourceX 2048 they become 0..512. This relies on the parent's rect.left
                // and rect.top being its grid-aligned origin.
                scratchBuffers.bounds.right /= 2
            } else {
                scratchBuffers.bounds.left = (scratchBuffers.bounds.left + tileSize) / 2
                scratchBuffers.bounds.right = (scratchBuffers.bounds.right + tileSize) / 2
            }
            if (sourceY == upLevelTile.rect.top) {
                scratchBuffers.bounds.top /= 2
                scratchBuffers.bounds.bottom /= 2
            } else {
                scratchBuffers.bounds.top = (scratchBuffers.bounds.top + tileSize) / 2
                scratchBuffers.bounds.bottom = (scratchBuffers.bounds.bottom + tileSize) / 2
            }
            if (!upLevelContent.isRecycled) {
                scratchBuffers.bounds.offset(upLevelTile.padding.left, upLevelTile.padding.top)
                canvas.drawBitmap(upLevelContent, scratchBuffers.bounds, scratchBuffers.boundsF, scratchBuffers.paint)
                return true
            }
        }
        return false
    }

    override fun getIntrinsicHeight(): Int {
        // Width and height swap according to isLandscape(contentRotation). Both stay -1 until the
        // adapter reports a tile set.
        return if (isLandscape(contentRotation)) imageHeight else imageWidth
    }

    override fun getIntrinsicWidth(): Int {
        return if (isLandscape(contentRotation)) imageWidth else imageHeight
    }

    override fun getOpacity(): Int {
        return imageOpacity
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and the color filter go on the single paint shared by the thumbnail and the tiles,
        // so they apply to both.
        scratchBuffers.paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        scratchBuffers.paint.colorFilter = colorFilter
    }

    /**
     * Defines when tiles are drawn by [TileDrawable] before all visible tiles of the current level are ready.
     */
    enum class ProgressiveDisplayType {

        /**
         * Always draw the available tiles progressively.
         */
        PROGRESSIVE,

        /**
         * Always draw the available tiles progressively,
         * but **do not prepare** tiles of the current level for drawing when they arrive.
         */
        PROGRESSIVE_NOT_PREPARE,

        /**
         * Draw progressively only while the content is **partly** visible.
         *
         * If the content is fully visible, tiles are drawn once all visible tiles are ready.
         */
        PROGRESSIVE_ONLY_PART_VISIBLE,

        /**
         * Draw progressively only while the content is **fully** visible.
         *
         * If the content is partly visible, tiles are drawn once all visible tiles are ready.
         */
        PROGRESSIVE_ONLY_FULL_VISIBLE;
    }

    companion object {
        const val ROTATION_0 = 0
        const val ROTATION_90 = 90
        const val ROTATION_180 = 180
        const val ROTATION_270 = 270
        const val ROTATION_360 = 360
        const val DEFAULT_TILE_SIZE = 1024
        const val DEFAULT_CACHE_LEVEL_OFFSET_LIMIT = 1
        const val MIN_CACHE_LEVEL_OFFSET_LIMIT = 0
        /**
         * The tolerance per edge of contentVisibleRate for treating the content as fully visible.
         */
        private const val FULL_VISIBLE_DELTA = 0.09f
    }
}
