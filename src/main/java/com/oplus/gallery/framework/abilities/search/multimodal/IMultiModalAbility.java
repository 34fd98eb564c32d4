package com.oplus.gallery.framework.abilities.search.multimodal;

import android.graphics.Bitmap;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description: 多模搜索相关支持接口
 *
 */
public interface IMultiModalAbility extends AutoCloseable, com.oplus.andes.photos.kit.search.ability.IMultiModalAbility {

    /**
     * Counterpart to hasNewVersion and deleteVersion, which take a version string plus a flag for
     * the new or current version.
     */
    void applyNewVersion();

    @Override
    boolean checkDataValid();

    /**
     * Flush Data
     *
     * @return 是否成功
     */
    boolean flushData();

    /**
     * 关闭接口
     */
    @Override
    void close();

    /**
     * The result is never null, so an empty list is the no-result case.
     */
    @NotNull
    List<Long> deleteDataByLocalMediaTableIds(@NotNull List<MultiModalImageInfo> imageInfos);

    void deleteVersion(@NotNull String version, boolean isNewVersion);

    @NotNull
    String getDictVulgarismsPath();

    @NotNull
    String getNewVersionModelPath();

    boolean hasNewVersion(@NotNull String version);

    boolean initSlpSdk(boolean reload);

    boolean isScanning();

    boolean processImage(long mediaId, @NotNull Bitmap bitmap, boolean needFlush);

    /**
     * 释放接口
     */
    @Override
    void release();

    @NotNull
    List<MultiModalImageInfo> searchImgByText(@NotNull String text);

    void setCurrentVersionModelPath(@NotNull String modelPath);

    boolean isDownloading();

    @NotNull
    String getCurrentVersionModelPath();

    void setDictVulgarismsPath(@NotNull String path);

    void setDownloading(boolean downloading);

    void setNewVersionModelPath(@NotNull String modelPath);

    void setScanning(boolean scanning);

    final class DefaultImpls {
        /**
         * Does nothing, so an implementation that delegates close here releases no resources.
         */
        public static void close(@NotNull IMultiModalAbility ability) {
        }
    }
}
