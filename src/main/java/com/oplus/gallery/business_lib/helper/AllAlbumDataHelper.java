/*
 * Collects the local album sets for a media type by loading two album-set models in turn. The
 * selectable albums are polled until loaded or until three seconds pass, and the other albums are
 * then appended after them. createAlbumArguments builds the Bundle both models take, packing the
 * media type and options into one int mode. getAllAlbumsToCloud calls getAllAlbums for all media
 * with SD card albums included, and keeps only albums whose first cover file lies outside the
 * external storage path and outside private directories.
 */
package com.oplus.gallery.business_lib.helper;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.NoOpContentChangedListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.data.DataRepository;
import com.oplus.gallery.framework.abilities.data.sortablemodel.OtherAlbumSetModel;
import com.oplus.gallery.framework.abilities.data.sortablemodel.SortableAlbumSetModel;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装获取所有相册数据方法
 */
public final class AllAlbumDataHelper {
    private static final String TAG = "AllAlbumDataHelper";

    /**
     * 拉起数据的最长时间 毫秒
     */
    private static final long FETCH_ALBUM_TIME_OUT_MILLIS = 3 * 1000;

    /**
     * 获取所有相册，包括可选相册与其他相册
     * 注意：这个方法是阻塞的，不要在主线程中调用
     * @return 所有相册列表，加载超时返回null
     */
    @Nullable
    public static List<MediaSet> getAllAlbums(int mediaType, boolean isNeedSdCardAlbum, boolean isNeedSpecifiedAlbum) {
        // startTime feeds both the timeout check in the polling loop and the cost written to the
        // log at the end.
        long startTime = System.currentTimeMillis();
        List<MediaSet> albumList = new ArrayList<>();
        String modelName = ContextGetter.context.getString(R.string.common_set_label_local_albums);
        Bundle argsSelectableSet = createAlbumArguments(mediaType, modelName,
                isNeedSdCardAlbum, isNeedSpecifiedAlbum);
        // Both models get the same local-albums label as model_name; a model of another type from
        // this path would throw ClassCastException at this cast.
        SortableAlbumSetModel selectableAlbumSetModel = (SortableAlbumSetModel) DataRepository.getAlbumSetModel(
                "/Local/AllSelectableSet", argsSelectableSet);
        NoOpContentChangedListener listener = NoOpContentChangedListener.INSTANCE;
        // The listener is registered before reload and removed on each of the three exits below:
        // timeout, interrupt and normal finish.
        selectableAlbumSetModel.registerContentChangedListener(listener);
        selectableAlbumSetModel.reload();
        // Waits in 10 ms steps while the model reports loading; a load that ends after 250 ms
        // takes about 25 sleeps, while one still loading after 3000 ms makes the method return
        // null, which callers must treat as a timeout.
        while (selectableAlbumSetModel.isLoading()) {
            if ((System.currentTimeMillis() - startTime) > FETCH_ALBUM_TIME_OUT_MILLIS) {
                selectableAlbumSetModel.unregisterContentChangedListener(listener);
                return null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for callers up the stack before giving up with null.
                Thread.currentThread().interrupt();
                selectableAlbumSetModel.unregisterContentChangedListener(listener);
                return null;
            }
        }
        selectableAlbumSetModel.reload();
        selectableAlbumSetModel.unregisterContentChangedListener(listener);
        // Copies every item from index 0 up to the model's current count.
        albumList.addAll(selectableAlbumSetModel.getItems(0, selectableAlbumSetModel.getCount()));

        Bundle argsOther = createAlbumArguments(mediaType, modelName,
                isNeedSdCardAlbum, isNeedSpecifiedAlbum);
        OtherAlbumSetModel otherAlbumSetModel = (OtherAlbumSetModel)
                DataRepository.getAlbumSetModel("/Local/OtherAlbumSet", argsOther);
        // Unlike the first model, this one is read straight after reload, with no polling and no
        // timeout.
        otherAlbumSetModel.reload();
        albumList.addAll(otherAlbumSetModel.getItems(0, otherAlbumSetModel.getCount()));

        // The logged count covers only the selectable albums, not the other albums appended after
        // them.
        GLog.d(TAG, "getAllAlbums cost:" + GLog.getTime(startTime) + ", count=" + selectableAlbumSetModel.getCount());
        return albumList;
    }

    /**
     * 构造相册集模型参数，mode 由媒体类型与各附加标志位组合而成
     */
    public static Bundle createAlbumArguments(int mediaType, String albumSetModelType, boolean isNeedSdCardAlbum,
                                              boolean isNeedSpecifiedAlbum) {
        Bundle selectableSet = new Bundle();
        // Flags 0x10 and 0x10000 are always set; the low two bits then carry the media type.
        int mode = 0x10 | 0x10000;
        switch (mediaType) {
            case 1:
                mode |= 1;
                break;
            case 2:
                mode |= 2;
                break;
            // Any mediaType other than 1 or 2, such as 0 or 3, sets both low bits.
            default:
                mode |= 3;
                break;
        }

        if (isNeedSdCardAlbum) {
            mode |= 8;
        }

        if (isNeedSpecifiedAlbum) {
            mode |= 0x20;
        }

        // Worked example: mediaType 2 with both options on gives 0x10 | 0x10000 | 2 | 8 | 0x20 =
        // 0x1003A.
        selectableSet.putInt("mode", mode);
        selectableSet.putString("model_name", albumSetModelType);
        return selectableSet;
    }

    /**
     * 获取封面不在SD卡或私密目录中的相册
     *
     * @return 相册列表
     */
    @NonNull
    public static List<MediaSet> getAllAlbumsToCloud() {
        List<MediaSet> mediaSetList = new ArrayList<>();
        // mediaType 3 takes the default branch and sets both low bits; SD card albums are included
        // and then dropped by the path check below, and a null result after a timeout yields an
        // empty list.
        List<MediaSet> albums = getAllAlbums(3, true, false);
        if (albums == null) {
            return mediaSetList;
        }
        int albumsSize = albums.size();
        if (0 == albumsSize) {
            return mediaSetList;
        }
        for (int i = 0; i < albumsSize; i++) {
            MediaSet mediaSet = albums.get(i);
            List<MediaItem> coverList = mediaSet.getCoverItems();
            // Albums with no cover items, or with a null first cover, are skipped and so never
            // returned.
            if (coverList == null || coverList.isEmpty()) {
                continue;
            }
            MediaItem mediaItem = coverList.get(0);
            if (mediaItem == null) {
                continue;
            }

            String absolutePath = mediaItem.getFilePath();
            boolean isSdCardOrPrivate = false;
            // A null or empty cover path counts as SD card or private, so such albums are left
            // out.
            if (!TextUtils.isEmpty(absolutePath)) {
                String sdCardDir = OplusEnvironment.getExternalPath();
                // The prefix test runs only when the external path is non-empty; with an external
                // path of /storage/sd, a cover at /storage/sd/DCIM/a.jpg excludes its album, while
                // a cover elsewhere keeps it unless FilePathUtils.isPrivateDir matches.
                if ((!TextUtils.isEmpty(sdCardDir) && absolutePath.startsWith(sdCardDir))
                        || FilePathUtils.isPrivateDir(absolutePath)) {
                    isSdCardOrPrivate = true;
                }
            } else {
                isSdCardOrPrivate = true;
            }
            if (!isSdCardOrPrivate) {
                mediaSetList.add(mediaSet);
            }
        }
        return mediaSetList;
    }
}
