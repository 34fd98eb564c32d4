/*
 * Models a set whose children are other media sets: its count is the number of sub sets, its paths
 * are their paths, and reload only marks paths dirty, calls onReload and takes a new version
 * number when dirty. A flag records whether sub sets keep the set's own order.
 */
package com.oplus.gallery.business_lib.model.data.base.set;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册集合数据模型
 */
public abstract class MediaAlbumSet extends MediaSet {

    /**
     * 当前的相册集中，子相册是否按集合内本身的顺序排列集合
     */
    public boolean mIsSubMediaSetPositiveOrder = true;

    /**
     * 构造函数，创建MediaAlbumSet
     *
     * @param nextVersion 创建时所关联的版本号
     */
    public MediaAlbumSet(long nextVersion) {
        super(nextVersion);
    }

    @Override
    public final boolean isMediaAlbum() {
        return false;
    }

    @Override
    public final int getCount() {
        // Counts sub sets, not the media items inside them.
        return getSubMediaSetCount();
    }

    /**
     * Lists the paths of sub sets from getSubMediaSet for the range; a null or empty result gives
     * an empty list.
     */
    @Override
    public List<Path> getPaths(int startIndex, int count) {
        final ArrayList<Path> result = new ArrayList<>();
        // Returns the path of every sub set in the range given by startIndex and count.
        final List<MediaSet> albumList = getSubMediaSet(startIndex, count);
        if ((albumList != null) && (albumList.size() > 0)) {
            for (final MediaSet album : albumList) {
                result.add(album.getPath());
            }
        }
        return result;
    }

    /**
     * 设置当前的相册集中，子相册是否按集合内本身的顺序排列集合
     *
     * @param isSubMediaSetPositiveOrder 如果真，按正序排列，否则按反序排列。
     */
    public void setSubMediaSetPositiveOrder(boolean isSubMediaSetPositiveOrder) {
        mIsSubMediaSetPositiveOrder = isSubMediaSetPositiveOrder;
    }

    public boolean isSubMediaSetPositiveOrder() {
        return mIsSubMediaSetPositiveOrder;
    }

    @Override
    public synchronized long reload() {
        if (isDirty()) {
            mIsPathsDirty = true;
            onReload();
            mDataVersion = MediaObject.nextVersionNumber();
        }
        return mDataVersion;
    }

    /**
     * 重新加载MediaAlbumSet对象数据时的回调方法
     */
    public void onReload() {
    }
}
