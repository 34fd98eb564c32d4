/*
 * Runs read-only SQL lookups against a knowledge-graph database that has two tables: tag, holding
 * tag_id and tag, and tag_graph, holding word_a, word_b and relation_type edges. The single-row
 * lookups by id, name or synonym build LabelBean objects, and queryLabelBeansByRelation turns
 * graph edges into LabelBeans by resolving each edge's word_a through the name lookup. The
 * LabelQueryEntry methods (correcting, label-or-synonym, completion, other) read the entry's word,
 * run these lookups and hand results back through addQueryLabel under a QueryType.
 * queryCorrectingWord also overwrites the entry's word, so calls made after it search with the
 * corrected label. Every method accepts a null database, which skips the queries and yields empty
 * or null results, and query exceptions are logged and swallowed rather than rethrown.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.db

import android.database.Cursor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelBean
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelGraphBean
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelQueryEntry
import com.oplus.gallery.framework.abilities.search.cvgraph.enum_.RelationType
import net.sqlcipher.database.SQLiteDatabase

/**
 * 图谱相关查询工具类.
 */
object LabelGraphSearchUtil {
    /**
     * Log tag shared by every GLog call in this object.
     */
    private const val TAG = "LabelGraphSearchUtil"

    /**
     * escape like SQL.
     *
     * @param str origin String.
     * @return escaped String.
     */
    @JvmStatic
    fun escapeLike(str: String): String = str.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")

    /**
     * get origin value by relation type.
     *
     * @param relationType relationType.
     */
    @JvmStatic
    fun toOriginValue(relationType: RelationType) = when (relationType) {
        // Each listed RelationType maps to a fixed integer stored in LabelBean.labelOriginValue,
        // and any other type maps to 0. queryCompletionWord writes 5, 4 and 2 directly instead of
        // going through this mapping.
        RelationType.CORRECTING_TYPE -> 3
        RelationType.COMPLETION_TYPE -> 5
        RelationType.POSSIBLE_TYPE -> 9
        RelationType.NEAR_TYPE -> 6
        RelationType.DOWN_TYPE -> 8
        RelationType.UP_TYPE -> 7
        RelationType.SYNONYM_TYPE -> 1
        RelationType.INFORMALITY_SYNONYM_TYPE -> 10
        else -> 0
    }

    /**
     * Query LabelBeans from tag_graph table by word_b and relation_type.
     *
     * @param word queryWord.
     * @param relationType relation type.
     * @return LabelBeans.
     */
    @JvmStatic
    fun queryLabelBeansByRelation(
        dataBase: SQLiteDatabase?,
        word: String,
        relationType: RelationType,
    ): MutableList<LabelBean> {
        // labelBeans is the returned list; labelGraphBeans is an intermediate, de-duplicated list
        // of matching edges that is resolved to tags only after the cursor is closed.
        val labelBeans = mutableListOf<LabelBean>()
        val labelGraphBeans = mutableListOf<LabelGraphBean>()
        try {
            // The edge is matched on word_b, the query word, and word_a is read, so returned
            // labels are the source side of edges pointing at the word. With a null database the
            // safe calls skip the query and the result stays empty.
            dataBase?.rawQuery(
                "SELECT word_a FROM tag_graph WHERE word_b = ? AND relation_type = ?",
                arrayOf(word, relationType.value),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    // The column index is resolved once before the loop rather than for every row.
                    val wordACol = cursor.getColumnIndex("word_a")
                    do {
                        val labelGraphBean =
                            LabelGraphBean(
                                cursor.getString(wordACol),
                                word,
                                relationType.value,
                            )
                        // contains is a linear scan relying on LabelGraphBean equality; since word
                        // and relation type are fixed for the call, only word_a can differ between
                        // collected edges.
                        if (!labelGraphBeans.contains(labelGraphBean)) {
                            labelGraphBeans.add(labelGraphBean)
                        }
                    } while (cursor.moveToNext())
                    GLog.d(
                        TAG,
                        "queryLabelGraph tag_graph table query result word_b: $word " +
                            "relation_type: ${relationType.value} labelGraphBeans: $labelGraphBeans",
                    )
                }
            }
        } catch (e: Throwable) {
            // Throwable is caught, so even errors are only logged; edges collected before the
            // failure still go through the resolution step below.
            GLog.e(TAG, 3, "queryLabelGraph, error ", e)
        }

