/*
 * Keeps the video editor's music catalogue in a database table, fetches and stores music files,
 * and reports download state through broadcasts and loading listeners. Builtin entries come from a
 * JSON config in assets and are written by checkBuiltinItem. Network entries come from a song-list
 * request in requestNetworkResource, are turned into MusicItem rows by localizeData, and are
 * positioned after the builtin rows. Rows whose positions were overwritten are found by
 * getCoveredEntity and cleaned up by removeInvalidEntity. Icons and zipped song files are fetched
 * by downloadFile, which unzips archives and records the result in a database transaction. The
 * methods share the inherited mTableHelper, the request-interval bookkeeping and mProgressLock.
 */
package com.oplus.gallery.videoeditorpage.resource.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MusicResourceCallable;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData;
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.resource.callback.DaoResultCallback;
import com.oplus.gallery.videoeditorpage.resource.data.MusicResponseBean;
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerProxy;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.helper.MusicTableHelper;
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper;
import com.oplus.gallery.videoeditorpage.resource.util.AsyncDbCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton-style manager over the music table. Items are MusicItem rows, and the network payload
 * is a list of SongListBean.
 */
public class MusicSourceManager extends LocalSourceManager<MusicItem, List<MusicResponseBean.SongListBean>> {
    private static final String TAG = "Memories.MusicSourceManager";

    public static final String ACTION_MUSIC_DOWNLOAD_STATE = "com.oplus.gallery.videoeditorpage.musicDownloadState";

    public static final String ASSETS_MUSIC_CONFIG = "videoeditor_music_config.json";

    public static final String ASSETS_MUSIC_PATH = "assets:/music/";

    public static final String MUSIC_LOCAL = "local";

    public static final String MUSIC_NONE = "None";

    public static final int MUSIC_SOURCE_FILE_NUM = 1;

    public static final String MUSIC_SUFFIX = ".m4a";

    public static final String RESOURCE_MUSIC_DIRECTORY = "music";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed manager.
     */
    public static volatile MusicSourceManager instance;

    public MusicSourceManager() {
        // Gives the base class the preference key for the last request time, a new
        // MusicTableHelper and the broadcast action. The methods below cast mTableHelper to
        // MusicTableHelper to reach its music-specific queries.
        super(3, "key_music_last_request_time", new MusicTableHelper(), ACTION_MUSIC_DOWNLOAD_STATE);
    }

