/*
 * Builds and sends analytics events for album and memory actions. Each public function picks an
 * event id and hands a lambda to sendTrack, which passes it to
 * Tracker.trackStore.createSingleTrack under the shared group id "2006002". The lambda fills
 * properties on the SingleTrack and ends with save(). Some functions skip null arguments through
 * ?.run, while others put every argument unconditionally. Path lists are resolved to their objects
 * and flattened into delimited strings by buildAlbumData, buildMemoryData and an inline loop in
 * trackAndSendMenuOperationClick.
 */
package com.oplus.gallery.basebiz.track

import androidx.annotation.WorkerThread

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.jvm.JvmStatic

object AlbumsActionTrackHelper {

    /**
     * Every parameter defaults to null, and only non-null ones become properties, so callers pass
     * just the named fields that apply. Note the key renames: memoryType is stored as "type" and
     * totalCount as "image_count".
     */
    @JvmStatic
    fun trackAndSendAlbumsAction(
        memoryName: CharSequence? = null,
        createMemoryImageCount: CharSequence? = null,
        albumName: CharSequence? = null,
        albumSetCount: CharSequence? = null,
        mediaCount: CharSequence? = null,
        enterSelect: CharSequence? = null,
        memoryType: CharSequence? = null,
        click: CharSequence? = null,
        totalCount: CharSequence? = null,
        clickShareAlbum: CharSequence? = null,
    ) = sendTrack("2006002001") { track ->
        memoryName?.run { track.putProperty("memory_name", this) }
        createMemoryImageCount?.run { track.putProperty("create_memory_image_count", this) }
        albumName?.run { track.putProperty("album_name", this) }
        albumSetCount?.run { track.putProperty("album_set_count", this) }
        mediaCount?.run {
            track.putProperty("media_count", this)
        }
        enterSelect?.run { track.putProperty("enter_select", this) }
        memoryType?.run { track.putProperty("type", this) }
        click?.run { track.putProperty("click", this) }
        totalCount?.run { track.putProperty("image_count", this) }
        clickShareAlbum?.run { track.putProperty("click_share_album", this) }
        track.save()
    }

    /**
     * Unlike trackAndSendAlbumsAction, all four properties are put even when their argument is
     * null.
     */
    @JvmStatic
    fun trackAndSendAlbumsClick(
        currentPage: CharSequence?,
        path: CharSequence?,
        albumName: CharSequence?,
        albumType: CharSequence?,
    ) = sendTrack("2006002005") { track ->
        track.putProperty("current_page", currentPage)
        track.putProperty("path", path)
        track.putProperty("album_name", albumName)
        track.putProperty("album_type", albumType)
        track.save()
    }

    /**
     * The selected albums are summarized by buildAlbumData and the selected memories by
     * buildMemoryData. Each adds nothing when its list is null.
     */
    @JvmStatic
    fun trackAndSendAlbumsEditClick(
        currentPage: String?,
        itemId: String?,
        selectedList: List<Path>? = null,
        selectedMemories: List<Path>? = null,
    ) = sendTrack("2006002008") { track ->
        track.putProperty("current_page", currentPage)
        track.putProperty("item_id", itemId)
        buildAlbumData(selectedList, track)
        buildMemoryData(selectedMemories, track)
        track.save()
    }

    /**
     * Uses the same event id as trackAndSendAlbumsClick, and sets only the "from" property.
     */
    @JvmStatic
    fun trackAndSendEnterPhotoClean(from: String?) = sendTrack("2006002005") { track ->
        track.putProperty("from", from)
        track.save()
    }

    @JvmStatic
    fun trackAndSendEnterSafeBox(from: String?) = sendTrack("2006002022") { track ->
        track.putProperty("from", from)
        track.save()
    }

    /**
     * Null arguments are skipped, so the event carries only the fields supplied.
     */
    @JvmStatic
    fun trackAndSendMemoriesPlay(
        memorySubName: String?,
        memoryName: String?,
        imageCount: String?,
        type: String?,
    ) = sendTrack("2006002004") { track ->
        memorySubName?.run { track.putProperty("memory_sub_name", this) }
        memoryName?.run { track.putProperty("memory_name", this) }
        imageCount?.run { track.putProperty("image_count", this) }
        type?.run { track.putProperty("type", this) }
        track.save()
    }

    /**
     * createCostTime is passed as a Long, while every other value is a String.
     */
    @JvmStatic
    fun trackAndSendMemoryCreateInfo(
        memoryType: String?,
        albumName: String?,
        albumCount: String?,
        memoriesTotalCount: String?,
        createSuccess: String?,
        createCostTime: Long?,
    ) = sendTrack("2006002011") { track ->
        track.putProperty("type", memoryType)
        track.putProperty("album_name", albumName)
        track.putProperty("album_count", albumCount)
        track.putProperty("memories_total_count", memoriesTotalCount)
        track.putProperty("memories_create_success", createSuccess)
        track.putProperty("memories_create_cost_time", createCostTime)
        track.save()
    }

