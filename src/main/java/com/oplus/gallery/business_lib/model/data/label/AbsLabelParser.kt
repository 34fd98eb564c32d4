/*
 * Turns tab-separated label dictionary text into LabelWord entries and registers each one in a
 * GenericTrie, in LabelDictionary and, when the parser follows the system language, in the
 * segmentation Dictionary. Subclasses supply load() and may supply a diff stream, which getDiffs
 * reads into per-id column overrides for one language-region.
 * parseLabelWordIntoDictionaryAndGenericTrie reads a stream line by line, passes each line to
 * parseLine (which applies those overrides and filters rows), and hands each accepted word to
 * addLabelWordToDictionary. getDefaultLabelListDicFileName chooses which dictionary file name fits
 * the device locale.
 */
package com.oplus.gallery.business_lib.model.data.label

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie
import com.oplus.gallery.business_lib.model.search.segment.Dictionary
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.foundation.util.text.SpecialSplitter
import com.oplus.gallery.foundation.util.text.TextUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale

abstract class AbsLabelParser {
    companion object {
        const val PRE_TAG = "LDic_"
        const val RELATIONSHIP_FILE_NAME = "label_relationship_map.dic"
        const val DIFF_FILE_NAME = "label_diff.dic"
        const val DEFAULT_ZH_CN_LABEL_NAME = "zh_cn.dic"

        // 默认英文标签名
        const val DEFAULT_EN_US_LABEL_NAME = "en_us.dic"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val REPLACE_CHAR = "\\\\"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val ESCAPE_CHARACTER_AND = "&amp;"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val ESCAPE_CHARACTER_SHOW_AND = "&"
    }

    /**
     * Used as the log tag for every log call in this class.
     */
    abstract fun getTag(): String

    abstract fun load(context: Context): GenericTrie<LabelWord>?

    open fun isCloudParser(): Boolean = false

    /**
     * Read once per parse and passed on as followSysLanguage; when false, words still go into the
     * trie and LabelDictionary but not into the segmentation Dictionary.
     */
    open fun isFollowSysLanguage(): Boolean = true

    /**
     * 是否需要从系统的 name 中，获取到对应语言下的文本。仅需要系统下的 name 映射到应用的 name 才需重写当前方法。
     */
    open fun getMultilingualName(context: Context, defaultName: String, id: Int): String = defaultName

    /**
     * 处理 name 为 other 的情况，仅需要系统下的 name 映射到应用的 name 才需重写当前方法。
     */
    open fun onNameOtherParsed(id: Int) {}

