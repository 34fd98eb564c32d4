// Stand-in for the network SDK's plain HTTP response: code, message, headers, a lazily read body
// (bytes or text) and its length, plus extra values the handler attached.
package com.heytap.nearx.net

class IResponse @JvmOverloads constructor(
    val code: Int,
    val message: String = "",
    @get:JvmName("header") val header: Map<String, String> = emptyMap(),
    private val body: () -> Any? = { null },
    private val contentLength: () -> Long? = { null },
    val extra: MutableMap<String, Any> = LinkedHashMap(),
) {
    private val bodyValue by lazy { body() }

    fun getHeader(): Map<String, String> = header

    val isSuccess: Boolean get() = code in 200..299

    fun bodyBytes(): ByteArray? = when (val b = bodyValue) {
        null -> null
        is ByteArray -> b
        else -> b.toString().toByteArray(Charsets.UTF_8)
    }

    fun bodyText(): String? = when (val b = bodyValue) {
        null -> null
        is ByteArray -> String(b, Charsets.UTF_8)
        else -> b.toString()
    }

    fun contentLength(): Long = contentLength.invoke() ?: (bodyBytes()?.size?.toLong() ?: 0L)

    override fun toString(): String = "IResponse(code=$code, message=$message, header=$header)"
}
