// Stand-in for the network SDK's DNS command filter: of the commands that one server reply sends
// for a host, it keeps those newer than the stored versions, one per command (the newest). The
// white-list reset (5) is global and judged by the global version; the others belong to the host.
// While local DNS is forced, of the host's commands only "resume HTTP DNS" (6) is kept.
package com.heytap.httpdns.command

class GslbMachine(
    private val hostVersion: Long,
    private val globalVersion: Long,
    private val host: String,
    private val httpDnsEnabled: Boolean
) {
    private val global = LinkedHashMap<Int, CommandInfo>()
    private val hostCommands = LinkedHashMap<Int, CommandInfo>()

    val globalCommands: List<CommandInfo>
        get() = global.values.toList()

    val commands: List<CommandInfo>
        get() = hostCommands.values.toList()

    fun addCmdByUniq(info: CommandInfo) {
        if (info.cmd == CMD_RESET_DN_LIST) {
            if (info.version > globalVersion) keepNewest(global, info)
            return
        }
        if (info.version <= hostVersion) return
        if (!httpDnsEnabled && info.cmd != CMD_RESUME_HTTP_DNS) return
        keepNewest(hostCommands, info)
    }

    private fun keepNewest(map: MutableMap<Int, CommandInfo>, info: CommandInfo) {
        val old = map[info.cmd]
        if (old == null || info.version > old.version) map[info.cmd] = info
    }

    override fun toString(): String = "GslbMachine(host=$host, global=$global, commands=$hostCommands)"

    private companion object {
        const val CMD_RESET_DN_LIST = 5
        const val CMD_RESUME_HTTP_DNS = 6
    }
}
