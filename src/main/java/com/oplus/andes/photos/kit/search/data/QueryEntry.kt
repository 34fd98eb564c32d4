/*
 * Pairs a query string with an integer type and gives them value equality: two entries are equal
 * exactly when both fields match. The hash is query.hashCode() * 31 + queryType, so type 2 adds 2.
 */
package com.oplus.andes.photos.kit.search.data

class QueryEntry(
    @JvmField var query: String,
    @JvmField var queryType: Int
) {
    override fun toString(): String {
        return "QueryEntry(query=$query, queryType=$queryType)"
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is QueryEntry) {
            return false
        }
        if (this.query != obj.query) {
            return false
        }
        return this.queryType == obj.queryType
    }

    override fun hashCode(): Int {
        val query = this.query.hashCode() * 31
        val queryType = this.queryType.hashCode() + query
        return queryType
    }
}