    /**
     * Returns the absolute path of the first file, in listFiles order, whose name contains ".m4a"
     * anywhere, so "x.m4a" and "x.m4a.part" both match. It returns an empty string for an empty
     * path, for a folder that cannot be listed, for an empty folder (MUSIC_SOURCE_FILE_NUM is 1)
     * and when no file matches.
     */
    public static String findMusicFilePath(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return "";
        }
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (files == null || files.length < MUSIC_SOURCE_FILE_NUM) {
            GLog.w(TAG, "getVideoMusicPath, music source file is broken");
        } else {
            for (File file : files) {
                if (file.getName().contains(MUSIC_SUFFIX)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    public static MusicSourceManager getInstance() {
        if (instance == null) {
            synchronized (MusicSourceManager.class) {
                if (instance == null) {
                    instance = new MusicSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builtin items return their stored source path unchanged. For downloaded items the stored
     * path is the folder the archive was unzipped into, so the .m4a inside it is searched for. A
     * null item gives null, while a folder with no match gives an empty string.
     */
    public static String getMemoriesMusicPath(MusicItem musicItem) {
        if (musicItem == null) {
            GLog.e(TAG, "getMemoriesMusicPath musicItem is null");
            return null;
        }
        if (musicItem.isBuiltin()) {
            return musicItem.getSourcePath();
        } else {
            return findMusicFilePath(musicItem.getSourcePath());
        }
    }

    /**
     * Resolves the theme's song id through the singleton's table. Only category 1 produces a path;
     * any other category, a null theme or an unknown song returns null.
     */
    public static String getMemoriesMusicPath(ThemeInfo themeItem) {
        if (themeItem == null) {
            GLog.e(TAG, "themeItem is null");
            return null;
        }
        MusicItem musicItem = getInstance().getMusic(themeItem.getSongId());
        if (musicItem == null) {
            GLog.e(TAG, "musicItem is null");
            return null;
        }
        if (themeItem.getCategory() == 1) {
            return getMemoriesMusicPath(musicItem);
        }
        return null;
    }

    /**
     * Unlike getMemoriesMusicPath, builtin items here are treated as bare names and combined with
     * the "assets:/music/" prefix and the ".m4a" suffix. Downloaded items use the same folder
     * search.
     */
    public static String getVideoMusicPath(MusicItem musicItem) {
        if (musicItem == null) {
            GLog.e(TAG, "getVideoMusicPath musicItem is null");
            return null;
        }
        if (musicItem.isBuiltin()) {
            return CommonMathUtils.concat3(ASSETS_MUSIC_PATH, musicItem.getSourcePath(), MUSIC_SUFFIX);
        } else {
            return findMusicFilePath(musicItem.getSourcePath());
        }
    }

    @Override
    public boolean checkBuiltinItem(boolean isForceUpdate) {
        GLog.d(TAG, "checkBuiltinItem");
        if (!permitUpdateFromBuiltin()) {
            return true;
        }
        if (!isForceUpdate && (mTableHelper.getAllBuiltinSize() > 0)) {
            return true;
        }
        Context context = ContextGetter.context;
        List<MusicItem> musicEntityList;
        if (context == null) {
            GLog.e(TAG, "context is null");
            musicEntityList = null;
        } else {
            musicEntityList = LocalSourceManager.parseConfig(context, ASSETS_MUSIC_CONFIG,
                    new TypeToken<List<MusicItem>>() {
                    }.getType());
        }

        //  3. Validate config file musicEntityList and save it to database
        if (musicEntityList != null && musicEntityList.size() > 0) {
            // Clearing before the insert makes the config replace the old builtin set rather than
            // add to it. If the insert then fails, no builtin rows remain.
            mTableHelper.clearBuiltin();
            List<Long> insertRowIdList = mTableHelper.insertAll(musicEntityList);
            // Runs before the insert result is checked, so the interval is reset even when
            // insertAll fails.
            resetRequestInterval();
            if (insertRowIdList == null) {
                GLog.e(TAG, "checkBuiltinItem insertAll failed!");
                return false;
            }
        } else {
            GLog.e(TAG, "checkBuiltinItem parseConfig failed!");
            return false;
        }
        return true;
    }

    @Override
    public void checkIcon(final OnLoadingListener updateMusicListListener) {
        GLog.d(TAG, "checkIcon begin");
        OnLoadingListenerProxy<MusicItem> proxy = new OnLoadingListenerProxy<>(updateMusicListListener);

        //  1.Get all musicEntityList that Icon doesn't exist from database
        List<MusicItem> noIconEntityList = mTableHelper.getNoIconEntityList();
        if (noIconEntityList == null) {
            GLog.e(TAG, "getNoIconEntityList failed!");
            proxy.onLoadingError(133);
            return;
        }
        if (noIconEntityList.size() == 0) {
            GLog.d(TAG, "there is no entity without icon!");
            return;
        }
        GLog.d(TAG, "noIconEntityList = " + noIconEntityList);
        //  2.Download Icon Source,from the url to the resources
        //    folder;Update the database ,and callback method onIconDownloadFinish(musicEntity)  or onIconDownloadError(errCode, musicEntity)
        for (final MusicItem musicEntity : noIconEntityList) {
            // Only the id is captured, because the callbacks reload the row after the download has
            // updated it.
            final int musicId = musicEntity.getMusicId();
            DownloadListener downloadIconListener = new DownloadListener() {
                @Override
                public void onError(int errCode) {
                    GLog.e(TAG, "downloadFile Icon errCode = " + errCode);
                    // Reading the row again lets the listener see the state after the download
                    // rather than the loop's stale copy. The result is null if the row was deleted
                    // in the meantime.
                    MusicItem musicEntity = ((MusicTableHelper) mTableHelper).getEntityByResourceId(musicId);
                    proxy.onIconDownloadError(errCode, musicEntity);
                }

                @Override
                public void onFinish(int errCode, String destFilePath) {
                    MusicItem musicEntity = ((MusicTableHelper) mTableHelper).getEntityByResourceId(musicId);
                    proxy.onIconDownloadFinish(musicEntity);
                }

                @Override
                public void onProgress(int progress) {
                }
            };

            // File type 1 makes downloadFile use the thumbnail URL and skips the "_tmp" and unzip
            // handling.
            downloadFile(musicEntity, 1, downloadIconListener, true);
        }
    }

    /**
     * Starts a song-file download and turns its callbacks into broadcasts keyed by the music id. A
     * null entity broadcasts (4, 138, -1). It returns the path from downloadFile, or null when
     * nothing was started.
     */
    public String downloadMusic(MusicItem musicEntity, int downLoadMode, final boolean isDownloadSelect) {
        if (musicEntity == null) {
            sendBroadcast(4, 138, -1);
            return null;
        }

        final int musicId = musicEntity.getMusicId();
        changeSource(musicId, downLoadMode);

        // Mode 8 is what retryDownloadMusic passes, so only retries bypass the already-in-queue
        // check. Other callers get broadcast (1, 3, id) instead of a duplicate download.
        if (downLoadMode != 8 && isDownloadingStateInQueue(musicId)) {
            sendBroadcast(1, 3, musicId, isDownloadSelect);
            return null;
        }

        // Reset for each new download so the flag left by an earlier download does not carry over,
        // then 0% is reported before any network work.
        mProgressLock = false;
        sendDownloadProgress(musicId, 0);

        DownloadListener downloadSourceListener = new DownloadListener() {
            @Override
            public void onError(int errCode) {
                sendBroadcast(4, errCode, musicId);
            }

            @Override
            public void onFinish(int errCode, String destFilePath) {
                // Success code 0 is mapped to 1, and other codes pass through. For example, the
                // "nothing to download" path in downloadFile reports 36, and that is broadcast as
                // 36.
                int resultCode = errCode == 0 ? 1 : errCode;
                sendBroadcast(2, resultCode, musicId, isDownloadSelect);
            }

            @Override
            public void onProgress(int progress) {
                sendDownloadProgress(musicId, progress);
            }
        };

        return downloadFile(musicEntity, 2, downloadSourceListener, false);
    }

    /**
     * Same as downloadMusic, with downloadFrom used as the mode and the select flag set to true so
     * the broadcasts mark the item as selected.
     */
    public String downloadMusicByTheme(MusicItem musicEntity, int downloadFrom) {
        if (musicEntity == null) {
            sendBroadcast(4, 138, -1);
            return null;
        }
        return downloadMusic(musicEntity, downloadFrom, true);
    }

    @Override
    public List<MusicItem> getCoveredEntity(List<MusicItem> requestEntityList, int newSize) {
        if (requestEntityList == null) {
            return new ArrayList<>();
        }
        ArrayList<MusicItem> coveredEntityList = new ArrayList<>();

        //  1.Respectively take out its corresponding musicEntity object in the database from the requested list
        for (MusicItem requestEntity : requestEntityList) {
            int position = requestEntity.getPosition();

            // newSize is the table size before the update as passed by requestNetworkResource. For
            // example, with 10 old rows an entity at position 12 has no old row to cover and is
            // skipped.
            if (position > newSize) {
                continue;
            }

            MusicItem oldEntity = ((MusicTableHelper) mTableHelper).getEntityByPosition(position);

            //  2.if oldEntity is downloaded,it can be clear after update
            if (oldEntity == null || oldEntity.getDownloadState() <= 0) {
                continue;
            }
            coveredEntityList.add(oldEntity);
        }
        return coveredEntityList;
    }

    /**
     * Builds an in-memory "local music" entry that is never stored in the table. Its state 3 sets
     * both bits used in localizeData, so it never looks as if it needs downloading. The "local"
     * source path lets callers recognise it.
     */
    public MusicItem getLocalMusicItem() {
        MusicItem musicItem = new MusicItem();

        String localName = ContextGetter.context.getResources().getString(R.string.videoeditor_editor_text_music_local);
        musicItem.setEnName(localName);
        musicItem.setChName(localName);
        musicItem.setZhName(localName);
        musicItem.setThumbnailPath("videoeditor_ic_music_local");
        musicItem.setIsBuiltin(true);
        musicItem.setDownloadState(3);
        musicItem.setSourcePath(MUSIC_LOCAL);
        return musicItem;
    }

    /**
     * Looks up by music id; returns null when no row has that id.
     */
    public MusicItem getMusic(int musicId) {
        return ((MusicTableHelper) mTableHelper).getEntityByResourceId(musicId);
    }

    public MusicItem getMusicBySourcePath(String path) {
        return ((MusicTableHelper) mTableHelper).getMusicBySourcePath(path);
    }

    /**
     * Builds an in-memory "no music" entry like getLocalMusicItem, marked by the "None" source
     * path.
     */
    public MusicItem getNoneMusicItem() {
        MusicItem musicItem = new MusicItem();

        String noneName = ContextGetter.context.getResources().getString(R.string.videoeditor_editor_text_music_none);
        musicItem.setEnName(noneName);
        musicItem.setChName(noneName);
        musicItem.setZhName(noneName);
        musicItem.setThumbnailPath("videoeditor_video_editor_music_none");
        musicItem.setIsBuiltin(true);
        musicItem.setDownloadState(3);
        musicItem.setSourcePath(MUSIC_NONE);
        return musicItem;
    }

    @Override
    public List<MusicItem> getResourceLists() {
        return ((MusicTableHelper) mTableHelper).getAll();
    }

    /**
     * Mode 4 with no selection flag; this still goes through the already-in-queue check.
     */
    public String manualDownloadMusic(MusicItem musicEntity) {
        return downloadMusic(musicEntity, 4, false);
    }

    /**
     * A null query result is replaced by an empty list, so the returned list always has at least
     * two items: the None entry first and the Local entry last.
     */
    public List<MusicItem> queryIconExistedMusic() {
        List<MusicItem> musicList = ((MusicTableHelper) mTableHelper).queryIconExistedMusic();
        if (musicList == null) {
            musicList = new ArrayList<MusicItem>();
        }
        musicList.add(0, getNoneMusicItem());
        musicList.add(musicList.size(), getLocalMusicItem());
        return musicList;
    }

    @Override
    public String requestNetworkResource(final OnLoadingListener listener, final boolean isDownloadIcon, boolean isForceRequest) {
        final OnLoadingListenerProxy<MusicItem> proxy = new OnLoadingListenerProxy<>(listener);
        GLog.d(TAG, "[requestNetworkResource] needDownloadIcon=" + isDownloadIcon + ", forceRequest=" + isForceRequest + ", isInRequestInterval=" + isInRequestInterval());
        //  0. check revocation
        if (!permitUpdateFromDownload()) {
            proxy.onLoadingError(139);
            return null;
        }

        // check protocol user agreement status, if not, just return
        if (!NetworkPermissionManager.isUseOpenNetwork()) {
            proxy.onLoadingError(144);
            return null;
        }
        //  1. outside the request interval (or when forced) the data is
        //  requested from network, otherwise it is queried from database.
        if (isForceRequest || !isInRequestInterval()) {
            // The download ability is reached through the application object, so
            // ContextGetter.context must be the GalleryApplication instance.
            IDownloadAbility downloadAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IDownloadAbility.class);
            if (downloadAbility == null) {
                proxy.onLoadingError(-1);
                return null;
            }

            String result = downloadAbility.enqueue(ContextGetter.context, new GetSongRequest(ContextGetter.context, new NetSendPrivacyPermissionRule()),
                    new AppResultCallback<OplusResponseData<MusicResponseBean>>() {
                        @Override
                        public void onFailed(int code, String msg) {
                            GLog.e(TAG, "[onFailed] code = " + code + " , msg = " + msg);
                            proxy.onLoadingError(code);
                        }

                        @Override
                        public void onSuccess(OplusResponseData<MusicResponseBean> responseBean) {
                            if (responseBean == null || responseBean.getData() == null) {
                                GLog.e(TAG, "[onSuccess] responseBean is null");
                                proxy.onLoadingError(129);
                                return;
                            }
                            //  2.  get music resource response success
                            List<MusicResponseBean.SongListBean> songListBeanList = responseBean.getData().getSongList();
                            LogFormatUtils.logIntMessage(LogTextBuilderUtils.newLogBuilder("[onSuccess] songListBeanList.size = "),
                                    songListBeanList == null ? 0 : songListBeanList.size(), TAG);

                            if (songListBeanList == null) {
                                proxy.onLoadingError(129);
                                return;
                            }
                            // Every bean is passed through musicSourcePrivacy before any of its
                            // fields are read below.
                            songListBeanList.forEach(ActionConsumer.musicSourcePrivacy);
                            //  3.  check all built size get for update builtin music entity in database
                            int allBuiltinSize = mTableHelper.getAllBuiltinSize();

                            // newSize is builtin rows plus network songs. For example, 5 builtin
                            // rows and 12 songs give 17, and localizeData gives the songs
                            // positions 6 to 17.
                            if (allBuiltinSize == 0) {
                                GLog.d(TAG, "[onSuccess] checkBuiltin maybe not yet called");
                            }

                            //  4.  get newest amount of music list
                            int newSize = allBuiltinSize + songListBeanList.size();

                            //  5.  get current amount of music resource
                            int oldSize = mTableHelper.getAllResourceSize();
                            LogFormatUtils.logIntMessage(new StringBuilder(LogMessageBuilder.concatMixed("[onSuccess] getAllBuiltinSize = ",
                                            allBuiltinSize, ";newSize = ", newSize, " , (oldSize) = ")),
                                    oldSize, TAG);

                            //  6.  verify data
                            List<MusicItem> musicEntityList = localizeData(songListBeanList, allBuiltinSize);
                            // localizeData returns null only for a null list, which was excluded
                            // above. An empty result means every song matched an existing row by
                            // id, update time and position, so only shrinking needs handling.
                            if (musicEntityList == null || musicEntityList.size() == 0) {
                                GLog.d(TAG, "[onSuccess] There is no need to update.");

                                //  7. if the list has shrunk, remove the surplus entities
                                if (oldSize > newSize) {
                                    // A null covered list limits removeInvalidEntity to deleting
                                    // rows positioned beyond newSize.
                                    removeInvalidEntity(null, newSize);
                                } else {
                                    GLog.d(TAG, "[onSuccess] And size is no change.");
                                }
                                updateRequestInterval();
                                // Result code 1 marks data that came from the network; the
                                // interval path below reports 2.
                                proxy.onLoadingFinish(1, queryIconExistedMusic());
                                if (isDownloadIcon) {
                                    checkIcon(listener);
                                }
                            } else {
                                //  7.  query the music entity that had been
                                //  download has same position .
                                List<MusicItem> coveredEntityList = getCoveredEntity(musicEntityList, oldSize);
                                GLog.d(TAG, "[onSuccess] coveredEntityList = " + coveredEntityList);
                                List<Long> insertRowIDList = mTableHelper.insertAll(musicEntityList);
                                // On insert failure nothing is deleted and the interval is not
                                // updated. After a successful insert,
                                // removeInvalidEntity(coveredEntityList, newSize) drops rows
                                // beyond newSize and files of overwritten rows.
                                if (insertRowIDList == null) {
                                    GLog.e(TAG, "[onSuccess] requestNetworkResource database insert failed!");
                                    proxy.onLoadingError(131);
                                    return;
                                }

                                //  8.  remove the invalid music Entity of oldSize
                                removeInvalidEntity(coveredEntityList, newSize);

                                //  9.  sign that request was finished
                                updateRequestInterval();

                                //  10.  query all thumbnail already existed music item , invoke LoadingListener
                                //       method.
                                proxy.onLoadingFinish(1, queryIconExistedMusic());

                                if (isDownloadIcon) {
                                    checkIcon(listener);
                                }

                            }
                        }
                    }
            );
            downloadAbility.close();
            return result;
        } else {
            GLog.d(TAG, "[requestNetworkResource] at intervals");
            // Inside the interval the list is queried on a background command and delivered with
            // result code 2. The cast relies on doInBackground returning queryIconExistedMusic's
            // list.
            new AsyncDbCommand() {
                @Override
                public Object doInBackground() {
                    return queryIconExistedMusic();
                }
            }.setResultCallback(new DaoResultCallback() {
                @Override
                public void onResult(Object object) {
                    List<MusicItem> itemList = (List<MusicItem>) object;
                    proxy.onLoadingFinish(2, itemList);
                }
            }).execute();
            // Starts immediately on the calling thread and does not wait for the background query.
            if (isDownloadIcon) {
                checkIcon(listener);
            }
        }
        return null;
    }

    @Override
    public void retryDownload() {
        List<Integer> errorMusicItemIdList = getNeedRetryItem();
        if (errorMusicItemIdList == null) {
            return;
        }
        List<Integer> errorMusicItemIdListCopy = new ArrayList<>(errorMusicItemIdList);
        for (int musicItemId : errorMusicItemIdListCopy) {
            MusicItem errorMusicItem = getMusic(musicItemId);
            if (errorMusicItem == null) {
                continue;
            }
            retryDownloadMusic(errorMusicItem);
        }
        GLog.d(TAG, "retryDownload");
    }

    /**
     * Mode 8 lets the retry skip the already-in-queue check in downloadMusic.
     */
    public String retryDownloadMusic(MusicItem musicEntity) {
        return downloadMusic(musicEntity, 8, false);
    }

    /**
     * Returns whatever MusicTableHelper.update returns for the row.
     */
    public int update(MusicItem musicEntity) {
        return ((MusicTableHelper) mTableHelper).update(musicEntity);
    }

    @Override
    public String downloadFile(final MusicItem musicEntity, final int fileType, final DownloadListener listener, boolean isDownloadIcon) {
        if (musicEntity == null) {
            GLog.e(TAG, "musicEntity is null!");
            if (listener != null) {
                listener.onError(138);
            }
            return null;
        }
        final int musicId = musicEntity.getMusicId();
        // Reads the state from the table rather than from the passed item, so a stale in-memory
        // copy does not decide whether to download.
        int downloadState = mTableHelper.getDownloadState(musicEntity.getMusicId());

        //  0. check error of downloadState
        if (downloadState < 0) {
            if (listener != null) {
                listener.onError(135);
            }
            return null;
        }

        if (!musicEntity.isNeedDownload(downloadState, fileType)) {
            //  1.0 if no need to download
            String destFilePath = fileType == 1 ? musicEntity.getThumbnailPath() : musicEntity.getSourcePath();

            if (listener != null) {
                listener.onFinish(36, destFilePath);
            }
            return null;
        }
        //  1.0 download path is ready to gets http file:url
        String url = null;
        switch (fileType) {
            case 1:
                url = musicEntity.getThumbnailUrl();
                break;
            case 2:
                url = musicEntity.getFileUrl();
                break;
            default:
                GLog.e(TAG, "Error downloadFile type = " + fileType);
                if (listener != null) {
                    listener.onError(134);
                }
                return null;
        }
        // The file name is the MD5 of the URL, so the same URL always maps to the same file name
        // in the music folder.
        String tmpFileName = EncryptUtils.encryptMD5ToString(url);

        // The appended "_tmp" is exactly 4 characters, which substring(length - 4) removes later.
        // For example, ".../music/abc_tmp" unzips into ".../music/abc".
        if (fileType == 2) {
            tmpFileName = CommonMathUtils.concat(tmpFileName, "_tmp");
        }

        File downloadFile = new File(getDownloadPath(RESOURCE_MUSIC_DIRECTORY), tmpFileName);

        String destFilePath = downloadNormal(url, downloadFile.getAbsolutePath(), new DownloadListener() {
            @Override
            public void onError(int errCode) {
                GLog.e(TAG, "downloadNormal File errCode = " + errCode);
                if (listener != null) {
                    listener.onError(errCode);
                }
            }

            @Override
            public void onFinish(int errCode, String destFilePath) {
                // Checked before any database work so a failed or empty download is reported as
                // 136 instead of being recorded.
                if (!FileOperationUtils.isFileExist(destFilePath)) {
                    GLog.e(TAG, "downloadNormal destFilePath is invalid!");
                    if (listener != null) {
                        listener.onError(136);
                    }
                    return;
                }

                // The row may have been removed, for example by removeInvalidEntity, while the
                // file was downloading. In that case 135 is reported and nothing is recorded.
                if (((MusicTableHelper) mTableHelper).getEntityByResourceId(musicId) == null) {
                    if (listener != null) {
                        listener.onError(135);
                    }
                    return;
                }

                boolean updateWithTransactionResult = false;

                if (fileType == 1) {
                    // The callable also receives the listener. This method itself stops on a null
                    // or false result and calls onFinish only on true.
                    Boolean lockResult = (Boolean) ResourceDatabaseHelper.getInstance().runInTransaction(
                            new MusicResourceCallable(MusicSourceManager.this, musicId, listener, destFilePath, 1)
                    );
                    if (!(lockResult != null && lockResult)) {
                        return;
                    }
                } else if (fileType == 2) {
                    // unzip the downloaded archive next to it (path without the "_tmp" suffix)
                    File zipFile = new File(destFilePath);
                    String unzipPath = destFilePath.substring(0, destFilePath.length() - 4);
                    boolean isUnzipSuccess = true;
                    try {
                        FileOperationUtils.unzipFolder(destFilePath, unzipPath);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(140);
                        }
                        GLog.e(TAG, "updateDownloadZipState: downloadNormal finish, unZipFolder exception", e);
                        isUnzipSuccess = false;
                    } finally {
                        // The archive is deleted whether or not unzipping succeeded, so only the
                        // unzipped folder remains.
                        zipFile.delete();
                    }
                    if (isUnzipSuccess) {
                        // Stores the unzipped folder path, passing 0 where the icon branch passes
                        // 1. getMemoriesMusicPath and getVideoMusicPath later search this folder
                        // for the .m4a.
                        Boolean transactionResult = (Boolean) ResourceDatabaseHelper.getInstance().runInTransaction(
                                new MusicResourceCallable(MusicSourceManager.this, musicId, listener, unzipPath, 0)
                        );
                        if (transactionResult != null) {
                            updateWithTransactionResult = transactionResult;
                        }
                    }

                    if (!updateWithTransactionResult) {
                        return;
                    }
                }

                if (listener != null) {
                    // For song files the path passed here is the archive path, which was deleted
                    // above, not unzipPath. downloadMusic's listener uses only the code.
                    listener.onFinish(errCode, destFilePath);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        }, isDownloadIcon);
        return destFilePath;
    }

    @Override
    public List<MusicItem> localizeData(List<MusicResponseBean.SongListBean> responseList, int musicBuiltinSize) {
        if (responseList == null) {
            GLog.e(TAG, "localizeData SongListBean is null");
            return null;
        }
        ArrayList<MusicItem> requestEntityList = new ArrayList<>();

        //  1.Traverse the entire list, packaging list to database entity
        for (MusicResponseBean.SongListBean songListBean : responseList) {
            //  2.position that from musicBuiltinSize to responseList.size(),so that
            //    it use to determine whether the data had changed
            musicBuiltinSize++;
            MusicItem musicEntity = new MusicItem();

            //  3.all properties will be initialized that didn't exist in database
            MusicItem oldMusicEntity = ((MusicTableHelper) mTableHelper)
                    .getEntityByResourceId(songListBean.getSongId());
            if (oldMusicEntity != null) {
                GLog.d(TAG, "localizeData oldMusicEntity=" + oldMusicEntity);
                int downloadState = oldMusicEntity.getDownloadState();
                String updateTime = oldMusicEntity.getUpdateTime();

                //  4. if data didn't be changed
                if (TextUtils.equals(songListBean.getUpdateTime(), updateTime)) {

                    //  5.1 music position didn't change
                    if (musicBuiltinSize == oldMusicEntity.getPosition()) {
                        // Skipped songs still advance the counter, so later songs keep positions
                        // that match the full response order.
                        continue;

                    } else {
                        //  5.2 music position changed
                        musicEntity.setThumbnailPath(oldMusicEntity.getThumbnailPath());
                        musicEntity.setSourcePath(oldMusicEntity.getSourcePath());
                        musicEntity.setDownloadState(downloadState);
                    }
                } else {
                    //  5.3 data have changed,but oldMusicEntity use to default icon
                    //      thumbnail and path
                    if (oldMusicEntity.isDefaultIcon()) {
                        // Rows using the default icon keep their paths and state even though the
                        // song's data changed.
                        musicEntity.setThumbnailPath(oldMusicEntity.getThumbnailPath());
                        musicEntity.setSourcePath(oldMusicEntity.getSourcePath());
                        musicEntity.setDownloadState(downloadState);
                    } else {
                        // 5.4 attribute that url icon or file has changed
                        int currDownloadState = 0;
                        // Bit 1 is kept only if the icon URL is the same and the icon is already
                        // present. For example, the same icon URL with a new song file URL gives
                        // state 1, with no source path, so only the song is fetched again.
                        if (TextUtils.equals(oldMusicEntity.getThumbnailUrl(), songListBean.getIconPath())
                                && !oldMusicEntity.isNeedDownloadIcon()) {
                            musicEntity.setThumbnailPath(oldMusicEntity.getThumbnailPath());
                            currDownloadState |= 1;
                        }

                        if (TextUtils.equals(oldMusicEntity.getFileUrl(), songListBean.getSongFilePath())
                                && !oldMusicEntity.isNeedDownloadFile()) {
                            musicEntity.setSourcePath(oldMusicEntity.getSourcePath());
                            currDownloadState |= 2;
                        }
                        musicEntity.setDownloadState(currDownloadState);
                    }
                }
            } else {
                // Songs not in the table start with no bits set, so both icon and file need
                // downloading.
                musicEntity.setDownloadState(0);
            }
            musicEntity.setPosition(musicBuiltinSize);
            musicEntity.setMusicId(songListBean.getSongId());
            musicEntity.setZhName(songListBean.getZhName());
            musicEntity.setChName(songListBean.getChName());
            musicEntity.setEnName(songListBean.getEnName());
            musicEntity.setThumbnailUrl(songListBean.getIconPath());
            musicEntity.setFileUrl(songListBean.getSongFilePath());
            musicEntity.setUpdateTime(songListBean.getUpdateTime());
            musicEntity.setIsBuiltin(false);
            GLog.d(TAG, "localizeData musicEntity=" + musicEntity);
            requestEntityList.add(musicEntity);
        }
        return requestEntityList;
    }

    @Override
    public ArrayList<MusicItem> removeInvalidEntity(List<MusicItem> coveredEntityList, int newSize) {
        //  1. delete music entities beyond newSize
        List<MusicItem> invalidMusicEntity = mTableHelper.getInvalidEntityList(newSize);
        ArrayList<MusicItem> invalidMusicEntityList = new ArrayList<>();
        if (invalidMusicEntity != null) {
            for (MusicItem musicItem : invalidMusicEntity) {
                FileOperationUtils.deleteFolderFile(musicItem.getSourcePath(), true);
                FileOperationUtils.deleteFolderFile(musicItem.getThumbnailPath(), true);

                invalidMusicEntityList.add(musicItem);
            }
            // Row deletion runs only when the invalid-entity query returned a list, even an empty
            // one.
            mTableHelper.deleteInvalidEntity(newSize);
        }

        //  2. delete music has been over write download state
        if (coveredEntityList != null && coveredEntityList.size() != 0) {
            for (MusicItem musicEntity : coveredEntityList) {
                // Checked after insertAll, so a null result means the covered song vanished from
                // the new list rather than just moving position.
                MusicItem oldMusicEntity = ((MusicTableHelper) mTableHelper).getEntityByResourceId(musicEntity.getMusicId());
                if (oldMusicEntity == null) {
                    FileOperationUtils.deleteFolderFile(musicEntity.getSourcePath(), true);
                    FileOperationUtils.deleteFolderFile(musicEntity.getThumbnailPath(), true);

                    invalidMusicEntityList.add(musicEntity);
                }
            }
        }
        return invalidMusicEntityList;
    }
}
