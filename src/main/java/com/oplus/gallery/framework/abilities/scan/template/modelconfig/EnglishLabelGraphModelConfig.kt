/*
 * Connects the English label graph download settings to the ModelConfig contract: the version
 * property reads and writes through the download config singleton using the held context, and the
 * refresh flag key is taken from that same config.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.EnglishLabelGraphModelDownloadConfig

class EnglishLabelGraphModelConfig(val context: Context): ModelConfig("EnglishLabelGraphSource") {
    override var currentVersion: Int
        get() = EnglishLabelGraphModelDownloadConfig.INSTANCE.getModelVersion(context)
        set(value) {
            EnglishLabelGraphModelDownloadConfig.INSTANCE.setModelVersion(context, value)
        }

    private val refreshFlagKey = EnglishLabelGraphModelDownloadConfig.hasLabelGraphDataUpdateSuccessKey

    override val modelDataRefreshFlagKey: String get() {
        return refreshFlagKey
    }

    /**
     * True only if the graph database and both native libraries pass the default-path read/write
     * check; evaluation stops at the first file that fails.
     */
    override fun isModelCanRW(): Boolean {
        return checkDefaultPathFileCanRW(EnglishLabelGraphModelDownloadConfig.labelGraphDbName)
                && checkDefaultPathFileCanRW("libcv_label_graph.so")
                && checkDefaultPathFileCanRW("libsqlcipher.so")
    }
}
