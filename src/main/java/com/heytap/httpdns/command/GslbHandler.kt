/*
 * Parses GSLB command headers returned for a host, runs them on the IO executor and stores each
 * applied command's version in SharedPreferences so later requests can report it.
 * handleCommandAsync claims the host in runningCommands so only one package per host runs at a
 * time, then handleCommandLocked parses "cmd,version,args" units, sorts them by number and hands
 * them to a GslbMachine seeded with the stored versions and the force-local flag. Global commands
 * run under one lock shared by all hosts; host commands run only for white-listed hosts. The
 * stored versions and the force-local flag are read back by getVersionForHeader.
 */
package com.heytap.httpdns.command

import android.content.SharedPreferences
import android.net.Uri
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsCore
import java.util.concurrent.ConcurrentHashMap

/**
 * 同一域名同一时间只执行一个指令包，全局指令在锁内串行执行
 */
class GslbHandler(val httpDnsCore: HttpDnsCore) {

    companion object {
        private const val TAG = "Glsb Command Handler"

        // 用来标志 Gslb 指令的版本，请求头形如 TAP-GSLB:host_version,global_version
        val KEY_GSLB_CMD_VER_GLOBAL = "gslb_cmd_ver_global"
        /**
         * Host versions are stored under this prefix plus the host, e.g.
         * "gslb_cmd_ver_host_example.com"; a missing key reads as 0.
         */
        val KEY_GSLB_CMD_VER_HOST = "gslb_cmd_ver_host_"

        /**
         * GSLB 全局指令版本上次执行时间
         */
        val KEY_GSLB_CMD_VER_GLOBAL_EXEC_TIME = "gslb_cmd_ver_global_exec_time"

        /**
         * Gslb 指令编号
         */
        private const val CMD_DIRECT_DN_UNIT_SET = 4
        /**
         * These numbers also set the execution order: parsed commands are sorted ascending by cmd,
         * so CMD_RESET_DN_UNIT_SET (1) reaches the machine before CMD_RESUME_HTTP_DNS (6).
         */
        private const val CMD_FORCE_LOCAL_DNS = 2
        private const val CMD_RESET_DN_LIST = 5
        private const val CMD_RESET_DN_UNIT_SET = 1
        private const val CMD_RESET_IP_LIST = 3
        private const val CMD_RESUME_HTTP_DNS = 6

        /**
         * Gives log-friendly names; an unknown number such as 9 is logged as "9".
         */
        private fun cmdToString(cmd: Int): String {
            return when (cmd) {
                CMD_DIRECT_DN_UNIT_SET -> "CMD_DIRECT_DN_UNIT_SET_4"
                CMD_RESET_DN_LIST -> "CMD_RESET_DN_LIST_5"
                CMD_RESET_IP_LIST -> "CMD_RESET_IP_LIST_3"
                CMD_FORCE_LOCAL_DNS -> "CMD_FORCE_LOCAL_DNS_2"
                CMD_RESUME_HTTP_DNS -> "CMD_RESUME_HTTP_DNS_6"
                CMD_RESET_DN_UNIT_SET -> "CMD_RESET_DN_UNIT_SET_1"
                else -> "$cmd"
            }
        }

    }

    /**
     * 正在执行指令的 host 与其指令头
     */
    private val runningCommands = ConcurrentHashMap<String, String>()
    private val logger = httpDnsCore.deviceResource.logger
    private val ioExecutor = httpDnsCore.deviceResource.ioExecutor
    private val sharedPreferences = httpDnsCore.deviceResource.spConfig
    /**
     * Serializes global commands across every host handled by this instance, while host commands
     * for different hosts can run at the same time.
     */
    private val lock = Any()

    /**
     * Persists the version with apply(), which writes asynchronously; these overloads share their
     * names with the getters at the end of the class.
     */
    fun SharedPreferences.globalVersion(newVersion: Long) =
        edit().putLong(KEY_GSLB_CMD_VER_GLOBAL, newVersion).apply()

