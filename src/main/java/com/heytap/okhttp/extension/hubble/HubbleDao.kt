/*
 * Keeps per-key network statistics in a local database and folds each new sample into the stored
 * row for its key. getDataBase lazily creates one shared HubbleDao using double-checked locking.
 * initContext must run before the first database access, because the lazy database reads the
 * context only once and keeps a null result. updateHubbleEntity inserts or merges inside a
 * transaction, then calls the check strategy, which may read every row, report them and drop them.
 * The add, update, query and drop methods catch exceptions and log them, and the queries return an
 * empty list instead of throwing.
 */
package com.heytap.okhttp.extension.hubble

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.okhttp.extension.hubble.weaknet.WeakNetDetectManager

/**
 * Gives read, merge and delete access to the statistics table, plus the trigger that decides when
 * stored rows are reported.
 */
class HubbleDao(val logger: Logger) {

    companion object {
        const val DB_NAME = "hubble.db"
        const val DB_VERSION = 1
        /**
         * Volatile so that a thread which skips the lock in getDataBase still sees a fully
         * constructed instance.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: HubbleDao? = null

        /**
         * Closes the shared instance's database and clears the reference, so the next getDataBase
         * builds a fresh HubbleDao that needs initContext again.
         */
        fun close() {
            instance?.getDatabase()?.close()
            instance = null
        }

        /**
         * The logger is used only when the instance is first created; on later calls the argument
         * is ignored.
         */
        fun getDataBase(logger: Logger): HubbleDao? {
            if (instance == null) {
                synchronized(HubbleDao::class.java) {
                    if (instance == null) {
                        instance = HubbleDao(logger)
                    }
                }
            }
            return instance
        }
    }

    /**
     * Runs once, on the first getDatabase call, using whatever context is set at that moment; if
     * context is still null, the null is cached for this instance's lifetime.
     */
    private val databaseLazy: Lazy<TapDatabase?> = lazy {
        context?.let {
            TapDatabase(
                it,
                    DbConfig(
                            DB_NAME,
                            DB_VERSION,
                            arrayOf(
                                    HubbleEntity::class.java)))
        }
    }

    private var heyCenter: HeyCenter? = null
    private var statConfig: HttpStatConfig? = null

    private var context: Context? = null
    /**
     * Holds a back reference to this dao so the strategy can read all rows and drop them after
     * reporting.
     */
    private val checkStrategy: IDaoCheckStrategy = HubbleDaoCheckStrategy(this)

    /**
     * Only the first context is kept, stored as the application context; heyCenter and statConfig
     * are replaced on every call.
     */
    fun initContext(context: Context, heyCenter: HeyCenter, statConfig: HttpStatConfig) {
        if (this.context == null) {
            this.context = context.applicationContext
        }
        this.heyCenter = heyCenter
        this.statConfig = statConfig
    }