        // Each word_a costs one more query through queryLabelBeanByLabelName; a word_a with no row
        // in tag is dropped. For example, three edges whose word_a values are "pet", "animal" and
        // "zzz", with only the first two in tag, give two LabelBeans.
        labelGraphBeans.forEach { labelGraphBean ->
            val labelBean = queryLabelBeanByLabelName(dataBase = dataBase, labelName = labelGraphBean.wordA)
            if (labelBean != null) {
                // The origin value comes from the caller's relation type, e.g. NEAR_TYPE sets 6
                // and POSSIBLE_TYPE sets 9.
                labelBean.labelOriginValue = toOriginValue(relationType = relationType)
                labelBeans.add(labelBean)
            }
        }

        return labelBeans
    }

    /**
     * Query all label word.
     *
     * @return all words in the Knowledge Graph.
     */
    @JvmStatic
    fun queryAllLabel(dataBase: SQLiteDatabase?): Set<String> {
        // A set, so a word found both as a tag and as a synonym appears once.
        val labelBeans = mutableSetOf<String>()
        // Only rows with tag_id greater than 0 are collected; ids of 0 or below are skipped.
        val querySql = "SELECT tag FROM tag WHERE tag_id > 0"
        try {
            dataBase?.rawQuery(
                querySql,
                null,
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val wordIdCol = cursor.getColumnIndex("tag")
                    do {
                        val label = cursor.getString(wordIdCol)
                        // The !! throws on a NULL tag; the catch below then ends the method,
                        // skipping the synonym query, and the set keeps the words read before that
                        // row.
                        labelBeans.add(label!!)
                    } while (cursor.moveToNext())
                }
            }
            // Adds the word_b side of every formal synonym edge, so the set ends up holding tag
            // words plus their synonyms; informal synonyms are not included.
            val synonymsQuerySql = "SELECT word_b FROM tag_graph WHERE relation_type = ${RelationType.SYNONYM_TYPE.value}"
            dataBase?.rawQuery(
                synonymsQuerySql,
                null,
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val wordIdCol = cursor.getColumnIndex("word_b")
                    do {
                        val label = cursor.getString(wordIdCol)
                        labelBeans.add(label!!)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryAllLabel, error ", e)
        }
        return labelBeans
    }

    /**
     * Query all label map.
     *
     * @return label id mapped to the label and its synonyms.
     */
    @JvmStatic
    fun queryAllLabelMap(dataBase: SQLiteDatabase?): MutableMap<Int, MutableList<String>> {
        // Maps tag_id to a list whose first element is the tag itself, followed by its formal
        // synonyms.
        val labels = mutableMapOf<Int, MutableList<String>>()
        // The LEFT JOIN yields one row per synonym and a single row with NULL word_b for a tag
        // without synonyms. For example, tag "cat" with id 7 and synonyms "kitty" and "feline"
        // gives rows (cat,7,kitty) and (cat,7,feline), which become {7: [cat, kitty, feline]}.
        val querySql = "SELECT tag.tag, tag.tag_id, graph.word_b FROM tag tag " +
                "LEFT JOIN tag_graph graph ON tag.tag = graph.word_a " +
                "AND graph.relation_type = ${RelationType.SYNONYM_TYPE.value} " +
                "WHERE tag.tag_id > 0"
        try {
            dataBase?.rawQuery(
                querySql,
                null,
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val wordACol = cursor.getColumnIndex("tag")
                    val wordIdCol = cursor.getColumnIndex("tag_id")
                    val labelBCol = cursor.getColumnIndex("word_b")
                    do {
                        val labelId = cursor.getInt(wordIdCol)
                        val label = cursor.getString(wordACol)
                        val synonyms = cursor.getString(labelBCol)
                        // Only the first row seen for an id seeds the list with the tag; later
                        // rows for the same id just append their word_b. A NULL tag makes !!
                        // throw, which ends the loop through the catch.
                        if(labels[labelId].isNullOrEmpty()) {
                            labels[labelId] = mutableListOf(label!!)
                        }
                        // A NULL or empty word_b from the LEFT JOIN adds nothing, leaving the list
                        // as just [tag].
                        if(!synonyms.isNullOrEmpty()) {
                            labels[labelId]?.add(synonyms)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryAllLabelMap, error ", e)
        }
        return labels
    }



    /**
     * Fuzzy query complete word.
     *
     * @param labelQueryEntry label query entry.
     * @param type relation type.
     */
    @JvmStatic
    fun queryCompletionWord(dataBase: SQLiteDatabase?, labelQueryEntry: LabelQueryEntry, type: RelationType) {
        // An empty word returns before any query, leaving the entry unchanged.
        if (labelQueryEntry.word.isEmpty()) {
            GLog.e(TAG, 3, "queryCompletionWord, LabelQueryEntry.word is empty")
            return
        }

        GLog.d(
            TAG,
            3,
            "queryCompletionWord Start query completion label. queryWord：${labelQueryEntry.word}",
        )

        // Fuzzy query of labels in the tag table.
        val labelBeans = mutableListOf<LabelBean>()
        // First phase: substring matches against tag names.
        try {
            val word = labelQueryEntry.word
            // escapeLike backslash-escapes \, % and _, so an input such as 50%_off becomes the
            // pattern %50\%\_off% and its % and _ match literally; the wrapping % signs make it a
            // contains match.
            val searchPattern = "%${escapeLike(word)}%"

            // ESCAPE '\\' in the Kotlin string reaches SQL as a single backslash, matching
            // escapeLike. tag != ? leaves out a tag that equals the word exactly, so only longer
            // or different tags are offered as completions.
            val querySql = "SELECT tag_id, tag FROM tag WHERE tag LIKE ? ESCAPE '\\' AND tag != ?"

            dataBase?.rawQuery(
                querySql,
                arrayOf(searchPattern, word),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val wordIdCol = cursor.getColumnIndex("tag_id")
                    val wordACol = cursor.getColumnIndex("tag")
                    do {
                        val labelBean = LabelBean(
                            labelId = cursor.getInt(wordIdCol),
                            label = cursor.getString(wordACol),
                        )
                        // Direct tag matches are fixed at origin value 5.
                        labelBean.labelOriginValue = 5
                        labelBeans.add(labelBean)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryLabelBeansByFuzzy, error", e)
        }
        GLog.d(
            TAG,
            3,
            "queryCompletionWord End of query completion label. size：${labelBeans.size}",
        )

        // Fuzzy query of synonyms in the tag_graph table.
        val labelGraphBeans = mutableListOf<LabelGraphBean>()
        // Second phase: formal synonyms whose word_b contains the word; word_a != ? drops edges
        // whose target tag is the word itself.
        try {
            val word = labelQueryEntry.word
            val searchPattern = "%${escapeLike(word)}%"

            val querySql = "SELECT word_a, word_b, relation_type FROM tag_graph " +
                "WHERE word_b LIKE ? ESCAPE '\\' AND word_a != ? AND relation_type = ${RelationType.SYNONYM_TYPE.value}"

            dataBase?.rawQuery(
                querySql,
                arrayOf(searchPattern, word),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val wordACol = cursor.getColumnIndex("word_a")
                    val wordBCol = cursor.getColumnIndex("word_b")
                    val relationTypeCol = cursor.getColumnIndex("relation_type")
                    do {
                        val labelGraphBean = LabelGraphBean(
                            wordA = cursor.getString(wordACol),
                            wordB = cursor.getString(wordBCol),
                            relationType = cursor.getInt(relationTypeCol),
                        )
                        // Here all three fields come from the row, so duplicates are rows equal in
                        // word_a, word_b and relation_type.
                        if (!labelGraphBeans.contains(labelGraphBean)) {
                            labelGraphBeans.add(labelGraphBean)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryLabelGraphBeansByFuzzy, error ", e)
        }
        GLog.d(
            TAG,
            3,
            "queryCompletionWord End of query completion label graph. size：${labelGraphBeans.size}",
        )

        // Each synonym edge is resolved to its tag by word_a, and the matched synonym text becomes
        // displayName. The type argument picks origin value 4 for CORRECTING_TYPE or 2 for
        // SYNONYM_TYPE; any other type keeps whatever labelOriginValue the LabelBean was built
        // with.
        labelGraphBeans.forEach { labelGraphBean ->
            val labelBean = queryLabelBeanByLabelName(dataBase = dataBase, labelName = labelGraphBean.wordA)
            if (labelBean != null) {
                labelBean.displayName = labelGraphBean.wordB
                if (type == RelationType.CORRECTING_TYPE) {
                    labelBean.labelOriginValue = 4
                } else if (type == RelationType.SYNONYM_TYPE) {
                    labelBean.labelOriginValue = 2
                }
                labelBeans.add(labelBean)
            }
        }
        // When neither phase found anything, the entry receives no COMPLETION_WORD call.
        if (labelBeans.isNotEmpty()) {
            val labelIds = mutableSetOf<Int>()
            // set.add returns false for a repeated labelId, so the first bean per id wins. Direct
            // tag matches were added first, so they beat synonym matches: tag "dog" id 3 found
            // directly (origin 5) and through synonym "doggo" keeps only the direct bean, without
            // a displayName.
            val labelBeansDistinct = labelBeans.filter { labelIds.add(it.labelId) }.toMutableList()
            GLog.d(
                TAG,
                3,
                "queryCompletionWord End of distinct of labels. size：${labelBeans.size}",
            )
            // Takes the entry's first label already found and removes it from the completions. The
            // removal matches by LabelBean equality against a new bean built from that label's id
            // and text.
            labelQueryEntry.labelBeans.firstOrNull()?.let { queryBeans ->
                labelBeansDistinct.remove(LabelBean(queryBeans.labelId, queryBeans.label))
            }
            GLog.d(
                TAG,
                3,
                "queryCompletionWord End of distinct of labelBeans. size：${labelBeans.size}",
            )
            // Completions are handed to the entry under COMPLETION_WORD.
            labelQueryEntry.addQueryLabel(LabelQueryEntry.QueryType.COMPLETION_WORD, labelBeansDistinct)
        }

        GLog.d(
            TAG,
            3,
            "queryCompletionWord End of query all completion label. " +
                "completionLabelBeans：${labelQueryEntry.completionLabelBeans}",
        )
    }

    /**
     * Query corrected word by input word; if one is found, the entry's word is replaced by the corrected label.
     *
     * @param labelQueryEntry label query entry.
     */
    @JvmStatic
    fun queryCorrectingWord(dataBase: SQLiteDatabase?, labelQueryEntry: LabelQueryEntry) {
        // An empty word returns early, so no correction is attempted and word is unchanged.
        if (labelQueryEntry.word.isEmpty()) {
            GLog.e(TAG, 3, "queryCorrectingWord, LabelQueryEntry.word is empty")
            return
        }
        GLog.d(
            TAG,
            3,
            "Start correcting label. query word：${labelQueryEntry.word}",
        )
        // Looks for correcting edges whose word_b is the input and uses only the first resolved
        // word_a. Its order follows the database's row order and may vary when several corrections
        // exist.
        queryLabelBeansByRelation(
            dataBase = dataBase,
            word = labelQueryEntry.word,
            relationType = RelationType.CORRECTING_TYPE,
        ).firstOrNull()?.let { labelBean ->
            labelBean.labelOriginValue = toOriginValue(relationType = RelationType.CORRECTING_TYPE)
            labelQueryEntry.addQueryLabel(
                LabelQueryEntry.QueryType.LABEL_WORD,
                mutableListOf(labelBean),
            )
            // Replacing word means that methods called later on the same entry, such as
            // queryLabelOrSynonymWord, search with the corrected label instead of the input.
            labelQueryEntry.word = labelBean.label
        }
        GLog.d(
            TAG,
            3,
            "queryCorrectingWord End of query correcting label. labelQuery：$labelQueryEntry",
        )
    }

    /**
     * Query LabelBean from Knowledge Graph by labelId.
     *
     * @param labelId labelId.
     * @return label bean.
     */
    @JvmStatic
    fun queryLabelBeanByLabelId(dataBase: SQLiteDatabase?, labelId: Int): LabelBean? {
        // A var, because it is assigned inside the cursor lambda and returned after the cursor is
        // closed.
        var labelBean: LabelBean? = null
        try {
            dataBase?.rawQuery(
                "SELECT tag FROM tag WHERE tag_id = ?",
                arrayOf(labelId.toString()),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    // Only the first matching row is read; no match leaves the result null.
                    val label = cursor.getString(cursor.getColumnIndex("tag"))
                    labelBean = LabelBean(
                        labelId = labelId,
                        label = label,
                    )
                }
            }
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                3,
                "queryLabelBeanByLabelId, error ",
                e,
            )
        }
        // Result logging happens only when GProperty.DEBUG_SEARCH is set.
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(
                TAG,
                3,
                "queryLabelBeanByLabelId tag table query result: $labelBean",
            )
        }

        return labelBean
    }

    /**
     * Query LabelBean from Knowledge Graph by labelName.
     *
     * @param labelName labelName.
     * @return label bean.
     */
    @JvmStatic
    fun queryLabelBeanByLabelName(dataBase: SQLiteDatabase?, labelName: String): LabelBean? {
        var labelBean: LabelBean? = null
        try {
            // SQLite's built-in NOCASE folds only ASCII letters. The bean carries the stored
            // spelling, not labelName: looking up "Cat" against a stored "cat" gives label "cat".
            dataBase?.rawQuery(
                "SELECT tag_id, tag FROM tag WHERE tag = ? COLLATE NOCASE",
                arrayOf(labelName),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val tagId = cursor.getInt(cursor.getColumnIndex("tag_id"))
                    val tag = cursor.getString(cursor.getColumnIndex("tag"))
                    labelBean = LabelBean(
                        labelId = tagId,
                        label = tag,
                    )
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryLabelBeanByLabelName, error ", e)
        }
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(
                TAG,
                3,
                "queryLabelBeanByLabelName tag table query result: $labelBean",
            )
        }

        return labelBean
    }

    /**
     * Query LabelBean from Knowledge Graph by synonyms.
     *
     * @param labelName synonyms word.
     * @return label bean.
     */
    @JvmStatic
    fun queryLabelFromLabelGraphBySynonym(dataBase: SQLiteDatabase?, labelName: String): LabelBean? {
        var labelBean: LabelBean? = null
        try {
            // Both formal and informal synonym edges are joined. Because WHERE tests graph.word_b,
            // rows whose join found no edge (NULL word_b) are filtered out, so only tags having
            // that synonym return.
            val queryBuilder = StringBuilder().apply {
                append("SELECT tag.tag, tag.tag_id, graph.word_b FROM tag tag ")
                append("LEFT JOIN tag_graph graph ON tag.tag = graph.word_a ")
                append("AND (graph.relation_type = ${RelationType.SYNONYM_TYPE.value} ")
                append("OR graph.relation_type = ${RelationType.INFORMALITY_SYNONYM_TYPE.value}) ")
                append("WHERE graph.word_b = ? COLLATE NOCASE")
            }.toString()
            dataBase?.rawQuery(
                queryBuilder,
                arrayOf(labelName),
            )?.use { cursor ->
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    val tag = cursor.getString(cursor.getColumnIndex("tag"))
                    val tagId = cursor.getInt(cursor.getColumnIndex("tag_id"))
                    // Only the first row is used if several tags share the synonym. displayName
                    // keeps the caller's spelling while label holds the tag.
                    labelBean = LabelBean(
                        labelId = tagId,
                        label = tag,
                        displayName = labelName,
                    )
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "queryLabelFromLabelGraphBySynonym, error ", e)
        }
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(
                TAG,
                3,
                "queryLabelFromLabelGraphBySynonym tag table query result: $labelBean",
            )
        }

        return labelBean
    }

    /**
     * Query label or synonym word.
     *
     * @param labelQueryEntry label query entry.
     */
    @JvmStatic
    fun queryLabelOrSynonymWord(dataBase: SQLiteDatabase?, labelQueryEntry: LabelQueryEntry) {
        if (labelQueryEntry.word.isEmpty()) {
            GLog.e(TAG, 3, "queryLabelOrSynonymWord, LabelQueryEntry.word is empty")
            return
        }
        // Tries in order and stops at the first hit: exact tag name, then formal synonym, then
        // informal synonym. For example, an input that is only an informal synonym misses the
        // first two and is resolved by the third query.
        var labelBean = queryLabelBeanByLabelName(dataBase = dataBase, labelName = labelQueryEntry.word)
        if (labelBean == null) {
            GLog.d(TAG, 3, "queryLabelOrSynonymWord, queryLabelBeanByLabelName is empty")
            // Only the first resolved tag is kept, and displayName records the typed word so the
            // synonym shown differs from the tag label.
            labelBean = queryLabelBeansByRelation(
                dataBase = dataBase,
                word = labelQueryEntry.word,
                relationType = RelationType.SYNONYM_TYPE,
            ).firstOrNull()?.also { bean ->
                bean.displayName = labelQueryEntry.word
            }
            if (labelBean == null) {
                GLog.d(TAG, 3, "queryLabelOrSynonymWord, queryLabelBeanBy SYNONYM_TYPE is empty")
                labelBean = queryLabelBeansByRelation(
                    dataBase = dataBase,
                    word = labelQueryEntry.word,
                    relationType = RelationType.INFORMALITY_SYNONYM_TYPE,
                ).firstOrNull()?.also { bean ->
                    bean.displayName = labelQueryEntry.word
                }
            }
        }
        // At most one bean is added under LABEL_WORD; when all three lookups miss, the entry is
        // left unchanged.
        if (labelBean != null) {
            labelQueryEntry.addQueryLabel(LabelQueryEntry.QueryType.LABEL_WORD, mutableListOf(labelBean))
            GLog.d(
                TAG,
                3,
                "queryLabelOrSynonymWord, query success. label: $labelBean",
            )
        }
        GLog.d(
            TAG,
            3,
            "queryLabelOrSynonymWord, query end.",
        )
    }

    /**
     * Query other words: possible word && near word && down word to recommend.
     *
     * @param query label query entry.
     */
    @JvmStatic
    fun queryOtherLabelBeans(dataBase: SQLiteDatabase?, query: LabelQueryEntry) {
        // An empty word returns without calling addQueryLabel.
        if (query.word.isEmpty()) {
            GLog.e(TAG, 3, "queryOtherLabelBeans, LabelQueryEntry.word is empty")
            return
        }
        val labelBeans = mutableListOf<LabelBean>()
        /**
         * Query possible label by queryWord.
         */
        val possibleLabelBeans = queryLabelBeansByRelation(
            dataBase = dataBase,
            word = query.word,
            relationType = RelationType.POSSIBLE_TYPE,
        )
        // Each relation is queried separately, so with k edges in total this makes three edge
        // queries plus one tag query per collected edge.
        if (possibleLabelBeans.isNotEmpty()) {
            labelBeans.addAll(possibleLabelBeans)
            GLog.d(
                TAG,
                3,
                "queryOtherLabelBeans Query possible label success. $possibleLabelBeans",
            )
        }

        /**
         * Query near label by queryWord.
         */
        val nearLabelBeans = queryLabelBeansByRelation(
            dataBase = dataBase,
            word = query.word,
            relationType = RelationType.NEAR_TYPE,
        )
        if (nearLabelBeans.isNotEmpty()) {
            labelBeans.addAll(nearLabelBeans)
            GLog.d(
                TAG,
                3,
                "queryOtherLabelBeans Query near label success. $nearLabelBeans",
            )
        }

        /**
         * Query down label by queryWord.
         */
        val downLabelBeans = queryLabelBeansByRelation(
            dataBase = dataBase,
            word = query.word,
            relationType = RelationType.DOWN_TYPE,
        )
        if (downLabelBeans.isNotEmpty()) {
            labelBeans.addAll(downLabelBeans)
            GLog.d(
                TAG,
                3,
                "queryOtherLabelBeans Query up label success. $downLabelBeans",
            )
        }

        // The merged order is possible, then near, then down.
        val queryType = LabelQueryEntry.QueryType.OTHER_WORD
        val labelIds = mutableSetOf<Int>()
        // Keeps the first bean per labelId, so a tag reached both as possible (9) and as near (6)
        // keeps origin value 9.
        val labelBeansDistinct = labelBeans.filter { labelIds.add(it.labelId) }.toMutableList()
        // The list is handed over even when all three queries found nothing.
        query.addQueryLabel(queryType, labelBeansDistinct)
    }
}
