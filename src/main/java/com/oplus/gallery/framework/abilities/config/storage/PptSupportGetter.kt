/*
 * Decides PPT support by handing FeatureGetter three inputs: a China-region condition, a legacy
 * cloud switch from pptFunctionEnabledChecker, and an app feature under a fixed key. Only the
 * checker differs from the Excel and doc-convert getters.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class PptSupportGetter(
    private val storage: OtherSystemStorage,
) : () -> Boolean {
    companion object {
        internal fun isRegionChina(storage: OtherSystemStorage): Boolean {
            // A null is_region_cn config falls back to false.
            return storage.configAbility.getBooleanConfig("is_region_cn") ?: false
        }
    }

    override fun invoke(): Boolean {
        // This is the same doc-convert key that the Excel and doc-convert getters use.
        val key = "os.graphic.gallery.supertextv1.convert_doc"
        return FeatureGetter(
            storage.context,
            storage.configAbility,
            { isRegionChina(storage) },
            LegacyCloudFeatureGetter(pptFunctionEnabledChecker),
            AppFeatureGetter(storage.context, key),
        ).get()
    }
}
