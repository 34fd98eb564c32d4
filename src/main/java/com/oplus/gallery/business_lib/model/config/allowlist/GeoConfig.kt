/*
 * Loads geographic-name rules from an XML allowlist, taken from a remote stream or a bundled
 * asset, and uses them to rewrite reverse-geocoded addresses. parseBlock turns each item element
 * into a LocationBean, and updateDbData replaces the whole rule table with that list. At lookup
 * time, fillWheresAndArgs builds one LIKE clause per address level, and queryLocationFromDb
 * returns the matching rows. Each row then blocks, translates, copies or moves level values in
 * turn. Rule fields are lists separated by '|' and pairs joined by '-'; escape and unescape
 * protect literal separators inside names.
 */
package com.oplus.gallery.business_lib.model.config.allowlist

import android.content.ContentValues
import android.database.Cursor
import android.location.Address
import android.util.Xml
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.reMap
import com.oplus.gallery.business_lib.model.data.location.api.toConfigAddress
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.util.LinkedList
import java.util.regex.Pattern

/**
 * 地理名称注册控制类。
 *
 * 主要是负责地理名称信息的转换和更新。
 *
 * @Desc 地理名称注册控制类。
 */
@SuppressWarnings("TooManyFunctions")
object GeoConfig :
    AbsAllowListParser(
        GeoConfigKt.geoConfigKey,
        "geo_config.xml",
        "geo_config_version"
    ) {

    /**
     * Matches a '|' that is not preceded by a backslash, so an escaped "\|" stays inside an entry:
     * "a|b\|c" splits into "a" and "b\|c".
     */
    private val REGEX_SPLIT: Pattern = Pattern.compile("((?<!\\\\)\\|)")

    /**
     * Matches a '-' that is not preceded by a backslash; it joins pairs such as "1-3" in copy and
     * move rules, or language and text in transform rules.
     */
    private val REGEX_CONNECT: Pattern = Pattern.compile("((?<!\\\\)-)")

    /**
     * XML names read by parseBlock: the item element carries the name attribute, and its child
     * elements carry text values.
     */
    @VisibleForTesting
    const val TAG_ITEM = "item"

    @VisibleForTesting
    const val ATTR_NAME = "name"

    @VisibleForTesting
    const val TAG_MATCH = "match"

    @VisibleForTesting
    const val TAG_MATCH_LEVEL = "matchLevel"

    @VisibleForTesting
    const val TAG_TRANSFORM = "transform"

    @VisibleForTesting
    const val TAG_BLOCK = "block"

    @VisibleForTesting
    const val TAG_COPY = "copy"

    @VisibleForTesting
    const val TAG_MOVE = "move"

    /**
     * keepShow is a flag: seeing the tag sets it true, and its text is not read.
     */
    @VisibleForTesting
    const val TAG_KEEP_SHOW = "keepShow"

    /**
     * Runs once, on first access to the object: it drops cached preference keys left by older
     * configuration versions, then triggers the inherited load.
     */
    init {
        // 清除旧版本配置留下的缓存项
        SPUtils.removeMultiple(
            ContextGetter.context,
            "pref_component",
            listOf(
                "common_area_list_config_xml",
                "common_area_list_config_version"
            )
        )
        // Loading happens in init, so the first caller of any GeoConfig member pays the parse and
        // database cost.
        loadConfig()
    }

    /**
     * The matchs and match_levels columns hold '|'-wrapped lists, and toLikePattern also wraps its
     * argument in '|'. Only whole entries match: "%|1|%" matches "|1|3|" but not "|11|".
     */
    @VisibleForTesting
    const val WHERE = "(match_levels LIKE ? AND matchs LIKE ?)"

    override fun getTag(): String = TAG

    override fun needLoadLocalConfig(): Boolean {
        return false
    }

    /**
     * Parsed rules are already written by updateDbData inside both load methods, so this reports
     * success without writing anything.
     */
    override fun saveConfig(): Boolean = true

    /**
     * Parse errors are logged and turned into null, and the stream is closed in every case. The
     * table is replaced only when parsing produced a list, even an empty one; the result is false
     * when there was no stream or parsing failed.
     */
    override fun loadRemoteConfig(): Boolean = GTrace.trace("loadRemoteConfig") {

        GLog.d(TAG, "loadRemoteConfig: $mRemoteVersion")
        getInputStreamFromRemote()?.let { inputStream ->
            try {
                parseBlock(inputStream)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { inputStream.close() }
            }
        }?.let {
            updateDbData(it)
            true
        } ?: false
    }

    /**
     * Same flow as loadRemoteConfig, but reads the bundled asset file.
     */
    override fun loadDefaultConfig(): Boolean = GTrace.trace("loadDefaultConfig") {

        GLog.d(TAG, "loadDefaultConfig: $mDefaultVersion")
        getInputStreamFromAsset()?.let { inputStream ->
            try {
                parseBlock(inputStream)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { inputStream.close() }
            }
        }?.let {
            updateDbData(it)
            true
        } ?: false
    }

    /**
     * 从inputStream解析地理配置信息。
     *
     * 按照item标签解析匹配表配置。
     *
     * @param inputStream 输入流数据
     * @return 地理名称信息转换成集合。
     */
    @VisibleForTesting
    @WorkerThread
    @Throws(IllegalArgumentException::class)
    fun parseBlock(inputStream: InputStream?): List<LocationBean>? {
        // A null stream yields null, which the load methods treat as failure and leave the table
        // untouched.
        if (inputStream == null) {
            GLog.w(TAG, "parseBlock: inputStream is null.")
            return null
        }
        // One XmlBean is reused for all items. Its fields are overwritten as child tags appear; on
        // the item end tag a LocationBean snapshot is built and the bean is cleared, so the next
        // item inherits nothing.
        val result = mutableListOf<LocationBean>()
        val parser: XmlPullParser = Xml.newPullParser().apply {
            setInput(inputStream, Charsets.UTF_8.name())
        }

        val bean = XmlBean()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        TAG_ITEM -> bean.nameStr = parser.getAttributeValue(null, ATTR_NAME)
                        // nextText consumes through the child's end tag, so the END_TAG branch
                        // below only ever sees item and enclosing elements.
                        TAG_MATCH -> bean.matchStr = parser.nextText()
                        TAG_MATCH_LEVEL -> bean.matchLevelStr = parser.nextText()
                        TAG_TRANSFORM -> bean.transformStr = parser.nextText()
                        TAG_BLOCK -> bean.blockStr = parser.nextText()
                        TAG_COPY -> bean.copyStr = parser.nextText()
                        TAG_MOVE -> bean.moveStr = parser.nextText()
                        TAG_KEEP_SHOW -> bean.keepShow = true
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (TAG_ITEM == parser.name) {
                        result += bean.build()
                        bean.clear()
                    }
                }
            }
            event = parser.next()
        }
        return result
    }

    /**
     * 输出当前配置版本。
     */
    override fun dump() {
        GLog.d(TAG, "dump: currentVersion: $currentVersion")
    }

    /**
     * 更新数据库中数据。
     *
     * @param locations 更新的地理规则数据库数据。
     */
    @VisibleForTesting
    fun updateDbData(locations: List<LocationBean>) {
        GLog.d(TAG, "changeDbData: ${locations.size}")
        // All rows are deleted first, so the table holds exactly the newly parsed list, not a
        // merge with the old one.
        DeleteReq.Builder()
            .setDaoType(2)
            .setTableType(6)
            .build()
            .exec()
        BulkInsertReq.Builder()
            .setDaoType(2)
            .setTableType(6)
            .setConvert(
                LocationToCVConvert(locations)
            )
            .build()
            .exec()
    }

    /**
     * 查询数据库中的数据。
     *
     * @param where 条件语句
     * @param whereArgs 条件语句中的参数。
     */
    @VisibleForTesting
    fun queryLocationFromDb(where: String, whereArgs: Array<String>): List<LocationBean>? =
        QueryReq.Builder<List<LocationBean>?>().apply {
            // The projection order fixes the column indices 0 to 7 that ToLocationConvert reads.
            setDaoType(2)
            setTableType(6)
            setProjection(ToLocationConvert.PROJECTION)
            setWhere(where)
            setWhereArgs(whereArgs)
            setConvert(ToLocationConvert())
        }.build().exec()

    /**
     * 将字符串中转义后的"\\"、"\|"、"\-"还原成'\'、'|'、'-'。
     *
     * @receiver 原字符串。
     * @return 返回的结果。
     */
    @VisibleForTesting
    fun String.unescape(): String {
        // Reverses escape: "a\-b" becomes "a-b" and "x\|y" becomes "x|y".
        return replace("\\\\", "\\").replace("\\|", "|").replace("\\-", "-")
    }

    /**
     * 将字符串中的'\'字符、'|'字符和'-'字符，转换成"\\"、"\|"、"\-"。
     *
     * @receiver 原字符串。
     * @return 返回的结果。
     */
    @VisibleForTesting
    fun String.escape(): String {
        // Backslashes are doubled first, so the backslashes added for '|' and '-' are not doubled
        // again: "a-b" becomes "a\-b".
        return replace("\\", "\\\\").replace("|", "\\|").replace("-", "\\-")
    }

    /**
     * 根据[Address]数据，检索数据库匹配数据并返回结果。
     *
     * @return 封装的配置地址数据实体。
     */
    suspend fun convertToLegally(address: Address?): ConfigAddress? = withContext(Dispatchers.IO) {
        if (address == null) return@withContext null
        var startTime = System.currentTimeMillis()
        // The lambda maps empty strings to null, so an empty field counts as absent in every later
        // step.
        var result = address.toConfigAddress { _, item ->
            item?.ifEmpty { null }
        }
        // Each non-empty level adds one clause with two arguments, kept in the same order, so the
        // flattened arguments line up with the OR-joined clauses.
        val whereList = mutableListOf<String>()
        val whereArgs = mutableListOf<List<String>>()
        fillWheresAndArgs(address, whereList, whereArgs)
        // When every level is empty, no query runs and the converted address is returned
        // unchanged.
        val queryResults = if (whereList.isNotEmpty()) {
            queryLocationFromDb(whereList.joinToString(separator = " OR "), whereArgs.flatten().toTypedArray())
        } else {
            null
        }
        // Rows are applied in query order, and each row works on the result left by the previous
        // one.
        queryResults?.takeIf { it.isNotEmpty() }?.forEach itemLocation@{ locationBean ->
            val transformMap by lazy(LazyThreadSafetyMode.NONE) {
                locationBean.toTransformMap()
            }
            // The cases are checked per level, in this order. Empty gives null. A level listed in
            // block is cleared whatever its name. No transform keeps the name. A name present in
            // this row's match list is replaced by the localized text, which may be null when no
            // language fits. For example, a block of "|4|" clears the sub-locality.
            result = result.reMap(locationBean.keepShow, transformFunc = { level, item ->
                when {
                    item.isNullOrEmpty() -> null
                    locationBean.blockStr?.contains(wrapLocalMatchStr(level.toString())) == true -> null
                    locationBean.transformStr == null -> item
                    locationBean.matchStr.contains(wrapLocalMatchStr(item.escape())) -> {
                        getTransformValueForLanguage(transformMap)
                    }
                    else -> item
                }
            })
            // A malformed copy entry, such as a missing '-' or a non-numeric level, is logged and
            // the previous result is kept.
            result = runCatching {
                locationBean.copyStr?.split(REGEX_SPLIT)?.filter { it.isNotEmpty() }?.let { copyItems ->
                    dealCopy(copyItems, result) ?: result
                } ?: result
            }.onFailure { GLog.e(TAG, "safeConvert: ", it) }.getOrNull() ?: result
            // Move runs after copy, so it sees values that copy placed.
            result = runCatching {
                locationBean.moveStr?.split(REGEX_SPLIT)?.filter { it.isNotEmpty() }?.let { moveItems ->
                    dealMove(moveItems, result) ?: result
                } ?: result
            }.onFailure { GLog.e(TAG, "safeConvert: ", it) }.getOrNull() ?: result
        }
        // Debug-only log with timing and a flag for whether the city will be empty in the result.
        if (GProperty.DEBUG_ADDRESS) {
            GLog.d(
                TAG,
                StringBuilder("getTransform: cost:").append(System.currentTimeMillis() - startTime)
                    .append(",query size:")
                    .append(queryResults?.size)
                    .append(" transform \noriginal<")
                    .append(address.toLogStr()).append(">,\nresult<").append(result.configAddressLogStr())
                    .append(">,\nthe location will not appear in photo detail list?:")
                    .append(result.getCity(true).isNullOrEmpty())
                    .toString()
            )
        }
        result
    }

    /**
     * 根据[Address]数据，检索数据库匹配数据并返回结果。
     * 可以再任意线程调用。
     *
     * @return 封装的[ConfigAddress]配置地址数据实体。
     */
    fun convertToLegallyBlock(address: Address?): ConfigAddress? = runCatching {
        // runBlocking holds the calling thread until the IO work finishes. Any exception is logged
        // and turned into null.
        runBlocking {
            convertToLegally(address)
        }
    }.onFailure {
        GLog.e(TAG, "convertToLegallyBlock: ", it)
    }.getOrNull()

    @VisibleForTesting
    fun fillWheresAndArgs(
        address: Address,
        whereList: MutableList<String>,
        whereArgsList: MutableList<List<String>>
    ) {
        // Levels are numbered 0 country, 1 admin area, 2 sub-admin area, 3 locality, 4
        // sub-locality, 5 street and 6 sub-thoroughfare, matching the values used in rule
        // match_levels.
        address.countryName?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("0".toLikePattern(), it.escape().toLikePattern())
        }
        address.adminArea?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("1".toLikePattern(), it.escape().toLikePattern())
        }
        address.subAdminArea?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("2".toLikePattern(), it.escape().toLikePattern())
        }
        address.locality?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("3".toLikePattern(), it.escape().toLikePattern())
        }
        address.subLocality?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("4".toLikePattern(), it.escape().toLikePattern())
        }
        // Level 5 uses thoroughfare, or featureName when thoroughfare is empty. The guard ensures
        // one of them is non-empty, so the non-null assertion holds.
        if (!address.thoroughfare.isNullOrEmpty() || !address.featureName.isNullOrEmpty()) {
            whereList += WHERE
            whereArgsList += listOf("5".toLikePattern(), (address.thoroughfare.takeIf { !it.isNullOrEmpty() }
                ?: address.featureName)!!.escape().toLikePattern())
        }
        address.subThoroughfare?.takeIf { it.isNotEmpty() }?.let {
            whereList += WHERE
            whereArgsList += listOf("6".toLikePattern(), it.escape().toLikePattern())
        }
    }

    /**
     * 协程异步封装的方法。
     * 用于转化地理名称到合法数据。
     *
     * @param level [Address]数据地理级别。共分为7级，国家-门牌。
     * @param locationName 待转换的地理名称。
     * @return 地区名称的合法结果
     */
    suspend fun convertToLegally(level: Int, locationName: String?): String? = withContext(Dispatchers.IO) {
        // A null name returns null without querying.
        locationName ?: return@withContext null
        var startTime = System.currentTimeMillis()
        var result: String? = locationName
        // Queries with a single clause for the given level and the escaped name.
        queryLocationFromDb(WHERE, arrayOf(level.toString().toLikePattern(), locationName.escape().toLikePattern()))
            .takeIf { !it.isNullOrEmpty() }?.forEach itemLocation@{ locationBean ->
                result = result.takeUnless {
                    // Once a row blocks this level, result becomes null and stays null for every
                    // later row.
                    it.isNullOrEmpty() || locationBean.blockStr?.contains(wrapLocalMatchStr(level.toString())) == true
                }
                result = result?.let {
                    // Unlike the address overload, there is no null-transform check here. A row
                    // without a transform string gives an empty map, and a matched name then turns
                    // into null.
                    if (locationBean.matchStr.contains(wrapLocalMatchStr(it.escape()))) {
                        getTransformValueForLanguage(locationBean.toTransformMap())
                    } else {
                        it
                    }
                }
            }
        if (GProperty.DEBUG_ADDRESS) {
            GLog.d(
                TAG,
                StringBuilder("getTransform: cost:").append(System.currentTimeMillis() - startTime)
                    .append(", level:").append(level)
                    .append(", transform original<").append(locationName).append("> to result<").append(result).append('>')
                    .toString()
            )
        }
        result
    }

    /**
     * [convertToLegally]的封装方法。
     * 用于转化地理名称到合法数据，异常时返回null。
     *
     * @param level [Address]数据地理级别。共分为7级，国家-门牌。
     * @param locationName 待转换的地理名称。
     * @return 地区名称的合法结果
     */
    fun convertToLegallyBlock(level: Int, locationName: String?): String? = runCatching {
        runBlocking {
            convertToLegally(level, locationName)
        }
    }.onFailure {
        GLog.e(TAG, "convertToLegallyBlock: ", it)
    }.getOrNull()

    /**
     * 转换语言数据。默认取"en"对应的数据。
     *
     * @param transformMap 转换数据的数据。
     * @return 返回的对应的语言数据。
     */
    @VisibleForTesting
    fun getTransformValueForLanguage(transformMap: Map<String, String>): String? {
        // Lookup order is the full locale tag, then "zh-Hant" for Traditional Chinese, then the
        // bare language, then "en", and null if none exists. For example, locale "fr-CA" with keys
        // fr and en finds no "fr-CA", skips the Chinese case and returns the fr value.
        val locale = LocaleUtils.getLocale(ContextGetter.context)
        return transformMap[locale.toLanguageTag()] ?: run {
            if (LocaleUtils.isTraditionalChinese(ContextGetter.context)) {
                transformMap["zh-Hant"]
            } else {
                null
            }
        } ?: run {
            transformMap[locale.language] ?: transformMap["en"]
        }
    }

    /**
     * 按copy配置（源级别-目标级别）将源级别的地址值复制到目标级别。
     *
     * @return 处理后的地址，没有配置项时返回null。
     */
    private fun dealCopy(copyItems: List<String>?, address: ConfigAddress): ConfigAddress? {
        // Each item "from-to" sets the to-level to the from-level's value: "1-3" writes the admin
        // area into level 3. An empty or null list returns null, and the caller then keeps its
        // address.
        var result: ConfigAddress? = null
        copyItems?.forEach { copyItem ->
            val levels = copyItem.split(REGEX_CONNECT)
            val fromLevel = levels[0].toInt()
            val toLevel = levels[1].toInt()
            val values = address.addressValues.toMutableMap()
            values[toLevel] = values[fromLevel]
            result = ConfigAddress(address.keepShow, values)
        }
        return result
    }

    /**
     * 按move配置（源级别-目标级别）将源级别起的地址值后移到目标级别，并移除其后的空级别。
     *
     * @return 处理后的地址，没有配置项时返回null。
     */
    private fun dealMove(moveItems: List<String>?, address: ConfigAddress): ConfigAddress? {
        // Example with "2-4": the seven values [c,a,s,l,sl,t,st] get nulls inserted at indices 2
        // and 3, giving nine entries. Nulls from index 4 on are removed, then the first seven are
        // kept. The result is [c,a,null,null,s,l,sl], so t and st fall off the end. When from is
        // not below to, nothing is inserted.
        var result: ConfigAddress? = null
        moveItems?.forEach { moveItem ->
            val levels = moveItem.split(REGEX_CONNECT)
            val fromLevel = levels[0].toInt()
            val toLevel = levels[1].toInt()
            // 地址共7个级别
            val values = LinkedList<String?>()
            for (level in 0 until 7) {
                values.add(address.addressValues[level])
            }
            for (level in fromLevel until toLevel) {
                values.add(level, null)
            }
            var index = fromLevel + (toLevel - fromLevel)
            while (index < values.size) {
                if (values[index] == null) {
                    values.removeAt(index)
                } else {
                    index++
                }
            }
            result = ConfigAddress(address.keepShow, buildMap<Int, String?> {
                for (level in 0 until 7) {
                    put(level, values.getOrNull(level))
                }
            })
        }
        return result
    }

    /**
     * Wraps a value in '|' so that contains() on a '|'-wrapped list matches only a whole entry.
     */
    private fun wrapLocalMatchStr(regStr: String) = "|$regStr|"

    /**
     * Builds a LIKE argument that matches the value as one whole '|'-delimited entry anywhere in
     * the column.
     */
    private fun String.toLikePattern() = "%|$this|%"

    /**
     * Debug log helper; featureName is appended after the seven level fields.
     */
    private fun Address.toLogStr(): String {
        return arrayOf(
            countryName,
            adminArea,
            subAdminArea,
            locality,
            subLocality,
            thoroughfare,
            subThoroughfare,
            featureName
        ).contentToString()
    }

    private fun ConfigAddress.configAddressLogStr(): String {
        return "${addressValues.values}, $keepShow"
    }

    /**
     * 日志tag。
     */
    private const val TAG = "GeoConfig"

    /**
     * 地理位置匹配表数据实体类。
     *
     * 提供匹配库存储的匹配数据结构，以提供匹配时候的数据实体传递作用。
     *
     * @Desc 地理位置匹配表数据实体类。
     */
    @VisibleForTesting
    data class LocationBean(
        val nameStr: String,
        val matchStr: String,
        val matchLevelStr: String?,
        val transformStr: String?,
        val blockStr: String?,
        var copyStr: String?,
        var moveStr: String?,
        var keepShow: Boolean,
    ) {
        /**
         * 将transform配置解析为 语言-目标文字 的映射，各项以'|'分隔，键值以'-'连接。
         */
        fun toTransformMap(): Map<String, String> {
            // Example: "|en-Foo|zh\-Hant-Bar|" gives {en=Foo, zh-Hant=Bar}; the '-' inside a
            // language tag must be escaped. An entry without '-' throws; the error is caught and
            // logged, and the entries parsed before it are kept.
            val result = mutableMapOf<String, String>()
            runCatching {
                transformStr?.split(REGEX_SPLIT)?.filter { it.isNotEmpty() }?.forEach { regStr ->
                    regStr.split(REGEX_CONNECT).let {
                        result[it[0].unescape()] = it[1].unescape()
                    }
                }
            }.onFailure { e -> GLog.e(TAG, "toTransformMap: ", e) }
            return result
        }
    }

    /**
     * 地理位置匹配表数据转换器。
     *
     * 主要是用于在写入数据库时进行转换使用。
     *
     * @Desc 地理位置匹配表数据转换器。
     */
    @VisibleForTesting
    class LocationToCVConvert(private val locations: List<LocationBean>?) : IConvert<Void, Array<ContentValues>> {
        /**
         * A null list yields an empty array, so the bulk insert writes no rows.
         */
        override fun convert(v: Void?): Array<ContentValues> {
            return locations?.let {
                Array(it.size) { pos ->
                    ContentValues().apply {
                        it[pos].let { locationBean ->
                            put("name", locationBean.nameStr)
                            put("matchs", locationBean.matchStr)
                            put("match_levels", locationBean.matchLevelStr)
                            put("transforms", locationBean.transformStr)
                            put("block", locationBean.blockStr)
                            put("copy", locationBean.copyStr)
                            put("move", locationBean.moveStr)
                            // keepShow is stored as the text "1" or "0". ToLocationConvert reads
                            // only "1" as true, so null or any other text means false.
                            put("keep_show", if (locationBean.keepShow) "1" else "0")
                        }
                    }
                }
            } ?: run {
                GLog.e(TAG, "locationBeans is null")
                emptyArray()
            }
        }
    }

    /**
     * 地理位置匹配表数据转换器。
     *
     * 主要是用于在查询数据库时进行转换使用。
     *
     * @Desc 地理位置匹配表数据转换器。
     */
    @VisibleForTesting
    class ToLocationConvert : IConvert<Cursor?, List<LocationBean>?> {
        /**
         * Reads by column index in PROJECTION order. A null cursor returns null, while an empty
         * cursor returns an empty list.
         */
        override fun convert(cursor: Cursor?): List<LocationBean>? {
            return cursor?.let {
                mutableListOf<LocationBean>().apply {
                    while (it.moveToNext()) {
                        this += LocationBean(
                            nameStr = it.getString(0),
                            matchStr = it.getString(1),
                            matchLevelStr = if (it.isNull(2)) null else it.getString(2),
                            transformStr = if (it.isNull(3)) null else it.getString(3),
                            blockStr = if (it.isNull(4)) null else it.getString(4),
                            copyStr = if (it.isNull(5)) null else it.getString(5),
                            moveStr = if (it.isNull(6)) null else it.getString(6),
                            keepShow = (if (it.isNull(7)) null else it.getString(7)) == "1"
                        )
                    }
                }
            }
        }

        companion object {
            /**
             * 查询的字段。
             */
            val PROJECTION = arrayOf(
                "name",
                "matchs",
                "match_levels",
                "transforms",
                "block",
                "copy",
                "move",
                "keep_show"
            )
        }
    }

    /**
     * Xml解析临时数据存储实体类。
     *
     * 主要是用于在解析时，使用临时实体类来存储数据。
     * 降低XML解析的逻辑复杂度。
     *
     * @Desc Xml解析临时数据存储实体类
     */
    @VisibleForTesting
    class XmlBean {
        /**
         * Defaults for an item whose child tags are missing: empty strings for name, match and
         * match level, null for the optional rules, false for keepShow.
         */
        var nameStr: String = ""
        var matchStr: String = ""
        var matchLevelStr: String = ""
        var transformStr: String? = null
        var blockStr: String? = null
        var copyStr: String? = null
        var moveStr: String? = null
        var keepShow: Boolean = false

        /**
         * 将数据转换为地理匹配表实体类。
         */
        fun build(): LocationBean = LocationBean(
            nameStr,
            matchStr,
            matchLevelStr,
            transformStr,
            blockStr,
            copyStr,
            moveStr,
            keepShow
        ).apply {
            // Debug-only log of each built rule.
            if (GProperty.DEBUG_ADDRESS) GLog.d(TAG, "build: $this")
        }

        /**
         * 清空临时数据存储实体类的数据。
         */
        fun clear() {
            // Resets to the same defaults as a new instance, so each item starts clean.
            nameStr = ""
            matchStr = ""
            matchLevelStr = ""
            transformStr = null
            blockStr = null
            copyStr = null
            moveStr = null
            keepShow = false
        }
    }
}