    fun SharedPreferences.hostVersion(host: String, newVersion: Long) =
        edit().putLong("$KEY_GSLB_CMD_VER_HOST$host", newVersion).apply()

    /**
     * 串行执行指令，处理的是单个指令包
     */
    private fun handleCommandLocked(httpUrl: Uri, headerValue: List<String>) {
        // The non-null assertion holds because handleCommandAsync returns early when the host is
        // missing or empty.
        val host = httpUrl.host!!

        val forceDnsStatus = sharedPreferences.getBoolean("gslb_force_local_dns_$host", false)

        logger.d(
            TAG,
            "origin commands is $headerValue"
        )
        logger.d(
            TAG, "forceLocalDns status: $forceDnsStatus, hostVersion:" +
                "${hostVersion(host)}, global version:${globalVersion()}"
        )
        // The machine is seeded with the stored host and global versions, the host and the negated
        // force-local flag; which commands it keeps is decided inside GslbMachine.
        val gslbMachine = GslbMachine(hostVersion(host), globalVersion(), host, !forceDnsStatus)

        headerValue
            .mapNotNull { unitWithVersion ->
                val cmdWithVerPartList = Regex(",").split(unitWithVersion, 0).dropLastWhile { it.isEmpty() }

                if (cmdWithVerPartList.size < 2) {
                    return@mapNotNull null
                }

                val cmd = cmdWithVerPartList[0].toIntOrNull() ?: return@mapNotNull null
                val version = cmdWithVerPartList[1].toLongOrNull() ?: return@mapNotNull null
                // Removing the first two entries leaves only the arguments, e.g. "4,12,a,b,c"
                // yields CommandInfo(4, 12, [a, b, c]); with no arguments the list is empty, not
                // null.
                val cmdPartList = cmdWithVerPartList.toMutableList()
                cmdPartList.removeAt(0)
                cmdPartList.removeAt(0)
                // 裁剪后，cmdPartList的内容为：（[params1,params2,params3], [params1]）
                CommandInfo(cmd, version, cmdPartList)
            }
            .sortedBy { it.cmd }
            .forEach {
                gslbMachine.addCmdByUniq(it)
            }

        val globalCmd = gslbMachine.globalCommands
        logger.d(
            TAG,
            "available global commands is $globalCmd"
        )
        globalCmd.forEach {
            logger.d(
                TAG, "execute Global Command:${cmdToString(it.cmd)} info:$it"
            )
            synchronized(lock) {
                when (it.cmd) {
                    CMD_RESET_DN_LIST -> {
                        // Only CMD_RESET_DN_LIST is acted on globally; its version is stored only
                        // when the refresh returns true, so after a failure the old version is
                        // still sent in the TAP-GSLB header.
                        if (httpDnsCore.refreshWhiteList(true, true)) {
                            sharedPreferences.globalVersion(it.version)
                        }
                    }
                }
            }
        }

        val hostCmd = gslbMachine.commands
        logger.d(
            TAG,
            "available host commands is $hostCmd"
        )
        hostCmd.forEach {
            // The white-list check is made per command and only after all global commands have
            // finished.
            if (!httpDnsCore.inWhiteList(host)) {
                logger.d(TAG, "ignore host cmd by not in the white list")
                return@forEach
            }
            logger.d(
                TAG, "will execute host cmd:${cmdToString(it.cmd)} info:$it"
            )
            when (it.cmd) {
                CMD_DIRECT_DN_UNIT_SET -> {
                    // At least three arguments are required, but only args[0] is passed to
                    // saveDnUnitSet, with an expiry one hour ahead (now + 3,600,000 ms) and the
                    // HTTP DnsType value as a string; the version is stored only on success.
                    if (it.args?.size.default() >= 3) {
                        val ipExpiredTime = timeMillis() + 60 * 60 * 1000
                        if (httpDnsCore.saveDnUnitSet(
                                host,
                                it.args!![0].default(),
                                ipExpiredTime,
                                DnsType.TYPE_HTTP.value().toString(),
                                true
                            )
                        ) {
                            sharedPreferences.hostVersion(host, it.version)
                        }
                    }
                }

                CMD_RESET_IP_LIST -> {
                    if (httpDnsCore.updateDnsList(host, true)) {
                        sharedPreferences.hostVersion(host, it.version)
                    }
                }

                // Forcing and resuming only flip the per-host flag, so their versions are recorded
                // unconditionally; the flag is read back by getVersionForHeader and by the next
                // handleCommandLocked.
                CMD_FORCE_LOCAL_DNS -> {
                    sharedPreferences.edit().putBoolean("gslb_force_local_dns_$host", true)
                        .apply()
                    sharedPreferences.hostVersion(host, it.version)
                }

                CMD_RESET_DN_UNIT_SET -> {
                    if (httpDnsCore.refreshDnUnitSet(host, true)) {
                        sharedPreferences.hostVersion(host, it.version)
                    }
                }

                CMD_RESUME_HTTP_DNS -> {
                    sharedPreferences.edit().putBoolean("gslb_force_local_dns_$host", false)
                        .apply()
                    sharedPreferences.hostVersion(host, it.version)
                }
            }

        }
    }

