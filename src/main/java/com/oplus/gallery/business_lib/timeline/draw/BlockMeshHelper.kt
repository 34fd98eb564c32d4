/*
 * Builds and edits flat meshes for blocks of square slots, each slot being four corners stored as
 * x, y pairs (eight floats) in the order top-left, top-right, bottom-right, bottom-left.
 * generateVertices lays out screen positions row by row and generateTexCoords a matching grid in
 * texture space, while INDICES turns every slot into two triangles over those corners.
 * remappingTexCoords, rotateSlot and placeHolder then rewrite single slots in the caller's arrays
 * before drawing; rotateSlot stages its work in one scratch buffer held by the object.
 */
package com.oplus.gallery.business_lib.timeline.draw

import com.oplus.gallery.foundation.util.debug.GLog

internal object BlockMeshHelper {

    private const val TAG = "BlockMeshHelper"

    /**
     * Maximum slots in one block (12 x 12).
     */
    const val SLOT_COUNT_MAX = 12 * 12

    const val VERTICES_PER_SLOT = 4 * 2 // 8

    const val INDICES_PER_SLOT = 6

    /**
     * offset is how far a slot's floats are shifted: two floats, one corner, per 90 degrees,
     * giving 0, 2, 4, 6.
     */
    enum class SlotRotation(
        val degree: Int,
        val offset: Int,
    ) {
        DEGREE_0(0, VERTICES_PER_SLOT * 0 / 4),
        DEGREE_90(90, VERTICES_PER_SLOT * 1 / 4),
        DEGREE_180(180, VERTICES_PER_SLOT * 2 / 4),
        DEGREE_270(270, VERTICES_PER_SLOT * 3 / 4),
    }

    /**
     * Two triangles per slot, the corners are ordered:
     *
     * 0    1
     *
     * 3    2
     */
    private val BASE_INDICES = shortArrayOf(0, 1, 3, 3, 1, 2)

    /**
     * 144 slots times 6 indices gives 864 shorts.
     */
    val INDICES = ShortArray(SLOT_COUNT_MAX * INDICES_PER_SLOT)

    init {
        for (indicesIndex in INDICES.indices) {
            // Slot n = indicesIndex / 6 starts at corner n * 4; e.g. indicesIndex 7 is slot 1,
            // BASE_INDICES[1] = 1, giving corner 5. The largest value, 143 * 4 + 3 = 575, fits a
            // short.
            val index = indicesIndex / INDICES_PER_SLOT * 4 + BASE_INDICES[indicesIndex % INDICES_PER_SLOT]
            INDICES[indicesIndex] = index.toShort()
        }
    }

    private val scratchVertices = FloatArray(VERTICES_PER_SLOT)

    /**
     * fill item texture coordinates in the [texCoords].
     *
     * so [texCoords] value base on [size] ~ (0, 0), (size, size)
     *
     * @return the vertices size written.
     */
    fun generateTexCoords(size: Int, width: Int, height: Int, texCoords: FloatArray): Int {
        val needSize = VERTICES_PER_SLOT * width * height
        if (texCoords.size < needSize) {
            throw IllegalArgumentException("texCoords size(${texCoords.size}) is too short, required=$needSize")
        }

        var vi = 0
        // Cells are square with side size / width, used for rows too; e.g. size 300, width 3 gives
        // 100, so slot x 1, y 2 spans 100..200 across and 200..300 down.
        val vertexSize = 1f * size / width
        var y = 0
        while (y < height) {
            var x = 0
            while (x < width) {
                val left = vertexSize * x
                val right = vertexSize * (x + 1)
                val top = vertexSize * y
                val bottom = vertexSize * (y + 1)
                texCoords[vi + 0] = left
                texCoords[vi + 1] = top
                texCoords[vi + 2] = right
                texCoords[vi + 3] = top
                texCoords[vi + 4] = right
                texCoords[vi + 5] = bottom
                texCoords[vi + 6] = left
                texCoords[vi + 7] = bottom

                vi += VERTICES_PER_SLOT
                ++x
            }
            ++y
        }
        return needSize
    }

