/*
 * Callbacks for a download's lifecycle, reporting total and current amounts and the speed, plus
 * cancel, failure, success and install. Only onUnnecessaryDownload has a default, so implementers
 * must supply the rest.
 */
package com.oplus.gallery.framework.abilities.download;

public interface AIUnitDownloadListener {
    void onStart(long total, long current);

    void onPrepare(long total, long current);

    void onProgress(long total, long current, long speed);

    void onCancel();

    /**
     * 下载成功
     */
    void onSuccess(long downloadVersion, long version, boolean isStaticRes);

    void onFail(int error);

    void onInstall();

    /**
     * 不需要下载时回调，默认什么也不做
     */
    default void onUnnecessaryDownload() {

    }
}
