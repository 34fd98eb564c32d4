/*
 * Suspends while the given agent runs its self-update check.
 */
package com.oplus.aiunit.vision

import com.valberen.sauaar.client.SauSelfUpdateAgent

suspend fun SelfUpdateCheckCoroutine(sauSelfUpdateAgent: SauSelfUpdateAgent) {
    sauSelfUpdateAgent.sauCheckSelfUpdate()
}
