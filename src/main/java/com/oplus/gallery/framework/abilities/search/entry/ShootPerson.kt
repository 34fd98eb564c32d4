package com.oplus.gallery.framework.abilities.search.entry

/**
 * A person (face group) matched by a search keyword: the group id and the group name.
 * Equality and hash use the group id and the name, like the other Shoot* entries use their keyword.
 */
class ShootPerson {

    @JvmField
    var groupId: Int = 0

    @JvmField
    var shootKeyword: String? = null

    override fun equals(other: Any?): Boolean {
        return if (other is ShootPerson) {
            (groupId == other.groupId) && (shootKeyword == other.shootKeyword)
        } else false
    }

    override fun hashCode(): Int = 31 * groupId + (shootKeyword?.hashCode() ?: 0)

    override fun toString(): String = "ShootPerson(groupId=$groupId, shootKeyword=$shootKeyword)"
}
