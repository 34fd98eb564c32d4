/*
 * Serves read-only configuration values from Android system properties, keyed by ConfigNode id. A
 * lazily built map links each known id to a reader that holds either one property name or an array
 * of names. Each reader converts the raw text to Boolean, Int, Long or String, or compares it with
 * an expected string. Each typed read overload casts the reader stored for the node id to the
 * matching reader class and passes the caller's default through. Writes, deletes, contains, object
 * reads and Float reads throw UnsupportedOperationException, and listener registration does
 * nothing; one instance is shared through get.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import com.oplus.gallery.foundation.util.R as GalleryR
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * System prop storage
 */
class SystemPropStorage private constructor(context: Context) : IStorage {
    /**
     * Base for the readers: systemProps is either a single property name String or an array of
     * names, and read receives the caller's default, which subclasses may use or ignore. Any other
     * runtime type makes the single-name cast in each reader below throw ClassCastException.
     */
    abstract class AbsSysPropReader<T>(val systemProps: Any) {
        abstract fun read(value: T?): T?
    }

    /**
     * Open so EqualSysPropReader can subclass it and still pass the BooleanSysPropReader cast in
     * read(configNode, Boolean).
     */
    open class BooleanSysPropReader(systemProps: Any) : AbsSysPropReader<Boolean>(systemProps) {
        override fun read(value: Boolean?): Boolean? {
            // The array branch ignores the caller's default and converts the looked-up text with
            // String.toBoolean, so only "true" in any letter case gives true, other text gives
            // false, and a null lookup gives null.
            return if (systemProps is Array<*>) {
                GallerySystemProperties.get(systemProps as Array<String>)?.toBoolean()
            } else {
                // The single-name branch passes the caller's value as the default, or false when
                // that value is null.
                GallerySystemProperties.getBoolean(systemProps as String, value ?: false)
            }
        }
    }

    /**
     * Answers whether the property text equals expectedValue exactly and case-sensitively. The
     * value argument is never used, and the result is never null: a null lookup compares unequal
     * and reads as false.
     */
    class EqualSysPropReader(systemProps: Any, val expectedValue: String) :
        BooleanSysPropReader(systemProps) {
        override fun read(value: Boolean?): Boolean? {
            return if (systemProps is Array<*>) {
                GallerySystemProperties.get(systemProps as Array<String>) == expectedValue
            } else {
                GallerySystemProperties.get(systemProps as String) == expectedValue
            }
        }
    }

    /**
     * The array branch drops the caller's default and may return null, while the single-name
     * branch hands value to GallerySystemProperties.get as its fallback.
     */
    class StringSysPropReader(systemProps: Any) : AbsSysPropReader<String>(systemProps) {
        override fun read(value: String?): String? {
            return if (systemProps is Array<*>) {
                GallerySystemProperties.get(systemProps as Array<String>)
            } else {
                GallerySystemProperties.get(systemProps as String, value)
            }
        }
    }

    class IntSysPropReader(systemProps: Any) : AbsSysPropReader<Int>(systemProps) {
        override fun read(value: Int?): Int? {
            // toIntOrNull turns text that is not a plain integer into null rather than throwing.
            // For example, "42" gives 42 and "42.0" gives null. The single-name branch falls back
            // to value, or to 0 when value is null.
            return if (systemProps is Array<*>) {
                GallerySystemProperties.get(systemProps as Array<String>)?.toIntOrNull()
            } else {
                GallerySystemProperties.getInt(systemProps as String, value ?: 0)
            }
        }
    }

    class LongSysPropReader(systemProps: Any) : AbsSysPropReader<Long>(systemProps) {
        override fun read(value: Long?): Long? {
            // Same split as the Int reader: toLongOrNull yields null on non-numeric text, and the
            // single-name default is value or 0L.
            return if (systemProps is Array<*>) {
                GallerySystemProperties.get(systemProps as Array<String>)?.toLongOrNull()
            } else {
                GallerySystemProperties.getLong(systemProps as String, value ?: 0L)
            }
        }
    }

