// Stand-in for the network SDK's small helpers: null defaults, IP address checks, random picks,
// MD5 and time.
@file:JvmName("DefValueUtilKt")

package com.heytap.common.util

import okhttp3.httpdns.IpInfo

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

fun String?.default(): String = this ?: ""
@JvmName("defaultOf")
fun default(value: String?): String = value ?: ""
fun Int?.default(): Int = this ?: 0
fun Long?.default(): Long = this ?: 0L
fun Boolean?.default(): Boolean = this ?: false
fun Double?.default(): Double = this ?: 0.0

fun String?.default_(): String = this ?: ""
fun Int?.default_(): Int = this ?: 0
fun Long?.default_(): Long = this ?: 0L

fun String?.default__4(): String = this ?: ""

fun String?.defaultString(): String = this ?: ""

fun timeMillis(): Long = System.currentTimeMillis()

/** The current time in the pattern. */
fun dateWithFormat(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = timeMillis().dateWithFormat(pattern)

fun Long.dateWithFormat(pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(pattern, Locale.US).format(Date(this))

fun String.calcMD5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

fun isIpv4(ip: String?): Boolean = ip != null && IPV4.matches(ip)
@JvmName("isIpv4Ext")
fun String?.isIpv4(): Boolean = isIpv4(this)

fun isValidIpv6(ip: String?): Boolean {
    if (ip.isNullOrEmpty() || !ip.contains(':')) return false
    return runCatching { java.net.InetAddress.getByName(ip) is java.net.Inet6Address }.getOrDefault(false)
}
@JvmName("isValidIpv6Ext")
fun String?.isValidIpv6(): Boolean = isValidIpv6(this)

fun isValidIP(ip: String?): Boolean = isIpv4(ip) || isValidIpv6(ip)
@JvmName("isValidIPExt")
fun String?.isValidIP(): Boolean = isValidIP(this)

/** The four bytes of a dotted IPv4 address. */
fun textToByteV4(ip: String): ByteArray = ip.split('.').map { it.toInt().toByte() }.toByteArray()

private val RANDOM = Random()

/** Weighted random order: repeatedly picks the next element with the chance of its weight. */
internal fun <T> weightedOrder(list: List<T>, weight: (T) -> Int): List<T> {
    val rest = list.toMutableList()
    val out = ArrayList<T>(list.size)
    while (rest.isNotEmpty()) {
        val total = rest.sumOf { maxOf(0, weight(it)) }
        var pick = rest.lastIndex
        if (total <= 0) {
            pick = RANDOM.nextInt(rest.size)
        } else {
            var point = RANDOM.nextInt(total)
            for ((i, item) in rest.withIndex()) {
                point -= maxOf(0, weight(item))
                if (point < 0) { pick = i; break }
            }
        }
        out.add(rest.removeAt(pick))
    }
    return out
}

/** Reorders [list] in place (when mutable) by weighted random order; weights come per ip. */
fun randomWeight(list: List<IpInfo>, weightOf: (ip: String) -> Int) {
    val target = list as? MutableList<IpInfo> ?: return
    val ordered = weightedOrder(list) { weightOf(it.ip) }
    target.clear()
    target.addAll(ordered)
}

/** The list in weighted random order, by each entry's weight. */
fun MutableList<IpInfo>.randomWeight(): MutableList<IpInfo> = weightedOrder(this) { it.weight }.toMutableList()
