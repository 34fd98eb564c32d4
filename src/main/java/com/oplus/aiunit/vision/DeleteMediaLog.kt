package com.oplus.aiunit.vision

/**
 * Builds the delete log line on demand: the ids joined by commas, then both counts, where a null
 * count prints as null.
 */
class DeleteMediaLog(val mediaIds: List<Long>, val mediaStoreCount: Int?, val localCount: Int?) :
    Function0<String> {
    override fun invoke(): String {
        return StringBuilder("deleteMediaStoreAndLocalMedia mediaIds:")
            .append(mediaIds.joinToString(separator = ","))
            .append(", mediaStoreCount:")
            .append(mediaStoreCount)
            .append(", localCount:")
            .append(localCount)
            .append(", ").toString()
    }
}
