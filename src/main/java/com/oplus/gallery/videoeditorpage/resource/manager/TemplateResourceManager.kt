/*
 * Manages video-editor template resources: it loads a built-in template list from an asset config,
 * syncs a template list fetched from the network into storage, and downloads each template's icon
 * and zipped resource. loadBuiltin fills storage and sets builtinSize, and convert numbers network
 * items from that size, so the built-ins are expected to be loaded before a network sync.
 * loadNetworkData encrypts the request, compares the server's total version with the stored one,
 * hands changed lists to sync, and records the new version and delay time only after sync
 * succeeds. Resource downloads are tracked by templateId in downloadItemMap. cancelDownloadTask
 * moves them into retryItemMap, and retryDownload restarts them through loadFile. Finished icon
 * and resource downloads are written back through TemplateLoadTask inside a database transaction.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.TemplateLoadTask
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
import com.oplus.gallery.videoeditorpage.resource.base.BaseResourceManager
import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback
import com.oplus.gallery.videoeditorpage.resource.data.TemplateByTagResponseBean
import com.oplus.gallery.videoeditorpage.resource.data.request.TemplateByTagRequestParam
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper
import com.oplus.gallery.videoeditorpage.resource.storage.TemplateStorage
import com.oplus.gallery.videoeditorpage.resource.util.AsyncDbCommand

class TemplateResourceManager(context: Context) : BaseResourceManager<TemplateItem, TemplateByTagResponseBean.TemplateListBean>(context) {
    private val TAG = "VideoEditor.TemplateResourceManager"

    /**
     * One tracked resource download: the item, the caller's listener (kept so cancel can notify it
     * and retry can reuse it) and the network tag returned by downloadNormal, which NetTaskManager
     * uses to cancel the task.
     */
    private class DownloadItem(
        var templateItem: TemplateItem,
        var onLoadFileListener: OnLoadFileListener<TemplateItem>?,
        var tag: String?
    )

    companion object {
        /**
         * Asset-relative path of the built-in template list, returned by getConfigPath and parsed
         * by loadBuiltin.
         */
        private const val TEMPLATE_CACHE_CONFIG_FILE_REL_PATH = "template/template.cfg"
        private const val KEY_TEMPLATE_LAST_REQUEST_TIME = "key_template_new_last_request_time"
        private const val KEY_TEMPLATE_TOTAL_VERSION = "key_template_total_version"
        private const val KEY_TEMPLATE_BUILTIN = "key_template_builtin"
    }

    // 正在下载的任务，<templateId, item>
    private val downloadItemMap = HashMap<String, DownloadItem>()
    // 取消后等待重试的任务，<templateId, item>
    private val retryItemMap = HashMap<String, DownloadItem>()

    override fun getConfigPath(): String {
        return TEMPLATE_CACHE_CONFIG_FILE_REL_PATH
    }

    /**
     * Installs the template storage and the preference keys into the base-class fields, so the
     * delay time, total version and built-in state are stored separately for templates.
     */
    init {
        resourceStorage = TemplateStorage()
        lastRequestTimeKey = KEY_TEMPLATE_LAST_REQUEST_TIME
        totalVersionKey = KEY_TEMPLATE_TOTAL_VERSION
        builtinKey = KEY_TEMPLATE_BUILTIN
    }

    /**
     * Unlike cancelDownloadTask, this empties both maps, so the cancelled downloads are not kept
     * for retryDownload.
     */
    override fun removeDownloadTask() {
        downloadItemMap.forEach {
            val item = it.value
            NetTaskManager.getInstance().cancel(item.tag, true)
            val onLoadFileListener: OnLoadFileListener<TemplateItem>? = item.onLoadFileListener
            if (onLoadFileListener != null) {
                onLoadFileListener.onCancel()
            }
        }
        downloadItemMap.clear()
        retryItemMap.clear()
    }

    /**
     * Cancels every in-flight download and notifies its listener, then makes the retry set exactly
     * the downloads that were in flight. Older retry entries are dropped.
     */
    override fun cancelDownloadTask() {
        GLog.d(TAG, "cancelDownloadTask")
        downloadItemMap.forEach {
            NetTaskManager.getInstance().cancel(it.value.tag, true)
            it.value.onLoadFileListener?.onCancel()
        }
        retryItemMap.clear()
        // The retry map must be filled before downloadItemMap is cleared; otherwise the in-flight
        // items would be lost.
        retryItemMap.putAll(downloadItemMap)
        downloadItemMap.clear()
    }

    override fun hasDownloadTask(): Boolean {
        return downloadItemMap.size > 0 || retryItemMap.size > 0
    }

    @WorkerThread
    override fun loadBuiltin(category: String?, listener: OnLoadDataListener<TemplateItem>?) {
        // Parsing the asset config blocks, so this must not run on the main thread.
        ThreadUtils.assertInSubThread()
        // Built-ins already loaded and present in storage: the list is not parsed again, and
        // listener gets code 1 with the current stored list.
        if (builtinInitStatus && resourceStorage.builtinSize > 0) {
            listener?.onFinish(1, getAll())
            return
        }
        val list: List<TemplateItem>? = AssetHelper.parseJsonConfig(
            context,
            getConfigPath(),
            object : TypeToken<List<TemplateItem>>() {}.type
        )
        // If the config is missing, unreadable or empty, this returns without calling listener, so
        // the caller gets no callback.
        if (list.isNullOrEmpty()) {
            return
        }
        // Built-ins are stored before getAll, so the reported list includes them. If getAll yields
        // null, no callback is made.
        replaceAllBuiltin(list)
        getAll()?.let { listener?.onFinish(1, it) }
    }

    override fun loadNetworkData(category: String?, listener: OnLoadDataListener<TemplateItem>?) {
        GLog.d(TAG, "loadNetworkData, category=$category")
        // Without network permission the request is not sent, and the caller gets error 273.
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.e(TAG, "loadNetworkData, no network, return")
            listener?.onError(273)
            return
        }
        // Inside the delay window no request is made: stored items are read on a background thread
        // and reported with code 34.
        if (inDelayTime()) {
            object : AsyncDbCommand<List<TemplateItem>?>() {
                override fun doInBackground(): List<TemplateItem>? {
                    return getAll()
                }
            }.setResultCallback(object : DaoResultCallback<List<TemplateItem>?> {
                override fun onResult(items: List<TemplateItem>?) {
                    listener?.onFinish(34, items)
                }
            }).execute()
            GLog.d(TAG, "loadNetworkData inDelayTime")
            return
        }
        val param = TemplateByTagRequestParam()
        if (category != null) {
            param.category = category
        }

        // 获取网络请求时的密钥信息
        val keyInfo = AppsSecurityUtil.generateKey(OplusNetServiceManager.getInstance().getServerDataPubKey())
        if (keyInfo == null) {
            listener?.onError(270)
            return
        }
        val paramContent = JsonUtil.toJson(param)
        // The request parameters are sent as AES-encrypted JSON. keyInfo is also passed to the
        // request below.
        val paramBody = AppsAESUtil.encryptAsString(paramContent, keyInfo.aesKey)

        val ability = (ContextGetter.context.applicationContext as? GalleryApplication)?.
            getAppAbility(IDownloadAbility::class.java)
        // tag is null if the application is not a GalleryApplication, the download ability is
        // unavailable, or enqueue returns null. The ability is closed by use once enqueue returns.
        val tag = ability?.use { downloadAbility ->
            val request = GetThemeByTagRequest(
                ContextGetter.context,
                NetSendPrivacyPermissionRule(),
                keyInfo,
                paramBody
            )
            downloadAbility.enqueue(
                ContextGetter.context,
                request,
                object : AppResultCallback<OplusResponseData<TemplateByTagResponseBean>> {
                    override fun onFailed(code: Int, msg: String?) {
                        GLog.e(TAG, "onFailed code = $code, msg = $msg")
                        listener?.onError(code)
                    }

                    override fun onSuccess(data: OplusResponseData<TemplateByTagResponseBean>?) {
                        val totalVersion = data?.data?.totalVersion
                        // The stored total version is read first; it is replaced only after a
                        // successful sync.
                        val oldTotalVersion = getTotalVersion()

                        val templateList = data?.data?.templateList
                        GLog.d(TAG) {
                            "onSuccess, size=${templateList?.size}, totalVersion=$totalVersion," +
                                " currentTotalVersion=$oldTotalVersion, templateList=$templateList"
                        }
                        // When the server version equals the stored one, sync is skipped and the
                        // stored items are reported with code 0, then their icons are fetched. A
                        // null server version never matches, so the list is always synced in that
                        // case.
                        if (totalVersion != null && totalVersion == oldTotalVersion) {
                            GLog.d(TAG, "onSuccess, nothing need update!")
                            val allTemplate = getAll()
                            if (allTemplate != null) {
                                listener?.onFinish(0, allTemplate)
                                loadIcon(allTemplate, listener)
                            }
                            return
                        }
                        // A changed version without a list is reported as error 262.
                        if (templateList == null) {
                            listener?.onError(262)
                            return
                        }
                        // Each template's names are recorded in the personal-info table before the
                        // list is synced.
                        templateList.forEach {
                            PrivacyPersonalInfoTableHelper.insertPersonalInfoCollectionFileNameContentInIO(
                                it.zhName,
                                it.enName,
                                InsertFileNameContentType.TEMPLATE_RESOURCE
                            )
                        }
                        // sync returning 0 means success. Only then are the total version and
                        // delay time updated, so a failed sync is retried on the next call. For
                        // example, with server version 5 and stored version 4, a successful sync
                        // stores 5, and later calls that also see 5 skip the sync.
                        val syncResCode = sync(templateList)
                        if (syncResCode == 0) {
                            val allTemplates = getAll()
                            if (allTemplates != null) {
                                updateTotalVersion(totalVersion)
                                updateDelayTime()
                                listener?.onFinish(0, allTemplates)
                                loadIcon(allTemplates, listener)
                                return
                            }
                            // sync succeeded but no stored list could be read: error 261, and the
                            // version is left unchanged.
                            listener?.onError(261)
                            return
                        }
                        listener?.onError(syncResCode)
                    }
                }
            )
        }
        // No download ability or request tag: error -1. Callbacks only come from the enqueued
        // request.
        if (tag == null) {
            listener?.onError(-1)
            return
        }
    }

    /**
     * Builds storage items from the server list, numbering positions after the built-ins. For
     * example, with builtinSize 3 the first kept item gets position 3 and the next gets 4. Entries
     * with an empty templateId are dropped and use no position. An entry whose version matches the
     * stored item reuses that stored object, and only its position is changed.
     */
    override fun convert(templateList: List<TemplateByTagResponseBean.TemplateListBean>): List<TemplateItem> {
        val templates = templateList
        var position = resourceStorage.builtinSize
        GLog.d(TAG, "convert builtinSize = $position")
        if (position == 0) {
            GLog.e(TAG, "convert loadBuiltin maybe not yet called")
        }
        val result = templates.mapNotNull {
            if (TextUtils.isEmpty(it.templateId)) {
                GLog.e(TAG, "convert, sync templateId is null!")
                return@mapNotNull null
            }
            val nowItem = getItem(it.templateId) as TemplateItem?
            val newItem = TemplateItem()

            var templateItem: TemplateItem
            // A new template or a changed version produces a fresh item flagged newResource = 1,
            // with its download state starting empty.
            if (nowItem == null || it.version != nowItem.version) {
                newItem.newResource = 1
                // The resource counts as unchanged only if URL, hash and size all match an
                // existing item. For example, if the old state is 3, the resource matches and the
                // icon URL differs, the new state is 2 and the icon is downloaded again.
                if (TextUtils.equals(it.filePath, nowItem?.resourceUrl) &&
                    TextUtils.equals(it.fileHash, nowItem?.resourceHash) &&
                    ((nowItem != null) && it.fileSize == nowItem.resourceSize)
                ) {
                    // 资源未变化时保留已下载资源的状态位
                    newItem.downloadState = newItem.downloadState or (nowItem.downloadState and 2)
                    newItem.resourcePath = nowItem.resourcePath
                    // An unchanged resource also keeps its old newResource flag instead of being
                    // marked new.
                    newItem.newResource = nowItem.newResource
                }
                if (nowItem != null && TextUtils.equals(it.iconPath, nowItem.thumbnailUrl)) {
                    // 图标未变化时保留已下载图标的状态位
                    newItem.downloadState = newItem.downloadState or (1 and nowItem.downloadState)
                    newItem.thumbnailPath = nowItem.thumbnailPath
                }

                // templateId was checked as non-empty above, so the !! cannot fail here.
                newItem.templateId = it.templateId!!
                newItem.resourceHash = it.fileHash
                newItem.resourceSize = it.fileSize
                newItem.resourceUrl = it.filePath
                newItem.thumbnailUrl = it.iconPath
                newItem.zhName = it.zhName
                newItem.chName = it.chName
                newItem.enName = it.enName
                newItem.category = it.category
                newItem.builtin = if (it.isPreset) 1 else 0
                newItem.tag = it.tag
                newItem.updateTime = it.updateTime
                newItem.version = it.version
                // If several externalData entries have type "song", the last one's resourceID
                // becomes songId.
                it.externalData?.forEach { externalData ->
                    if (externalData.type.equals("song")) {
                        newItem.songId = externalData.resourceID
                    }
                }
                GLog.d(TAG, "convert, templateItem = $newItem")
                templateItem = newItem
            } else {
                GLog.d(TAG, "convert, version not change")
                templateItem = nowItem
            }
            templateItem.position = position
            position += 1
            templateItem
        }
        return result
    }

    /**
     * Deletes the icon and resource files of items that getItem no longer finds and that have any
     * download bit set. Items still in storage keep their files.
     */
    override fun clearFile(items: List<TemplateItem>) {
        val dbItems = items
        dbItems.forEach {
            if (getItem(it.templateId) == null && it.downloadState > 0) {
                FileOperationUtils.deleteFolderFile(it.thumbnailPath, true)
                FileOperationUtils.deleteFolderFile(it.resourcePath, true)
            }
        }
    }

    /**
     * With nothing queued for retry, this first calls cancelDownloadTask, which moves the
     * in-flight downloads into retryItemMap, so the loop below restarts them. loadFile accepts
     * them again because downloadItemMap was just cleared.
     */
    override fun retryDownload() {
        GLog.d(TAG, "retryDownload")
        if (retryItemMap.size <= 0) {
            cancelDownloadTask()
        }
        retryItemMap.forEach {
            loadFile(it.value.templateItem, it.value.onLoadFileListener)
        }
        retryItemMap.clear()
    }

    /**
     * Starts an icon download for each item. Both success and failure reach the caller as
     * onRefresh: the code from a finished download, or errCode together with the original item.
     */
    override fun loadIcon(items: List<TemplateItem>, listener: OnLoadDataListener<TemplateItem>?) {
        GLog.d(TAG, "loadIcon")
        items.forEach { templateItem ->
            loadIcon(templateItem, object : OnLoadFileListener<TemplateItem> {
                override fun onError(errCode: Int) {
                    listener?.onRefresh(errCode, templateItem)
                }

                override fun onFinish(code: Int, item: TemplateItem) {
                    listener?.onRefresh(code, item)
                }

                override fun onCancel() {}

                override fun onProgress(item: TemplateItem) {}
            })
        }
    }

    override fun loadIcon(item: TemplateItem, listener: OnLoadFileListener<TemplateItem>?) {
        // Items that need no icon download are skipped without any callback.
        if (!item.isNeedDownloadIcon()) {
            return
        }
        val url = item.thumbnailUrl
        if (TextUtils.isEmpty(url)) {
            GLog.e(TAG, "loadIcon templateId: " + item.templateId + " url is null!")
            listener?.onError(271)
            return
        }
        // The icon file is named by the MD5 of its URL, so the same URL always maps to the same
        // file under the template download folder.
        val fileName = EncryptUtils.encryptMD5ToString(url!!)
        val file = File(getDownloadPath("template"), fileName!!)
        GLog.d(TAG, "loadIcon, fileName = $fileName")
        downloadNormal(url, file.absolutePath, object : DownloadListener {
            override fun onProgress(progress: Int) {}
            override fun onFinish(code: Int, destFilePath: String) {
                GLog.d(TAG, "loadIcon.onFinish, code = $code")
                // The downloaded icon path is passed to TemplateLoadTask unchanged. Unlike
                // loadFile, nothing is unzipped.
                ResourceDatabaseHelper.getInstance()
                    .runInTransaction(TemplateLoadTask(this@TemplateResourceManager, item, listener, destFilePath, code, 1))
            }

            override fun onError(errCode: Int) {
                GLog.e(TAG, "loadIcon.onError, errCode = $errCode")
                listener?.onError(errCode)
            }
        })
    }

    override fun loadFile(item: TemplateItem, listener: OnLoadFileListener<TemplateItem>?) {
        // A second request for a template already downloading is ignored, and no callback is made
        // for it.
        if (downloadItemMap.containsKey(item.templateId)) {
            GLog.w(TAG, "loadFile, downloadItemMap contains " + item.templateId)
            return
        }
        // Already-downloaded resources finish at once with code 0, without any network access.
        if (!item.isNeedDownloadFile()) {
            GLog.d(TAG, "loadFile, item.isNeedDownloadFile = " + item.isNeedDownloadFile() + ", item = " + item)
            listener?.onFinish(0, item)
            return
        }

        val url = item.resourceUrl
        if (TextUtils.isEmpty(url)) {
            GLog.e(TAG, "loadFile templateId: " + item.templateId + " url is null!")
            listener?.onError(272)
            return
        }
        val fileName = EncryptUtils.encryptMD5ToString(url!!)
        // 缓存文件
        val downLoadFile = File(getDownloadPath("template"), fileName + "_tmp")
        val tag = downloadNormal(url, downLoadFile.absolutePath, object : DownloadListener {
            override fun onProgress(progress: Int) {
                // Progress is passed on only while some download is tracked. After a cancel clears
                // the map, late progress is dropped.
                if (downloadItemMap.size > 0) {
                    item.progress = progress
                    listener?.onProgress(item)
                }
            }

            override fun onFinish(code: Int, destFilePath: String) {
                // 下载完解压
                downloadItemMap.remove(item.templateId)
                // Drops the last four characters of destFilePath. If destFilePath is the "_tmp"
                // path above, for example ".../abc_tmp", the archive is unzipped into ".../abc".
                val modelDownloadFolderPath = destFilePath.substring(0, destFilePath.length - 4)
                try {
                    FileOperationUtils.unzipFolder(destFilePath, modelDownloadFolderPath)
                } catch (e: Exception) {
                    // An unzip failure is reported as error 264, and TemplateLoadTask is not run,
                    // so storage is not updated.
                    listener?.onError(264)
                    GLog.e(TAG, "loadFile: downloadNormal finish, unZipFolder exception", e)
                    return
                }
                ResourceDatabaseHelper.getInstance()
                    .runInTransaction(TemplateLoadTask(this@TemplateResourceManager, item, listener, modelDownloadFolderPath, code, 0))
            }

            override fun onError(errCode: Int) {
                listener?.onError(errCode)
                downloadItemMap.remove(item.templateId)
            }
        }, false)
        GLog.d(TAG, "loadFile, tag = $tag, item = $item")
        // The task is registered only after downloadNormal returns, with the returned tag, which
        // cancelDownloadTask and removeDownloadTask later pass to NetTaskManager.
        downloadItemMap[item.templateId] = DownloadItem(item, listener, tag)
    }
}
