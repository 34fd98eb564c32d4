/*
 * Holds the layout settings of one watermark bitmap and a tree of WatermarkElement nodes, with
 * queries that walk that tree depth first. Each public finder returns an empty list or null when
 * elements is unset. Otherwise it hands the top-level list to a private recursive helper that
 * appends matches to one shared result list. A node counts as a container only when isElements is
 * set, and only then are its child elements searched.
 */
package com.oplus.gallery.framework.abilities.watermark.masterstyle

class WatermarkBitmap {
    class Composite {
        var textSize = 1
        var position = 3

        override fun toString() = buildString {
            append("Composite(")
            append("textSize=")
            append(textSize)
            append(", ")
            append("position=")
            append(position)
            append(')')
        }
    }

    /**
     * Being an inner class, a Position can only be created through an existing WatermarkBitmap
     * instance.
     */
    inner class Position {
        var gravity: String? = null
        var borderX: Float = 0f
        var borderY: Float = 0f

        override fun toString() = buildString {
            append("Position(")
            append("borderX=")
            append(borderX)
            append(", ")
            append("borderY=")
            append(borderY)
            append(", ")
            append("gravity=")
            append(gravity)
            append(')')
        }
    }

    var direction = 0
    var rotation: Int? = null
    var orientation = 0
    var elements: List<WatermarkElement>? = null
    var composite: Composite? = null
    var position: Position? = null
    var width = -1f
    var height = -1f

    /**
     * Collects every node, containers included, because a null spec matches everything. It then
     * keeps only nodes whose varyGravity is exactly true, so a null flag counts as false.
     */
    fun findVaryGravityElements(): List<WatermarkElement> {
        var allElements = ArrayList<WatermarkElement>()
        elements?.let { list ->
            findSpecElementInElements(allElements, list, null)
        }
        val result = ArrayList<WatermarkElement>()
        allElements.forEach {
            if (it.varyGravity == true) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Searches in pre-order: a node is tested before its children, and an earlier sibling's whole
     * subtree before later siblings. With duplicate ids, the first node in that order wins.
     */
    fun findElementById(id: Int): WatermarkElement? {
        var result: WatermarkElement? = null
        elements?.let {
            result = findElementByIdInElements(it, id)
        }
        return result
    }

    /**
     * With spec null the result holds every node, containers included. Otherwise containers are
     * never returned but are still descended into, and only leaves whose content type equals spec
     * are kept.
     */
    fun findSpecificTypeElements(spec: String?): List<WatermarkElement> {
        val result = ArrayList<WatermarkElement>()
        elements?.let { list ->
            findSpecElementInElements(result, list, spec)
        }
        return result
    }

    /**
     * A node with asGroup true is added and its children are not searched, so groups nested inside
     * a group are not returned.
     */
    fun findGroupElements(): List<WatermarkElement> {
        val result = ArrayList<WatermarkElement>()
        elements?.let { list ->
            findGroupElementInElements(result, list)
        }
        return result
    }

    /**
     * Returns containers at every depth, each parent ahead of its own descendants.
     */
    fun findContainerElements(): List<WatermarkElement> {
        val result = ArrayList<WatermarkElement>()
        elements?.let { list ->
            findContainerElements(result, list)
        }
        return result
    }

    private fun findElementByIdInElements(elements: List<WatermarkElement>, id: Int): WatermarkElement? {
        elements.forEach {
            if (it.id == id) {
                return it
            }
            val sub = it.elements
            // Children are followed only when isElements is set; a node with a child list but the
            // flag cleared is treated as a leaf.
            if (it.isElements && sub != null) {
                val subResult = findElementByIdInElements(sub, id)
                if (subResult != null) {
                    return subResult
                }
            }
        }
        return null
    }

    private fun findContainerElements(result: MutableList<WatermarkElement>, elements: List<WatermarkElement>) {
        elements.forEach {
            if (it.isElements) {
                result.add(it)
                val sub = it.elements
                if (sub != null) {
                    findContainerElements(result, sub)
                }
            }
        }
    }

    private fun findGroupElementInElements(result: MutableList<WatermarkElement>, elements: List<WatermarkElement>) {
        elements.forEach {
            if (it.asGroup == true) {
                result.add(it)
            } else if (it.isElements) {
                val sub = it.elements
                if (sub != null) {
                    findGroupElementInElements(result, sub)
                }
            }
        }
    }

    private fun findSpecElementInElements(
        result: MutableList<WatermarkElement>,
        elements: List<WatermarkElement>,
        spec: String?
    ) {
        elements.forEach {
            if (it.isElements) {
                if (spec == null) {
                    result.add(it)
                }
                val sub = it.elements
                if (sub != null) {
                    findSpecElementInElements(result, sub, spec)
                }
            } else if (it.content?.type == spec || spec == null) {
                result.add(it)
            }
        }
    }

    override fun toString() = buildString {
        append("WatermarkBitmap(")
        append("direction=")
        append(direction)
        append(", ")
        append("rotation=")
        append(rotation)
        append(", ")
        append("orientation=")
        append(orientation)
        append(", ")
        append("position=")
        append(position)
        append(", ")
        append("composite=")
        append(composite)
        append(", ")
        append("width=")
        append(width)
        append(", ")
        append("height=")
        append(height)
        append(", ")
        append("elements=")
        append(elements)
        append(')')
    }
}
