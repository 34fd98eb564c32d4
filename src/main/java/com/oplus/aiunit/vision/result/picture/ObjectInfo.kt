/*
 * Describes a detected object by id, box and type, with a positional string form and field-wise
 * equality.
 */
package com.oplus.aiunit.vision.result.picture

data class ObjectInfo(
    val objectId: Int,
    val box: BoxInfo,
    val type: Int
) {
    override fun toString(): String {
        return "ObjectInfo($objectId, $box, $type)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectInfo) return false
        if (objectId != other.objectId) return false
        if (box != other.box) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash starts from objectId and folds in box and type with multiplier 31, using the
        // same fields as equals.
        var result = objectId
        result = result * 31 + box.hashCode()
        result = result * 31 + type
        return result
    }
}
