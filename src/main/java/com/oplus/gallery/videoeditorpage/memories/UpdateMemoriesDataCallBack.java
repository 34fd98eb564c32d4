package com.oplus.gallery.videoeditorpage.memories;

/**
 * Update memories data.
 *
 */
public interface UpdateMemoriesDataCallBack {
    /**
     * update start.
     */
    void updateStart();

    /**
     * update success.
     */
    void updateSuccess();
}
