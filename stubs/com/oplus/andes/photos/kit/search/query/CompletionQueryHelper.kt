// Stand-in for the search kit's entity registry and query completion helper: holds the private entities (years,
// months, people, places, festivals, albums, labels, memories, custom dictionary entries) registered from the
// keyword cache, finds them by their literal, and completes a typed prefix to the first entity that starts with it.
package com.oplus.andes.photos.kit.search.query

import android.os.Environment
import com.oplus.andes.photos.kit.search.data.PrivateData
import java.io.File
import java.util.Locale

object CompletionQueryHelper {
    /** Entity type ids of the type names the keyword cache writes (see PhotoSearchUtils.entityTypeName). */
    @JvmField
    val typeIdMap: Map<String, Int> = mapOf(
        "year" to 1, "month" to 2, "festival" to 8,
        "album" to 16, "video_album" to 32, "recycle_album" to 64, "enhance_text_album" to 80,
        "portrait_blur_album" to 128, "person" to 144, "memories" to 160, "other_album" to 192,
        "country" to 512, "province" to 768, "city" to 1024, "district" to 1280, "street" to 1536,
        "label" to 4096,
    )

    /** The registered entities by lower-cased literal. */
    @JvmStatic
    @Volatile
    var keywordEntities: Map<String, List<PrivateData>> = emptyMap()
        private set

    @Volatile
    private var entries: List<PrivateData> = emptyList()

    @Volatile
    private var completionData: CompletionData? = null

    class CompletionData(@JvmField val query: String, @JvmField val entityType: Int, @JvmField val value: String)

    /** The type name of an entity type id (the inverse of typeIdMap), else the kit's own name for it. */
    @JvmStatic
    fun convertType(entityType: Int): String =
        typeIdMap.entries.firstOrNull { it.value == entityType }?.key
            ?: com.oplus.andes.photos.kit.utils.PhotoSearchUtils.entityTypeName(entityType)

    @JvmStatic
    @Synchronized
    fun registerEntries(list: List<PrivateData>) {
        val valid = list.filter { isValidPrivateData(it) }.distinct()
        val map = LinkedHashMap<String, MutableList<PrivateData>>()
        for (data in valid) {
            map.getOrPut(key(data.literal)) { ArrayList() }.add(data)
        }
        entries = valid
        keywordEntities = map
    }

    private fun key(text: String?): String = text.orEmpty().trim().lowercase(Locale.getDefault())

    @JvmStatic
    fun isValidPrivateData(data: PrivateData?): Boolean =
        data != null && !data.literal.isNullOrEmpty() && !data.value.isNullOrEmpty()

    @JvmStatic
    fun isTypedPrivateData(data: PrivateData): Boolean = data.entityType != 0

    @JvmStatic
    fun isEntityPrivateData(data: PrivateData): Boolean = data.type != null && typeIdMap.containsKey(data.type)

    /** The entities whose literal is the word. */
    @JvmStatic
    fun findEntityData(word: String?): List<PrivateData> = keywordEntities[key(word)] ?: emptyList()

    /** The entities whose literal is the word and whose type has a bit of the mask. */
    @JvmStatic
    fun findEntities(word: String?, mask: Int): List<PrivateData> = findEntityData(word).filter { it.entityType and mask != 0 }

    @JvmStatic
    fun findPrivateData(query: String?): List<PrivateData> = findEntityData(query)

    @JvmStatic
    fun getPrivateDataList(name: String?): List<PrivateData> = findEntityData(name)

    /** Adds a type/value pair to the parallel lists unless it is there already. */
    @JvmStatic
    fun addMatch(entityTypes: MutableList<Int>, entityValues: MutableList<String>, entityType: Int, value: String?) {
        val v = value ?: return
        for (i in entityTypes.indices) {
            if (entityTypes[i] == entityType && entityValues.getOrNull(i) == v) {
                return
            }
        }
        entityTypes.add(entityType)
        entityValues.add(v)
    }

    /** Whether the completed query, type and value are one registered entity. */
    @JvmStatic
    fun matchesEntity(completedQuery: String?, entityType: Int, entityValue: String?): Boolean =
        findEntityData(completedQuery).any { it.entityType == entityType && it.value == entityValue }

    /**
     * Whether the input is only the start of an entity's literal; the first such entity (shortest literal) is kept
     * as the completion (getCompletionData). An input that is an entity itself needs none.
     */
    @JvmStatic
    fun needsCompletion(inputText: String?, entityType: Int, value: String?): Boolean {
        val input = key(inputText)
        completionData = null
        if (input.isEmpty() || keywordEntities.containsKey(input) || matchesEntity(inputText, entityType, value)) {
            return false
        }
        val candidate = entries.filter { key(it.literal).startsWith(input) }.minByOrNull { it.literal.length } ?: return false
        completionData = CompletionData(candidate.literal, candidate.entityType, candidate.value)
        return true
    }

    @JvmStatic
    fun getCompletionData(): CompletionData? = completionData

    /** The registered album entity of the system screenshot folder (its bucket id is the folder path's hash). */
    @JvmStatic
    fun getScreenshotData(): PrivateData? {
        val root = Environment.getExternalStorageDirectory()
        val bucketIds = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM).map {
            File(File(root, it), "Screenshots").absolutePath.lowercase(Locale.ROOT).hashCode().toString()
        }
        return entries.firstOrNull { data ->
            data.entityType == 16 && data.value.split(",").any { it.trim() in bucketIds }
        }
    }
}
