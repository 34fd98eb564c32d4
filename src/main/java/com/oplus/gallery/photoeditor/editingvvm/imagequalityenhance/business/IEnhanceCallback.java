/*
 * Callbacks an enhance run reports to: start, success, failure, record success, cancel and
 * restore, plus retry and dialog follow-up actions.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business;

public interface IEnhanceCallback {
    void onEnhanceStart();

    void onEnhanceSuccess();

    void onEnhanceFail();

    void onEnhanceRecordOptSuccess();

    void onRestore();

    void onShowGuideDialogDirectlyAction();

    void onFailedDialogNextAction();

    void onRetry();

    void onEnhanceCancel();
}
