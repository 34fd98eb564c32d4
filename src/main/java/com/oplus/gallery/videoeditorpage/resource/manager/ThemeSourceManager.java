/*
 * Keeps the video editor's theme table in step with both the app's assets and a remote template
 * list, and fetches each theme's icon and zip package. Built-in rows are seeded from an assets
 * JSON file. A network fetch is converted by localizeData into rows numbered after the built-in
 * ones; getCoveredEntity and removeInvalidEntity then drop rows and files the new list displaces.
 * Downloads go through downloadFile, which post-processes each finished file in a database
 * transaction before the caller's listener hears of it. All reads and writes go through the
 * inherited mTableHelper, cast to ThemeTableHelper. Memory themes and song-linked themes are
 * handed to MusicSourceManager.
 */
package com.oplus.gallery.videoeditorpage.resource.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.ThemeDownloadTask;
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback;
import com.oplus.gallery.videoeditorpage.resource.data.TemplateResponseBean;
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerProxy;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper;
import com.oplus.gallery.videoeditorpage.resource.room.helper.ThemeTableHelper;
import com.oplus.gallery.videoeditorpage.resource.util.AsyncDbCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are ThemeItem entities and the network payload is a list of TemplateListBean, which
 * localizeData turns into rows.
 */
public class ThemeSourceManager extends LocalSourceManager<ThemeItem, List<TemplateResponseBean.TemplateListBean>> {
    public static final String KEY_TEMPLATE_LAST_REQUEST_TIME = "key_template_last_request_time";

    public static final String ACTION_THEME_DOWNLOAD_STATE = "com.oplus.gallery.videoeditorpage.themeDownloadState";

    public static final String VIDEO_THEME_SUFFIX = ".theme";

    public static final String VIDEO_LIC_SUFFIX = ".lic";

    public static final String ASSETS_THEME_CONFIG = "videoeditor_theme_config.json";

    /**
     * Number of trailing characters that getVideoThemeLic cuts from a built-in source path before
     * appending the .lic suffix.
     */
    public static final int VIDEO_THEME_SUFFIX_LENGTH = 8;

    /**
     * A downloaded theme folder needs at least this many entries; only the first two listed
     * entries are checked for the theme and licence files.
     */
    public static final int VIDEO_THEME_SOURCE_FILE_NUM = 2;

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees a fully built object.
     */
    public static volatile ThemeSourceManager sInstance;

    public ThemeSourceManager() {
        // Hands the base class the preference key for the last request time and the broadcast
        // action used by sendBroadcast; the leading argument is passed unchanged.
        super(3, KEY_TEMPLATE_LAST_REQUEST_TIME, new ThemeTableHelper(),
                ACTION_THEME_DOWNLOAD_STATE);
    }

