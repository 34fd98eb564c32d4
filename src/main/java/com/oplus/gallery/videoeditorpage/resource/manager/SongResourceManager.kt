/*
 * Manages the video editor's songs: built-in songs parsed from an asset config, song lists fetched
 * from the server, and downloads of song icons and audio files. Built-ins should be loaded first,
 * because convert numbers server items after the built-in count. loadNetworkData skips the request
 * while inDelayTime holds. Otherwise it sends an encrypted request. When the server's total
 * version differs from the stored one, it syncs the list, stores the new version and starts icon
 * downloads. Audio downloads are tracked by songId in downloadItemMap; cancelDownloadTask moves
 * them to pendingItemMap so that retryDownload can start them again.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.SongFileUpdateTask
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.database.helper.InsertFileNameContentType
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.security.AppsSecurityUtil
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditorpage.R
import com.oplus.gallery.videoeditorpage.resource.base.BaseResourceManager
import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback
import com.oplus.gallery.videoeditorpage.resource.data.SongByTagResponseBean
import com.oplus.gallery.videoeditorpage.resource.data.request.SongByTagRequestParam
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper
import com.oplus.gallery.videoeditorpage.resource.storage.SongStorage
import com.oplus.gallery.videoeditorpage.resource.util.AsyncDbCommand

/**
 * The init block sets resourceStorage and the three key strings that the base class reads, so they
 * hold before any later call, such as convert reading builtinSize.
 */
open class SongResourceManager(context: Context) : BaseResourceManager<SongItem, SongByTagResponseBean.SongListBean>(context) {

    companion object {
        const val RESOURCE_SONG_DIRECTORY = "song"
        const val MUSIC_NONE = "None"
        const val MUSIC_LOCAL = "local"
        const val LOCAL_MUSIC_THUMBNAIL = "videoeditor_ic_music_local"

        /**
         * MUSIC_LOCAL is both the id and the resourcePath of the entry built by getLocalSongItem,
         * so this check recognises that entry by id alone.
         */
        fun isLocalSong(songId: String?) = MUSIC_LOCAL == songId
    }

    var onLoadFileListener: OnLoadFileListener<SongItem>? = null

    init {
        resourceStorage = SongStorage()
        lastRequestTimeKey = "key_song_last_request_time"
        totalVersionKey = "key_song_total_version"
        builtinKey = "key_song_builtin"
    }

    /**
     * This is an asset-relative path, passed to AssetHelper.parseJsonConfig in loadBuiltin.
     */
    override fun getConfigPath(): String {
        return "music/music.cfg"
    }

    /**
     * Turns server beans into SongItems numbered after the built-ins. With builtinSize 5 and three
     * valid beans, the positions are 5, 6 and 7. A bean with an empty songId is skipped and uses
     * up no position. A bean whose id is already stored with the same version reuses the stored
     * item unchanged. Any other bean yields a fresh item marked newResource = 1, which keeps
     * download data only for the parts whose source is unchanged.
     */
    override fun convert(songList: List<SongByTagResponseBean.SongListBean>): List<SongItem> {
        val itemList = ArrayList<SongItem>()

        var addPosition = resourceStorage.builtinSize
        GLog.d("VideoEditor.SongResourceManager", "convert builtinSize = $addPosition")
        // If this is 0, numbering starts at 0; the method only logs and carries on.
        if (addPosition == 0) {
            GLog.e("VideoEditor.SongResourceManager", "convert loadBuiltin maybe not yet called")
        }

        for (bean in songList) {
            if (TextUtils.isEmpty(bean.songId)) {
                GLog.e("VideoEditor.SongResourceManager", "sync songId is null!")
                continue
            }
            var item = getItem(bean.songId) as SongItem?
            val temp = SongItem()
            // A stored item is reused only when it exists and its version equals the bean's.
            if (null == item || bean.version != item.version) {
                temp.newResource = 1
                // 如果之前下载的路径与最新的 url 对应，那么不更新下载信息
                if (TextUtils.equals(bean.filePath, item?.resourceUrl) &&
                    TextUtils.equals(bean.fileHash, item?.resourceHash) &&
                    (null != item && bean.fileSize == item.resourceSize)
                ) {
                    // downloadState works as a bit set. The 2 bit travels with resourcePath here,
                    // and the 1 bit travels with thumbnailPath below. For example, an old state of
                    // 3 with the same file URL, hash and size but a new icon URL gives a temp
                    // state of 2 and no thumbnailPath. newResource is also restored from the old
                    // item, undoing the 1 set above.
                    temp.downloadState = temp.downloadState or (2 and item.downloadState)
                    temp.resourcePath = item.resourcePath
                    temp.newResource = item.newResource
                }
                // This check is separate from the file check, so a song whose audio changed can
                // still keep an icon that is still valid.
                if (null != item && TextUtils.equals(bean.iconPath, item.thumbnailUrl)) {
                    temp.downloadState = temp.downloadState or (1 and item.downloadState)
                    temp.thumbnailPath = item.thumbnailPath
                }
                // The isEmpty check above ensures songId is non-empty, so the !! cannot fail here.
                temp.songId = bean.songId!!
                temp.resourceHash = bean.fileHash
                temp.resourceSize = bean.fileSize
                temp.resourceUrl = bean.filePath
                temp.thumbnailUrl = bean.iconPath
                temp.zhName = bean.zhName
                temp.chName = bean.chName
                temp.enName = bean.enName
                temp.category = bean.category
                // The builtin flag comes from the server's preset marker, not from the asset
                // config.
                temp.builtin = if (bean.isPreset()) 1 else 0
                temp.source = bean.source
                temp.tag = bean.tag
                temp.updateTime = bean.updateTime
                temp.version = bean.version
                temp.duration = bean.audioTimeLength
                item = temp
            }
            // Reused items get a new position too, so the order always follows the server list.
            item.position = addPosition
            itemList.add(item)
            addPosition++
        }
        return itemList
    }

