/*
 * Connects the label graph download settings to the ModelConfig contract, delegating version get
 * and set to the download config singleton with the held context.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.extraction.labelgraph.LabelGraphModelDownloadConfig

class LabelGraphModelConfig(val context: Context): ModelConfig("LabelGraphSource") {
    override var currentVersion: Int
        get() = LabelGraphModelDownloadConfig.INSTANCE.getModelVersion(context)
        set(value) {
            LabelGraphModelDownloadConfig.INSTANCE.setModelVersion(context, value)
        }

    /**
     * Captured once when this object is built; the getter below returns this copy.
     */
    private val refreshFlagKey = LabelGraphModelDownloadConfig.hasLabelGraphDataUpdateSuccessKey

    override val modelDataRefreshFlagKey: String get() {
        return refreshFlagKey
    }

    /**
     * The database and both native libraries must all be readable and writable; && stops at the
     * first failing file.
     */
    override fun isModelCanRW(): Boolean {
        return checkDefaultPathFileCanRW(LabelGraphModelDownloadConfig.labelGraphDbName)
                && checkDefaultPathFileCanRW("libcv_label_graph.so")
                && checkDefaultPathFileCanRW("libsqlcipher.so")
    }
}