    /**
     * 获得主题管理类单例
     */
    public static ThemeSourceManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each building one.
        if (sInstance == null) {
            synchronized (ThemeSourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeSourceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据专辑ID获取主题
     *
     * @param albumId 专辑ID
     */
    @Nullable
    public ThemeItem getThemeEntity(int albumId) {
        // The cast holds because the constructor always passes a ThemeTableHelper. The id is
        // matched as a theme id, the same value downloadFile reads with getThemeId.
        return ((ThemeTableHelper) mTableHelper).getEntityByResourceId(albumId);
    }

    /**
     * 根据主题路径获取主题
     *
     * @param path 主题路径
     */
    @Nullable
    public ThemeItem getThemeByPath(String path) {
        return ((ThemeTableHelper) mTableHelper).getThemeByPath(path);
    }

    /**
     * 根据歌曲ID获取主题
     *
     * @param songId 歌曲id
     */
    @Nullable
    public ThemeItem getThemeBySongId(int songId) {
        return ((ThemeTableHelper) mTableHelper).getItemBySongId(songId);
    }

    /**
     * 检查应用内部的默认资源
     *
     * @param needClearDownload 是否在清除下载后恢复默认资源
     * @return 结果
     */
    @Override
    public boolean checkBuiltinItem(boolean needClearDownload) {
        GLog.d("Memories.ThemeSourceManager", "[checkBuiltinItem]  " + needClearDownload + "; size : " + mTableHelper.getAllBuiltinSize());
        // When the base class does not allow updating from built-in data, this returns success and
        // leaves the table untouched.
        if (!permitUpdateFromBuiltin()) {
            GLog.d("Memories.ThemeSourceManager", "[checkBuiltinItem] permitUpdateFromBuiltin  true");
            return true;
        }
        int size = mTableHelper.getAllBuiltinSize();
        // Reseeding happens only when the caller asks for it or no built-in rows exist; otherwise
        // the method returns true without parsing anything.
        if (needClearDownload || size <= 0) {
            Context context = ContextGetter.context;
            List<ThemeItem> themeItems = null;
            if (context == null) {
                GLog.e("Memories.ThemeSourceManager", "context is null");
            } else {
                // The anonymous TypeToken subclass keeps the generic type List<ThemeItem> at
                // runtime, so Gson can build a typed list from the asset file.
                themeItems = parseConfig(context, ASSETS_THEME_CONFIG,
                        new TypeToken<List<ThemeItem>>() {
                        }.getType());
            }
            if (themeItems != null) {
                if (themeItems.size() > 0) {
                    // Old built-in rows are cleared first, so a reseed replaces them rather than
                    // adding copies. The request interval is reset before the insert result is
                    // checked, so it is reset even when the insert fails.
                    mTableHelper.clearBuiltin();
                    List<Long> idList = mTableHelper.insertAll(themeItems);
                    resetRequestInterval();
                    // A null id list counts as failure. An empty parsed list returns false at the
                    // branch below without clearing anything.
                    if (idList != null) {
                        return true;
                    } else {
                        GLog.e("Memories.ThemeSourceManager", "checkBuiltinItem insertAll failed!");
                        return false;
                    }
                } else {
                    GLog.e("Memories.ThemeSourceManager", "checkBuiltinItem parseConfig failed!");
                    return false;
                }
            } else {
                GLog.d("Memories.ThemeSourceManager", "[checkBuiltinItem] items is null");
                return false;
            }
        }
        return true;
    }

    /**
     * Type 1 fetches the thumbnail and type 2 fetches the zip package. Returns the task id from
     * downloadNormal, or null when no download was started. In every null-return case the listener
     * is told why through onError or onFinish.
     */
    @Override
    public String downloadFile(ThemeItem currentEntity, int useType,
            DownloadListener downloadListener, boolean needShare) {
        if (currentEntity == null) {
            GLog.e("Memories.ThemeSourceManager", "musicEntity is null!");
            if (downloadListener != null) {
                downloadListener.onError(267);
            }
            return null;
        }
        int themeId = currentEntity.getThemeId();
        // A negative stored state aborts with code 263, the same code used later when the row has
        // vanished by the time a zip finishes.
        int entityDownloadState = mTableHelper.getDownloadState(currentEntity.getThemeId());
        if (entityDownloadState < 0) {
            if (downloadListener != null) {
                downloadListener.onError(263);
            }
            return null;
        } else if (!currentEntity.isNeedDownload(entityDownloadState, useType)) {
            String existPath = useType == 1 ? currentEntity.getThumbnailPath() : currentEntity.getSourcePath();
            if (downloadListener != null) {
                downloadListener.onFinish(36, existPath);
            }
            return null;
        } else {
            String currentUrl = "";
            if (useType == 1) {
                currentUrl = currentEntity.getThumbnailUrl();
            } else if (useType == 2) {
                currentUrl = currentEntity.getZipUrl();
            } else {
                GLog.e("Memories.ThemeSourceManager", "Error downloadFile type = " + useType);
                if (downloadListener != null) {
                    downloadListener.onError(262);
                }
                return null;
            }
            // The file name is the MD5 of the URL, so the same URL always maps to the same file in
            // the template download directory. The zip gets a _tmp suffix so the unzip folder can
            // be derived by stripping it. For example, a hash h downloads to .../h_tmp and
            // extracts into .../h.
            String md5Url = EncryptUtils.encryptMD5ToString(currentUrl);
            if (useType == 2) {
                md5Url = md5Url + "_tmp";
            }
            String destFilePath = new File(getDownloadPath("template"), md5Url).getAbsolutePath();
            // The wrapper passes progress and errors straight through. onFinish first checks the
            // file and records it in the database, and forwards completion only if that step
            // succeeds.
            return downloadNormal(currentUrl, destFilePath, new DownloadListener() {
                @Override
                public void onProgress(int percent) {
                    if (downloadListener != null) {
                        downloadListener.onProgress(percent);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    GLog.e("Memories.ThemeSourceManager", "downloadNormal File errCode = " + errorCode);
                    if (downloadListener != null) {
                        downloadListener.onError(errorCode);
                    }
                }

                @Override
                public void onFinish(int resultMessage, String themePath) {
                    // A finished download with no file on disk is turned into error 265 instead of
                    // completion.
                    if (!FileOperationUtils.isFileExist(themePath)) {
                        GLog.e("Memories.ThemeSourceManager", "downloadNormal destFilePath is invalid!");
                        if (downloadListener != null) {
                            downloadListener.onError(265);
                        }
                        return;
                    }
                    boolean onFinishValid = true;
                    if (useType == 1) {
                        // The thumbnail path is recorded through ThemeDownloadTask inside a
                        // database transaction, with 0 as the last argument; the zip branch passes
                        // 1. A null result counts as failure through Boolean.TRUE.equals.
                        Boolean result = (Boolean) ResourceDatabaseHelper.getInstance().runInTransaction(
                                new ThemeDownloadTask(ThemeSourceManager.this, themeId, downloadListener, themePath,
                                        0));
                        onFinishValid = Boolean.TRUE.equals(result);
                    } else if (useType == 2) {
                        // Starts false, so a missing row or a failed extraction suppresses the
                        // final onFinish. Those two paths report their own errors, 263 and 264.
                        onFinishValid = false;
                        ThemeItem themeItem = ((ThemeTableHelper) mTableHelper).getEntityByResourceId(themeId);
                        if (themeItem == null) {
                            if (downloadListener != null) {
                                downloadListener.onError(263);
                            }
                        } else {
                            File zipFile = new File(themePath);
                            GLog.d("Memories.ThemeSourceManager",
                                    "updateDownloadZipState: ThemeItem = " + themeItem);
                            // 去掉临时文件名末尾的 "_tmp" 作为解压目录
                            String unzipPath = themePath.substring(0, themePath.length() - 4);
                            // Set only after unzipFolder returns, so the transaction below runs
                            // only for a complete extraction.
                            boolean unzipped = false;
                            try {
                                FileOperationUtils.unzipFolder(themePath, unzipPath);
                                unzipped = true;
                            } catch (Exception exception) {
                                if (downloadListener != null) {
                                    downloadListener.onError(264);
                                }
                                GLog.e("Memories.ThemeSourceManager",
                                        "updateDownloadZipState: downloadNormal finish, unZipFolder exception", exception);
                            } finally {
                                // The temporary zip is deleted whether or not extraction
                                // succeeded. On failure this runs after error 264 has been sent.
                                zipFile.delete();
                            }
                            if (unzipped) {
                                // Records the extracted folder, not the zip path, as the theme's
                                // source. Later readers such as getVideoThemeFile therefore expect
                                // a directory.
                                Boolean result = (Boolean) ResourceDatabaseHelper.getInstance().runInTransaction(
                                        new ThemeDownloadTask(ThemeSourceManager.this, themeId, downloadListener,
                                                unzipPath, 1));
                                onFinishValid = Boolean.TRUE.equals(result);
                            }
                        }
                    }
                    // Completion is forwarded with the original result code and downloaded path,
                    // and only when the post-processing above reported success.
                    if (onFinishValid && downloadListener != null) {
                        downloadListener.onFinish(resultMessage, themePath);
                    }
                }
            }, needShare);
        }
    }

    /**
     * 手动下载主题
     *
     * @param currentEntity 主题类
     * @return 任务ID
     */
    @Nullable
    public String manualDownloadTheme(ThemeItem currentEntity) {
        // Manual downloads are tagged with source 4.
        return startThemeDownload(currentEntity, 4);
    }

    /**
     * 下载主题
     *
     * @param currentEntity 主题类
     * @param source 主题下载来源
     * @return 任务ID
     */
    @Nullable
    public final String startThemeDownload(ThemeItem currentEntity, int source) {
        // With no entity there is no theme id, so the failure is broadcast with -1.
        if (currentEntity == null) {
            sendBroadcast(4, 267, -1);
            return null;
        }
        final int themeId = currentEntity.getThemeId();
        // The source is recorded before the queue check, so even a rejected duplicate request
        // updates it. Source 8, used by retries, skips the check entirely.
        changeSource(themeId, source);
        if (source != 8 && isDownloadingStateInQueue(themeId)) {
            // A theme already downloading is not queued again. Code 35 is broadcast and null is
            // returned.
            sendBroadcast(1, 35, themeId);
            return null;
        }
        // Clears mProgressLock and broadcasts 0 percent before the download starts.
        mProgressLock = false;
        sendDownloadProgress(themeId, 0);
        return downloadFile(currentEntity, 2, new DownloadListener() {
            @Override
            public void onFinish(int responseCode, String themePath) {
                GLog.d("Memories.ThemeSourceManager", "downloadTheme onFinish " + themePath);
                // A plain 0 is broadcast as 33. Other codes pass through unchanged, such as the 36
                // downloadFile reports when the package is already present.
                if (responseCode == 0) {
                    responseCode = 33;
                }
                sendBroadcast(2, responseCode, themeId);
            }

            @Override
            public void onError(int errorCode) {
                GLog.d("Memories.ThemeSourceManager", "downloadZip onError errCode = " + errorCode);
                // Every failure, including the post-processing errors raised inside downloadFile,
                // is broadcast with state 4 and the theme id.
                sendBroadcast(4, errorCode, themeId);
            }

            @Override
            public void onProgress(int percent) {
                sendDownloadProgress(themeId, percent);
            }
        }, true);
    }

    @Override
    public void checkIcon(OnLoadingListener listener) {
        GLog.d("Memories.ThemeSourceManager", "checkIcon begin");
        // The proxy accepts a null listener; every outcome below is reported through it.
        OnLoadingListenerProxy<ThemeItem> proxy = new OnLoadingListenerProxy<>(listener);
        List<ThemeItem> noIconEntityList = ((ThemeTableHelper) mTableHelper).getNoIconEntityList();
        // A null list means the query failed (code 261). An empty list returns quietly with no
        // callback at all.
        if (noIconEntityList == null) {
            GLog.e("Memories.ThemeSourceManager", "getNoIconEntityList failed!");
            proxy.onLoadingError(261);
            return;
        }
        if (noIconEntityList.size() == 0) {
            GLog.d("Memories.ThemeSourceManager", "there is no entity without icon!");
            return;
        }
        GLog.d("Memories.ThemeSourceManager", "noIconEntityList = " + noIconEntityList);
        for (ThemeItem entity : noIconEntityList) {
            final int themeId = entity.getThemeId();
            // One icon download starts per row, without waiting for the previous one. Each
            // callback re-reads the row by id so the listener sees it as updated by the
            // transaction, or null if it has gone.
            downloadFile(entity, 1, new DownloadListener() {
                @Override
                public void onFinish(int responseCode, String iconPath) {
                    ThemeItem themeItem = ((ThemeTableHelper) mTableHelper).getEntityByResourceId(themeId);
                    proxy.onIconDownloadFinish(themeItem);
                }

                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onError(int errorCode) {
                    GLog.e("Memories.ThemeSourceManager", "downloadFile Icon errCode = " + errorCode);
                    ThemeItem themeItem = ((ThemeTableHelper) mTableHelper).getEntityByResourceId(themeId);
                    proxy.onIconDownloadError(errorCode, themeItem);
                }
            }, true);
        }
    }

    /**
     * 下发RequestNetworkResource网络请求
     *
     * @param listener 回调异步逻辑处理
     * @param needCheckIcon 是否需要下发Icon
     * @param bypassInterval 是否绕过请求间隔
     * @return 任务ID
     */
    @Override
    @Nullable
    public String requestNetworkResource(@Nullable final OnLoadingListener listener,
            final boolean needCheckIcon, final boolean bypassInterval) {
        GLog.d("Memories.ThemeSourceManager", "requestNetworkResource");
        // Checks run in this order: download permission (268), the open network switch (273), the
        // request interval, and the download ability (-1). Each failure returns null before any
        // request is sent.
        final OnLoadingListenerProxy<ThemeItem> proxy = new OnLoadingListenerProxy<>(listener);
        if (!permitUpdateFromDownload()) {
            proxy.onLoadingError(268);
            return null;
        }
        boolean osCacheSwitch = NetworkPermissionManager.isUseOpenNetwork();
        if (!osCacheSwitch) {
            proxy.onLoadingError(273);
            return null;
        }
        if (!bypassInterval && isInRequestInterval()) {
            GLog.d("Memories.ThemeSourceManager", "requestNetworkResource, at intervals");
            // Inside the interval, no request is made: the stored rows are loaded off the caller's
            // thread and delivered with code 34. Null is returned because no task exists.
            new AsyncDbCommand() {
                @Nullable
                @Override
                public Object doInBackground() {
                    return getResourceLists();
                }
            }.setResultCallback(new DaoResultCallback() {
                @Override
                public void onResult(@Nullable Object data) {
                    List<ThemeItem> themeItems = (List<ThemeItem>) data;
                    proxy.onLoadingFinish(34, themeItems);
                }
            }).execute();
            return null;
        }
        // Assumes ContextGetter.context is the GalleryApplication instance; the cast fails
        // otherwise.
        IDownloadAbility iDownloadAbility =
                ((GalleryApplication) ContextGetter.context).getAppAbility(IDownloadAbility.class);
        if (iDownloadAbility == null) {
            proxy.onLoadingError(-1);
            return null;
        }
        // Returns the task id at once. The callbacks below run later, when the request completes.
        String taskId = iDownloadAbility.enqueue(ContextGetter.context,
                new GetThemeRequest(ContextGetter.context, new NetSendPrivacyPermissionRule()), new AppResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        OplusResponseData responseData = (OplusResponseData) obj;
                        GLog.d("Memories.ThemeSourceManager", "onSuccess, requestNetworkResource ");
                        if (responseData == null || responseData.getData() == null) {
                            GLog.e("Memories.ThemeSourceManager", "onSuccess, OplusResponseData is null");
                            proxy.onLoadingError(257);
                            return;
                        }
                        List<TemplateResponseBean.TemplateListBean> templateListData =
                                ((TemplateResponseBean) responseData.getData()).getTemplateList();
                        if (templateListData == null) {
                            GLog.e("Memories.ThemeSourceManager", "onSuccess, templateList is null");
                            proxy.onLoadingError(257);
                            return;
                        }
                        // Each template is passed through ActionConsumer.templateSourcePrivacy
                        // before any of it is stored.
                        templateListData.forEach(ActionConsumer.templateSourcePrivacy);
                        GLog.d("Memories.ThemeSourceManager", "onSuccess, templateList.size=" + templateListData.size());
                        // Network rows are numbered after the built-in ones, so the expected table
                        // size is the template count plus the built-in count. For example, 5
                        // built-in rows and 10 templates give newSize 15, and the templates take
                        // positions 6 to 15.
                        int builtinSize = mTableHelper.getAllBuiltinSize();
                        if (builtinSize == 0) {
                            GLog.d("Memories.ThemeSourceManager", "onSuccess, checkBuiltin maybe not yet called");
                        }
                        int newSize = templateListData.size() + builtinSize;
                        int oldSize = mTableHelper.getAllResourceSize();
                        GLog.d("Memories.ThemeSourceManager",
                                "onSuccess, newSize = " + newSize + " , oldSize = " + oldSize);
                        List<ThemeItem> templateEntityList =
                                localizeData(templateListData, builtinSize);
                        GLog.d("Memories.ThemeSourceManager", "onSuccess, templateEntityList = " + templateEntityList);
                        // An empty list means every template matched its stored row at the same
                        // position with the same update time. The only change left is trimming
                        // rows beyond newSize, when the old table was larger.
                        if (templateEntityList == null || templateEntityList.size() == 0) {
                            GLog.d("Memories.ThemeSourceManager", "onSuccess, There is no need to update.");
                            if (oldSize > newSize) {
                                removeInvalidEntity(null, newSize);
                            } else {
                                GLog.d("Memories.ThemeSourceManager", "onSuccess, And size is no change.");
                            }
                            updateRequestInterval();
                            proxy.onLoadingFinish(33, getResourceLists());
                            if (needCheckIcon) {
                                checkIcon(listener);
                            }
                            return;
                        }
                        // Computed before insertAll so it reads the rows that held those positions
                        // before the write.
                        List<ThemeItem> coveredEntityList = getCoveredEntity(templateEntityList, oldSize);
                        GLog.d("Memories.ThemeSourceManager", "onSuccess, coveredEntityList = " + coveredEntityList);
                        List<Long> idList = mTableHelper.insertAll(templateEntityList);
                        // On a failed write the method stops with 259. No files are deleted and
                        // the request interval is not updated.
                        if (idList == null) {
                            GLog.e("Memories.ThemeSourceManager", "onSuccess, requestNetworkResource database update failed!");
                            proxy.onLoadingError(259);
                            return;
                        }
                        // Rows beyond newSize are removed, and files of displaced rows are deleted
                        // only if their theme id no longer exists in the table.
                        removeInvalidEntity(coveredEntityList, newSize);
                        updateRequestInterval();
                        proxy.onLoadingFinish(33, getResourceLists());
                        if (needCheckIcon) {
                            checkIcon(listener);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        GLog.e("Memories.ThemeSourceManager", "onFailed, code = " + errorCode + " , msg = " + msg);
                        proxy.onLoadingError(errorCode);
                    }
                });
        // The ability is closed right after enqueueing, before the callbacks run.
        iDownloadAbility.close();
        return taskId;
    }

    @Override
    public List<ThemeItem> localizeData(List<TemplateResponseBean.TemplateListBean> templateListBean,
            int builtinSize) {
        if (templateListBean == null) {
            GLog.e("Memories.ThemeSourceManager", "templateListBean is null");
            return null;
        }
        List<ThemeItem> templateEntityList = new ArrayList<>();
        int pos = builtinSize;
        for (TemplateResponseBean.TemplateListBean templateBean : templateListBean) {
            GLog.d("Memories.ThemeSourceManager", "templateBean = " + templateBean);
            // pos is incremented before use, so the first template gets builtinSize + 1.
            pos++;
            ThemeItem currentEntity = new ThemeItem();
            ThemeItem oldEntity = ((ThemeTableHelper) mTableHelper)
                    .getEntityByResourceId(templateBean.getTemplateId());
            if (oldEntity != null) {
                GLog.d("Memories.ThemeSourceManager", "oldEntity = " + oldEntity);
                int oldDownloadState = oldEntity.getDownloadState();
                String oldUpdateTime = oldEntity.getUpdateTime();
                String updateTime = templateBean.getUpdateTime();
                // Same update time: a moved template keeps its stored paths and state, so nothing
                // is fetched again. An unmoved one is skipped entirely.
                if (TextUtils.equals(updateTime, oldUpdateTime)) {
                    if (pos != oldEntity.getPosition()) {
                        currentEntity.setThumbnailPath(oldEntity.getThumbnailPath());
                        currentEntity.setDownloadState(oldEntity.getDownloadState());
                        currentEntity.setSourcePath(oldEntity.getSourcePath());
                    } else {
                        continue;
                    }
                } else if (oldEntity.isDefaultIcon()) {
                    currentEntity.setThumbnailPath(oldEntity.getThumbnailPath());
                    currentEntity.setSourcePath(oldEntity.getSourcePath());
                    currentEntity.setDownloadState(oldDownloadState);
                } else {
                    // Otherwise the state is rebuilt bit by bit: 1 keeps the icon and 2 keeps the
                    // package. Each is kept only when its URL is unchanged and the file needs no
                    // download. For example, same icon URL with icon present but a new zip URL
                    // gives state 1, with no source path, so the package is fetched again.
                    String oldIconUrl = oldEntity.getThumbnailUrl();
                    String oldZipUrl = oldEntity.getZipUrl();
                    int newDownloadState = 0;

                    if (TextUtils.equals(oldIconUrl, templateBean.getIconPath())
                            && !oldEntity.isNeedDownloadIcon()) {
                        currentEntity.setThumbnailPath(oldEntity.getThumbnailPath());
                        newDownloadState = newDownloadState | 1;
                    }
                    if (TextUtils.equals(oldZipUrl, templateBean.getZipPath())
                            && !oldEntity.isNeedDownloadFile()) {
                        currentEntity.setSourcePath(oldEntity.getSourcePath());
                        newDownloadState = newDownloadState | 2;
                    }
                    currentEntity.setDownloadState(newDownloadState);
                }
            } else {
                // A template never stored before starts with nothing downloaded.
                currentEntity.setDownloadState(0);
            }
            currentEntity.setPosition(pos);
            currentEntity.setThemeId(templateBean.getTemplateId());
            currentEntity.setZhName(templateBean.getTemplateName());
            currentEntity.setChName(templateBean.getChName());
            currentEntity.setEnName(templateBean.getEnName());
            // A template is flagged as a memory theme when its category is exactly "memory";
            // retryDownloadTheme uses this flag to pick the download route.
            currentEntity.setIsMemoryTheme(TextUtils.equals(templateBean.getCategory(),
                    "memory"));
            currentEntity.setSongId(templateBean.getSongId());
            currentEntity.setThumbnailUrl(templateBean.getIconPath());
            currentEntity.setZipUrl(templateBean.getZipPath());
            currentEntity.setUpdateTime(templateBean.getUpdateTime());
            // Rows built from the network are never built-in, which keeps clearBuiltin in
            // checkBuiltinItem from touching them.
            currentEntity.setIsBuiltin(false);
            GLog.d("Memories.ThemeSourceManager", "currentEntity = " + currentEntity);
            templateEntityList.add(currentEntity);
        }
        return templateEntityList;
    }

    @Override
    public List<ThemeItem> getCoveredEntity(List<ThemeItem> entityList,
            int oldSize) {
        if (entityList == null) {
            return new ArrayList<>();
        }
        List<ThemeItem> coveredEntityList = new ArrayList<>();
        for (ThemeItem entity : entityList) {
            int pos = entity.getPosition();
            if (pos > oldSize) {
                continue;
            }
            ThemeItem oldEntity = ((ThemeTableHelper) mTableHelper).getEntityByPosition(pos);
            if (oldEntity != null && oldEntity.getDownloadState() > 0) {
                coveredEntityList.add(oldEntity);
            }
        }
        return coveredEntityList;
    }

    @Override
    public List<ThemeItem> removeInvalidEntity(List<ThemeItem> coveredEntityList,
            int newSize) {
        // Deletes the files of every row the helper reports as invalid for newSize, then the rows.
        // Returns every entity whose files were deleted.
        List<ThemeItem> allInvalidEntity = ((ThemeTableHelper) mTableHelper)
                .getInvalidEntityList(newSize);
        List<ThemeItem> successEntityList = new ArrayList<>();
        // 先删除绝对无效的资源
        if (allInvalidEntity != null) {
            for (ThemeItem invalidEntity : allInvalidEntity) {
                FileOperationUtils.deleteFolderFile(invalidEntity.getThumbnailPath(), true);
                FileOperationUtils.deleteFolderFile(invalidEntity.getSourcePath(), true);
                successEntityList.add(invalidEntity);
            }
            // Rows are deleted only after their paths have been read and their files removed.
            mTableHelper.deleteInvalidEntity(newSize);
        }
        if (coveredEntityList == null) {
            return successEntityList;
        }
        if (coveredEntityList.size() == 0) {
            return successEntityList;
        }
        // 删除被覆盖的原有无效资源
        for (ThemeItem entity : coveredEntityList) {
            // A displaced row counts as stale only when its theme id no longer exists. If the
            // theme just moved to another position, its row survives and its files are kept.
            ThemeItem nowEntity =
                    ((ThemeTableHelper) mTableHelper).getEntityByResourceId(entity.getThemeId());
            GLog.d("Memories.ThemeSourceManager", "nowEntity = " + nowEntity);
            if (nowEntity == null) {
                FileOperationUtils.deleteFolderFile(entity.getThumbnailPath(), true);
                FileOperationUtils.deleteFolderFile(entity.getSourcePath(), true);
                successEntityList.add(entity);
            }
        }
        return successEntityList;
    }

    @Nullable
    public String downloadMemoriesTheme(ThemeItem currentEntity, int source) {
        if (currentEntity == null) {
            sendBroadcast(4, 267, -1);
            return null;
        }
        changeSource(currentEntity.getThemeId(), source);
        final MusicItem musicEntity =
                MusicSourceManager.getInstance().getMusic(currentEntity.getSongId());
        if (musicEntity == null) {
            sendBroadcast(4, 269, currentEntity.getThemeId());
            return null;
        }
        return MusicSourceManager.getInstance().downloadMusicByTheme(musicEntity, source);
    }

    @Nullable
    public String downloadThemeByMusicId(int currentResourceId) {
        ThemeItem themeEntity = getThemeBySongId(currentResourceId);
        if (themeEntity == null) {
            sendBroadcast(4, 267, -1);
            return null;
        }
        return startThemeDownload(themeEntity, getSource(themeEntity.getThemeId()));
    }

    @Override
    @NonNull
    public List<ThemeItem> getResourceLists() {
        return ((ThemeTableHelper) mTableHelper).getAll();
    }

    public List<ThemeItem> queryAllMemoriesTheme() {
        return ((ThemeTableHelper) mTableHelper).queryAllMemoriesTheme();
    }

    public List<ThemeItem> queryAllVideoTheme() {
        return ((ThemeTableHelper) mTableHelper).queryAllVideoTheme();
    }

    public List<ThemeItem> queryEnableMemoriesTheme() {
        return ((ThemeTableHelper) mTableHelper).queryEnableMemoriesTheme();
    }

    public List<ThemeItem> queryIconExistedMemoriesTheme() {
        return ((ThemeTableHelper) mTableHelper).queryIconExistedMemoriesTheme();
    }

    public List<ThemeItem> queryNeedDownloadMemoriesTheme() {
        return ((ThemeTableHelper) mTableHelper).queryNeedDownloadMemoriesTheme();
    }

    /**
     * Builds a placeholder "none" theme that is never written to the table. It has state 3, both
     * bits set as in localizeData, and an empty source path. Its thumbnail is a resource name
     * rather than a file path.
     */
    public ThemeItem getNoneThemeItem() {
        ThemeItem item = new ThemeItem();
        String noneVideoThemeName =
                ContextGetter.context.getResources().getString(R.string.videoeditor_editor_text_video_none);
        item.setEnName(noneVideoThemeName);
        item.setChName(noneVideoThemeName);
        item.setZhName(noneVideoThemeName);
        item.setIsBuiltin(true);
        item.setThumbnailPath("videoeditor_video_editor_music_none");
        item.setDownloadState(3);
        item.setSourcePath("");
        return item;
    }

    /**
     * Returns -1 when either the theme or its song row is missing.
     */
    public int getMusicIdByThemeId(int albumId) {
        ThemeItem theme = getThemeEntity(albumId);

        if (theme == null) {
            return -1;
        }

        // -1表示无对应Music数据
        MusicItem musicItem = MusicSourceManager.getInstance().getMusic(theme.getSongId());
        if (musicItem == null) {
            return -1;
        }
        return musicItem.getMusicId();
    }

    @Override
    public void retryDownload() {
        GLog.d("Memories.ThemeSourceManager", "retryDownload");
        // 重试拉Music
        GLog.d("Memories.ThemeSourceManager", "retryDownloadFromMusic");
        List<Integer> themeIds = MusicSourceManager.getInstance().getNeedRetryItem();
        if (themeIds != null) {
            List<Integer> themeIdList = new ArrayList<>(themeIds);
            for (int themeId : themeIdList) {
                // Ids from the music manager are looked up with getThemeBySongId and compared with
                // the music manager's auto-download id.
                ThemeItem themeItem = getThemeBySongId(themeId);
                if (themeItem == null) {
                    continue;
                }
                int autoDownloadByMusicId = MusicSourceManager.getInstance().getAutoDownloadId();
                if (autoDownloadByMusicId != themeId) {
                    retryDownloadTheme(themeItem);
                }
            }
        }

        // 重试拉主题
        List<Integer> albumIdList = getNeedRetryItem();
        if (albumIdList == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>(albumIdList);
        for (int albumId : ids) {
            ThemeItem item = getThemeEntity(albumId);
            if (item == null) {
                continue;
            }
            // Here ids are theme ids, compared with this manager's own auto-download id.
            int autoDownloadByThemeId = mAutoDownloadResourceId;
            if (autoDownloadByThemeId != albumId) {
                retryDownloadTheme(item);
            }
        }
    }

    @Nullable
    public String retryDownloadTheme(ThemeItem currentEntity) {
        if (currentEntity == null) {
            sendBroadcast(4, 267, -1);
            return null;
        }
        if (currentEntity.isMemoryTheme()) {
            return downloadMemoriesTheme(currentEntity, 8);
        } else {
            return startThemeDownload(currentEntity, 8);
        }
    }

    /**
     * A built-in theme's source path is the theme file itself. A downloaded one is a folder: if
     * the first listed entry's name contains .theme it is chosen, otherwise the second. Returns ""
     * when the path is empty or the folder holds fewer than two entries. For example, a folder
     * listing x.lic then x.theme yields x.theme.
     */
    public static String getVideoThemeFile(ThemeItem videoTheme) {
        if (videoTheme == null) {
            return "";
        }

        if (videoTheme.isBuiltin()) {
            return videoTheme.getSourcePath();
        } else {
            String videoThemePath = "";
            if (!TextUtils.isEmpty(videoTheme.getSourcePath())) {
                File themePath = new File(videoTheme.getSourcePath());
                File[] videoThemeSourceFileList = themePath.listFiles();
                if (videoThemeSourceFileList != null && videoThemeSourceFileList.length >= VIDEO_THEME_SOURCE_FILE_NUM) {
                    videoThemePath = videoThemeSourceFileList[0].getName().contains(ThemeSourceManager.VIDEO_THEME_SUFFIX) ?
                            videoThemeSourceFileList[0].getAbsolutePath() : videoThemeSourceFileList[1].getAbsolutePath();
                } else {
                    GLog.d("Memories.ThemeSourceManager", "getVideoThemeFileArray, source file is empty");
                }
            }
            return videoThemePath;
        }
    }

    /**
     * Mirrors getVideoThemeFile for the licence. A downloaded theme's licence is whichever of the
     * first two entries has .lic in its name, or the second when the first does not. Returns null
     * when the folder listing fails or is short, and "" for an empty path or a null theme.
     */
    public static String getVideoThemeLic(ThemeItem videoTheme) {
        if (videoTheme == null) {
            return "";
        }

        if (videoTheme.isBuiltin()) {
            if (!TextUtils.isEmpty(videoTheme.getSourcePath())) {
                // The path must be at least VIDEO_THEME_SUFFIX_LENGTH characters long, or
                // substring throws. A built-in row with an empty path falls through to the final
                // "".
                return videoTheme.getSourcePath().substring(0, videoTheme.getSourcePath().length() - VIDEO_THEME_SUFFIX_LENGTH) + VIDEO_LIC_SUFFIX;
            }
        } else {
            String videoThemeLic = "";
            if (!TextUtils.isEmpty(videoTheme.getSourcePath())) {
                File themePath = new File(videoTheme.getSourcePath());
                File[] videoThemeSourceFileList = themePath.listFiles();
                if (videoThemeSourceFileList != null && videoThemeSourceFileList.length >= VIDEO_THEME_SOURCE_FILE_NUM) {
                    videoThemeLic = videoThemeSourceFileList[0].getName().contains(ThemeSourceManager.VIDEO_LIC_SUFFIX) ?
                            videoThemeSourceFileList[0].getAbsolutePath() : videoThemeSourceFileList[1].getAbsolutePath();
                } else {
                    GLog.d("Memories.ThemeSourceManager", "getVideoThemeLicArray, source file is empty");
                    // Null here, unlike the "" returned for an empty path, marks a folder that
                    // could not supply two entries.
                    videoThemeLic = null;
                }
            }
            return videoThemeLic;
        }
        return "";
    }
}
