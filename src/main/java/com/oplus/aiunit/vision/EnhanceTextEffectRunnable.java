/*
 * Runs one of two steps for an enhance-text effect sheet. Mode 0 restores the controller's last
 * selection and shows a short apply-failed toast when the sheet still has a context. Any other
 * mode sets the sheet's source bitmap from its image pack, preferring the corrected bitmap. It
 * then posts an EnhanceSheetRunnable to the sheet's main handler, so the next step runs on that
 * handler's thread.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectUIController;
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EnhanceTextEffectSheet;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public final class EnhanceTextEffectRunnable implements Runnable {
    public final int mode;
    public final EnhanceTextEffectSheet sheet;

    public EnhanceTextEffectRunnable(EnhanceTextEffectSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                {
                    ((EditorEnhanceTextEffectUIController) sheet.mEditorBase.getUIController()).selectLastIndex();
                    // The selection reset still happens when the sheet has no context; only the
                    // toast is skipped.
                    if (null != sheet.getContext()) {
                        ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_enhance_text_apply_fail);
                    }
                    return;
                }
            default:
                {
                    if (sheet.getSuperTextAbility() == null) {
                        // Without the ability, the sheet is marked uninitialized and nothing is
                        // posted.
                        sheet.mInitialized = false;
                    } else {
                        SuperTextImagePack imagePack = sheet.getImagePack();
                        if (imagePack == null) {
                            // A missing pack is only logged. mInitialized is left as it is, and
                            // nothing is posted.
                            GLog.e("EnhanceTextEffectSheet", "initialize imagePack is null! imagePack = null ");
                        } else {
                            // Fall back to the pack's bitmap when correction fails
                            Bitmap bitmap = sheet.getSuperTextAbility()
                                    .correctBitmap(imagePack.getOriginBitmap(), imagePack.getVertexArray());
                            if (bitmap == null) {
                                sheet.mSourceBitmap = imagePack.getBitmap();
                            } else {
                                sheet.mSourceBitmap = bitmap;
                            }
                            // Posted only after mSourceBitmap is set, so the posted runnable reads
                            // the bitmap chosen above.
                            sheet.mMainHandler.post(new EnhanceSheetRunnable(sheet));
                        }
                    }
                    return;
                }
        }
    }

}
