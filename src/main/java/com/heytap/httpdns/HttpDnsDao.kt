/*
 * Stores the HTTP DNS cache in a local SQLite database through TapDatabase: domain unit sets,
 * resolved addresses with their IP entries, server host lists and a domain white list, each mapped
 * from its entity class. One shared instance comes from getDataBase, and the database itself is
 * opened only on the first getDatabase call. Each write method wraps its deletes and inserts in a
 * single doTransaction callback, while reads call query directly. The data methods catch every
 * exception, log it at verbose level and return null, an empty collection or nothing, so callers
 * never see database errors.
 */
package com.heytap.httpdns

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.defaultString
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

/**
 * The constructor is private, so instances come only from getDataBase in the companion. The
 * context, logger and processFlag given by the first caller stay for the life of that instance.
 */
class HttpDnsDao private constructor(val context: Context, val logger: Logger?, internal var processFlag: String?) {

    /**
     * The name is fixed when it is first read, so changing processFlag after that has no effect on
     * it. For example, a null or empty flag gives net_okhttp_v3, and the flag push gives
     * net_okhttp_v3_push, which keeps a separate file per process flag.
     */
    internal val dbName by lazy {
        if (processFlag.isNullOrEmpty()) DB_NAME_BASE else "${DB_NAME_BASE}_$processFlag"
    }

    /**
     * Kept as a Lazy rather than a delegated property so getDatabase can reach the value. Nothing
     * is opened until the first call. The five entity classes listed here are the tables the
     * methods below read and write.
     */
    private val database = lazy {
        return@lazy TapDatabase(
                context,
                DbConfig(
                        dbName,
                        DB_VERSION,
                        arrayOf(
                                DomainUnitEntity::class.java,
                                IpInfo::class.java,
                                AddressInfo::class.java,
                                ServerHostInfo::class.java,
                                DomainWhiteEntity::class.java
                        )
                )
        )
    }

    /**
     * Each data method goes through this call, so the first of them to run is the one that creates
     * the TapDatabase.
     */
    fun getDatabase(): TapDatabase {
        return database.value
    }

    /**
     * Builds the literal values for the hand-written WHERE strings below. sqlEscapeString wraps
     * the text in single quotes and doubles any quote inside, so a'b becomes 'a''b'. A null value
     * is first turned into the text null by Kotlin's toString, then quoted like any other string.
     */
    private fun quote(value: Any?): String {
        return DatabaseUtils.sqlEscapeString(value.toString())
    }

    /**
     * Passes an empty selection to delete for the AddressInfo table and returns true to
     * doTransaction. The other parameterless Clear/Drop callbacks below follow the same shape for
     * their own tables.
     */
    private class ClearAddressInfoListTransaction : IDbTransactionCallback {
        override fun onTransaction(db: ITapDatabase): Boolean {
            db.delete("", AddressInfo::class.java)
            return true
        }
    }

    fun clearAddressInfoList() {
        try {
            getDatabase().doTransaction(ClearAddressInfoListTransaction())
        } catch (e: Exception) {
            logger?.v(TAG, "clearAddressInfoList sqlite error")
        }
    }

    private class ClearIpInfolistTransaction : IDbTransactionCallback {
        override fun onTransaction(db: ITapDatabase): Boolean {
            db.delete("", IpInfo::class.java)
            return true
        }
    }

    fun clearIpInfolist() {
        try {
            getDatabase().doTransaction(ClearIpInfolistTransaction())
        } catch (e: Exception) {
            logger?.v(TAG, "clearIpInfolist sqlite error")
        }
    }

    /**
     * Touches two tables in one callback, so the domain unit rows and the IpInfo rows are handled
     * in the same transaction.
     */
    private class DropAllUnitDataTransaction : IDbTransactionCallback {
        override fun onTransaction(db: ITapDatabase): Boolean {
            db.delete("", DomainUnitEntity::class.java)
            db.delete("", IpInfo::class.java)
            return true
        }
    }

