/*
 * Derives the HTTP DNS database file name from the DAO's process flag.
 */
package com.oplus.aiunit.vision

import com.heytap.httpdns.HttpDnsDao

class HttpDnsDatabaseName(private val dao: HttpDnsDao) : () -> String {
    override fun invoke(): String {
        // A null or empty flag gives the base name "net_okhttp_v3.db", while a flag of "push"
        // gives "net_okhttp_v3_push.db".
        return if (dao.processFlag.isNullOrEmpty()) {
            "net_okhttp_v3.db"
        } else {
            StringBuilder("net_okhttp_v3_")
                .append(dao.processFlag)
                .append(".db")
                .toString()
        }
    }
}
