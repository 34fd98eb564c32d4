/*
 * Base DownloadListener whose callbacks all do nothing except onQuery, which keeps the interface's
 * default behaviour; subclasses override only the events they need.
 */
package com.oplus.gallery.framework.abilities.download;

import com.oplus.aiunit.download.core.DownloadInfo;
import com.oplus.aiunit.download.core.DownloadListener;

import org.jetbrains.annotations.Nullable;

public class SimpleDownloadListener implements DownloadListener {
    @Override
    public void onQuery(@Nullable DownloadInfo info) {
        // Delegates to the listener's default onQuery body kept in DefaultImpls, passing this
        // listener and the possibly null info.
        DownloadListener.DefaultImpls.onQuery(this, info);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(int error) {

    }

    @Override
    public void onInstall() {

    }

    @Override
    public void onPrepare(long total, long current) {

    }

    @Override
    public void onProgress(long total, long current, long speed) {

    }

    @Override
    public void onStart(long total, long current) {

    }

    @Override
    public void onSuccess(long downloadVersion, long version, boolean isStaticRes) {

    }
}
