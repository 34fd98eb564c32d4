/*
 * Runnable that shows a toast for an ID photo size choice. Kind 0 maps a size code to a
 * white-background warning and records a tracking event; any other kind shows the stored int
 * directly as a string resource.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeSheet;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public final class IdPhotoSizeToast implements Runnable {
    public final int sizeCode;

    public IdPhotoSizeToast(int sizeCode, int kind) {
        this.kind = kind;
        this.sizeCode = sizeCode;
    }

    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int code = this.sizeCode;
                AiIDPhotoSizeSheet.Companion companion = AiIDPhotoSizeSheet.Companion;
                // Code 1 shows the ID card message with tracking values size7 and 1, code 4 the
                // driving license message with size8 and 2, and code 10001 the social security
                // card message with size9 and 3; any other code does nothing.
                if (code != 1) {
                    if (code != 4) {
                        if (code == 10001) {
                            ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_social_secure_card_only_support_white_bg);
                            PictureEditTrackHelper.INSTANCE.trackAiIDPhotoSizePageItemApply(
                                    "size9",
                                    "3"
                            );
                            return;
                        }
                        return;
                    }
                    ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_drive_license_only_support_white_bg);
                    PictureEditTrackHelper.INSTANCE.trackAiIDPhotoSizePageItemApply(
                            "size8",
                            "2"
                    );
                } else {
                    ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_idcard_only_support_white_bg);
                    PictureEditTrackHelper.INSTANCE.trackAiIDPhotoSizePageItemApply(
                            "size7",
                            "1"
                    );
                }
                return;
            default:
                // The stored value goes straight to ToastUtil.showShortToast, the same overload
                // that kind 0 calls with R.string ids, so it has to be such a resource id.
                ToastUtil.showShortToast(this.sizeCode);
                return;
        }
    }
}
