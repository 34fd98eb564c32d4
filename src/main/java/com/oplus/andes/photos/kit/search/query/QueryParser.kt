/*
 * Turns a photo-search query into a QueryParseData: it repairs the text, gathers completion
 * candidates and builds entity-tagged segments. parse runs four timed, logged and reported steps
 * in a fixed order: dictionary and digit correction, completion through completionAbilities,
 * segmentation through analyzeQuery, then reformulateSegments. analyzeQuery turns the analyzer's
 * terms, tags and time info into per-term entity type and value lists. reformulateSegments then
 * rewrites those same lists in place by stitching adjacent terms and adding file-name types, and
 * it fills showName and counters. parseWithEntityType resolves a query against one requested
 * entity type, trying completion first (via matchesEntry) and then the same segmentation pipeline.
 */
package com.oplus.andes.photos.kit.search.query

import android.icu.util.Calendar
import android.text.TextUtils
import android.util.Pair
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.andes.photos.kit.monitor.MonitorUtil
import com.oplus.andes.photos.kit.monitor.ParseCompletion
import com.oplus.andes.photos.kit.monitor.ParseCorrection
import com.oplus.andes.photos.kit.monitor.ParseNer
import com.oplus.andes.photos.kit.monitor.ParseSegment
import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess
import com.oplus.andes.photos.kit.search.ability.ICompletionAbility
import com.oplus.andes.photos.kit.search.ability.QueryCompletionManager
import com.oplus.andes.photos.kit.search.component.DmpProxy
import com.oplus.andes.photos.kit.search.data.NerEntity
import com.oplus.andes.photos.kit.search.data.PrivateData
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.andes.photos.kit.search.data.QueryEntry
import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.data.SegmentData2
import com.oplus.andes.photos.kit.utils.DateEntityFormatter
import com.oplus.andes.photos.kit.utils.EntityDictLoader
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils
import com.oplus.andes.photos.kit.utils.RoadSuffixUtil
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult
import com.oplus.dmp.sdk.common.exception.ParseException
import com.oplus.dmp.sdk.common.utils.GsonHelper
import java.util.Arrays
import java.util.Locale

/**
 * QueryParser
 */
open class QueryParser(val searchComponent: DmpProxy) {

    /**
     * 所有查询能力
     */
    val completionAbilities = QueryCompletionManager()

