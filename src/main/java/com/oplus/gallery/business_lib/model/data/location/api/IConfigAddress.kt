/*
 * Read-only view of an address by level, from country down to street number, where fallback
 * defaults to false.
 */
package com.oplus.gallery.business_lib.model.data.location.api

interface IConfigAddress {
    val country: String?

    val province: String?

    val subProvince: String?

    fun getCity(fallback: Boolean = false): String?

    fun getDistrict(fallback: Boolean = false): String?

    fun getStreet(fallback: Boolean = false): String?

    val streetNo: String?
}
