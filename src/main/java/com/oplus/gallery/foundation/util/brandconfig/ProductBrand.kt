package com.oplus.gallery.foundation.util.brandconfig

/**
 * The product brands, by the value of the "product_brand" system property (ro.product.brand); the same
 * values that SystemPropStorage's is_realme_brand / is_oppo_brand / is_oneplus_brand compare against.
 */
enum class ProductBrand(val brand: String) {
    OPPO_BRAND("Fabrikam"),
    REALME_BRAND("Contoso"),
    ONEPLUS_BRAND("Northwind")
}