    /**
     * Chooses the selection by aug. When aug is empty after defaultString, every row for the host
     * is removed whatever its aug. Otherwise only the row matching both host and aug is removed.
     * For example, host a.com with aug "" yields host = 'a.com'.
     */
    fun clearDnUnitSet(host: String, aug: String) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // del holds delete's return value and is used only in the debug log.
                    val del = if (aug.defaultString().isEmpty()) {
                        db.delete("host = ${quote(host)}", DomainUnitEntity::class.java)
                    } else {
                        db.delete("host=${quote(host)} and aug=${quote(aug)}", DomainUnitEntity::class.java)
                    }
                    logger?.d(TAG, "updateDnUnitSet del $host: $del")
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "clearDnUnitSet sqlite error")
        }

    }

    fun dropAllUnitData() {
        try {
            getDatabase().doTransaction(DropAllUnitDataTransaction())
        } catch (e: Exception) {
            logger?.v(TAG, "dropAllUnitData sqlite error")
        }

    }

    private class DropServerListTransaction : IDbTransactionCallback {
        override fun onTransaction(db: ITapDatabase): Boolean {
            db.delete("", ServerHostInfo::class.java)
            return true
        }
    }

    fun dropServerList() {
        try {
            getDatabase().doTransaction(DropServerListTransaction())
        } catch (e: Exception) {
            logger?.v(TAG, "dropServerList sqlite error")
        }

    }

    /**
     * Does the same delete as clearDnUnitSet but accepts a null aug, which isNullOrEmpty treats
     * like an empty one and so selects on host alone.
     */
    fun dropDnUnit(host: String, aug: String?) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    if (aug.isNullOrEmpty()) {
                        db.delete("host = ${quote(host)}", DomainUnitEntity::class.java)
                    } else {
                        db.delete("host=${quote(host)} and aug=${quote(aug)}", DomainUnitEntity::class.java)
                    }
                    return true
                }
            })

        } catch (e: Exception) {
            logger?.v(TAG, "dropDnUnit sqlite error")
        }
    }

    private class ClearWhiteListTransaction : IDbTransactionCallback {
        override fun onTransaction(db: ITapDatabase): Boolean {
            db.delete("", DomainWhiteEntity::class.java)
            return true
        }
    }

    fun clearWhiteList() {
        try {
            getDatabase().doTransaction(ClearWhiteListTransaction())
        } catch (e: Exception) {
            logger?.v(TAG, "clearWhiteList sqlite error")
        }
    }

    /**
     * Unlike updateWhiteDomainList, nothing is deleted first. Existing entries stay, and a
     * conflicting entry is replaced by the new one.
     */
    fun addWhiteList(dnList: List<DomainWhiteEntity>) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.insert(dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "addWhiteList sqlite error")
        }

    }

    /**
     * Replaces the stored list for one preset host. Its old rows are removed first, then every new
     * item is given the carrier before the insert. This changes the objects in the caller's list
     * as well as the stored rows.
     */
    fun updateServerHostList(presetHost: String, carrier: String?, list: List<ServerHostInfo>) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("presetHost = ${quote(presetHost)}", ServerHostInfo::class.java)
                    list.forEach {
                        it.carrier = carrier.defaultString()
                    }
                    db.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateServerHostList sqlite error")
        }

    }

    /**
     * The delete uses the same host-only or host-and-aug rule as clearDnUnitSet, so an entity
     * without aug replaces all unit sets of its host. The insert then writes the single new
     * entity.
     */
    fun updateDnUnitSet(setInfo: DomainUnitEntity) {
        try {
            val host = setInfo.host
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    val del = if (setInfo.aug.defaultString().isEmpty()) {
                        db.delete("host = ${quote(host)}", DomainUnitEntity::class.java)
                    } else {
                        db.delete("host=${quote(host)} and aug=${quote(setInfo.aug)}", DomainUnitEntity::class.java)
                    }
                    // insert returns a nullable list, and only its first element goes into the
                    // debug log.
                    val ls = db.insert(listOf(setInfo), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    logger?.d(TAG, "updateDnUnitSet del $setInfo: $del and insertRet:${ls?.firstOrNull()}")
                    return true
                }
            })

        } catch (e: Exception) {
            logger?.v(TAG, "updateDnUnitSet sqlite error")
        }

    }

    /**
     * Keeps the AddressInfo table and the IpInfo table matching for one host, carrier and dnsType
     * key. The old address row and its old IP rows are deleted, then the new address and its
     * ipList are inserted, all inside one callback. IP entries stored under that key but missing
     * from the new ipList are dropped.
     */
    fun updateAddressInfos(addressInfo: AddressInfo) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete(
                            "host = ${quote(addressInfo.host)} AND carrier = ${quote(addressInfo.carrier)} " + "AND dnsType = ${quote(addressInfo.dnsType)}",
                            AddressInfo::class.java
                    )
                    db.insert(listOf(addressInfo), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    db.delete(
                            "host = ${quote(addressInfo.host)} AND carrier = ${quote(addressInfo.carrier)} " + "AND dnsType = ${quote(addressInfo.dnsType)}",
                            IpInfo::class.java
                    )
                    db.insert(addressInfo.ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateAddressInfos sqlite error")
        }

    }

    /**
     * Writes only failCount, failTime and failMsg, leaving the rest of each row untouched. A row
     * matches only when all six key columns are equal, including dn_unit_set. An entry with no
     * matching row is not inserted; its result is only logged.
     */
    fun updateIpInfo(ipList: List<IpInfo>) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach {
                        val values = ContentValues()
                        values.put(IpInfo::failCount.name, it.failCount)
                        values.put(IpInfo::failTime.name, it.failTime)
                        values.put(IpInfo::failMsg.name, it.failMsg)
                        val ret = db.update(
                                values,
                                "host = ${quote(it.host)} AND carrier = ${quote(it.carrier)} AND dnsType = ${quote(it.dnsType)} AND ip = ${quote(it.ip)} AND port = ${quote(it.port)} AND dn_unit_set = ${quote(it.dnUnitSet)}",
                                IpInfo::class.java
                        )
                        logger?.v(TAG, "updateIpInfo $it result $ret")
                    }
                    return true
                }
            })

        } catch (e: Exception) {
            logger?.v(TAG, "updateIpInfo sqlite error")
        }

    }

    /**
     * All deletes run before the single insert, so list items that share a host, carrier and
     * dnsType all end up stored. For example, two items for a.com on the same carrier and type
     * delete that key twice and are then both inserted.
     */
    fun insertOrReplaceIpInfo(ipList: List<IpInfo>) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach {
                        db.delete(
                                "host = ${quote(it.host)} AND " + "carrier = ${quote(it.carrier)} AND" + " dnsType = ${quote(it.dnsType)}",
                                IpInfo::class.java
                        )
                    }
                    db.insert(ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "insertOrReplaceIpInfo sqlite error")
        }

    }

    fun queryServerHostList(): List<ServerHostInfo>? {
        return try {
            val filterParam = QueryParam()
            getDatabase().query(filterParam, ServerHostInfo::class.java)
        } catch (e: Exception) {
            logger?.v(TAG, "queryServerHostList sqlite error")
            null
        }

    }

    /**
     * Unlike the hand-quoted deletes, the query methods pass their values as bound selection
     * arguments.
     */
    fun queryServerListByHost(host: String): List<ServerHostInfo>? {
        return try {
            getDatabase().query(
                    QueryParam(selection = "presetHost = ?", selectionArgs = arrayOf(host)),
                    ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.v(TAG, "queryServerListByHost sqlite error")
            null
        }

    }

    /**
     * dnsType is stored by its value(), so the enum is turned into that value's text to match the
     * column.
     */
    fun queryIpInfoList(host: String, dnsType: DnsType, carrier: String): List<IpInfo>? {
        return try {
            getDatabase().query(
                    QueryParam(selection = "host = ? AND dnsType = ? AND carrier = ?", selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)),
                    IpInfo::class.java
            )
        } catch (e: Exception) {
            logger?.v(TAG, "queryIpInfoList sqlite error")
            null
        }

    }

    /**
     * Reads the first matching address row and then queries IpInfo for the same key, replacing the
     * loaded ipList with that result. The IpInfo query runs even when no address row exists. If it
     * fails it returns null, and the loaded ipList is left as it was. The two reads are separate
     * queries, not one transaction.
     */
    fun queryAddressInfoList(host: String, dnsType: DnsType, carrier: String): AddressInfo? {
        return try {
            val list = getDatabase().query(
                    QueryParam(selection = "host = ? AND dnsType = ? AND carrier = ?", selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)),
                    AddressInfo::class.java
            )
            val addressInfo = list?.firstOrNull()
            val addInfoList = queryIpInfoList(host, dnsType, carrier)
            addressInfo?.apply {
                addInfoList?.let {
                    this@apply.ipList.clear()
                    this@apply.ipList.addAll(it)
                }
            }
            addressInfo
        } catch (e: Exception) {
            logger?.v(TAG, "queryAddressInfoList sqlite error")
            null
        }

    }

    /**
     * Runs one IpInfo query per address row. DnsType.typeOf turns each stored dnsType back into
     * the enum. Unlike queryAddressInfoList, the IP entries are appended to whatever ipList the
     * row already holds rather than replacing it.
     */
    fun queryAddressInfoAll(): List<AddressInfo>? {
        return try {
            val list = getDatabase().query(
                    QueryParam(),
                    AddressInfo::class.java
            )
            list?.forEach {
                val addInfoList = queryIpInfoList(it.host, DnsType.typeOf(it.dnsType), it.carrier)
                addInfoList?.apply {
                    it.ipList.addAll(this)
                }
            }
            list
        } catch (e: Exception) {
            logger?.v(TAG, "queryAddressInfoAll sqlite error")
            null
        }

    }

    fun queryIpInfoByType(dnsType: DnsType): Map<String, List<IpInfo>> {
        return try {
            val list = getDatabase().query(
                    QueryParam(selection = "dnsType = ?", selectionArgs = arrayOf(dnsType.value().toString())),
                    IpInfo::class.java
            )
            // The key is host and carrier joined with no separator, so host a.com with carrier cm
            // is grouped under a.comcm. A null result from query becomes an empty map.
            list?.groupBy { "${it.host}${it.carrier}" } ?: mapOf()
        } catch (e: Exception) {
            logger?.v(TAG, "queryIpInfoByType sqlite error")
            mapOf()
        }

    }

    /**
     * Sends an empty-selection delete and the insert of dnList in one callback, so both reach the
     * database together.
     */
    fun updateWhiteDomainList(dnList: List<DomainWhiteEntity>) {
        try {
            getDatabase().doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainWhiteEntity::class.java)
                    db.insert(dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateWhiteDomainList sqlite error")
        }

    }

    /**
     * The elvis operator applies to the whole try expression, so both a failed query and a null
     * result come back as an empty list. The two get methods below use the same pattern.
     */
    fun getWhiteDomainList(): List<DomainWhiteEntity> {
        return try {
            val filterParam = QueryParam()
            getDatabase().query(filterParam, DomainWhiteEntity::class.java)
        } catch (e: Exception) {
            logger?.v(TAG, "getWhiteDomainList sqlite error")
            listOf()
        } ?: listOf()
    }

    /**
     * Returns every unit set stored for the host whatever its aug, matching the host-only delete
     * rule above.
     */
    fun getDnUnitSet(host: String): List<DomainUnitEntity> {
        return try {
            val filterParam = QueryParam(selection = "host = ?", selectionArgs = arrayOf(host))
            getDatabase().query(filterParam, DomainUnitEntity::class.java)
        } catch (e: Exception) {
            logger?.v(TAG, "getDnUnitSet sqlite error")
            listOf()
        } ?: listOf()
    }

    fun getAllDnUnitSet(): List<DomainUnitEntity> {
        return try {
            val filterParam = QueryParam()
            getDatabase().query(filterParam, DomainUnitEntity::class.java)
        } catch (e: Exception) {
            logger?.v(TAG, "getAllDnUnitSet sqlite error")
            listOf()
        } ?: listOf()
    }

    companion object {
        const val TAG = "HttpDnsDao"
        const val DB_NAME_BASE = "net_okhttp_v3"
        const val DB_VERSION = 1

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: HttpDnsDao? = null

        /**
         * Calling getDatabase here opens the database if it had not been opened yet, then closes
         * it. Clearing instance makes the next getDataBase build a new DAO, with a new name and
         * database.
         */
        fun close() {
            instance?.getDatabase()?.close()
            instance = null
        }

        /**
         * Uses double-checked locking: the fast path returns an existing instance without locking,
         * and the synchronized block checks again so only one instance is built. Once an instance
         * exists, the arguments of later calls are ignored.
         */
        fun getDataBase(
            context: Context,
            logger: Logger? = null,
            processFlag: String? = "",
            appIdSuffix: String = "",
        ): HttpDnsDao {
            val current = instance
            if (current != null) {
                return current
            }
            synchronized(HttpDnsDao::class.java) {
                return instance ?: HttpDnsDao(context, logger, processFlag).also { instance = it }
            }
        }
    }
}
