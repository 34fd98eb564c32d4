/*
 * Supplies a fixed error text saying that only the first crypto init takes effect.
 */
package com.oplus.aiunit.vision

class CryptoInitLog : Function0<String> {
    override fun invoke(): String {
        return "[int] error, crypto only the first init effect, please check!!!"
    }
}
