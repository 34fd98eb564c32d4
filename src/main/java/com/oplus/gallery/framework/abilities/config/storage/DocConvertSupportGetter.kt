/*
 * Decides document-convert support by handing FeatureGetter three inputs: a China-region
 * condition, a legacy cloud switch from docConvertEnabledChecker, and an app feature looked up
 * under a fixed key. How the three inputs are combined is left to FeatureGetter.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class DocConvertSupportGetter(
    private val storage: OtherSystemStorage,
) : () -> Boolean {
    companion object {
        private fun isRegionChina(storage: OtherSystemStorage): Boolean {
            // A missing is_region_cn config counts as not China.
            return storage.configAbility.getBooleanConfig("is_region_cn") ?: false
        }
    }

    override fun invoke(): Boolean {
        // ExcelSupportGetter and PptSupportGetter query this same app feature key.
        val key = "os.graphic.gallery.supertextv1.convert_doc"
        return FeatureGetter(
            storage.context,
            storage.configAbility,
            { isRegionChina(storage) },
            LegacyCloudFeatureGetter(docConvertEnabledChecker),
            AppFeatureGetter(storage.context, key),
        ).get()
    }
}