    fun updateHubbleEntity(newEntity: HubbleEntity) {
        // If the detect manager is null the comparison is false, so the update still proceeds;
        // only an explicit false skips it.
        if (WeakNetDetectManager.getInstance(logger)?.isHubbleOpen() == false) {
            return
        }
        logger.d("HubbleLog", "HubbleDao: updateHubbleEntity")
        try {
            val key = newEntity.key
            getDatabase()?.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // The lookup swallows its own errors and returns an empty list, so a failed
                    // read takes the insert path below.
                    val hubbleEntityList = getHubbleEntityByKey(key)
                    if (hubbleEntityList.isEmpty()) {
                        db.insert(listOf(newEntity), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                        checkStrategy.checkIfNeedPushData(context, heyCenter, statConfig, logger)
                        return true
                    }
                    // quotes in the key are doubled so the literal stays intact
                    db.delete("key = '${key.replace("'", "''")}\'", HubbleEntity::class.java)
                    // Only the first match is merged; the delete above already removed every row
                    // with this key, and the merged row is written back below.
                    val oldHubbleEntity = hubbleEntityList[0]
                    // Counts and total times add up, while max and min keep the extreme value: old
                    // dns_max_tm 120 with new 80 stays 120, old dns_min_tm 30 with new 10 becomes
                    // 10.
                    oldHubbleEntity.dns_cnt += newEntity.dns_cnt
                    oldHubbleEntity.dns_fail_cnt += newEntity.dns_fail_cnt
                    oldHubbleEntity.dns_suc_cnt += newEntity.dns_suc_cnt
                    oldHubbleEntity.dns_tm += newEntity.dns_tm
                    if (oldHubbleEntity.dns_max_tm < newEntity.dns_max_tm) {
                        oldHubbleEntity.dns_max_tm = newEntity.dns_max_tm
                    }
                    if (oldHubbleEntity.dns_min_tm > newEntity.dns_min_tm) {
                        oldHubbleEntity.dns_min_tm = newEntity.dns_min_tm
                    }
                    oldHubbleEntity.connect_cnt += newEntity.connect_cnt
                    oldHubbleEntity.connect_fail_cnt += newEntity.connect_fail_cnt
                    oldHubbleEntity.connect_suc_cnt += newEntity.connect_suc_cnt
                    oldHubbleEntity.connect_session_cnt += newEntity.connect_session_cnt
                    oldHubbleEntity.connect_tm += newEntity.connect_tm
                    if (oldHubbleEntity.connect_max_tm < newEntity.connect_max_tm) {
                        oldHubbleEntity.connect_max_tm = newEntity.connect_max_tm
                    }
                    if (oldHubbleEntity.connect_min_tm > newEntity.connect_min_tm) {
                        oldHubbleEntity.connect_min_tm = newEntity.connect_min_tm
                    }
                    oldHubbleEntity.connect_300ms_cnt += newEntity.connect_300ms_cnt
                    oldHubbleEntity.connect_500ms_cnt += newEntity.connect_500ms_cnt
                    oldHubbleEntity.connect_1s_cnt += newEntity.connect_1s_cnt
                    oldHubbleEntity.connect_3s_cnt += newEntity.connect_3s_cnt
                    oldHubbleEntity.header_cnt += newEntity.header_cnt
                    oldHubbleEntity.header_suc_cnt += newEntity.header_suc_cnt
                    oldHubbleEntity.header_tm += newEntity.header_tm
                    oldHubbleEntity.call_cnt += newEntity.call_cnt
                    oldHubbleEntity.call_suc_cnt += newEntity.call_suc_cnt
                    oldHubbleEntity.call_tm += newEntity.call_tm
                    oldHubbleEntity.call_300ms_cnt += newEntity.call_300ms_cnt
                    oldHubbleEntity.call_500ms_cnt += newEntity.call_500ms_cnt
                    oldHubbleEntity.call_1s_cnt += newEntity.call_1s_cnt
                    oldHubbleEntity.call_3s_cnt += newEntity.call_3s_cnt
                    // Re-inserts the merged row under the same key, replacing the deleted one
                    // within the same transaction.
                    db.insert(listOf(oldHubbleEntity), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    // The push check runs after each successful merge, just as it does after the
                    // first insert of a key.
                    checkStrategy.checkIfNeedPushData(context, heyCenter, statConfig, logger)
                    return true
                }
            })
        } catch (e: Exception) {
            logger.e("HubbleLog", "HubbleDao: updateDnUnitSet sqlite error")
        }

    }

    /**
     * Bulk insert with replace-on-conflict: rows are stored as given, with no merging by key, no
     * hubble-open check and no push check.
     */
    fun addHubbleList(hubbleList: List<HubbleEntity>) {
        try {
            getDatabase()?.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.insert(hubbleList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger.e("HubbleLog", "HubbleDao: addHubbleList sqlite error")
        }

    }

    /**
     * Returns every row, or an empty list when the database is unavailable or the query fails.
     */
    fun getAllHubbleList(): List<HubbleEntity> {
        return try {
            getDatabase()?.query(
                    QueryParam(),
                    HubbleEntity::class.java) ?: emptyList()
        } catch (e: Exception) {
            logger.e("HubbleLog", "HubbleDao: getAllHubbleList sqlite error")
            emptyList()
        }
    }

    /**
     * The key is bound as a query argument rather than spliced into the selection text.
     */
    fun getHubbleEntityByKey(key: String): List<HubbleEntity> {
        var hubbleEntityList: List<HubbleEntity>
        try {
            hubbleEntityList = getDatabase()?.query(
                    QueryParam(false, null, "key = ?", arrayOf(key), null, null, null, null),
                    HubbleEntity::class.java) ?: emptyList()
        } catch (e: Exception) {
            logger.e("HubbleLog", "HubbleDao: getHubbleEntityByKey sqlite error")
            hubbleEntityList = emptyList()
        }
        return hubbleEntityList
    }

    /**
     * Deletes every row in a transaction; the check strategy calls this after reporting them.
     */
    fun dropAllHubbleData() {
        try {
            getDatabase()?.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", HubbleEntity::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger.e("HubbleLog", "HubbleDao: dropAllHubbleData sqlite error")
        }

    }

    /**
     * The first call triggers the lazy creation, so it must come after initContext.
     */
    fun getDatabase(): TapDatabase? {
        return databaseLazy.value
    }
}