    /**
     * 分析查询语句，获取查询类型、关键字、查询值等
     *
     * @param rawQuery 检索语句
     */
    open fun parse(rawQuery: String): QueryParseData {
        // rawQuery is stored untouched; the corrected text is only used for completion and
        // segmentation below.
        val queryParseData = QueryParseData()
        queryParseData.rawQuery = rawQuery

        // 查询纠错
        var startTime = System.currentTimeMillis()

        // 词典纠错
        var query = rawQuery.trim { it <= ' ' }
        // Without a loaded dictionary the trimmed query goes straight to digit correction.
        if (!EntityDictLoader.loaded) {
            LogUtil.d("QueryCorrection", "[correctByDict] not load CorrectionDict")
        } else {
            // Starts as the query itself, so it stays unchanged when no key matches.
            var dictQuery: String? = query
            // Only the key is lowercased, not the query, so a query with capitals never matches.
            // When several keys match, the last one in iteration order wins.
            for (key in EntityDictLoader.labelMap.keys) {
                if (key.lowercase(Locale.getDefault()) == query) {
                    dictQuery = EntityDictLoader.labelMap[key]
                }
            }
            LogUtil.d("QueryCorrection", "[correctByDict] query: $query, correctQuery: $dictQuery")
            // Assumes labelMap holds a value for every key it lists.
            query = dictQuery!!
        }

        // 数字纠错：数字之间被误识别的 o/O 改为 0，I/l/| 改为 1
        val chars = query.toCharArray()
        // The first and last characters are never changed, because each check needs a neighbour on
        // both sides.
        for (i in query.indices) {
            // Neighbours are read from the array being edited, so an earlier fix can enable a
            // later one. Two letters in a row are not fixed: "1ll5" stays as it is, because
            // neither 'l' sits between two digits.
            if (i != 0 && i < query.length - 1) {
                val c = chars[i]
                // 'o'/'O' becomes '0' only after a '1' or '2' and before a digit, for example
                // "2o19" becomes "2019", while "3o4" stays unchanged.
                if (c == 'o' || c == 'O') {
                    val prev = chars[i - 1]
                    val next = chars[i + 1]
                    if ((prev == '2' || prev == '1') && next >= '0' && next <= '9') {
                        chars[i] = '0'
                    }
                }
                // 'I', 'l' and '|' need digits on both sides, for example "1l5" becomes "115".
                if (c == 'I' || c == 'l' || c == '|') {
                    val prev = chars[i - 1]
                    val next = chars[i + 1]
                    if (prev >= '0' && prev <= '9' && next >= '0' && next <= '9') {
                        chars[i] = '1'
                    }
                }
            }
        }
        // From here on, correctQuery is the query after both dictionary and digit correction. It
        // can differ from rawQuery even when only trimming changed it.
        val correctQuery = String(chars)
        LogUtil.d("QueryCorrection", "[correctByNumber] query: $query, correctQuery: $correctQuery")

        MonitorUtil.formatLog(TAG, "parse", "\u6846\u67b6", "\u7ea0\u9519", LogUtil.getTime(startTime))
        LogUtil.d(
            TAG,
            "[parse][correction] " + LogUtil.getTimeInfo(startTime) +
                ", rawQuery: " + rawQuery + ", correctQuery: " + correctQuery,
        )
        // The check compares against the untrimmed rawQuery, so leading or trailing spaces alone
        // count as a correction.
        if (rawQuery == correctQuery) {
            LogUtil.i(TAG, "[parse] query not be corrected.")
        } else {
            LogUtil.i(TAG, "[parse] query has been corrected.")
        }
        SearchReporter.getInstance().reportSearch(
            ParseCorrection.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
            LogUtil.getTime(startTime),
            LogTextBuilderUtils.concatStrings("rawQuery: ", rawQuery, ", correctQuery: ", correctQuery),
        )

        // 查询补全
        startTime = System.currentTimeMillis()
        // The raw query is always tried. The corrected form is added only when it differs, so the
        // same text is never completed twice.
        val originalQueryEntries = ArrayList<QueryEntry>()
        originalQueryEntries.add(QueryEntry(rawQuery, 0))
        if (correctQuery != rawQuery) {
            originalQueryEntries.add(QueryEntry(correctQuery, 1))
        }
        // The cast requires the manager to return a java.util.ArrayList. Any other list type
        // throws ClassCastException here.
        val completedEntries = completionAbilities.queryCompletions(originalQueryEntries)
            as java.util.ArrayList<QueryCompletionEntry>
        // Drops candidates whose entity type is 983040, as decided by isGenericEntity.
        completedEntries.removeIf { isGenericEntity(it) }

        MonitorUtil.formatLog(TAG, "parse", "\u76f8\u518c", "\u8865\u5168", LogUtil.getTime(startTime))
        LogUtil.d(
            TAG,
            "[parse][completion] " + LogUtil.getTimeInfo(startTime) +
                ", completedEntries: " + completedEntries,
        )
        SearchReporter.getInstance().reportSearch(
            ParseCompletion.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
            LogUtil.getTime(startTime), AiUnitUtils.concatList("completedEntries: ", completedEntries),
        )
        // Completion results are appended to whatever completeQueries already holds.
        if (completedEntries.size > 0) {
            queryParseData.completeQueries.addAll(completedEntries)
        }
        LogUtil.i(
            TAG,
            "[parse][completion] completedEntries.size: ${completedEntries.size}",
        )

        // NER
        queryParseData.segments = ArrayList()
        startTime = System.currentTimeMillis()
        var segmentResult: SegmentData2? = analyzeQuery(correctQuery)
        // When segmentation yields exactly one term with exactly one entity, and a completion
        // candidate already has that type and value, the segment result is discarded. segments
        // then stays empty and the entity appears only among completeQueries.
        if (segmentResult != null && segmentResult.terms.size == 1 &&
            segmentResult.termEntityTypes[0].size == 1
        ) {
            val queryEntityType = segmentResult.termEntityTypes[0][0]
            val queryEntityValue = segmentResult.termEntityValues[0][0]
            // One identical candidate is enough, so the loop stops at the first.
            for (entry: QueryCompletionEntry in completedEntries) {
                if (entry.mEntityType == queryEntityType && entry.mEntityValue == queryEntityValue) {
                    segmentResult = null
                    break
                }
            }
        }

        LogUtil.d(
            TAG,
            "[parse][segment] segmentResult: " + segmentResult + ", " + LogUtil.getTimeInfo(startTime),
        )
        MonitorUtil.formatLog(TAG, "parse", "\u4e2d\u5b50", "\u5207\u8bcd", LogUtil.getTime(startTime))
        SearchReporter.getInstance().reportSearch(
            ParseSegment.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
            LogUtil.getTime(startTime), "segmentResult: " + segmentResult,
        )

        // reformulate
        startTime = System.currentTimeMillis()
        // A null segmentResult passes through as null.
        val nerResult = reformulateSegments(segmentResult)
        LogUtil.d(TAG, "[parse][NER] nerResult: " + nerResult + ", " + LogUtil.getTimeInfo(startTime))

        MonitorUtil.formatLog(TAG, "parse", "\u6846\u67b6", "\u8bc6\u522b", LogUtil.getTime(startTime))
        SearchReporter.getInstance().reportSearch(
            ParseNer.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
            LogUtil.getTime(startTime), "nerResult: " + nerResult,
        )

        // At most one segment is ever added per parse.
        if (nerResult != null) {
            queryParseData.segments.add(nerResult)
        }
        return queryParseData
    }

