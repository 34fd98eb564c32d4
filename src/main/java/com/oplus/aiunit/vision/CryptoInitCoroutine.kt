/*
 * Runs the cryptography library's initialization from a suspend context with the given parameters.
 */
package com.oplus.aiunit.vision

import com.allawn.cryptography.Crypto
import com.allawn.cryptography.entity.CryptoInitParameters

/**
 * Crypto.init is called directly, so nothing here suspends by itself.
 */
suspend fun CryptoInitCoroutine(parameters: CryptoInitParameters) {
            Crypto.init(parameters)
        }
