/*
 * Implements IRemoteSession; requestRefresh receives a config node and performs no work.
 */
package com.oplus.gallery.framework.abilities.config.remote

import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

class DownloadAbilitySession : IRemoteSession {
    override fun requestRefresh(configNode: ConfigNode) {
    }
}