    /**
     * 根据当前语言区域，返回匹配的标签词典文件名，找不到则返回 null
     */
    open fun getDefaultLabelListDicFileName(
        context: Context,
        dictNames: Array<String>
    ): String? {
        // 获取当前手机语言的 locale
        val curLocale = LocaleUtils.getLocale(context)
        // Language and region are lowercased so they can be compared with lowercase file suffixes;
        // for example, locale fr_FR gives the suffix "fr_fr.dic".
        val curLanguage = curLocale.language.lowercase(Locale.getDefault())
        val curRegion = curLocale.country.lowercase(Locale.getDefault())

        // 简体中文用 zh_cn，台湾繁体用 zh_tw，其他繁体用 zh_hk
        val fileEndName = when {
            // The order of these checks matters: simplified Chinese is tested first, and the
            // Taiwan check comes before the general traditional-Chinese check.
            LocaleUtils.isSimplifiedChinese(context) -> DEFAULT_ZH_CN_LABEL_NAME

            LocaleUtils.isChinaTwTraditionalChinese(context) -> "zh_tw.dic"

            LocaleUtils.isTraditionalChinese(context) -> "zh_hk.dic"

            else -> curLanguage + "_$curRegion.dic"
        }

        GLog.d(getTag(), "getDefaultLabelListDicFileName fileEndName=$fileEndName")
        // endsWith allows any prefix before the locale suffix; the first matching name in array
        // order wins.
        for (assetFileName in dictNames) {
            if (assetFileName.endsWith(fileEndName)) {
                GLog.d(getTag(), "getDefaultLabelListDicFileName find dict :$assetFileName")
                return assetFileName
            }
        }

        // 系统语言是英文，匹配英文标签
        if (LocaleUtils.isEnglish(curLanguage)) {
            // English fallback: an English locale with no exact regional file, such as en_AU, uses
            // the en_us file.
            for (assetFileName in dictNames) {
                if (assetFileName.endsWith(DEFAULT_EN_US_LABEL_NAME)) {
                    GLog.d(getTag(), "getDefaultLabelListDicFileName english find dict :$assetFileName")
                    return assetFileName
                }
            }
        } else if (!LocaleUtils.isChinese(context)) {
            // 系统语言不是英文和中文，带国家或地区码的语言类型分别找专属的标签，找不到则查找指定语言的标签
            val equalsLanguageList = arrayListOf<String>()
            // A name that contains the language code and does not end in "<lang>.dic" is kept as a
            // candidate in array order; a name ending in "<lang>_<lang>.dic", such as "de_de.dic",
            // returns at once.
            for (assetFileName in dictNames) {
                if (assetFileName.contains(curLanguage)) {
                    if (!assetFileName.endsWith("$curLanguage.dic")) {
                        equalsLanguageList.add(assetFileName)
                    }
                    if (assetFileName.endsWith("${curLanguage}_$curLanguage.dic")) {
                        //如果语言和国家相匹配，优先使用本国语言
                        GLog.d(
                            getTag(),
                            "getDefaultLabelListDicFileName other language with region same name dict=$assetFileName"
                        )
                        return assetFileName
                    }
                }
            }
            // With no same-named-region file, the first candidate is used; for example, de_CH with
            // only "de_at.dic" present gets "de_at.dic".
            if (equalsLanguageList.size > 0) {
                // 使用系统语言相同的其他国家的语言标签映射
                val fileName = equalsLanguageList[0]
                GLog.d(
                    getTag(),
                    "getDefaultLabelListDicFileName other language without region matched dict=$fileName"
                )
                return fileName
            }
        }
        // Reached for Chinese locales without a matching file, for English without an en_us file,
        // and for other languages when no name contains the language code.
        return null
    }

    /**
     * By default there is no diff stream, so getDiffs returns an empty map.
     */
    open fun getLabelListDiffInputStream(context: Context): InputStream? {
        return null
    }

    /**
     * The -1 defaults mean no override: replaceDiffPart ignores a negative column index.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    data class Diff(
        val sceneId: String = "-1",
        val dicColumnIndex: Int = -1,
        val dicColumnValue: String = "-1"
    )

    /**
     * Locale("pt", "BR") gives "pt_br", which getDiffs matches as a line prefix.
     */
    fun getLangRegion(locale: Locale): String =
        "${locale.language}_${locale.country}".lowercase(java.util.Locale.getDefault())

