package com.oplus.andes.photos.kit.search.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "andes_private_entry")
class PrivateEntry(
    @field:ColumnInfo(name = "_id") @field:PrimaryKey(autoGenerate = true) @JvmField val id: Int?,
    @field:ColumnInfo(name = "type") @JvmField var type: String?,
    @field:ColumnInfo(name = "value") @JvmField var value: String?,
    @field:ColumnInfo(name = "literal") @JvmField var literal: String?
) {
    /**
     * Only type, value and literal are compared, so an entry built with a null id equals a stored
     * row with the same three strings. The javaClass check makes subclass instances unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PrivateEntry

        if (type != other.type) return false
        if (value != other.value) return false
        if (literal != other.literal) return false

        return true
    }

    /**
     * Matches equals by leaving out id. A null field counts as 0, so an entry with all three
     * fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (literal?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PrivateEntry(id=$id, type=$type, value=$value, literal=$literal)"
    }
}
