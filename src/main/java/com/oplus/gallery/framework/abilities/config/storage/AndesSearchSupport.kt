/*
 * Reads the Andes search enabled flag from its RUS config, and a missing config or flag yields
 * false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.model.config.allowlist.AndesSearchRusConfig

object AndesSearchSupport : () -> Boolean? {
    override fun invoke(): Boolean? = AndesSearchRusConfig.andesSearchConfig?.isAndesSearchEnabled ?: false
}
