package com.oplus.aiunit.vision

/**
 * 缓存Lns图片到磁盘时的耗时日志
 */
internal fun lnsDrawableToByteArray(data: ByteArray?, startTime: Long): () -> String = {
    "[cacheLnsDrawableToDisk] lnsDrawableToByteArray data=$data, costTime=${System.currentTimeMillis() - startTime}ms"
}