    /**
     * This must run off the main thread; assertInSubThread enforces that. If built-ins are already
     * initialised and non-empty, the stored list is reported with code 1. Otherwise the asset
     * config replaces all built-ins before the list is reported. If the config is missing or
     * empty, or getAll returns null, no callback fires at all.
     */
    @WorkerThread
    override fun loadBuiltin(category: String?, onLoadData: OnLoadDataListener<SongItem>?) {
        ThreadUtils.assertInSubThread()
        if (builtinInitStatus && resourceStorage.builtinSize > 0) {
            onLoadData?.onFinish(1, getAll())
        } else {
            val configPath = getConfigPath()
            val type = object : TypeToken<List<SongItem>>() {}.type
            // Gson parses the config as a list of SongItem through the TypeToken; a missing file
            // shows up as a null list.
            val songList = AssetHelper.parseJsonConfig(context, configPath, type) as MutableList<SongItem>?
            if (!songList.isNullOrEmpty()) {
                replaceAllBuiltin(songList)
                getAll()?.let { itemList ->
                    onLoadData?.onFinish(1, itemList)
                }
            }
        }
    }

    /**
     * Result codes passed to onLoadData: 144 if the open network is not allowed, 2 with the cached
     * list inside the delay window, 141 if key generation fails, and -1 if no request could be
     * enqueued. After a request: 0 on success, 133 or 134 on sync problems, any non-zero sync
     * code, or the request's own code.
     */
    override fun loadNetworkData(category: String?, onLoadData: OnLoadDataListener<SongItem>?) {
        GLog.d("VideoEditor.SongResourceManager", "loadNetworkData, category=$category")
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            onLoadData?.onError(144)
            GLog.d("VideoEditor.SongResourceManager", "loadNetworkData, no allow open network, return")
            return
        }

