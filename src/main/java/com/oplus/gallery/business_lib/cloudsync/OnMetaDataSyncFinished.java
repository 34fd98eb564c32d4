/*
 * A single no-argument callback fired when metadata sync has finished.
 */
package com.oplus.gallery.business_lib.cloudsync;

public interface OnMetaDataSyncFinished {

    /**
     * 上下行拉取数据完成的回调。
     */
    void onFinished();
}
