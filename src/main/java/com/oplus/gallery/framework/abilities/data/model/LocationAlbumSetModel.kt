/*
 * Presents location albums and answers location-keyword lookups against a table of distinct
 * country, province and city values. Every name read from the table or given as a keyword is
 * normalised by simplifiedLocation, which memoises its results in simplifiedNameCache. That way,
 * values from the database and user keywords compare as equal strings. findAllCountryAndProvince
 * and findRelativeCities each build and run a cursor query, then hand the cursor to a parse
 * method. When a sorter is set, getItems loads the whole album list, reorders it and only then
 * slices out the requested page.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.aiunit.vision.AiUnitUtils
import android.database.Cursor
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Locale

class LocationAlbumSetModel(
    fromLocationTab: Boolean = false,
    var sorter: ISorter? = null,
) : AlbumSetModel(
    SourceConstants.Local.PATH_SET_LOCATION_ANY,
    "/Location/LocationAlbum",
    fromLocationTab,
) {
    /**
     * Keyed by the trimmed, Locale.ROOT-lowercased input and holding the simplified result;
     * entries are never removed, so it grows with each distinct name seen.
     */
    private val simplifiedNameCache = mutableMapOf<String, String>()

    /**
     * The returned list is sliced with subList(start, start + count), so it must be at least as
     * long as the list passed in, or getItems throws IndexOutOfBoundsException.
     */
    fun interface ISorter {
        fun sort(items: List<MediaSet>): MutableList<MediaSet>
    }

    /**
     * 查找所有存在的 country 和 province
     */
    fun findAllCountryAndProvince(countries: MutableSet<String>, provinces: MutableSet<String>) {
        // Adds to the caller's sets rather than replacing them; any query or parse exception is
        // logged and swallowed, which can leave the sets partly filled.
        AiUnitUtils.buildCursorQueryReq(QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(13)
            .setProjection(arrayOf("distinct country,province"))
            .setWhereArgs(null)
            )
            .runCatching {
                // Inside runCatching the receiver is the built request; use closes the cursor even
                // when parsing throws.
                val cursor = DataAccess.getAccess().query<Cursor>(this)
                cursor?.use {
                    if (cursor.count > 0) {
                        parseCountryAndProvince(cursor, countries, provinces)
                    }
                }
            }.onFailure {
                GLog.e(TAG, "findAllCountryAndProvince", it)
            }
    }

    /**
     * 查找 country 或 province 与 keyword 相同的 city
     */
    fun findRelativeCities(keyword: String): MutableSet<String> {
        val cityList = mutableSetOf<String>()
        // A keyword that simplifies to blank would match every row through the prefix LIKE below,
        // so it returns an empty set instead.
        val countryAndProvince = simplifiedLocation(keyword)
        if (countryAndProvince.isBlank()) {
            return cityList
        }
        // 转义单引号，避免拼接出的 SQL 语句出错
        val escapedLocation = countryAndProvince.replace("'", "''")

        // The LIKE prefix match only narrows the rows. parseCity then keeps a row only when its
        // simplified country or province equals the simplified keyword exactly, so keyword "ab"
        // fetches a row with country "abc" but drops it.
        AiUnitUtils.buildCursorQueryReq(QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(13)
            .setProjection(arrayOf("distinct country,province,city"))
            .setWhere("country like '$escapedLocation%' or province like '$escapedLocation%'")
            .setWhereArgs(null)
            )
            .runCatching {
                val cursor = DataAccess.getAccess().query<Cursor>(this)
                cursor?.use {
                    if (cursor.count > 0) {
                        parseCity(countryAndProvince, cursor, cityList)
                    }
                }
            }.onFailure {
                GLog.e(TAG, "findRelativeCities", it)
            }
        GLog.d(TAG, "findRelativeCityList. cityList=${cityList.toTypedArray().contentToString()}")
        return cityList
    }

    /**
     * Without a sorter, paging is left entirely to the base class, including its own bounds
     * handling.
     */
    override fun getItems(start: Int, count: Int): List<MediaSet> {
        val sortLogic = sorter
        if (sortLogic == null) {
            return super.getItems(start, count)
        }

        val itemCount = this.count
        // Example: with 10 items, start 8 and count 5 gives 13 > 10, so an empty list is returned
        // rather than a short page.
        if (start < 0 || count < 1 || start + count > itemCount) {
            GLog.w(TAG, "getItems. error, start=$start, count=$count, itemCount=${itemCount}")
            return emptyList()
        }
        // Each page request loads and sorts the full list, because the sorter must see every item
        // before any slice is meaningful.
        val superItems = super.getItems(0, itemCount)
        val sortedItems = sortLogic.sort(superItems)
        return sortedItems.subList(start, start + count)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun parseCity(keyword: String, cursor: Cursor, citySet: MutableSet<String>) {
        val indexCountry = cursor.getColumnIndex("country")
        val indexProvince = cursor.getColumnIndex("province")
        val indexCity = cursor.getColumnIndex("city")
        while (cursor.moveToNext()) {
            val country = cursor.getString(indexCountry) ?: ""
            val province = cursor.getString(indexProvince) ?: ""
            if (simplifiedLocation(country) == keyword ||
                simplifiedLocation(province) == keyword
            ) {
                val city = cursor.getString(indexCity)
                if (!city.isNullOrBlank()) {
                    citySet.add(city)
                    val simplifiedCity = simplifiedLocation(city)
                    if (simplifiedCity.isNotBlank()) {
                        citySet.add(simplifiedCity)
                    }
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun parseCountryAndProvince(
        cursor: Cursor,
        countries: MutableSet<String>,
        provinces: MutableSet<String>
    ) {
        val indexCountry = cursor.getColumnIndex("country")
        val indexProvince = cursor.getColumnIndex("province")
        while (cursor.moveToNext()) {
            // Only simplified names are stored, so two raw spellings that simplify alike collapse
            // into one set entry; null and blank values are skipped.
            cursor.getString(indexCountry)?.let {
                if (it.isNotBlank()) {
                    countries.add(simplifiedLocation(it))
                }
            }
            cursor.getString(indexProvince)?.let {
                if (it.isNotBlank()) {
                    provinces.add(simplifiedLocation(it))
                }
            }
        }
    }

    fun simplifiedLocation(locationName: String): String {
        // The key is normalised before lookup, so "  Foo" and "foo" share one cache entry.
        val key = locationName.trim().lowercase(Locale.ROOT)
        if (key in simplifiedNameCache) {
            return simplifiedNameCache.getValue(key)
        }

        // The result is trimmed and lowercased again after suffix removal, so the stripped text
        // leaves no leading or trailing spaces.
        val result = SearchCommonUtils.REGION_SUFFIX_PATTERN.matcher(key)
            .replaceAll("")
            .trim()
            .lowercase(Locale.ROOT)
        simplifiedNameCache[key] = result
        return result
    }

    companion object {
        private const val TAG = "LocationAlbumSetModel"
    }
}