    /**
     * 处理此次的gslb下发指令
     * @param httpUrl     包含host的url
     * @param headerValue 此次的gslb指令 形如：[1,0,cmdOrParams;\n
     *                    1,0,cmdOrParams\n
     *                    2,0,cmdOrParams]
     */
    fun handleCommandAsync(httpUrl: Uri, headerValue: String) {
        val host = httpUrl.host ?: ""
        val commands = headerValue.split(";")
        if (commands.isEmpty() ||
            host.isEmpty()
        ) {
            logger.d(TAG, "gslb headerValue or host is null or empty ")
            return
        }
        // This early rejection applies while the host already has a package running; the later
        // putIfAbsent is the real claim, since two calls can both pass this check.
        if (runningCommands.containsKey(host)) {
            logger.d(
                TAG, "$host gslb cmd:${runningCommands[host]} is running"
            )
            return
        }
        ioExecutor.execute {
            // Claiming the host inside the task and releasing it in finally means the entry is
            // removed even if handling throws.
            val oldValue = runningCommands.putIfAbsent(host, headerValue)
            if (oldValue?.isNotEmpty() == true) {
                return@execute
            }
            try {
                handleCommandLocked(httpUrl, commands)
            } finally {
                runningCommands.remove(host)
            }
        }
    }

    /**
     * 清除全局指令的版本记录
     */
    fun clearGlobalVersion() {
        // Writes 0 rather than removing the key, which reads the same as a version that was never
        // stored.
        sharedPreferences.edit().putLong(KEY_GSLB_CMD_VER_GLOBAL, 0).apply()
    }

    fun clearHostVersion(host: String) {
        sharedPreferences.edit().putLong("$KEY_GSLB_CMD_VER_HOST$host", 0).apply()
    }

    /**
     * 根据host返回最新的gslb指令版本头
     */
    fun getVersionForHeader(host: String): Map<String, String> {
        val resultMap = mutableMapOf<String, String>()
        resultMap["TAP-GSLB"] = ""
        // Example: host version 7 and global version 3 give the header TAP-GSLB: 7,3.
        resultMap["TAP-GSLB"] = "${hostVersion(host)},${globalVersion()}"
        // LOCAL-DNS: 1 is added only while the force-local flag is set for this host.
        if (sharedPreferences.getBoolean("gslb_force_local_dns_$host", false)) {
            resultMap["LOCAL-DNS"] = "1"
        }
        return resultMap
    }

    fun hostVersion(host: String): Long {
        return sharedPreferences.getLong("$KEY_GSLB_CMD_VER_HOST$host", 0)
    }

    fun globalVersion(): Long {
        return sharedPreferences.getLong(KEY_GSLB_CMD_VER_GLOBAL, 0)
    }
}
