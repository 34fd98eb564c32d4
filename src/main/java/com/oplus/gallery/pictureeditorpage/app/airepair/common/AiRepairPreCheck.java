/*
 * Validates an image before AI repair and, if it passes, starts a chain of consent and network
 * prompts whose result reaches the listener later through a callback. preCheck runs the format,
 * size and face checks in turn. Each check shows a toast and records a tracking code when it
 * fails. It then builds an alert chain of privacy, network-enable, mobile-data and no-network
 * interceptors and starts it with the shared deliverer. When the chain ends, finishCallback
 * notifies the listener only for alert type 200, then dismisses any open alert and clears the
 * deliverer.
 */
package com.oplus.gallery.pictureeditorpage.app.airepair.common;

import android.content.Context;
import android.os.Bundle;

import com.oplus.aiunit.vision.AiRepairDialogListener;
import com.oplus.aiunit.vision.AiRepairMobileDataDialogListener;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.NoNetworkToastInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager;
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback;
import com.oplus.gallery.business_lib.ui.dialog.chain.RealAlertChain;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.ImageParam;
import com.oplus.gallery.photoeditor.base.PhotoPreCheck;
import com.oplus.gallery.photoeditor.editingvvm.repair.util.SupportUtil;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public class AiRepairPreCheck extends PhotoPreCheck {
    private static final String TAG = "AiRepairPreCheck";

    /**
     * Supplies the strings for the toasts and is handed to every interceptor built in preCheck.
     */
    public final Context context;
    /**
     * One Bundle-backed carrier is reused by every preCheck run, and finishCallback clears it at
     * the end of each run so the next chain starts empty.
     */
    public final AlertChainDataDeliverer<Bundle> alertChainDeliverer = new AlertChainDataDeliverer<>(new Bundle());
    public final IAlertChainFinishCallback finishCallback = new IAlertChainFinishCallback() {
        @Override
        public void finish(int alertType) {
            GLog.d(TAG, "finish, alertType = " + alertType);
            // Only type 200 reaches the listener, with the face flag. Any other type only tears
            // the chain down, and the listener hears nothing.
            if (alertType == 200) {
                if (getListener() != null) {
                    getListener().onFinish(isHasFace());
                }
            }
            // The open alert is dismissed before clear, because the reference to it comes from the
            // deliverer that clear empties.
            if (alertChainDeliverer.getCurrentAlert() != null) {
                alertChainDeliverer.getCurrentAlert().dismiss();
            }
            alertChainDeliverer.clear();
        }
    };

    /**
     * Unlike the two constructors below, this one passes no image data to the superclass.
     */
    public AiRepairPreCheck(Context context) {
        this.context = context;
    }

    public AiRepairPreCheck(Context context, MediaObject mediaObject) {
        // The superclass gets the image details read from the media object with this context.
        super(mediaObject.getDetails(context));
        this.context = context;
    }

    public AiRepairPreCheck(Context context, ImageParam imageParam) {
        super(imageParam);
        this.context = context;
    }

    @Override
    public boolean checkMimeType() {
        String mimeType = getImageParam().getMimeType();
        // Tracking codes are "1" for an unsupported format, "2" for too large, "3" for too small
        // and "4" for no face.
        if (!SupportUtil.isSupportAiRepairMimeType(mimeType)) {
            ToastUtil.showShortToast(context.getString(R.string.picture3d_photo_editor_repair_toast_unsupport_format));
            PictureEditTrackHelper.addAIRepairUnsupportAction("1");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkSize() {
        // The maximum is tested before the minimum, so an image that fails both shows only the
        // too-large toast and records "2".
        if (!SupportUtil.isSupportMaxSize(getImageParam().getLength())) {
            ToastUtil.showShortToast(context.getString(R.string.picture3d_photo_editor_repair_toast_unsupport_max_size,
                    20));
            PictureEditTrackHelper.addAIRepairUnsupportAction("2");
            return false;
        }
        if (!SupportUtil.isSupportMinSize(getImageParam().getLength())) {
            ToastUtil.showShortToast(context.getString(R.string.picture3d_photo_editor_repair_toast_unsupport_min_size,
                    100));
            PictureEditTrackHelper.addAIRepairUnsupportAction("3");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkStyle() {
        // Applies the same three conditions as checkMimeType and checkSize but silently, with no
        // toast and no tracking.
        boolean isMimeType = SupportUtil.isSupportAiRepairMimeType(getImageParam().getMimeType());
        return isMimeType
                && SupportUtil.isSupportMaxSize(getImageParam().getLength())
                && SupportUtil.isSupportMinSize(getImageParam().getLength());
    }

    @Override
    public boolean checkFace() {
        boolean hasFace = getImageParam().isHasFace();
        // Without a face this shows a toast and records code "4". The boolean is returned either
        // way.
        if (!hasFace) {
            ToastUtil.showShortToast(context.getString(R.string.picture3d_photo_editor_repair_toast_no_face));
            PictureEditTrackHelper.addAIRepairUnsupportAction("4");
        }
        return hasFace;
    }

    @Override
    public int preCheck() {
        // The checks short-circuit in the order format, size, face, so only the first failure
        // shows a toast. For example, a bad format skips the size and face checks.
        if (!checkMimeType() || !checkSize() || !checkFace()) {
            return -1;
        }
        // The interceptors are added in this order: privacy consent, network enable, mobile-data
        // warning, no-network toast.
        AlertChainManager alertChainManager = AlertChainManager.Companion.create(new RealAlertChain.Builder<>());
        alertChainManager.addInterceptor(new PrivacyDialogInterceptor(context, "authorize_request_server_update_and_download",
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_server_update_and_download_statement, null));
        alertChainManager.addInterceptor(new NetworkEnableDialogInterceptor(context,
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_ai_repair,
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title,
                new AiRepairDialogListener(this)));
        alertChainManager.addInterceptor(new MobileWarnDialogInterceptor(context, R.string.picture3d_photo_editor_repair_dialog_mobile_network_title_new,
                R.string.picture3d_photo_editor_repair_dialog_cancel,
                R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue, new AiRepairMobileDataDialogListener(this)));
        alertChainManager.addInterceptor(new NoNetworkToastInterceptor(context));
        // The finish callback is set before proceed, so the end of the chain reaches it.
        alertChainManager.setFinishCallback(finishCallback);
        alertChainManager.proceed(alertChainDeliverer);
        PictureEditTrackHelper.trackAiRepairSubClick("toast_abnormal_page1", "3");
        // This path also returns -1, so the return value does not tell a pass from a failure. A
        // pass shows up only as onFinish on the listener.
        return -1;
    }
}
