/*
 * Moves saved stories, kept as JSON files in the app's stories data folder, into the gallery's
 * memories. Progress is kept in shared preferences as a retry count and an all-migrated flag.
 * checkMigrate is the entry point: it checks those flags, bumps the count, loads and parses every
 * story file, and resolves each media id to a local row id. It creates a memory for each story and
 * deletes its file. Stories with unresolved media are left on disk until the retry limit is
 * reached; after that they are migrated without the missing items.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.convert.IntListConverter
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.permission.AppDataPermissionUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

object StoryMigrationManager {
    private const val TAG = "StoryMigrationManager"

    private const val STORIES_FOLDER_NAME = "stories"

    private const val REACH_RETRY_LIMIT_TIMES: Int = 30

    private const val PREF_STORY_MIGRATE = "pref_story_migrate"
    private const val ALL_STORIES_MIGRATED_KEY = "all_stories_migrated"
    private const val RETRY_TIMES_KEY = "retry_times"

    private val gsonLazy = lazy {
        GsonBuilder().create()
    }

    private val storiesDirLazy = lazy {
        File(ContextGetter.context.dataDir, STORIES_FOLDER_NAME)
    }

    /**
     * Runs once, when the object is first used. On Android S and later, if the resource string
     * parses as true, the stories folder's data permission is changed before any migration code
     * runs.
     */
    init {
        if (ApiLevelUtil.isAtLeastAndroidS() &&
            getStringSafe(ContextGetter.context, R.string.op_change_permission).toBoolean()
        ) {
            AppDataPermissionUtils.modifyDataPermission(STORIES_FOLDER_NAME, 2)
        }
    }

    /**
     * Every call adds one to the retry count before doing any work, so the count is the number of
     * attempts rather than the number of failures. For example, if the count is 29 at the start,
     * the check passes, the count becomes 30, and the in-loop limit check sees the limit. That run
     * is the final pass, in which missing items are dropped instead of retried. Reading a story
     * file can throw, and the exception propagates to the caller.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun checkMigrate(context: Context) {
        if (isAllStoriesMigrated(context)) {
            GLog.d(TAG, "checkMigrate, all stories has been migrated")
            return
        }
        if (isRetryLimitReached(context)) {
            GLog.d(TAG, "checkMigrate, album migration reach retry limit")
            return
        }

        // apply() updates the in-memory preferences at once, so the isRetryLimitReached calls
        // inside the loop already see the new count.
        increaseRetryTimes(context)
        var successStoryCount = 0
        val storyList = loadStories()
        for (story in storyList) {
            // burst media without a matching media id are skipped
            val pathList = ArrayList(story.mediaStoreMediaIds.mapNotNull { id ->
                val mediaId = if (id.startsWith("MediaStore:Burst/")) {
                    // Backslashes are escaped first so the backslashes added for % and _ are not
                    // doubled. The trailing escaped underscore makes the pattern a literal prefix
                    // "<name>_". For example, "MediaStore:Burst/IMG_01" becomes IMG\_01\_ and is
                    // then matched with a trailing %.
                    val data = buildString {
                        append(id.replace("MediaStore:Burst/", "")
                            .replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_"))
                        append("\\_")
                    }
                    val ids = QueryReq.Builder<ArrayList<Int>>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(arrayOf("_id"))
                        .setWhere("_data LIKE " + DatabaseUtils.sqlEscapeString("$data%") + " ESCAPE '\\'")
                        .setConvert(IntListConverter("_id"))
                        .setOrderBy("_data ASC  LIMIT 1")
                        .build()
                        .exec()
                    val burstMediaId = if (ids.size > 0) ids[0] else -1
                    if (burstMediaId == -1) {
                        GLog.e(TAG, "getPathsInStory, cannot find media id for burst media: $id")
                        return@mapNotNull null
                    }
                    GLog.v(TAG, "getPathsInStory, mediaStoreMediaId: $id, mediaId: $burstMediaId")
                    burstMediaId
                } else {
                    // A non-burst id that is not numeric or has no row stays -1 and becomes "/-1".
                    // It is kept until the final attempt, so it makes the valid count come up short.
                    var mediaId = -1
                    val data = buildString {
                        append(id.replace("MediaStore/", ""))
                    }
                    val numericId = data.toLongOrNull()
                    if (numericId == null) {
                        GLog.e(TAG, "getPathsInStory, invalid media id: $id")
                    } else {
                        val ids = QueryReq.Builder<ArrayList<Int>>()
                            .setDaoType(0)
                            .setTableType(0)
                            .setProjection(arrayOf("_id"))
                            .setWhere("media_id = $numericId")
                            .setConvert(IntListConverter("_id"))
                            .build()
                            .exec()
                        if (ids.size > 0) mediaId = ids[0]
                    }
                    mediaId
                }
                Path.fromString("/$mediaId")
            })

            // This counts rows whose media_id is among the path suffixes. If the query fails it
            // returns 0, which makes any non-empty story look invalid.
            val pathCountInDB =  pathList.getValidPathCount()
            val prevPathSize = pathList.size
            if (prevPathSize != pathCountInDB) {
                GLog.w(TAG, "migrateStory, some path are not valid, path count: $prevPathSize, valid path count: $pathCountInDB")
                // if track retry times not reach the limit, do retry
                if (!isRetryLimitReached(context)) {
                    GLog.w(TAG, "migrateStory, some path are not valid, retry")
                    // The story file is left in place and successStoryCount is not increased.
                    // Because of that, the all-migrated flag stays unset and the next call tries
                    // this story again.
                    continue
                } else {
                    GLog.w(TAG, "migrateStory, some path are not valid, final")
                    // On the final attempt, only paths whose id resolved to -1 are removed. The
                    // remaining paths are migrated even if the valid count still differs.
                    pathList.removeAll { it.suffix == "-1" }
                }
            }

            val timeRange = MemoriesScannerHelper.getDateRangeOfPathList(pathList)
            val storyDataSize = MemoriesHelper.manualCreateMemories(context, pathList, story.name, timeRange)
            // The file is deleted whatever number of items was actually inserted, so a partial
            // insert is only logged and never retried.
            deleteStory(story.id)
            if (storyDataSize != pathList.size) {
                GLog.d(TAG, "Story data insert DB not complete. Success count = $storyDataSize and Story data count = ${story.mediaStoreMediaIds.size}")
            }
            successStoryCount++
        }
        GLog.i(TAG, "migrateAllStories, story count: ${storyList.size}, success count: $successStoryCount")
        // This is true only when no story was deferred in this run. An empty or missing folder
        // gives 0 == 0, which also marks migration as done.
        if (successStoryCount == storyList.size) {
            onAllStoriesMigrated(context)
            deleteStoryFileIfFolderEmpty()
        }
    }

    fun getStoriesFolder(): File {
        return storiesDirLazy.value
    }

    private val gson: Gson
        get() {
            return gsonLazy.value
        }

    /**
     * The folder may not exist, or listFiles may return null; in both cases the result is empty. A
     * file whose JSON fails to parse is logged and skipped. A read failure is not caught, because
     * the read happens outside the try block.
     */
    private fun loadStories(): List<Story> {
        if (!getStoriesFolder().exists()) {
            GLog.e(TAG, "loadStories, stories folder \"" + getStoriesFolder() + "\" does not exist.")
            return emptyList()
        }
        val memoryDataRequestList: MutableList<Story> = ArrayList()
        val listFile = getStoriesFolder().listFiles()
        if (listFile == null) {
            GLog.d(TAG, "loadStories, stories folder contains no file")
            return memoryDataRequestList
        }
        for (file in listFile) {
            val content = FileInputStream(file).bufferedReader().use { it.readText() }
            var memoryDataRequest: Story
            try {
                memoryDataRequest = gson.fromJson(content, Story::class.java)
                memoryDataRequestList.add(memoryDataRequest)
            } catch (e: Exception) {
                GLog.e(TAG, "loadStories, exception: $e")
            }
        }
        return memoryDataRequestList
    }

    /**
     * The story's file is looked up by its id, so removal depends on the file being named after
     * that id.
     */
    private fun deleteStory(storyId: String) {
        val file = File(getStoriesFolder(), storyId)
        if (file.exists()) {
            val result = file.delete()
            GLog.d(TAG, "deleteStory, story $storyId delete result = $result")
        }
    }

    /**
     * The folder is removed only when it is known to be empty. A null listing is treated as not
     * empty.
     */
    private fun deleteStoryFileIfFolderEmpty() {
        val list = getStoriesFolder().list()
        if (list != null && list.isEmpty()) {
            getStoriesFolder().delete()
        }
    }

    private fun List<Path>.getValidPathCount() : Int {
        try {
            // The value 0 serves both as the cursor column index of count(1) and as the result
            // when the cursor is null or has no row.
            val eTag = 0
            map {
                it.suffix
            }.let {
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(arrayOf("count(1)"))
                    .setWhere("media_id IN (" + it.joinToString(",") + ")")
                    .setConvert(CursorConvert())
                    .build()
                    .exec().use { c ->
                        if (c != null && c.moveToFirst()) {
                            return c.getInt(eTag)
                        }
                        return eTag
                    }
            }
        } catch (e: Exception) {
            GLog.w(TAG, "getValidPathCount, error: ", e)
            return 0
        }
    }

    /**
     * This is also true once migration has finished, because onAllStoriesMigrated raises the count
     * to the limit.
     */
    fun isRetryLimitReached(context: Context) : Boolean {
        val sp = context.getSharedPreferences(PREF_STORY_MIGRATE, Context.MODE_PRIVATE)
        return sp.getInt(RETRY_TIMES_KEY, 0) >= REACH_RETRY_LIMIT_TIMES
    }

    private fun isAllStoriesMigrated(context: Context) : Boolean {
        val sp = context.getSharedPreferences(PREF_STORY_MIGRATE, Context.MODE_PRIVATE)
        return sp.getBoolean(ALL_STORIES_MIGRATED_KEY, false)
    }

    private fun increaseRetryTimes(context: Context) {
        val sp = context.getSharedPreferences(PREF_STORY_MIGRATE, Context.MODE_PRIVATE)
        val curRetryTimes = sp.getInt(RETRY_TIMES_KEY, 0)
        sp.edit().putInt(RETRY_TIMES_KEY, curRetryTimes + 1).apply()
    }

    /**
     * The flag and the count are written through two separate editors. Setting the count to the
     * limit makes isRetryLimitReached report true from then on, as well as the flag.
     */
    private fun onAllStoriesMigrated(context: Context) {
        val sp = context.getSharedPreferences(PREF_STORY_MIGRATE, Context.MODE_PRIVATE)
        sp.edit().putBoolean(ALL_STORIES_MIGRATED_KEY, true).apply()
        sp.edit().putInt(RETRY_TIMES_KEY, REACH_RETRY_LIMIT_TIMES).apply()
    }

    /**
     * The JSON keys are capitalised as shown. Each media id has the form "MediaStore/<number>" or
     * "MediaStore:Burst/<name>"; any other form fails to resolve and yields -1.
     */
    data class Story(
        @SerializedName("Id")
        val id: String,
        @SerializedName("Name")
        val name: String,
        @SerializedName("MediaStoreMediaId")
        val mediaStoreMediaIds: List<String>
    )
}