    /**
     * All parameters default to null, and each non-null one maps to its own key. For example,
     * videoCount is stored as "video_cnt". albumList is summarized further below.
     */
    @JvmStatic
    fun trackAndSendMenuOperationClick(
        faceAlbumName: String? = null,
        albumCount: String? = null,
        targetAlbum: String? = null,
        itemId: String? = null,
        albumName: String? = null,
        path: String? = null,
        currentPage: String? = null,
        videoCount: String? = null,
        imageCount: String? = null,
        sendTo: String? = null,
        operResult: Int? = null,
        type: String? = null,
        albumList: List<Path>? = null,
    ) = sendTrack("2006002002") { track ->
        faceAlbumName?.run { track.putProperty("face_album_name", this) }
        albumCount?.run { track.putProperty("album_count", this) }
        targetAlbum?.run { track.putProperty("target_album", this) }
        itemId?.run { track.putProperty("item_id", this) }
        albumName?.run { track.putProperty("album_name", this) }
        path?.run { track.putProperty("path", this) }
        currentPage?.run { track.putProperty("current_page", this) }
        videoCount?.run { track.putProperty("video_cnt", this) }
        imageCount?.run { track.putProperty("image_count", this) }
        sendTo?.run { track.putProperty("send_to", this) }
        // The Int result is converted to its decimal string before it is stored.
        operResult?.run {
            track.putProperty("oper_result", this.toString())
        }
        type?.run { track.putProperty("type", this) }
        // run is called on a possibly null list, and isNullOrEmpty guards it. A null or empty
        // albumList therefore adds neither album_info nor memory_info.
        albumList.run {
            if (!this.isNullOrEmpty()) {
                val newAlbumBuilder = StringBuilder()
                val newMemoryBuilder = StringBuilder()
                for (albumPath in this) {
                    // Each path's object must be a MediaSet. Otherwise the cast throws and the
                    // block exits before save().
                    val album: MediaSet = albumPath.getObject() as MediaSet
                    val setName: String? = album.name

                    val setCount: Int = album.count
                    // Memories are recognised by comparing itemType with the MemoriesAlbum class
                    // name rather than by an instance check. The cast that follows depends on that
                    // match.
                    if (album.itemType == MemoriesAlbum::class.java.name) {
                        val memoryAlbum: MemoriesAlbum = album as MemoriesAlbum
                        val mType: Int = memoryAlbum.memoryType
                        // Memory entries are formatted as name-count-type. For example, a memory
                        // "Trip" with 12 items and type 3 appends "Trip-12-3||". Other albums
                        // append only name-count.
                        newMemoryBuilder.append("$setName-$setCount-$mType")
                        newMemoryBuilder.append("||")
                    } else {
                        newAlbumBuilder.append("$setName-$setCount")
                        newAlbumBuilder.append("||")
                    }
                }
                // Strips the trailing "||" separator, so "A-5||B-2||" becomes "A-5||B-2". A result
                // of -1 means nothing was appended.
                if (-1 != newAlbumBuilder.lastIndexOf("||")) {
                    newAlbumBuilder.delete(newAlbumBuilder.length - 2, newAlbumBuilder.length)
                }
                if (-1 != newMemoryBuilder.lastIndexOf("||")) {
                    newMemoryBuilder.delete(newMemoryBuilder.length - 2, newMemoryBuilder.length)
                }
                // At most one of the two properties is put. When the list holds both kinds, only
                // album_info is sent and the memory entries are dropped.
                if (newAlbumBuilder.isNotEmpty()) {
                    track.putProperty("album_info", newAlbumBuilder.toString())
                } else if (newMemoryBuilder.isNotEmpty()) {
                    track.putProperty("memory_info", newMemoryBuilder.toString())
                }
            }
        }
        track.save()
    }

    /**
     * Records how an album was created. All three values are put even if null.
     */
    @JvmStatic
    fun trackAndSendOnAlbumsCreated(createType: String?, albumType: String?, albumName: String?) =
        sendTrack("2006002009") { track ->
            track.putProperty("create_type", createType)
            track.putProperty("album_type", albumType)
            track.putProperty("album_name", albumName)
            track.save()
        }

    /**
     * A single property, "type", is put even when memoryType is null.
     */
    @JvmStatic
    fun trackAndSendPressMemoryNotice(memoryType: String?) = sendTrack("2006002012") { track ->
        track.putProperty("type", memoryType)
        track.save()
    }

