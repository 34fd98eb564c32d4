// Stand-in for the network SDK's call-track text helpers: an exception's one-line description and
// the compact form of a list's text that the tracker uploads.
package com.heytap.okhttp.extension.track

/** "Name: message (cause Name: message)". */
fun detail(e: Throwable): String {
    val cause = e.cause?.let { " (cause ${it.javaClass.name}: ${it.message})" } ?: ""
    return "${e.javaClass.name}: ${e.message}$cause"
}

/** The list text with the blanks after its separators taken out, e.g. "[1, 2]" -> "[1,2]". */
fun jsonReplace(text: String): String = text.replace(", ", ",")

/** The kind of a failed call as reported in place of a response code: the exception's class name. */
fun type(e: Throwable): String = e.javaClass.simpleName
