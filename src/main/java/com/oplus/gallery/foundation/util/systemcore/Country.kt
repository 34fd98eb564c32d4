/*
 * Value holder pairing a numeric id with a country name and code.
 */
package com.oplus.gallery.foundation.util.systemcore

data class Country(val id: Int, val countryName: String, val countryCode: String)
