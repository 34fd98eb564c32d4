/*
 * Builds a SQL selection string, its argument list and an optional sort clause for a media query
 * from a set of optional filters. Each filter method on Builder stores a value and sets one bit in
 * a flag word. build() then walks those bits from lowest to highest and calls the matching append
 * function. That function adds an " AND ..." fragment with "?" placeholders and pushes its bound
 * values. Because the walk order is fixed, the arguments come out in clause order no matter which
 * order the filter methods were called in. The result is an immutable QueryCondition holding the
 * three pieces.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.engine

import com.oplus.gallery.foundation.database.util.DatabaseUtils

/**
 * Output of Builder.build(): whereClause always begins with "0 = 0", whereArgs holds the bound
 * values in the order their clauses were appended, and orderBy stays null unless Builder.orderBy
 * was called.
 */
data class QueryCondition(
    val whereClause: String,
    val whereArgs: List<String>?,
    val orderBy: String?
) {

    /**
     * Filter setters return the builder for chaining. Calling one again overwrites its stored
     * value while its bit stays set, so the last call wins. State is never reset, so build() can
     * be called more than once and reflects every filter set so far.
     */
    class Builder {

        /**
         * Bit set of enabled filters, one MASK_FILTER_* bit per filter; a field below is read only
         * when its bit is set, so the zero defaults never reach the query by themselves.
         */
        private var flags: Int = 0

        // 数据库查询的元数据条件
        private var minSideSize: Int = 0 // single side
        private var maxSideSize: Int = 0 // single side
        /**
         * Stays null until filterMimeType is called; appendMimeTypes skips a null list.
         */
        private var mimeTypes: List<String>? = null
        /**
         * false gives an IN match on mime_type, true a NOT IN match.
         */
        private var mimeTypesNegated: Boolean = false
        private var minFileSize: Long = 0L // bytes
        private var maxFileSize: Long = 0L // bytes
        /**
         * Matched against relative_path with an IN clause, one bound argument per entry.
         */
        private var relativePaths: List<String>? = null // relative path
        /**
         * All date bounds are compared as plain numbers against their columns, so the caller must
         * pass values in the unit those columns store.
         */
        private var minTakenDate: Long = 0L // timestamp
        private var maxTakenDate: Long = 0L // timestamp
        private var minAddedDate: Long = 0L // timestamp
        private var maxAddedDate: Long = 0L // timestamp
        private var minModifiedDate: Long = 0L // timestamp
        private var maxModifiedDate: Long = 0L // timestamp
        private var mediaType: Int = 0

        /**
         * 排序条件，如 "datetaken DESC"
         */
        private var orderByClause: String? = null

        /**
         * Maps each mask bit to the function that appends its clause. The references are bound to
         * this builder, so they read field values when build() runs, not at construction. A new
         * filter needs an entry here, a new power-of-two mask, and a loop bound in build() that
         * reaches it.
         */
        private val handlers = mapOf(
            MASK_FILTER_MIN_SIZE to ::appendMinSideSize,
            MASK_FILTER_MAX_SIZE to ::appendMaxSideSize,
            MASK_FILTER_MIME_TYPE to ::appendMimeTypes,
            MASK_FILTER_MIN_FILE_SIZE to ::appendMinFileSize,
            MASK_FILTER_MAX_FILE_SIZE to ::appendMaxFileSize,
            MASK_FILTER_RELATIVE_PATHS to ::appendBucketIds,
            MASK_FILTER_MIN_TAKEN_DATE to ::appendMinTakenDate,
            MASK_FILTER_MAX_TAKEN_DATE to ::appendMaxTakenDate,
            MASK_FILTER_MIN_ADDED_DATE to ::appendMinAddedDate,
            MASK_FILTER_MAX_ADDED_DATE to ::appendMaxAddedDate,
            MASK_FILTER_MIN_MODIFIED_DATE to ::appendMinModifiedDate,
            MASK_FILTER_MAX_MODIFIED_DATE to ::appendMaxModifiedDate,
            MASK_FILTER_MEDIA_TYPE to ::appendMediaType,
        )

        /**
         * Example: filterMinSize(100) sets bit 0x1 and later yields "width >= ? AND height >= ?"
         * with arguments 100 and 100.
         */
        fun filterMinSize(size: Int) = apply {
            this.flags = this.flags or MASK_FILTER_MIN_SIZE
            this.minSideSize = size
        }

        fun filterMaxSize(size: Int) = apply {
            this.flags = this.flags or MASK_FILTER_MAX_SIZE
            this.maxSideSize = size
        }

        /**
         * negated defaults to false, which keeps only the listed types; pass true to exclude them
         * instead.
         */
        fun filterMimeType(mimeTypes: List<String>, negated: Boolean = false) = apply {
            this.flags = this.flags or MASK_FILTER_MIME_TYPE
            this.mimeTypes = mimeTypes
            this.mimeTypesNegated = negated
        }

        fun filterMinFileSize(size: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MIN_FILE_SIZE
            this.minFileSize = size
        }

        fun filterMaxFileSize(size: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MAX_FILE_SIZE
            this.maxFileSize = size
        }

        fun filterRelativePaths(relativePaths: List<String>) = apply {
            this.flags = this.flags or MASK_FILTER_RELATIVE_PATHS
            this.relativePaths = relativePaths
        }

        fun filterMinTakenDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MIN_TAKEN_DATE
            this.minTakenDate = date
        }

        fun filterMaxTakenDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MAX_TAKEN_DATE
            this.maxTakenDate = date
        }

        fun filterMinAddedDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MIN_ADDED_DATE
            this.minAddedDate = date
        }

        fun filterMaxAddedDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MAX_ADDED_DATE
            this.maxAddedDate = date
        }

        fun filterMinModifiedDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MIN_MODIFIED_DATE
            this.minModifiedDate = date
        }

        fun filterMaxModifiedDate(date: Long) = apply {
            this.flags = this.flags or MASK_FILTER_MAX_MODIFIED_DATE
            this.maxModifiedDate = date
        }

        fun filterMediaType(type: Int) = apply {
            this.flags = this.flags or MASK_FILTER_MEDIA_TYPE
            this.mediaType = type
        }

        /**
         * Appends to any earlier sort terms with a comma, so call order decides sort priority:
         * orderBy("datetaken", false) then orderBy("_id", true) gives "datetaken DESC,_id ASC". It
         * returns Unit rather than the builder, so it is called as its own statement outside the
         * chain.
         */
        fun orderBy(column: String, ascending: Boolean): Unit {
            this.orderByClause = this.orderByClause?.plus(",$column ${if (ascending) "ASC" else "DESC"}")
                ?: "$column ${if (ascending) "ASC" else "DESC"}"
        }


        /**
         * Two placeholders, so the same value is pushed twice to keep arguments aligned with them.
         */
        private fun appendMinSideSize(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_WIDTH).append(LC_EQ).append("?")
            builder.append(" AND ").append(COLUMN_HEIGHT).append(LC_EQ).append("?")
            args.add(minSideSize)
            args.add(minSideSize)
        }

        private fun appendMaxSideSize(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_WIDTH).append(LT_EQ).append("?")
            builder.append(" AND ").append(COLUMN_HEIGHT).append(LT_EQ).append("?")
            args.add(maxSideSize)
            args.add(maxSideSize)
        }

        /**
         * The clause text comes from DatabaseUtils, given only the list size. Every type is then
         * added in list order so the values follow that clause.
         */
        private fun appendMimeTypes(builder: StringBuilder, args: MutableList<Any>) {
            mimeTypes?.let { types ->
                builder.append(" AND ")
                builder.append(
                    if (mimeTypesNegated) {
                        DatabaseUtils.getWhereQueryNotIn(COLUMN_MIME_TYPE, types.size)
                    } else {
                        DatabaseUtils.getWhereQueryIn(COLUMN_MIME_TYPE, types.size)
                    }
                )
                args.addAll(types)
            }
        }

        private fun appendMinFileSize(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_SIZE).append(LC_EQ).append("?")
            args.add(minFileSize)
        }

        private fun appendMaxFileSize(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_SIZE).append(LT_EQ).append("?")
            args.add(maxFileSize)
        }

        /**
         * Same shape as appendMimeTypes but with no negated form: entries are matched against
         * relative_path with an IN clause.
         */
        private fun appendBucketIds(builder: StringBuilder, args: MutableList<Any>) {
            relativePaths?.let { relativePaths ->
                builder.append(" AND ").append(DatabaseUtils.getWhereQueryIn(COLUMN_RELATIVE_PATH, relativePaths.size))
                args.addAll(relativePaths)
            }
        }

        private fun appendMinTakenDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_TAKEN).append(LC_EQ).append("?")
            args.add(minTakenDate)
        }

        private fun appendMaxTakenDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_TAKEN).append(LT_EQ).append("?")
            args.add(maxTakenDate)
        }

        private fun appendMinAddedDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_ADDED).append(LC_EQ).append("?")
            args.add(minAddedDate)
        }

        private fun appendMaxAddedDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_ADDED).append(LT_EQ).append("?")
            args.add(maxAddedDate)
        }

        private fun appendMinModifiedDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_MODIFY).append(LC_EQ).append("?")
            args.add(minModifiedDate)
        }

        private fun appendMaxModifiedDate(builder: StringBuilder, args: MutableList<Any>) {
            builder.append(" AND ").append(COLUMN_DATE_MODIFY).append(LT_EQ).append("?")
            args.add(maxModifiedDate)
        }

        /**
         * The argument is pushed before the clause is written; with a single placeholder that
         * order has no effect. This is the only fragment that ends with a trailing space.
         */
        private fun appendMediaType(builder: StringBuilder, args: MutableList<Any>) {
            args.add(mediaType)
            builder.append(" AND ").append(COLUMN_MEDIA_TYPE).append(" = ? ")
        }

        /**
         * Example: filterMediaType(1) then filterMinSize(100) leaves flags 0x1001. The loop
         * handles 0x1 first, giving "0 = 0 AND width >= ? AND height >= ? AND media_type = ? "
         * with arguments [100, 100, 1].
         */
        fun build(): QueryCondition {
            val args = ArrayList<Any>()
            // Starting from an always-true term lets every handler prefix its fragment with " AND
            // ", and leaves a valid clause when no filter is set.
            val condition = StringBuilder("0 = 0")
            // 按掩码从低到高依次拼接已设置的过滤条件
            var mask = MASK_FILTER_MIN_SIZE
            // The mask doubles each pass from 0x1 up to 0x1000 and stops at 0x2000, visiting each
            // of the 13 filter bits once.
            while (mask <= MASK_FILTER_MEDIA_TYPE) {
                // The infix and binds tighter than >, so this tests the single masked bit; the
                // safe call does nothing for a bit with no handler.
                if (flags and mask > 0) {
                    handlers[mask]?.invoke(condition, args)
                }
                mask = mask shl 1
            }

            // The mixed Int, Long and String values are passed through DatabaseUtils.getWhereArgs;
            // if that returns null, whereArgs in the result is null.
            val whereArgs = DatabaseUtils.getWhereArgs(args)?.toMutableList()

            return QueryCondition(
                condition.toString(),
                whereArgs,
                orderByClause
            )
        }

        companion object {
            /**
             * Each mask is a distinct power of two, and their ascending order is the order in
             * which build() emits clauses and arguments.
             */
            private const val MASK_FILTER_MIN_SIZE = 0x1
            private const val MASK_FILTER_MAX_SIZE = 0x2
            private const val MASK_FILTER_MIME_TYPE = 0x4
            private const val MASK_FILTER_MIN_FILE_SIZE = 0x8
            private const val MASK_FILTER_MAX_FILE_SIZE = 0x10
            private const val MASK_FILTER_RELATIVE_PATHS = 0x20
            private const val MASK_FILTER_MIN_TAKEN_DATE = 0x40
            private const val MASK_FILTER_MAX_TAKEN_DATE = 0x80
            private const val MASK_FILTER_MIN_ADDED_DATE = 0x100
            private const val MASK_FILTER_MAX_ADDED_DATE = 0x200
            private const val MASK_FILTER_MIN_MODIFIED_DATE = 0x400
            private const val MASK_FILTER_MAX_MODIFIED_DATE = 0x800
            private const val MASK_FILTER_MEDIA_TYPE = 0x1000

            private const val COLUMN_WIDTH = "width"
            private const val COLUMN_HEIGHT = "height"
            private const val COLUMN_MIME_TYPE = "mime_type"
            private const val COLUMN_SIZE = "_size"
            private const val COLUMN_RELATIVE_PATH = "relative_path"
            private const val COLUMN_DATE_TAKEN = "datetaken"
            private const val COLUMN_DATE_ADDED = "date_added"
            private const val COLUMN_DATE_MODIFY = "date_modified"
            private const val COLUMN_MEDIA_TYPE = "media_type"

            /**
             * Both bounds are inclusive. The spaces around each operator are needed because column
             * names and "?" are appended without any.
             */
            private const val LC_EQ = " >= "
            private const val LT_EQ = " <= "
        }
    }
}
