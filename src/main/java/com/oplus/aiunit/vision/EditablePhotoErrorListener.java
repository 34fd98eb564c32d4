/*
 * Handles image-load errors reported by an EditorPhotoDataAdapter on behalf of an
 * EditablePhotoPage, using the page's handler, state manager and loading helper.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;

public class EditablePhotoErrorListener implements EditorPhotoDataAdapter.OnAdapterErrorListener {
    // 实现加载图片过程中一些异常处理
    public final EditablePhotoPage mPage;

    public EditablePhotoErrorListener(EditablePhotoPage editablePhotoPage) {
        mPage = editablePhotoPage;
    }

    @Override
    public void onPhotoLoadFailed() {
        // Posts a runnable carrying the page and code 2 to the page's handler, so the handling
        // runs later on that handler's thread.
        mPage.mHandler.post(new EditablePhotoPageRunnable(mPage, 2));
    }

    // 读取图片预览数据时出错
    @Override
    public void onTextureCacheRestoreFailed() {
        // Touch is re-enabled whether or not a loading helper exists; the dialog is hidden only
        // when loadingHelper is non-null, with 300L passed as its delay.
        mPage.editorStateManager.setTouchable(true);
        if (mPage.loadingHelper != null) {
            GLog.i("EditablePhotoPage", "onTextureCacheRestoreFailed, hide dialog.");
            mPage.loadingHelper.hideDialog(300L);
        }
    }

    // 保存图片预览数据时出错
    @Override
    public void onTextureCacheSaveFailed() {
        mPage.editorStateManager.setTouchable(true);
        if (mPage.loadingHelper != null) {
            GLog.i("EditablePhotoPage", "onTextureCacheSaveFailed, hide dialog.");
            mPage.loadingHelper.hideDialog(300L);
        }
    }
}
