/*
 * Decides DOC conversion by giving FeatureGetter an OS feature key, a cloud getter wrapping
 * WordFunctionEnabled and a region check, and returning its result.
 */
package com.oplus.gallery.framework.abilities.config.storage

/**
 * Resolves whether the DOC-conversion feature should be enabled.
 */
internal class DocConvertFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    companion object {
        /**
         * A missing "is_region_cn" config counts as false.
         */
        fun isRegionCn(storage: OtherSystemStorage): Boolean =
            storage.configAbility.getBooleanConfig("is_region_cn") ?: false
    }

    /**
     * A new FeatureGetter is built on each call; nothing is cached here.
     */
    override fun invoke(): Boolean = FeatureGetter(
        context = storage.context,
        configAbility = storage.configAbility,
        osGetter = AppFeatureGetter(storage.context, "os.graphic.gallery.supertextv1.convert_doc"),
        cloudGetter = LegacyCloudFeatureGetter(WordFunctionEnabled),
        basicCondition = { isRegionCn(storage) },
    ).get()
}