    fun generateVertices(width: Float, wSize: Int, hSize: Int, margin: Int, vGaps: IntArray, vertices: FloatArray, reverse: Boolean = false): Int {
        val needSize = VERTICES_PER_SLOT * wSize * hSize
        if (vertices.size < needSize) {
            throw IllegalArgumentException("Vertices size(${vertices.size}) is too short, required(at least)=$needSize")
        }
        // One gap follows each row but the last, hence hSize - 1 entries.
        if (vGaps.size < hSize - 1) {
            throw IllegalArgumentException("vGaps size(${vGaps.size}) is too short, required(at least)=${hSize - 1}")
        }
        // Columns share the width left after the margins between them; e.g. width 320, wSize 3,
        // margin 10 gives vSize 100 and step 110, so lefts are 0, 110, 220.
        val vSize = (width - (wSize - 1) * margin) / wSize
        val step = margin + vSize

        var vi = 0
        var vTotalGap = 0f
        var y = 0
        while (y < hSize) {
            var x = 0
            while (x < wSize) {
                var left = x * step
                // With reverse, column 0 lands at width - vSize, 220 in the example above, so
                // columns run right to left.
                if (reverse) {
                    // mirror horizontally
                    left = width - left - vSize
                }
                val right = left + vSize
                // Rows get no margin; a row's top is vSize per row above it plus the sum of
                // earlier vGaps, e.g. gaps [5, 8] put row 2 at 200 + 13.
                val top = (vSize) * y + vTotalGap
                val bottom = top + vSize
                vertices[vi + 0] = left
                vertices[vi + 1] = top
                vertices[vi + 2] = right
                vertices[vi + 3] = top

                vertices[vi + 4] = right
                vertices[vi + 5] = bottom
                vertices[vi + 6] = left
                vertices[vi + 7] = bottom

                vi += VERTICES_PER_SLOT
                ++x
            }
            if (y < hSize - 1) {
                vTotalGap += vGaps[y]
            }
            ++y
        }
        return needSize
    }

    /**
     * chang index position to place holder postion. fill vertex by -1f then gray drawable will work
     */
    fun placeHolder(vertices: FloatArray, index: Int): Boolean {
        val offset = VERTICES_PER_SLOT * index
        var result = false
        // An index outside the array returns false and writes nothing.
        if (offset >= 0 && offset + VERTICES_PER_SLOT <= vertices.size) {
            result = true
            vertices.fill(-1f, offset, offset + VERTICES_PER_SLOT)
        }
        return result
    }

    /**
     * update [inTexCoords] follow [mapping], then set into [outTexCoords]
     *
     * [inTexCoords] & [outTexCoords] need at least mapping.size * [VERTICES_PER_SLOT] values
     */
    fun remappingTexCoords(inTexCoords: FloatArray, outTexCoords: FloatArray, mapping: IntArray) {
        val required = mapping.size * VERTICES_PER_SLOT
        // Too-short arrays are logged and left untouched, so outTexCoords keeps its earlier
        // content.
        if (inTexCoords.size < required || outTexCoords.size < required) {
            GLog.e(TAG, "remappingTexCoords. invalid parameter, inTexCoords.size=${inTexCoords.size}, outTexCoords.size=${outTexCoords.size}, required=$required")
            return
        }
        // Each slot reads from inTexCoords only, so in and out must be different arrays; e.g.
        // mapping [2, -1, 0] gives slot 0 floats 16..23, slot 1 its own 8..15 and slot 2 floats
        // 0..7.
        mapping.forEachIndexed { index, mappingIndex ->

            // check mapping texture valid, fallback to self index
            val checkingIndex = mappingIndex.takeIf { it in mapping.indices } ?: index

            // remapping texture coordinates
            inTexCoords.copyInto(outTexCoords, VERTICES_PER_SLOT * index, VERTICES_PER_SLOT * checkingIndex, VERTICES_PER_SLOT * (checkingIndex + 1))
        }
    }

    /**
     * Rotate a slot's corners by shifting them in [vertices].
     *
     * @param degree one of 90, 180, 270; any other value leaves the slot unchanged.
     * @param slot    the index of the slot.
     */
    fun rotateSlot(vertices: FloatArray, slot: Int, degree: Int) {
        val offset = (if (degree == SlotRotation.DEGREE_90.degree) {
            SlotRotation.DEGREE_90
        } else if (degree == SlotRotation.DEGREE_180.degree) {
            SlotRotation.DEGREE_180
        } else if (degree == SlotRotation.DEGREE_270.degree) {
            SlotRotation.DEGREE_270
        } else {
            SlotRotation.DEGREE_0
        }).offset
        if (offset == SlotRotation.DEGREE_0.offset) return

        val i = VERTICES_PER_SLOT * slot

        // The slot is copied out first because the loop overwrites the floats it reads.
        vertices.copyInto(scratchVertices, startIndex = i, endIndex = i + VERTICES_PER_SLOT)
        for (k in scratchVertices.indices) {
            // For 90 degrees the offset is 2, so new corners 0, 1, 2, 3 take old corners 1, 2, 3,
            // 0; the % wrap keeps reads inside the slot.
            vertices[i + k] = scratchVertices[(k + offset) % VERTICES_PER_SLOT]
        }
    }
}