    /**
     * Sends the album type and operation type of a rename, without null checks.
     */
    @JvmStatic
    fun trackAndSendRenameAlbumsResult(albumType: String?, operationType: String?) =
        sendTrack("2006002021") { track ->
            track.putProperty("album_type", albumType)
            track.putProperty("oper_type", operationType)
            track.save()
        }

    /**
     * Records which album set was expanded from which page. Both values are put as given.
     */
    @JvmStatic
    fun trackAndSendShowAllAlbumsClick(currentPage: String?, albumSetType: String?) =
        sendTrack("2006002006") { track ->
            track.putProperty("current_page", currentPage)
            track.putProperty("album_set_type", albumSetType)
            track.save()
        }

    /**
     * dropType is non-null, so this event always carries drop_type.
     */
    @JvmStatic
    fun trackDrop(dropType: String) = sendTrack("2006002023") { track ->
        track.putProperty("drop_type", dropType)
        track.save()
    }

    /**
     * Every event in this helper goes through here and shares the group id "2006002". The block
     * receives the created SingleTrack, and each caller ends it with save(). When and on which
     * thread the block runs is decided by Tracker.
     */
    fun sendTrack(uniqueId: String, @WorkerThread block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(
            uniqueId,
            "2006002",
            block = block,
        )
    }

    /**
     * Only LocalAlbum and PersonAlbum objects contribute names or paths. Other objects are skipped
     * but still counted in album_cnt, which is the full list size. A local album that is not a
     * self album contributes its bucketPath to non_system_app_album. Self albums and person albums
     * contribute their names to user_created_album. Entries are joined by "*". A null list adds no
     * properties at all.
     */
    private fun buildAlbumData(list: List<Path>?, track: SingleTrack) {
        val newAlbumBuilder = StringBuilder()
        val systemAlbumBuilder = StringBuilder()
        list?.let {
            var nonSystemFlag = false
            var userFlag = false
            for (path in it) {
                var isUserAlbum = false
                // isUserAlbum is set only in the PersonAlbum branch. It decides both the name
                // fallback and which builder receives the entry.
                if (path.getObject() is LocalAlbum || path.getObject() is PersonAlbum) {
                    val localAlbum: MediaAlbum = if (path.getObject() is LocalAlbum) {
                        path.getObject() as LocalAlbum
                    } else {
                        isUserAlbum = true
                        path.getObject() as PersonAlbum
                    }
                    val dataPath: String? = localAlbum.bucketPath //文件夹路径
                    // The non-null assertion throws if either album kind has a null name, which
                    // aborts the block before save().
                    val dataName: String = localAlbum.name!!
                    //人物相册标题兜底
                    val name =
                        if (isUserAlbum) {
                            // A person album with a blank name is reported under a localized
                            // fallback title from resources.
                            dataName.ifBlank {
                                ContextGetter.context.resources.getString(R.string.base_back_title_with_no_name)
                            }
                        } else {
                            dataName
                        }
                    //非系统相册记录文件夹路径
                    if (!localAlbum.isSelfAlbum && !isUserAlbum) {
                        if (nonSystemFlag) {
                            newAlbumBuilder.append("*")
                        }
                        if (!dataPath.isNullOrBlank()) {
                            newAlbumBuilder.append(dataPath)
                            nonSystemFlag = true
                        }
                    } else {
                        //用户创建的相册及人物相册记录名称
                        if (userFlag) {
                            systemAlbumBuilder.append("*")
                        }
                        //兜底
                        if (name.isNotBlank()) {
                            // userFlag is set only after a non-blank name is appended, so a blank
                            // name doesn't trigger a separator for the next entry.
                            systemAlbumBuilder.append(name)
                            userFlag = true
                        }
                    }
                }
            }
            //上报空值
            track.putProperty("album_cnt", it.size)
            // Both strings are put even when empty, so the keys are always present for a non-null
            // list.
            track.putProperty("user_created_album", systemAlbumBuilder.toString())
            track.putProperty("non_system_app_album", newAlbumBuilder.toString())
        }
    }

    /**
     * Only paths whose object's itemType matches the MemoriesAlbum class name are included. Their
     * memory types are joined by "*", so types 2 and 5 give "2*5". A non-null list with no
     * memories still puts an empty "memory_album".
     */
    private fun buildMemoryData(list: List<Path>?, track: SingleTrack) {
        list?.let {
            val memoryBuilder = StringBuilder()
            var singleFlag = false
            for (path in it) {
                if (path.getObject().itemType == MemoriesAlbum::class.java.name) {
                    val localAlbum: MemoriesAlbum = path.getObject() as MemoriesAlbum
                    val type: Int = localAlbum.memoryType
                    if (singleFlag) {
                        memoryBuilder.append("*")
                    }
                    // append(Int) writes the type's decimal digits.
                    memoryBuilder.append(type)
                    singleFlag = true
                }
            }
            track.putProperty("memory_album", memoryBuilder.toString())
        }
    }
}
