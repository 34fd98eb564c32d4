/*
 * A single no-argument callback for metadata recovery finishing after login.
 */
package com.oplus.gallery.business_lib.cloudsync;

public interface OnMetaDataRecoverCompleteListener {

    /**
     * 用户登陆，拉取数据恢复完成回调。
     */
    void onMetaDataRecoverComplete();
}