    /**
     * analyze
     *
     * @param rawQuery 检索语句
     * @return SegmentData2
     */
    fun analyzeQuery(rawQuery: String): SegmentData2? {
        // Yields null when no analyzer is available or when analyze throws ParseException. Any
        // other exception propagates to the caller.
        val originalQueryAnalyzeResult: AnalyzedResult? =
            (searchComponent.getAnalyzer()?.let { analyzer ->
                try {
                    val analyze = analyzer.analyze(rawQuery)
                    LogUtil.d(
                        "DmpProxy",
                        "[analyze] query: " + rawQuery + ", result: " + GsonHelper.toJson(analyze),
                    )
                    analyze
                } catch (e: ParseException) {
                    LogUtil.e("DmpProxy", "[analyze] failed.", e)
                    null
                }
            })
        // No analyzer output means no segmentation result at all.
        if (originalQueryAnalyzeResult == null) {
            return null
        }

        val keywordEntityMap = CompletionQueryHelper.keywordEntities
        val originalAnalyzedResult = originalQueryAnalyzeResult.originalQueryAnalyzeResult
        val analyzedTerms = originalAnalyzedResult.analyzedTerms
        val timeNerInfoMap = originalAnalyzedResult.timeNerInfos
        val segmentData = SegmentData2()
        segmentData.terms = ArrayList()
        segmentData.termEntityTypes = ArrayList()
        segmentData.termEntityValues = ArrayList()
        segmentData.nerEntities = ArrayList()

        // Each analyzed term produces exactly one entry in terms, termEntityTypes and
        // termEntityValues, so the three lists stay index-aligned. reformulateSegments relies on
        // this.
        for (k in analyzedTerms.indices) {
            val analyzedTerm = analyzedTerms[k]
            val word = analyzedTerm.word
            segmentData.terms.add(word)

            // 获取词典中与该关键字相匹配的实体集
            val tags = analyzedTerm.tags
            val entityTypes = ArrayList<Int>()
            val entityValues = ArrayList<String>()
            val dates = ArrayList<NerEntity.DateEntry>()

            // Set when a "sensitive" tag is seen. The matching type is added only after the
            // NerEntity decision below.
            var fileNameFlag = 0
            var stopWordFlag = analyzedTerm.isStopword

            // Tags are mapped to local codes. Unknown tags become -1 and are ignored, and "label"
            // (5) has no branch below either.
            for (tag in tags) {
                val tagType = when (tag) {
                    "location" -> 1
                    "festival" -> 2
                    "sensitive" -> 3
                    "stop_words" -> 4
                    "label" -> 5
                    "time" -> 0
                    else -> -1
                }
                // Cases 0–4 run only for their own tags. Dictionary entities from findEntityData
                // are added after the loop regardless of tags.
                when (tagType) {
                    0 -> { // 时间
                        var dateMatchType = 0
                        // Uses only the first time entry whose subStr equals this word and has at
                        // least one info; the break at the end stops the search.
                        for (im in timeNerInfoMap.indices) {
                            val timeNerInfoMapEntry = timeNerInfoMap[im]
                            val wordNer = timeNerInfoMapEntry.subStr
                            if (word != wordNer ||
                                timeNerInfoMapEntry.timeNerInfos.isEmpty()
                            ) {
                                continue
                            }
                            val timeNerInfos = timeNerInfoMapEntry.timeNerInfos
                            var yearStart = 0
                            var monthStart = 0
                            var dayStart = 0
                            var yearEnd = 0
                            var monthEnd = 0
                            var dayEnd = 0
                            // For a period, the start comes from the first info and the end from
                            // the second, each taking the range's first value. A single info
                            // supplies both from its own range. A null range leaves 0, meaning
                            // that part is unspecified, but a null period end takes the start's
                            // value.
                            if (timeNerInfoMapEntry.isTimePeriod) {
                                // A period needs at least two infos. The end of each part falls
                                // back to the start's value when its own range is null, so a
                                // missing end month yields a one-month span.
                                val timeNerInfoStart = timeNerInfos[0]
                                val timeNerInfoEnd = timeNerInfos[1]
                                if (timeNerInfoStart.yearRange != null) {
                                    yearStart = timeNerInfoStart.yearRange.first
                                    yearEnd = timeNerInfoEnd.yearRange?.first ?: yearStart
                                }
                                if (timeNerInfoStart.monthRange != null) {
                                    monthStart = timeNerInfoStart.monthRange.first
                                    monthEnd = timeNerInfoEnd.monthRange?.first ?: monthStart
                                }
                                if (timeNerInfoStart.dayRange != null) {
                                    dayStart = timeNerInfoStart.dayRange.first
                                    dayEnd = timeNerInfoEnd.dayRange?.first ?: dayStart
                                }
                            } else {
                                val timeNerInfo = timeNerInfos[0]
                                if (timeNerInfo.yearRange != null) {
                                    yearStart = timeNerInfo.yearRange.first
                                    yearEnd = timeNerInfo.yearRange.second
                                }
                                if (timeNerInfo.monthRange != null) {
                                    monthStart = timeNerInfo.monthRange.first
                                    monthEnd = timeNerInfo.monthRange.second
                                }
                                if (timeNerInfo.dayRange != null) {
                                    dayStart = timeNerInfo.dayRange.first
                                    dayEnd = timeNerInfo.dayRange.second
                                }
                            }
                            // Any part left at 0 is unspecified. The start/end comparison then
                            // picks a single date or a range.
                            val dateEntryStart = NerEntity.DateEntry(yearStart, monthStart, dayStart)
                            val dateEntryEnd = NerEntity.DateEntry(yearEnd, monthEnd, dayEnd)
                            // Same start and end gives a single date: 3 when a day is known, else
                            // 2 with a month, else 1 with a year. Example: one info with year
                            // range (Y, Y) and month range (5, 5) gives (Y, 5, 0) at both ends, so
                            // type 2.
                            if (dateEntryStart == dateEntryEnd) {
                                dates.add(dateEntryStart)
                                if (dayStart > 0) {
                                    dateMatchType = 3
                                } else if (monthStart > 0) {
                                    dateMatchType = 2
                                } else if (yearStart > 0) {
                                    dateMatchType = 1
                                }
                            } else {
                                // Different ends give a range. It is 4 with year, month and day; 0
                                // with year and day but no month; otherwise 7, 6 or 5 by the
                                // finest known part of the start.
                                dates.add(dateEntryStart)
                                dates.add(dateEntryEnd)
                                if (dayStart > 0 && monthStart > 0 && yearStart > 0) {
                                    dateMatchType = 4
                                } else if (dayStart > 0 && monthStart <= 0 && yearStart > 0) {
                                    dateMatchType = 0
                                } else if (dayStart > 0) {
                                    dateMatchType = 7
                                } else if (monthStart > 0) {
                                    dateMatchType = 6
                                } else if (yearStart > 0) {
                                    dateMatchType = 5
                                }
                            }
                            // Stops after the first matching time entry, even if more entries
                            // share the same word.
                            break
                        }

                        // 真实需要添加的时间形式实体
                        if ((dateMatchType and 0xf) > 0) {
                            // Every dateMatchType set above is between 0 and 7, so the mask test
                            // simply skips 0 and all-zero dates. Type 4 is the only one stored as
                            // a millisecond range. The others keep the DateEntry strings.
                            if (dateMatchType == 4) {
                                var dateStart: Long
                                val dateEntryStart = dates[0]
                                run {
                                    // clear() leaves time of day at zero, so the start is midnight
                                    // of the start day in the default time zone. Calendar months
                                    // are zero-based, hence the "-1" below; missing parts take the
                                    // calendar minimum.
                                    val calendar = Calendar.getInstance()
                                    calendar.clear()
                                    if (dateEntryStart.year > 0) {
                                        calendar[Calendar.YEAR] = dateEntryStart.year
                                    }
                                    var month: Int
                                    if (dateEntryStart.month > 0) {
                                        month = dateEntryStart.month
                                        month -= 1
                                    } else {
                                        month = calendar.getMinimum(Calendar.MONTH)
                                    }
                                    calendar[Calendar.MONTH] = month
                                    var dayOfMonth: Int
                                    if (dateEntryStart.day > 0) {
                                        dayOfMonth = dateEntryStart.day
                                    } else {
                                        dayOfMonth = calendar.getMinimum(Calendar.DAY_OF_MONTH)
                                    }
                                    calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                                    dateStart = calendar.timeInMillis
                                }
                                var dateEnd: Long
                                val dateEntryEnd = dates[1]
                                run {
                                    // The end is also midnight, of the end day rather than its
                                    // last moment. Missing month or day take the calendar maximum.
                                    val calendar = Calendar.getInstance()
                                    calendar.clear()
                                    if (dateEntryEnd.year > 0) {
                                        calendar[Calendar.YEAR] = dateEntryEnd.year
                                    }
                                    var month: Int
                                    if (dateEntryEnd.month > 0) {
                                        month = dateEntryEnd.month
                                        month -= 1
                                    } else {
                                        month = calendar.getMaximum(Calendar.MONTH)
                                    }
                                    calendar[Calendar.MONTH] = month
                                    var dayOfMonth: Int
                                    if (dateEntryEnd.day > 0) {
                                        dayOfMonth = dateEntryEnd.day
                                    } else {
                                        dayOfMonth = calendar.getMaximum(Calendar.DAY_OF_MONTH)
                                    }
                                    calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                                    dateEnd = calendar.timeInMillis
                                }
                                // Stored as "startMillis,endMillis".
                                CompletionQueryHelper.addMatch(
                                    entityTypes,
                                    entityValues,
                                    dateMatchType,
                                    "$dateStart,$dateEnd",
                                )
                            } else {
                                // Types 1–3 are single dates and store one DateEntry. Types 5–7
                                // are ranges and store "start,end".
                                when (dateMatchType) {
                                    1, 2, 3 -> {
                                        CompletionQueryHelper.addMatch(
                                            entityTypes, entityValues, dateMatchType,
                                            dates[0].toString(),
                                        )
                                    }
                                    else -> {
                                        CompletionQueryHelper.addMatch(
                                            entityTypes, entityValues, dateMatchType,
                                            dates[0].toString() + "," + dates[1].toString(),
                                        )
                                    }
                                }
                            }
                        }
                    }
                    1 -> {
                        // Every dictionary entity found for the word under 3840 is added with its
                        // own type and value.
                        val nerTypes: List<PrivateData> = CompletionQueryHelper.findEntities(word, 3840)
                        if (nerTypes.isNotEmpty()) {
                            for (nerType in nerTypes) {
                                CompletionQueryHelper.addMatch(entityTypes, entityValues, nerType.entityType, nerType.value)
                            }
                        }
                    }
                    2 -> {
                        // Festival-tagged words are stored under type 8 with the word itself as
                        // value.
                        CompletionQueryHelper.addMatch(entityTypes, entityValues, 8, word)
                    }
                    3 -> {
                        // Only marks the term here. Type 720896 is appended after the NerEntity is
                        // built, so it never appears in the entity's namesake lists.
                        fileNameFlag = 1
                    }
                    4 -> {
                        stopWordFlag = true
                    }
                }
            }

            // 获取词典中与该关键字相匹配的实体集
            val spans = CompletionQueryHelper.findEntityData(word)
            // Dictionary spans below are added on top of any tag-based matches.
            LogUtil.d(
                "EntityMatch",
                "[parseSegmentResult] word: '$word', isStopWord: $stopWordFlag, tags: ${Arrays.toString(tags.toTypedArray())}, " +
                    "findEntityData: $spans",
            )
            // Every dictionary span for the word is added with its own type and value.
            for (nerType in spans) {
                CompletionQueryHelper.addMatch(entityTypes, entityValues, nerType.entityType, nerType.value)
            }

            // 为实体生成NerEntity对象
            if (entityTypes.size > 0) {
                // A term with several candidate types gets 983040 as its main type. Only a single
                // candidate keeps its own type.
                var entityType = 983040
                if (entityTypes.size == 1) {
                    entityType = entityTypes.iterator().next()
                }
                // The entity covers one term at offset k, and its namesake lists copy all
                // candidate types and values found so far.
                val nerEntity = NerEntity(word, entityType, word, k, 1)
                val namesakeEntityTypes = ArrayList<Int>()
                nerEntity.namesakeEntityTypes = namesakeEntityTypes
                namesakeEntityTypes.addAll(entityTypes)
                val namesakeEntityValues = ArrayList<String>()
                nerEntity.namesakeEntityValues = namesakeEntityValues
                namesakeEntityValues.addAll(entityValues)

                // 时间
                nerEntity.dates = dates

                // 取首个实体值
                nerEntity.entityValue = entityValues[0]

                // 添加到实体列表
                segmentData.nerEntities.add(nerEntity)
            }

            // 敏感词
            if (fileNameFlag != 0) {
                // The types added from here on (sensitive, punctuation, stop word, default) come
                // after the NerEntity decision. A term with only these types gets no NerEntity.
                entityTypes.add(720896)
                entityValues.add(word)
            }

            // 判断是否为标点符号
            val punct = "^\\p{Punct}+$"
            // Java's \p{Punct} covers ASCII punctuation only, and the whole word must consist of
            // it.
            if (word.matches(Regex(punct))) {
                entityTypes.add(589824)
                entityValues.add(word)
            }

            // 设置该关键字成为停用词
            if (stopWordFlag || analyzedTerm.isStopword) {
                // stopWordFlag already starts from analyzedTerm.isStopword, so either source adds
                // the stop-word type once.
                entityTypes.add(524288)
                entityValues.add(word)
            }

            // 无任何实体类型时，归为默认类型
            if (entityTypes.isEmpty()) {
                // This guarantees every term has at least one type. reformulateSegments reads
                // termEntityTypes[k][0] without a size check.
                entityTypes.add(655360)
                entityValues.add(word)
            }

            // 将该关键字的实体集添加到分词结果
            segmentData.termEntityTypes.add(entityTypes)
            segmentData.termEntityValues.add(entityValues)
            LogUtil.i(
                "EntityMatch",
                "[parseSegmentResult] word.length: ${word.length}, findEntityData.size: ${spans.size}, " +
                    "entityTypes.size(): ${entityTypes.size}",
            )
        }
        // Returns null only when the analyzer produced no terms.
        return if (segmentData.terms.isEmpty()) {
            null
        } else segmentData
    }