        // Inside the delay window no request is made. The stored rows are read by a background
        // AsyncDbCommand and reported with code 2.
        if (inDelayTime()) {
            object : AsyncDbCommand<List<SongItem>>() {
                override fun doInBackground(): List<SongItem>? {
                    return getAll()
                }
            }.setResultCallback(object : DaoResultCallback<List<SongItem>> {
                override fun onResult(result: List<SongItem>?) {
                    onLoadData?.onFinish(2, result)
                }
            }).execute()
            GLog.d("VideoEditor.SongResourceManager", "loadNetworkData inDelayTime")
        } else {
            // category is set only when it is non-null; otherwise the request keeps
            // SongByTagRequestParam's default.
            val requestParam = SongByTagRequestParam().also {
                if (category != null) {
                    it.category = category
                }
            }

            val serverDataPubKey = OplusNetServiceManager.getInstance().getServerDataPubKey()
            // A key is derived from the server's public key. Its AES key encrypts the JSON body,
            // and keyData goes along with the request.
            val keyData =
                AppsSecurityUtil.generateKey(serverDataPubKey) ?: run {
                    onLoadData?.onError(141)
                    return
                }
            val reqJson = JsonUtil.toJson(requestParam)

            val reqEncryptJson = AppsAESUtil.encryptAsString(reqJson, keyData.aesKey)
            val appContext = ContextGetter.context.applicationContext

            val iDownloadAbility: IDownloadAbility? =
                (appContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)

            // use closes the ability after enqueue. result is null when the application is not a
            // GalleryApplication, when it has no download ability, or when enqueue returns null;
            // each of these reports -1.
            val result = iDownloadAbility?.use {
                iDownloadAbility.enqueue(
                    context = ContextGetter.context,
                    request = GetSongByTagRequest(
                        context = ContextGetter.context,
                        clientPermissionRule = NetSendPrivacyPermissionRule(),
                        keyData,
                        reqEncryptJson
                    ),
                    appResultCallback = object : AppResultCallback<OplusResponseData<SongByTagResponseBean>> {
                        override fun onSuccess(data: OplusResponseData<SongByTagResponseBean>?) {
                            val totalVersion = data?.data?.totalVersion
                            // The stored value is read first; it is replaced only after a
                            // successful sync.
                            val currentTotalVersion = getTotalVersion()
                            val songList = data?.data?.songList
                            GLog.d("VideoEditor.SongResourceManager") {
                                "onSuccess, size=${songList?.size}, totalVersion=$totalVersion, " +
                                    "currentTotalVersion=$currentTotalVersion, songList=$songList"
                            }
                            // A null totalVersion always forces a sync. For example, stored 12 and
                            // server 13 leads to a sync, while stored 12 and server 12 reports the
                            // stored list.
                            if (totalVersion == null || totalVersion != currentTotalVersion) {
                                var errorCode: Int
                                if (songList != null) {
                                    for (song in songList) {
                                        // Each song's Chinese and English names are recorded in
                                        // the personal-info table before the sync.
                                        PrivacyPersonalInfoTableHelper.insertPersonalInfoCollectionFileNameContentInIO(
                                            fileNameCn = song.zhName,
                                            fileNameEn = song.enName,
                                            insertFileNameContentType = InsertFileNameContentType.SONG_RESOURCE
                                        )
                                    }
                                    // sync returns 0 on success; any other value is passed through
                                    // to onError.
                                    errorCode = sync(songList)

                                    if (errorCode == 0) {
                                        getAll()?.let { itemList ->
                                            GLog.d(
                                                "VideoEditor.SongResourceManager",
                                                "onSuccess, sync finish size=${itemList.size}"
                                            )
                                            // The version and delay time are stored only after a
                                            // successful sync that reads back a list. A failed
                                            // sync therefore leaves the old version, and the next
                                            // call outside the delay window requests again.
                                            updateTotalVersion(totalVersion)
                                            updateDelayTime()
                                            onLoadData?.onFinish(0, itemList)
                                            loadIcon(itemList, onLoadData)
                                            return
                                        }
                                        // 133 means the sync succeeded but getAll returned null;
                                        // 134 below means the server sent no song list.
                                        errorCode = 133
                                    }
                                } else {
                                    errorCode = 134
                                }

                                onLoadData?.onError(errorCode)
                                return
                            }

                            // The versions match, so nothing is synced. If getAll returns null
                            // here, nothing is reported.
                            GLog.d("VideoEditor.SongResourceManager", "onSuccess, nothing need update!")
                            getAll()?.let { itemList ->
                                onLoadData?.onFinish(0, itemList)
                                loadIcon(itemList, onLoadData)
                            }
                        }

                        // Logged and reported to onLoadData with the request's error code.
                        override fun onFailed(code: Int, msg: String?) {
                            GLog.e("VideoEditor.SongResourceManager", "onFailed code = $code, msg = $msg")
                            onLoadData?.onError(code)
                        }

                    }
                )
            }
            result ?: run {
                onLoadData?.onError(-1)
            }
        }
    }

    /**
     * Each song's icon result is forwarded as onRefresh, with the error or result code; progress
     * and cancel events are dropped.
     */
    override fun loadIcon(items: List<SongItem>, onLoadData: OnLoadDataListener<SongItem>?) {
        for (song in items) {
            loadIcon(song, object :
                    OnLoadFileListener<SongItem> {
                override fun onProgress(song: SongItem) {}

                override fun onCancel() {}

                override fun onError(errType: Int) {
                    onLoadData?.onRefresh(errType, song)
                }

                override fun onFinish(result: Int, song: SongItem) {
                    onLoadData?.onRefresh(result, song)
                }

            })
        }
    }

    /**
     * Deletes the icon and audio paths of items that are no longer in storage and had something
     * downloaded (downloadState > 0). Items still present are left alone.
     */
    override fun clearFile(items: List<SongItem>) {
        for (songItem in items) {
            var foundItem = getItem(songItem.songId) as SongItem?
            if (null == foundItem && songItem.downloadState > 0) {
                FileOperationUtils.deleteFolderFile(songItem.thumbnailPath, true)
                FileOperationUtils.deleteFolderFile(songItem.resourcePath, true)
            }
        }
    }

    /**
     * Only audio downloads count, because loadIcon never adds to these maps.
     */
    override fun hasDownloadTask(): Boolean {
        return downloadItemMap.size > 0 || pendingItemMap.size > 0
    }

    /**
     * Each active task is cancelled by its tag and its listener gets onCancel. The active entries
     * then replace whatever was pending, so retryDownload restarts exactly the downloads
     * interrupted by the last cancel.
     */
    override fun cancelDownloadTask() {
        GLog.d("VideoEditor.SongResourceManager", "cancelDownloadTask")
        for (entry in downloadItemMap.entries) {
            val downloadItem = entry.value
            NetTaskManager.getInstance().cancel(downloadItem.tag, true)
            downloadItem.onLoadFileListener?.onCancel()
        }
        pendingItemMap.clear()
        pendingItemMap.putAll(downloadItemMap)
        downloadItemMap.clear()
    }

    /**
     * When nothing is pending, active downloads are first cancelled and moved into pending, so the
     * loop restarts them. Either way, every pending entry goes back through loadFile and the
     * pending map is emptied.
     */
    override fun retryDownload() {
        GLog.d("VideoEditor.SongResourceManager", "retryDownload")
        if (pendingItemMap.size <= 0) {
            cancelDownloadTask()
        }
        for (entry in pendingItemMap.entries) {
            val downloadItem = entry.value
            loadFile(downloadItem.songItem, downloadItem.onLoadFileListener)
        }
        pendingItemMap.clear()
    }

    /**
     * Unlike cancelDownloadTask, this keeps nothing for retry; both maps end up empty.
     */
    override fun removeDownloadTask() {
        for (entry in downloadItemMap.entries) {
            val downloadItem = entry.value
            NetTaskManager.getInstance().cancel(downloadItem.tag, true)
            downloadItem.onLoadFileListener?.onCancel()
        }
        downloadItemMap.clear()
        pendingItemMap.clear()
    }

    /**
     * Keyed by songId. An entry is added once downloadNormal returns its tag and is removed in
     * onFinish or onError, so loadFile ignores a second request for a song already downloading.
     */
    private val downloadItemMap = hashMapOf<String, DownloadItem>()
    /**
     * Filled only by cancelDownloadTask and drained only by retryDownload or removeDownloadTask.
     */
    private val pendingItemMap = hashMapOf<String, DownloadItem>()

    /**
     * Skips the download when isNeedDownloadIcon says no, and reports 142 for an empty URL. The
     * file is named by the MD5 of its URL inside the song directory, so the same URL always maps
     * to the same file. Icon downloads are not tracked in downloadItemMap, so the cancel methods
     * do not stop them.
     */
    override fun loadIcon(item: SongItem, onLoadMediaFile: OnLoadFileListener<SongItem>?) {
        if (!item.isNeedDownloadIcon()) {
            return
        }

        val thumbnailUrl = item.thumbnailUrl
        if (thumbnailUrl.isNullOrEmpty()) {
            GLog.e("VideoEditor.SongResourceManager", "loadIcon songId:${item.songId} url is null!")
            onLoadMediaFile?.onError(142)
            return
        }

        val fileName = EncryptUtils.encryptMD5ToString(thumbnailUrl)
        val dest = File(getDownloadPath(RESOURCE_SONG_DIRECTORY), fileName)
        GLog.d("VideoEditor.SongResourceManager", "loadIcon, fileName = $fileName")
        downloadNormal(
            thumbnailUrl,
            dest.absolutePath,
            object : DownloadListener {
                override fun onFinish(code: Int, destFilePath: String) {
                    GLog.d("VideoEditor.SongResourceManager", "loadIcon.onFinish, code = $code")
                    // SongFileUpdateTask runs inside a database transaction. loadIcon passes 1 as
                    // the last argument and loadFile passes 0, which keeps icon results apart from
                    // audio results.
                    ResourceDatabaseHelper.getInstance().runInTransaction(
                        SongFileUpdateTask(
                            this@SongResourceManager,
                            item,
                            onLoadMediaFile,
                            destFilePath,
                            code,
                            1
                        )
                    )
                }

                override fun onProgress(p: Int) {
                    // Icon download progress is not reported.
                }

                override fun onError(errCode: Int) {
                    GLog.d("VideoEditor.SongResourceManager", "loadIcon.onError, errCode = $errCode")
                    onLoadMediaFile?.onError(errCode)
                }

            }
        )
    }

    /**
     * Builds the local-music entry in memory with the localised label for all three names. It is
     * marked builtin, and its downloadState of 3 sets both the 1 and 2 bits that convert uses.
     */
    fun getLocalSongItem(): SongItem {
        val appResources = context.resources
        val mainStr = appResources.getString(R.string.videoeditor_editor_text_music_local)
        return SongItem().apply {
            songId = MUSIC_LOCAL
            enName = mainStr
            chName = mainStr
            zhName = mainStr
            thumbnailPath = LOCAL_MUSIC_THUMBNAIL
            builtin = 1
            downloadState = 3
            resourcePath = MUSIC_LOCAL
        }
    }

    /**
     * Returns at once if this songId is already downloading. Nothing happens, and nothing is
     * reported, when isNeedDownloadFile is false. An empty URL reports 143. The target file is
     * named like the icons: the MD5 of the URL in the song directory.
     */
    override fun loadFile(item: SongItem, onLoadMediaFile: OnLoadFileListener<SongItem>?) {
        GLog.d(
            "VideoEditor.SongResourceManager",
            "loadFile, isNeedDownloadFile = ${
                item.isNeedDownloadFile()
            }, item = $item"
        )
        if (downloadItemMap.containsKey(item.songId)) {
            GLog.w("VideoEditor.SongResourceManager", "loadFile, downloadItemMap contains ${item.songId}, return")
            return
        }
        if (item.isNeedDownloadFile()) {
            val url = item.resourceUrl
            if (url.isNullOrEmpty()) {
                GLog.e("VideoEditor.SongResourceManager", "loadFile songId:${item.songId} url is null!")
                onLoadMediaFile?.onError(143)
                return
            }
            val fileName = EncryptUtils.encryptMD5ToString(url)
            val dest = File(getDownloadPath(RESOURCE_SONG_DIRECTORY), fileName)
            val tag = downloadNormal(url, dest.absolutePath, object : DownloadListener {
                override fun onFinish(code: Int, destFilePath: String) {
                    // The entry is removed before the database task runs, so a new loadFile for
                    // the same song can start straight away.
                    downloadItemMap.remove(item.songId)
                    ResourceDatabaseHelper.getInstance().runInTransaction(
                        SongFileUpdateTask(
                            this@SongResourceManager,
                            item,
                            onLoadMediaFile,
                            destFilePath,
                            code,
                            0
                        )
                    )
                }

                override fun onProgress(p: Int) {
                    // Progress is forwarded only while some download is tracked. After
                    // cancelDownloadTask or removeDownloadTask empties the map, late progress
                    // events are dropped.
                    if (downloadItemMap.size > 0) {
                        item.progress = p
                        onLoadMediaFile?.onProgress(item)
                    }
                }

                override fun onError(errCode: Int) {
                    GLog.d("VideoEditor.SongResourceManager", "onError, errCode = $errCode")
                    onLoadMediaFile?.onError(errCode)
                    downloadItemMap.remove(item.songId)
                }

            }, false)
            // The returned tag is what cancelDownloadTask and removeDownloadTask pass to
            // NetTaskManager.cancel.
            downloadItemMap[item.songId] = DownloadItem(item, onLoadMediaFile, tag)
        }
    }

    /**
     * Holds the song, its listener and the network tag: the tag is needed to cancel, and the song
     * and listener are needed to restart through loadFile.
     */
    class DownloadItem(var songItem: SongItem, var onLoadFileListener: OnLoadFileListener<SongItem>?, var tag: String?)

}