    fun getDiffs(context: Context, langRegion: String): Map<String, Diff> {
        val diffs = hashMapOf<String, Diff>()
        /**
         * The stream is closed by use even when reading fails.
         */
        val diffInputStream = getLabelListDiffInputStream(context) ?: return diffs
        diffInputStream.use {
            // On a read error the failure is logged and the diffs collected so far are still
            // returned.
            runCatching {
                BufferedReader(InputStreamReader(it, StandardCharsets.UTF_8)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        line = line.trim()
                        // # 开头的是注释
                        if (line.isNotEmpty() && !line.startsWith("#") && line.startsWith(langRegion)) {
                            // 列：语言区域、场景 id、词典列号、替换值
                            val array = SpecialSplitter.fastSplit(line, '\t')
                            // Rows without exactly four columns are skipped; the next line must be
                            // read before continue, or the loop would never end.
                            if (array.size != 4) {
                                GLog.d(getTag()) {
                                    "getDiffs fastSplit array.size is ${array.size} != DIFF_FILE_INFO_COL=4"
                                }
                                line = reader.readLine()
                                continue
                            }
                            val sceneId = array[1]
                            val dicColumnIndex =
                                runCatching { array[2].toInt() }.getOrDefault(-1)
                            val dicColumnValue = array[3]
                            // If a scene id appears more than once, the last row wins.
                            diffs[sceneId] =
                                Diff(
                                    sceneId = sceneId,
                                    dicColumnIndex = dicColumnIndex,
                                    dicColumnValue = dicColumnValue
                                )
                        }
                        line = reader.readLine()
                    }
                }
            }.onFailure {
                GLog.e(getTag(), it) { "getDiffs onFailure=${it.message}" }
            }
        }
        return diffs
    }

    /**
     * Returns null only for a null stream; if reading fails partway, the words parsed before the
     * failure are returned.
     */
    fun parseLabelWordIntoDictionaryAndGenericTrie(
        context: Context,
        stream: InputStream?,
        trie: GenericTrie<LabelWord>,
        diffs: Map<String, Diff>
    ): List<LabelWord>? {
        if (stream == null) {
            GLog.w(getTag(), "parseLabelWordIntoDictionaryAndGenericTrie failed : dicIns is null")
            return null
        }
        var hit = 0
        var skip = 0
        val totalCategories = arrayListOf<LabelWord>()
        runCatching {
            // Read once so every word in this pass is registered under the same language setting.
            val shouldParseToDict = isFollowSysLanguage()
            BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).use { reader ->
                var readLine: String? = reader.readLine()
                while (readLine != null) {
                    // 分词的时候，应该也是遵循用户跟随系统的语言的配置
                    val category = parseLine(context, readLine, diffs)
                    if (category != null) {
                        totalCategories.add(category)
                        // The word is collected even if the trie rejects it as a duplicate name.
                        addLabelWordToDictionary(category, trie, shouldParseToDict)
                        hit++
                    } else {
                        skip++
                    }
                    readLine = reader.readLine()
                }
            }
        }.onFailure {
            GLog.e(getTag(), it) {
                "parseLabelWordIntoDictionaryAndGenericTrie onFailure=${it.message}"
            }
        }
        GLog.d(getTag()) {
            "parseLabelWordIntoDictionaryAndGenericTrie end hitCount=$hit skipCount=$skip"
        }
        return totalCategories
    }

    fun addLabelWordToDictionary(
        labelWord: LabelWord,
        trie: GenericTrie<LabelWord>,
        followSysLanguage: Boolean
    ) {
        val name = labelWord.getName()

        // 添加到前缀树中,如果已经存在，后续的不加入树和词典
        val success = trie.put(name, labelWord)
        // A name already in the trie stops here, so the first word with that name is the only one
        // registered anywhere.
        if (!success) {
            GLog.d(getTag()) { "addLabelWordToDictionary return $labelWord" }
            return
        }

        // 添加到词典中，可以通过 id 和 name 寻址,系统 id 加入名字前缀树
        if (labelWord.id != -1) {
            // Words with a system id are also stored in the trie under that id, so they can be
            // looked up by id as well as by name.
            trie.put(labelWord.id, labelWord)
            // The fourth argument is true for a word's own id and false for synonym ids further
            // down.
            LabelDictionary.addLabelDictionary(
                labelWord.id,
                labelWord.name,
                labelWord.key,
                true,
                isCloudParser(),
                followSysLanguage
            )
        } else if ("-1" != labelWord.synonymIds) {
            // 同义词 id 以逗号分隔，无法解析的 id 跳过
            SpecialSplitter.fastSplit(labelWord.synonymIds, ',')?.forEach { idStr ->
                val id = runCatching { idStr.toInt() }.getOrNull()
                // For example, synonymIds "12,x,-1" registers only id 12: "x" fails to parse and
                // -1 is excluded.
                if (id != null && id != -1) {
                    LabelDictionary.addLabelDictionary(
                        id,
                        labelWord.name,
                        labelWord.key,
                        false,
                        isCloudParser(),
                        followSysLanguage
                    )
                }
            }
        }
        // 添加到词典
        if (followSysLanguage) {
            // Skipped when followSysLanguage is false.
            Dictionary.getInstance().addWord(labelWord.name)
        }
    }

    /**
     * Columns are: 0 name, 1 id, 2 parent ids, 3 child ids, 4 synonyms, 5 extra, 6 key; a column
     * that is absent stays "-1".
     */
    fun parseLine(
        context: Context,
        line: String,
        diffs: Map<String, Diff>
    ): LabelWord? {
        var line = line
        line = line.trim()
        if (line.isEmpty()) {
            return null
        }
        val array = SpecialSplitter.fastSplit(line, '\t')
        // A line with fewer than two columns has no id column and is dropped.
        if (array.size < 2) {
            GLog.e(getTag(), "parseLine error line:$line")
            return null
        }

        // 标签标记错误，但是暂不影响正常处理
        if (array.size != 7) {
            // Rows with two to six or more than seven columns are still parsed; missing columns
            // keep their defaults.
            GLog.w(getTag(), "parseLine: column count may be wrong, line = $line")
        }
        // 排除非法标签
        // 分类 id
        var id = -1
        if (array.size >= 2) {
            val idStr = array[1]
            // The id is parsed before the diff is applied, so a diff on column 1 does not change
            // the id, while diffs on other columns take effect.
            id = runCatching { idStr.toInt() }.getOrDefault(-1)
            replaceDiffPart(diffs, idStr, array)
        }
        var name = "-1"
        if (array.size >= 1) {
            name = replaceSpecialCharInName(array[0])

            // "other" is checked after escape handling but before the multilingual lookup; the
            // hook receives the id and the row is dropped.
            if ("other" == name) {
                onNameOtherParsed(id)
                return null
            }
            name = getMultilingualName(context, name, id)
        }
        // 同义词
        var synonyms = "-1"
        if (array.size >= 5) {
            synonyms = array[4]
        }
        // 父节点
        var parentIds = "-1"
        if (array.size >= 3) {
            parentIds = array[2]
        }
        // 子节点
        var children = "-1"
        if (array.size >= 4) {
            children = array[3]
        }
        var extra = "-1"
        if (array.size >= 6) {
            extra = array[5]
        }
        var key = "-1"
        if (array.size >= 7) {
            key = array[6]
        }
        //过滤无 id、无父子节点且无同义词的词条
        if (id == -1 && synonyms == "-1"
            && children == "-1" && parentIds == "-1"
        ) {
            // For example, a row "foo\t-1" has every field at -1 and is dropped.
            return null
        }
        //id 不为-1 才需要判断是否为冗余标签
        if (id != -1 && LabelDictionary.isRejectLabel(key, id, isCloudParser())) {
            // Rows with a system id may be rejected by LabelDictionary according to key, id and
            // parser type.
            return null
        }
        //同义词不为-1 才需要判断是否为冗余标签
        if (synonyms != "-1" && LabelDictionary.isRejectSynonymLabel(
                key,
                synonyms,
                isCloudParser()
            )
        ) {
            // A synonym-only row may likewise be rejected by its key and synonym list.
            return null
        }
        return LabelWord(
            id,
            key,
            name,
            parseIntSet(parentIds),
            parseIntSet(children),
            synonyms,
            extra,
        )
    }

    /**
     * For example, "3,5,3" gives {3, 5}; "-1" and "" give an empty set.
     */
    fun parseIntSet(content: String): Set<Int> {
        return if ("-1" == content || content.isEmpty()) {
            emptySet()
        } else {
            SpecialSplitter.fastSplitInt(content, ',').toSet()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun replaceSpecialCharInName(name: String): String {
        // An empty name is returned unchanged.
        if (name.isNotEmpty()) {
            // REPLACE_CHAR holds two backslash characters, and each such pair is removed before
            // "&amp;" is replaced.
            return name.replace(REPLACE_CHAR, "").replace(
                ESCAPE_CHARACTER_AND,
                TextUtil.escapeToShowCharacter(ESCAPE_CHARACTER_AND, ESCAPE_CHARACTER_SHOW_AND)
            )
        }

        return name
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun replaceDiffPart(diffs: Map<String, Diff>, sceneIdStr: String, array: MutableList<String>) {
        // The lookup uses the raw id column text; for example, Diff("1024", 4, "7") sets the
        // synonyms column of the row with id 1024 to "7".
        val diff = diffs[sceneIdStr]
        // The index must be inside the row, so a short row keeps its columns unchanged.
        if (diff != null && diff.dicColumnIndex >= 0 && array.size > diff.dicColumnIndex) {
            array[diff.dicColumnIndex] = diff.dicColumnValue
        }
    }
}
