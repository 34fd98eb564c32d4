// Stand-in for the search kit's SQL pieces for the multi-modal filter: id lists, entity type masks and the WHERE
// clause of time/location (type, value) pairs on the fields FieldInfoUtil maps them to.
package com.oplus.andes.photos.kit.utils

class SqlGenerator private constructor() {
    /** The first [limit] ids, comma separated. */
    fun joinIntegers(ids: List<Int?>, limit: Int): String = ids.asSequence().filterNotNull().take(limit).joinToString(",")

    /** A time type (bits 0xF). */
    fun hasLowNibbleFlags(entityType: Int): Boolean = entityType and 0xf != 0

    /** A location type (bits 0xF00). */
    fun hasMidByteFlags(entityType: Int): Boolean = entityType and 0xf00 != 0

    /**
     * "(a OR b ...)" with one condition a pair: a value "start,end" is a closed range on the field, any other value
     * must equal it (locations ignore case). Values are "?" placeholders; their values are added to [args] in order.
     * Pairs whose type has no field give nothing; no condition gives "".
     */
    fun buildWhereClause(pairs: List<Pair<Int, String>>, args: MutableList<String>): String {
        val conditions = pairs.mapNotNull { (type, value) ->
            val info = FieldInfoUtil.getFieldInfo(type) ?: return@mapNotNull null
            val column = "${info.joinTableName}.${info.whereField}"
            val parts = value.split(",")
            if (parts.size == 2) {
                args.add(parts[0].trim())
                args.add(parts[1].trim())
                "($column >= ? AND $column <= ?)"
            } else if (hasMidByteFlags(type)) {
                args.add(value)
                "$column = ? COLLATE NOCASE"
            } else {
                args.add(value)
                "$column = ?"
            }
        }
        return if (conditions.isEmpty()) "" else conditions.joinToString(" OR ", "(", ")")
    }

    companion object {
        @JvmStatic
        val instance: SqlGenerator = SqlGenerator()
    }
}
