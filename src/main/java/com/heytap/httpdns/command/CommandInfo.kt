/*
 * Holds one parsed GSLB command: its number, version and arguments.
 */
package com.heytap.httpdns.command

data class CommandInfo(val cmd: Int, val version: Long, val args: List<String>? = null)