    /**
     * Returns the resolved entity type and search value for rawQuery as the type. If no step
     * matches, the last pair tried during segmentation is returned, or (type, rawQuery) when
     * segmentation offers nothing.
     */
    open fun parseWithEntityType(rawQuery: String, type: Int, entityVal: String?): Pair<Int, String> {
        var queryEntityType: Int = type
        var queryValue = rawQuery
        // A caller-supplied value is accepted as is for every type except 16. For type 16 it is
        // only used to filter matches below.
        if (!TextUtils.isEmpty(entityVal) && queryEntityType != 16) {
            return Pair(queryEntityType, entityVal!!)
        }
        val keywordEntities2 = SqlEscapeUtils.ESCAPE_MAP
        // For these types the raw query text itself is the search value, so no completion or
        // segmentation is done.
        if (queryEntityType == 8 ||
            queryEntityType == 32 ||
            queryEntityType == 64 ||
            queryEntityType == 80 ||
            queryEntityType == 128 ||
            queryEntityType == 65536 ||
            queryEntityType == 131072
        ) {
            LogUtil.d(TAG, "[parseWithEntityType] entityTypeCanSearchWithQuery is true")
            return Pair(queryEntityType, rawQuery)
        }
        // Any rawQuery that is a substring of the literal maps to type 9, for example "30天" as
        // well as the full phrase.
        if ("近30天".contains(rawQuery)) {
            return Pair(9, rawQuery)
        }
        val queryCompletionEntry: QueryCompletionEntry
        val startTime = System.currentTimeMillis()
        val originalQueryEntries = ArrayList<QueryEntry>()
        originalQueryEntries.add(QueryEntry(rawQuery, 0))
        var completionAbilityType = 4
        // Selects which completion ability to use by its completionType. Types 4096 and 8192 keep
        // the initial 4, and unlisted types use 0.
        completionAbilityType = when (queryEntityType) {
            1, 2, 3, 4 -> 1
            8 -> 2
            9, 15 -> 1
            16 -> 6
            32, 48, 64, 80, 112, 128, 176, 192, 240 -> 6
            144 -> 5
            160 -> 7
            256, 512, 768, 1024, 1280, 1536, 3840 -> 3
            4096, 8192 -> completionAbilityType
            196608 -> 1
            else -> 0
        }
        val completedEntries = ArrayList<QueryCompletionEntry>()
        var completionAbility: ICompletionAbility? = null
        // Only the first ability with the selected completionType is used.
        for (ability in completionAbilities.completionAbilities) {
            if (ability.completionType == completionAbilityType) {
                completionAbility = ability
                break
            }
        }
        // Without a matching ability, no completion candidates exist and the segmentation fallback
        // decides.
        if (completionAbility == null) {
            LogUtil.w("QueryCompletion", "[queryCompleteByType] completionAbility == null.")
        } else {
            // The list holds only the raw query here, with no corrected variant.
            for (entry2 in originalQueryEntries) {
                completedEntries.addAll(completionAbility.queryComplete(entry2.query))
            }
        }

        LogUtil.d(
            TAG,
            "[parseWithEntityType][completion] " + LogUtil.getTimeInfo(startTime) +
                ", completedEntries: " + completedEntries,
        )
        // The first candidate accepted by matchesEntry wins, so the ability's result order decides
        // between several matches.
        val streamQueryCompletionEntry = completedEntries.stream()
            .filter { matchesEntry(it, rawQuery, type, entityVal) }.findFirst()
        if (streamQueryCompletionEntry.isPresent) {
            LogUtil.i(TAG, "[parseWithEntityType] get and use QueryCompletionEntry.")
            queryCompletionEntry = streamQueryCompletionEntry.get()
            return Pair(queryCompletionEntry.mEntityType, queryCompletionEntry.mEntityValue)
        }
        // The fallback re-runs analysis and reformulation on the raw query. It is used only when
        // exactly one entity results, because a multi-entity query cannot be resolved to one type.
        val querySegmentData = reformulateSegments(analyzeQuery(rawQuery))
        if (querySegmentData != null && querySegmentData.nerEntities.size == 1) {
            for (i in querySegmentData.nerEntities[0].namesakeEntityTypes.indices) {
                queryEntityType = querySegmentData.nerEntities[0].namesakeEntityTypes[i]
                queryValue = querySegmentData.nerEntities[0].namesakeEntityValues[i]
                // 15, 240, 3840, 61440 and 983040 are the masks 0xF, 0xF0, 0xF00, 0xF000 and
                // 0xF0000, so any type sharing a bit with the group matches. Example: type 240
                // accepts a namesake of 48, since 48 and 240 is 48. All other types must match
                // exactly.
                var isMatch = if (type == 15 || type == 240 || type == 61440 ||
                    type == 3840 || type == 983040
                ) {
                    (queryEntityType and type) > 0
                } else {
                    queryEntityType == type
                }
                // A type of 1024 also accepts 768 when the query contains a city name.
                if (!isMatch && type == 1024 &&
                    PhotoSearchUtils.containsCityName(rawQuery)
                ) {
                    isMatch = queryEntityType == 768
                }
                // For 655360 with a given value, the namesake value must also contain that value.
                if (type == 655360 && !TextUtils.isEmpty(entityVal)) {
                    isMatch = isMatch && queryValue.contains(entityVal!!)
                }
                if (isMatch) {
                    LogUtil.i(TAG, "[parseWithEntityType] get and use segmentData.")
                    return Pair(queryEntityType, queryValue)
                }
            }
        }
        // queryEntityType and queryValue hold the last namesake tried here, not necessarily the
        // requested type.
        LogUtil.w(TAG, "[parseWithEntityType] can not parser rawQuery as targetEntityType.")
        return Pair(queryEntityType, queryValue)
    }

