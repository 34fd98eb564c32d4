/*
 * Builds the decrypted-response log line on each invoke, putting the JSON body after a fixed
 * prefix.
 */
package com.oplus.aiunit.vision

class DecryptBodyLogLambda(private val json: String) :
    Function0<String> {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("decryptResponse, Decrypt Body：")
        .append(json).toString()
}
