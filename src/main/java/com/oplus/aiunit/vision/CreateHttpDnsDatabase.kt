/*
 * Builds a TapDatabase for the HTTP DNS DAO when called as a no-argument factory, using the DAO's
 * context and database name, schema version 1, and the entity classes it stores.
 */
package com.oplus.aiunit.vision

import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity

import okhttp3.httpdns.IpInfo

class CreateHttpDnsDatabase(
        private val dao: HttpDnsDao
) : () -> TapDatabase {
    @Override
    override fun invoke(): TapDatabase {
        // Each call creates a new TapDatabase, so a caller that needs a single instance must keep
        // the result.
        return TapDatabase(dao.context,
            DbConfig(dao.dbName, 1,arrayOf<Class<*>>(DomainUnitEntity::class.java,
                DomainWhiteEntity::class.java,ServerHostInfo::class.java,IpInfo::class.java,
                DomainUnitEntity::class.java,AddressInfo::class.java)))
    }
}