    /**
     * 重组
     * @param segmentData SegmentData
     */
    fun reformulateSegments(segmentData: SegmentData2?): SegmentData2? {
        // Modifies and returns the same SegmentData2 instance; null input gives null.
        if (segmentData == null) {
            return null
        }
        val keywordEntityMap = CompletionQueryHelper.keywordEntities

        // 后一个词为道路后缀时，前后两词的实体类型均重置为 983040
        for (k in 0 until segmentData.terms.size - 1) {
            // When term k+1 is a road suffix, both terms get the single type 983040. Only the type
            // lists are replaced; the value lists keep their earlier entries.
            val term = segmentData.terms[k + 1]
            val isRoad = RoadSuffixUtil.isRoadSuffix(term)
            if (isRoad) {
                // 983040 is 0xF0000, so these reset terms qualify for the stitching pass below.
                segmentData.termEntityTypes[k].clear()
                segmentData.termEntityTypes[k + 1].clear()
                segmentData.termEntityTypes[k].add(983040)
                segmentData.termEntityTypes[k + 1].add(983040)
            }
        }

        // 地点名归并：将相邻的地点类词条拼接后查询词典，组成新实体
        // 最多拼接 3 个词条
        var subTreeLength = 3
        // k walks the current list. Because merges shrink the list during the loop, k always
        // indexes the post-merge terms.
        var k = 0
        while (k < segmentData.terms.size) {
            // A term starts a stitch only with one type that has a bit in 0xf0000. Such types
            // include 983040, 655360, 589824, 524288, 720896 and 131072. Every term is guaranteed
            // at least one type, so reading index 0 is safe.
            if (segmentData.termEntityTypes[k].size <= 1 && (segmentData.termEntityTypes[k][0] and 0xf0000) != 0) {
                // Longer windows are tried first, so a three-term dictionary match wins over two-
                // or one-term matches at the same start.
                for (subLen in subTreeLength downTo 1) {
                    // Windows running past the end are skipped.
                    if (k + subLen > segmentData.terms.size) {
                        continue
                    }

                    // 切割
                    var b = true
                    val termBuilder = StringBuilder()
                    var j = k
                    while (j < k + subLen) {
                        // Every term in the window must meet the same single-type 0xf0000 test.
                        // One failing term rejects the whole window length.
                        if (segmentData.termEntityTypes[j].size != 1 || (segmentData.termEntityTypes[j][0] and 0xf0000) == 0) {
                            b = false
                            break
                        }
                        termBuilder.append(segmentData.terms[j])
                        j++
                    }
                    if (!b) {
                        continue
                    }

                    // 拼接词查询
                    val key = termBuilder.toString().lowercase(Locale.getDefault())

                    // 查询词典
                    val privateDataList: List<PrivateData>?
                    if (keywordEntityMap.containsKey(key)) {
                        // The concatenated, lowercased text is looked up directly first. Otherwise
                        // it goes through the correction dictionary's label to reach a keyword
                        // entry.
                        privateDataList = keywordEntityMap[key]
                    } else if (EntityDictLoader.loaded && EntityDictLoader.labelMap.containsKey(key)) {
                        privateDataList = keywordEntityMap[EntityDictLoader.labelMap[key]]
                    } else {
                        privateDataList = emptyList()
                    }
                    // A dictionary hit takes its first entry as the main type and value and keeps
                    // all entries as namesakes. This also applies to a one-term window, which adds
                    // a second entity for a term analyzeQuery may already have covered.
                    val nerEntityNew: NerEntity? = if (privateDataList != null && privateDataList.isNotEmpty()) {
                        // 创建实体
                        val nerEntity = NerEntity(
                            termBuilder.toString(),
                            privateDataList[0].entityType,
                            privateDataList[0].value, k, subLen,
                        )
                        for (privateData in privateDataList) {
                            nerEntity.namesakeEntityTypes.add(privateData.entityType)
                            nerEntity.namesakeEntityValues.add(privateData.value)
                        }
                        nerEntity
                    } else if (k >= 1 &&
                        termBuilder.toString().contains(" ").not() && k + subLen == segmentData.terms.size
                    ) {
                        // Without a dictionary hit, a window counts as a file name only when it
                        // ends the query, contains no space and follows a term ending in a space.
                        // Example: ["photo ", "ab", "c"] with k=1, subLen=2 stitches "abc" as type
                        // 131072.
                        if (segmentData.terms[k - 1].endsWith(" ")) {
                            // 拼接词位于句尾、不含空格，且上一个词以空格结尾时，转为文件名类型
                            LogUtil.d("EntityMatch", "[stitchingMultiEntity]$termBuilder type change to ENTITY_FILE_NAME")
                            val nerEntity = NerEntity(
                                termBuilder.toString(),
                                131072,
                                termBuilder.toString(), k, subLen,
                            )
                            nerEntity.namesakeEntityTypes.add(131072)
                            nerEntity.namesakeEntityValues.add(termBuilder.toString())
                            nerEntity
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    // A successful stitch rewrites term k to the joined text and its type and
                    // value lists to the entity's namesake lists. The following subLen-1 terms are
                    // then removed.
                    if (nerEntityNew != null) {
                        LogUtil.d(
                            "EntityMatch",
                            "[stitchingMultiEntity] " + termBuilder + " as new nerEntity, " +
                                PhotoSearchUtils.describeEntityType(nerEntityNew.entityType),
                        )
                        segmentData.nerEntities.add(nerEntityNew)

                        // 关键字合并
                        segmentData.terms[k] = termBuilder.toString()

                        // 实体合并
                        segmentData.termEntityTypes[k] = nerEntityNew.namesakeEntityTypes
                        segmentData.termEntityValues[k] = nerEntityNew.namesakeEntityValues

                        // 删除被合并的后续分词
                        var head = k + 1
                        // mSpan is the number of follower terms to delete; a single-term stitch
                        // deletes nothing.
                        val mSpan = subLen - 1
                        if (mSpan > 0 && head >= 0 && head + mSpan <= segmentData.terms.size) {
                            val terms = segmentData.terms.iterator()
                            val termEntityTypes = segmentData.termEntityTypes.iterator()
                            val termEntityValues = segmentData.termEntityValues.iterator()
                            // The loop runs k+2 times, leaving each iterator on index k+1, the
                            // first follower. Each remove() then deletes the element last
                            // returned, and next() moves onto the following follower.
                            while (head-- >= 0 && terms.hasNext() && termEntityTypes.hasNext() && termEntityValues.hasNext()) {
                                terms.next()
                                termEntityTypes.next()
                                termEntityValues.next()
                            }
                            var span = mSpan
                            while (span-- > 0) {
                                terms.remove()
                                termEntityTypes.remove()
                                termEntityValues.remove()
                                if (terms.hasNext() && termEntityTypes.hasNext() && termEntityValues.hasNext()) {
                                    terms.next()
                                    termEntityTypes.next()
                                    termEntityValues.next()
                                } else {
                                    break
                                }
                            }
                        }

                        // 更新关键字实体位置偏离
                        for (entity in segmentData.nerEntities) {
                            // Entities after the stitched term shift down by mSpan. Example: with
                            // terms [a,b,c,d], stitching b and c (k=1, mSpan=1) moves an entity at
                            // offset 3 to 2; entities at k or before keep their offsets.
                            val offset = entity.termOffset
                            if (offset > k) {
                                entity.termOffset = offset - mSpan
                            }
                        }

                        // 设置标志位
                        b = true
                    } else {
                        b = false
                    }
                    if (b) {
                        LogUtil.i(
                            "EntityMatch",
                            "[reformulateEntity] term stitchingMultiEntity from $k length $subLen",
                        )
                        break
                    }
                }
            }
            k++
        }

        // 最后一个词的前一个词以空格结尾时，为最后一个词添加文件名类型
        val termsIndex = segmentData.terms.size - 1
        // Runs on the stitched list. A last term following a term that ends in a space also
        // becomes a file-name candidate, unless a stitch already gave it that type.
        if (termsIndex >= 1 && segmentData.terms[termsIndex - 1].endsWith(" ")) {
            val term = segmentData.terms[termsIndex]
            LogUtil.i("EntityMatch", "[reformulateEntity] term $termsIndex add type ENTITY_FILE_NAME")
            var findTermNerEntity: NerEntity? = null
            for (nerEntity in segmentData.nerEntities) {
                if (nerEntity.termOffset == termsIndex && nerEntity.termCount == 1) {
                    findTermNerEntity = nerEntity
                    break
                }
            }
            var entityType: NerEntity
            // With no single-term entity at that position, one is created with type 131072. An
            // existing entity keeps its namesakes, but its main type becomes 983040 because it now
            // has several meanings.
            if (findTermNerEntity == null) {
                entityType = NerEntity(term, 131072, term, termsIndex, 1)
                segmentData.nerEntities.add(entityType)
            } else {
                entityType = findTermNerEntity
                entityType.entityType = 983040
            }
            // The check keeps 131072 from being added twice, for example after the stitching pass
            // already made the term a file name.
            if (!entityType.namesakeEntityTypes.contains(131072)) {
                entityType.namesakeEntityTypes.add(131072)
                entityType.namesakeEntityValues.add(term)
                // A term holding only the default type 655360 has it replaced. Example: ["photo ",
                // "xyz"] where xyz has [655360] ends with [131072].
                if (segmentData.termEntityTypes[termsIndex][0] == 655360) {
                    segmentData.termEntityTypes[termsIndex].clear()
                    segmentData.termEntityValues[termsIndex].clear()
                }
                segmentData.termEntityTypes[termsIndex].add(131072)
                segmentData.termEntityValues[termsIndex].add(term)
            }
        }

        // 组装 showName
        val showNameBuilder = StringBuilder()
        var sensitiveCount = 0
        var abnormalCount = 0
        var personCount = 0
        var stopWordCount = 0
        var dateTimeCount = 0
        var locationCount = 0
        val s = segmentData.terms.size
        val nersSize = segmentData.nerEntities.size
        // Builds showName from each term in order and tallies types over every candidate of every
        // term.
        for (j in 0 until s) {
            val entityTypes = segmentData.termEntityTypes[j]
            val entityValues = segmentData.termEntityValues[j]
            if (entityTypes.isEmpty()) {
                continue
            }
            var showName: String
            if (entityTypes.size == 1) {
                // A single stop-word type shows as empty text only when the whole result has
                // exactly one entity. Otherwise the formatter decides.
                showName = if (nersSize == 1 && entityTypes[0] == 524288) {
                    ""
                } else {
                    DateEntityFormatter.formatDateEntity(
                        segmentData.terms[j],
                        entityTypes[0],
                        entityValues[0],
                    )
                }
            } else {
                // Terms with several candidates are formatted with type 983040 and the term itself
                // as the value.
                showName = DateEntityFormatter.formatDateEntity(
                    segmentData.terms[j],
                    983040,
                    segmentData.terms[j],
                )
            }
            showNameBuilder.append(showName)
            // Counts go per candidate, so one term can raise several counters or the same counter
            // more than once. Example: types [768, 1024] add 2 to locationCount.
            for (i1 in entityTypes.indices) {
                val type = entityTypes[i1]
                // Any type with bits in 0xf counts as date/time and any with bits in 0xf00 as
                // location. The rest are exact matches.
                if ((type and 0xf) > 0) {
                    dateTimeCount++
                }
                if ((type and 0xf00) > 0) {
                    locationCount++
                }
                if (type == 720896) {
                    sensitiveCount++
                }
                if (type == 144) {
                    personCount++
                }
                if (type == 524288) {
                    stopWordCount++
                }
                if (type == 655360 || type == 589824) {
                    abnormalCount++
                }
            }
        }
        // All counters are overwritten, not accumulated across calls.
        segmentData.showName = showNameBuilder.toString()
        segmentData.locationCount = locationCount
        segmentData.dateTimeCount = dateTimeCount
        segmentData.stopWordCount = stopWordCount
        segmentData.personCount = personCount
        segmentData.abnormalCount = abnormalCount
        segmentData.sensitiveCount = sensitiveCount
        return segmentData
    }

    companion object {
        private val TAG = "QueryParser"

        /**
         * True only for entity type 983040. parse uses it to drop such completion candidates.
         */
        @JvmStatic
        fun isGenericEntity(entry: QueryCompletionEntry): Boolean {
            var res = false
            if (entry.mEntityType == 983040) {
                res = true
            }
            return res
        }
    }

    /**
     * Checks the entity type first, then the value. It uses the same type rules as the
     * segmentation fallback in parseWithEntityType, including the 0xF-group masks and the 1024/768
     * city case.
     */
    fun matchesEntry(entry: QueryCompletionEntry, rawQuery: String, type: Int, entityVal: String?): Boolean {
        var isMatch = if (type == 15 || type == 240 || type == 61440 ||
            type == 3840 || type == 983040
        ) {
            (entry.mEntityType and type) > 0
        } else {
            entry.mEntityType == type
        }
        if (!isMatch && type == 1024 &&
            PhotoSearchUtils.containsCityName(rawQuery)
        ) {
            isMatch = entry.mEntityType == 768
        }
        if (!isMatch) {
            return false
        }
        // A value matches when the completed query equals rawQuery ignoring case. For type 16 with
        // a given value, the candidate's entity value must also contain it.
        var isMatchValue = rawQuery.equals(entry.mCompletedQuery, ignoreCase = true)
        if (type == 16 && !TextUtils.isEmpty(entityVal)) {
            isMatchValue = isMatchValue && entry.mEntityValue.contains(entityVal!!)
        }
        if (isMatchValue) {
            return true
        }
        // Both sides are lowercased with the default locale before the prefix test.
        val completedQuery = entry.mCompletedQuery.lowercase(Locale.getDefault())
        val query = rawQuery.lowercase(Locale.getDefault())
        // Types with bits in 0xf00 also accept a candidate that extends the query. Example: type
        // 768 with query "abc" accepts completed query "abcd".
        return (type and 0xf00) > 0 && completedQuery.startsWith(query)
    }
}