    /**
     * Built on first access, so the resources are resolved from context only then, once per
     * singleton instance. Keys are ConfigNode ids, and the reader class chosen for a key decides
     * which read overload may be used with it. Several keys share one property resource and differ
     * only in the expected string. "gallery_account_test" is the only entry that names its
     * property directly instead of through a resource.
     */
    private val readers: Map<String, AbsSysPropReader<*>> by lazy {
        // Whether a reader takes its array branch or its single-name branch depends only on
        // whether the value returned by the resource helper used here is an Array at runtime.
        mutableMapOf(
            "max_brightness" to
                IntSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_multibrightness
                    )
                ),
            "region" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_region
                    )
                ),
            "is_region_india" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "IN"
                ),
            "is_region_us" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "US"
                ),
            "is_region_vietnam" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "VN"
                ),
            "is_region_turkey" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "TR"
                ),
            "is_region_russia" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "RU"
                ),
            "is_region_belarus" to
                EqualSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    ),
                    "BY"
                ),
            "region_mark" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_regionmark
                    )
                ),
            "operator" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_operator
                    )
                ),
            "after_sale_region" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_after_sale_region
                    )
                ),
            "market_name" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_market_name
                    )
                ),
            "ota_version" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_build_version_ota
                    )
                ),
            "rom_version" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_build_display_id
                    )
                ),
            "os_version" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_rom_version
                    )
                ),
            "android_version" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_build_version_release
                    )
                ),
            "product_brand" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_product_brand
                    )
                ),
            "is_realme_brand" to
                EqualSysPropReader(
                    context.getStringSafe(GalleryR.string.property_ro_product_brand),
                    "Contoso"
                ),
            "is_oppo_brand" to
                EqualSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_product_brand
                    ),
                    "Fabrikam"
                ),
            "is_oneplus_brand" to
                EqualSysPropReader(
                    context.getStringSafe(GalleryR.string.property_ro_product_brand),
                    "Northwind"
                ),
            "board_platform" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_board_platform
                    )
                ),
            "cpu_info_part_number" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_cpu_info_part_number
                    )
                ),
            "cpu_info" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_cpu_info
                    )
                ),
            "product_name" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_product_name
                    )
                ),
            "build_time" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_build_time_fix
                    )
                ),
            "is_fbe_version" to
                EqualSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_crypto_type
                    ),
                    "file"
                ),
            "display_corner_radius" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_ro_display_rc_size
                    )
                ),
            "secondary_display_corner_radius" to
                StringSysPropReader(
                    context.getStringArraySafe(
                        GalleryR.array.property_ro_secondary_display_rc_size
                    )
                ),
            "is_support_brightness_enhance" to
                BooleanSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_display_gallery_brightness_enhance_enable
                    )
                ),
            "gallery_account_test" to
                BooleanSysPropReader(
                    "debug.gallery.account.test"
                ),
            "first_api_level" to
                IntSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_product_first_api_level
                    )
                ),
            "product_series" to
                StringSysPropReader(
                    context.getStringSafe(
                        GalleryR.string.property_ro_oplus_product_series
                    )
                )
        )
    }

    /**
     * Throws for every node, because there is no stored key set to check when values live in
     * system properties.
     */
    override fun contains(configNode: ConfigNode): Boolean =
        throw UnsupportedOperationException(
            "No meaning to call contains for system prop type config:${configNode.id}"
        )

    // System properties storage supports read only
    override fun readObject(configNode: ConfigNode, value: Any?): Any? =
        throw UnsupportedOperationException(
            "Not support to read object from system properties"
        )

    /**
     * Precondition: the id must map to a BooleanSysPropReader or an EqualSysPropReader. A missing
     * id makes the cast of null throw, and a reader of another type throws ClassCastException. For
     * an EqualSysPropReader entry, the passed value has no effect on the result.
     */
    override fun read(configNode: ConfigNode, value: Boolean): Boolean? =
        (readers[configNode.id] as BooleanSysPropReader).read(value)

    /**
     * Only max_brightness and first_api_level map to IntSysPropReader; any other id throws on the
     * cast.
     */
    override fun read(configNode: ConfigNode, value: Int): Int? =
        (readers[configNode.id] as IntSysPropReader).read(value)

    override fun read(configNode: ConfigNode, value: Long): Long? =
        (readers[configNode.id] as LongSysPropReader).read(value)

    /**
     * Float nodes are refused outright instead of being looked up, since no reader type handles
     * Float.
     */
    override fun read(configNode: ConfigNode, value: Float): Float? =
        throw UnsupportedOperationException(
            "Not support float system props"
        )

    /**
     * value may be null, and it serves as the fallback only on the single-name branch;
     * array-backed ids such as region ignore it.
     */
    override fun read(configNode: ConfigNode, value: String?): String? =
        (readers[configNode.id] as StringSysPropReader).read(value)

    /**
     * Every write and delete path throws, so callers must keep system-prop nodes out of write
     * calls entirely rather than expect a silent no-op.
     */
    override fun write(configNode: ConfigNode, value: Any?) {
        throw UnsupportedOperationException(
            "App have no permission to write system properties"
        )
    }

    /**
     * Throws instead of returning false, so a caller that only checks the Boolean result will
     * still see an exception.
     */
    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean =
        throw UnsupportedOperationException(
            "App have no permission to write system properties"
        )

    /**
     * Throws before looking at the map, so even an empty map fails here.
     */
    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        throw UnsupportedOperationException(
            "App have no permission to write system properties"
        )
    }

    /**
     * Like writeBatch, this throws even for an empty set.
     */
    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        throw UnsupportedOperationException("App have no permission to delete system properties")
    }

    /**
     * The listener is dropped, so this storage never calls it; unregister is likewise a no-op.
     */
    override fun register(configNode: ConfigNode, listener: IConfigListener) {
    }

    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
    }

    companion object {

        /**
         * Volatile, so a thread that skips the synchronized block still sees a fully constructed
         * instance.
         */
        @Volatile
        private var instance: SystemPropStorage? = null

        /**
         * Double-checked locking: the outer check avoids taking the lock once the instance exists,
         * and the inner check stops two racing callers from both constructing one. Only the
         * context of the call that constructs the instance is kept; contexts passed to later calls
         * are ignored.
         */
        fun get(context: Context): SystemPropStorage =
            instance ?: synchronized(this) {
                instance ?: SystemPropStorage(context).also { instance = it }
            }
    }
}
