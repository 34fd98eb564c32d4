/*
 * Lazily formats a log line for an invalid Olive resource size, ending for example "resourceSize
 * is invalid: -1".
 */
package com.oplus.aiunit.vision

class OliveResourceSizeInvalidLog(
    private val resourceSize: Int,
) : () -> String {

    override fun invoke(): String {
        return StringBuilder().append("[updatePreviewResDataForOlive] ")
            .append("resourceSize is invalid: ").append(resourceSize).toString()
    }
}
