/*
 * Click handler for three mosaic editor controls that all act on one EditorMosaicUIController.
 * Mode 0 checks the auto-mosaic model: it ignores the click while the model updater is busy, runs
 * a dialog chain ending in the model download when the support status is 102, and otherwise enters
 * the auto-mosaic page. Mode 1 leaves the auto-mosaic page: it updates buttons and menus, tells
 * the chosen-mode listener, and animates the toolbar margins. Any other mode toggles the clicked
 * view's selected state and reports the new privacy-mosaic state.
 */
package com.oplus.aiunit.vision;

import android.view.View;
import android.widget.RelativeLayout;

import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager;
import com.oplus.gallery.business_lib.ui.dialog.chain.RealAlertChain;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;
import com.oplus.gallery.pictureeditorpage.app.mosaic.download.AutoMosaicModelUpdater;
import com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor.AutoMosaicModelDownloadInterceptor;
import com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor.AutoMosaicUserAgreementDialogInterceptor;
import com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor.MosaicAIUnitPrivacyInterceptor;

public final class MosaicModeClickListener implements View.OnClickListener {
    public final int mode;
    public final EditorMosaicUIController controller;

    public MosaicModeClickListener(EditorMosaicUIController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                {
                    GLog.d("EditorMosaicUIController", "[checkAutoMosaicModelStatus]");
                    // A model update already in progress ends the click here, so no chain is built
                    // and the page is not entered.
                    if (AutoMosaicModelUpdater.INSTANCE.isUpdating()) {
                        GLog.w("EditorMosaicUIController",
                                "[checkAutoMosaicModelStatus] return,because model is downloading");
                    } else if (controller.mSupportStatus == 102) {
                        // Run the dialog chain that ends with the model download
                        AlertChainManager manager = AlertChainManager.Companion.create(new RealAlertChain.Builder<>());
                        // The user agreement, privacy statement, network check and AI unit privacy
                        // interceptors are added, in that order, only when authorization is
                        // needed. The download interceptor is always added last, so without
                        // authorization the chain holds only the download step.
                        if (controller.needAuthorize()) {
                            manager.addInterceptor(new AutoMosaicUserAgreementDialogInterceptor(controller.mContext, null));
                            manager.addInterceptor(new PrivacyDialogInterceptor(controller.mContext,
                                    "authorize_request_server_update_and_download",
                                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_auto_mosaic_statement,
                                    null));
                            manager.addInterceptor(new NetworkEnableDialogInterceptor(controller.mContext,
                                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_auto_mosaic_no_network_tips_content,
                                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_no_network_tips_title,
                                    null));
                            manager.addInterceptor(new MosaicAIUnitPrivacyInterceptor(controller.mContext));
                        }
                        manager.addInterceptor(new AutoMosaicModelDownloadInterceptor(controller.mContext));
                        // The finish callback and the data deliverer both come from the
                        // controller, so the chain's outcome is handled by the controller rather
                        // than by this listener.
                        manager.setFinishCallback(controller.mAlertChainFinishCallback);
                        // Every interceptor and the finish callback are set before proceed starts
                        // the chain.
                        manager.proceed(controller.mAlertChainDataDeliverer);
                    } else {
                        // Reached for every support status other than 102 while no update is
                        // running.
                        controller.enterAutoMosaicPage();
                    }
                    return;
                }
            case 1:
                {
                    // Does nothing unless the controller is on the auto-mosaic page, so a repeated
                    // tap on this control has no effect.
                    if (controller.mIsAutoMosaicPage) {
                        controller.mIsAutoMosaicPage = false;
                        controller.updateMosaicButtons();
                        controller.dismissToolTips();
                        EditorMosaicUIController.OnAutoMosaicChosenListener listener = controller.mOnAutoMosaicChosenListener;
                        // The listener is optional; when it is null, only the controller's own
                        // state and UI are updated.
                        if (listener != null) {
                            listener.onMosaicModeChanged(1);
                        }
                        controller.refreshMenuData();
                        // Without the privacy layout, the margin animation is skipped, but the
                        // page flag, buttons, tool tips and menu have already been updated above.
                        if (controller.mPrivacyMosaicLayout == null) {
                            GLog.w("EditorMosaicUIController",
                                    "[hidePrivacyBtnWithAnimation]mPrivacyMosaicBtn can't be null");
                        } else {
                            RelativeLayout layout = (RelativeLayout) controller.mToolBarContainer.findViewById(com.oplus.gallery.photoeditor.R.id.toolbar_layout);
                            RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                            RelativeLayout.LayoutParams autoBtnParams = (RelativeLayout.LayoutParams) controller.mAutoMosaicBtn.getLayoutParams();
                            RelativeLayout.LayoutParams privacyBtnParams = (RelativeLayout.LayoutParams) controller.mPrivacyMosaicLayout.getLayoutParams();
                            int startMargin;
                            // Landscape measures along top margins and portrait along start
                            // margins, for both the auto button and the privacy layout.
                            if (controller.mIsLandscape) {
                                startMargin = autoBtnParams.topMargin;
                            } else {
                                startMargin = autoBtnParams.getMarginStart();
                            }
                            int offset = controller.getPrivacyLayoutOffset();
                            // The target is the smaller of the auto button's margin plus the
                            // offset and the privacy layout's far edge. For example, with
                            // startMargin 40, offset 100, privacy margin 30 and long size 90, it
                            // is min(140, 120) = 120.
                            int target = controller.mIsLandscape
                                    ? Math.min(startMargin + offset, privacyBtnParams.topMargin + controller.mPrivacyLayoutLongSize)
                                    : Math.min(startMargin + offset, privacyBtnParams.getMarginStart() + controller.mPrivacyLayoutLongSize);
                            // Cancels any running layout animation first, so two animators never
                            // drive the same margins at once.
                            if (controller.mLayoutAnimator != null) {
                                controller.mLayoutAnimator.cancel();
                            }
                            // Passes the target and 0 to animateLayout with a MosaicMarginSetter
                            // built from the controller and the toolbar's layout params.
                            controller.animateLayout(target, 0, false,
                                    new MosaicMarginSetter(controller, toolbarParams), null);
                        }
                    }
                    return;
                }
            default:
                {
                    // The toggle happens before the check, so the branch below reports the new
                    // state: selected sends 0 and unselected sends 1.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        // Tool tips are dismissed in both branches; only the value sent to the
                        // listener differs.
                        controller.dismissToolTips();
                        EditorMosaicUIController.OnAutoMosaicChosenListener listener = controller.mOnAutoMosaicChosenListener;
                        if (listener != null) {
                            listener.onPrivacyMosaicStateChanged(0);
                        }
                    } else {
                        controller.dismissToolTips();
                        EditorMosaicUIController.OnAutoMosaicChosenListener listener = controller.mOnAutoMosaicChosenListener;
                        if (listener != null) {
                            listener.onPrivacyMosaicStateChanged(1);
                        }
                    }
                    return;
                }
        }
    }
}
