/*
 * Coroutine body for EditablePhotoPage, written as a Kotlin Function2 of scope and continuation,
 * with mode selecting the work. Mode 0 prepares camera address resolving: it parses sensor area
 * data from assets using the page's activity, then initialises WatermarkLocationParser with flags
 * read from ConfigAbilityWrapper. Any other mode fetches remote model info using the application
 * context. Both branches return null directly and never suspend.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PhotoPageInitTask implements Function2 {
    public final int mode;
    public final EditablePhotoPage page;

    public PhotoPageInitTask(EditablePhotoPage editablePhotoPage, int mode) {
        this.mode = mode;
        this.page = editablePhotoPage;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scopeArg, Object continuationArg) {
        switch (this.mode) {
            case 0:
                EditablePhotoPage editablePhotoPage = this.page;
                CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
                Continuation continuation = (Continuation) continuationArg;
                String invokeKey = EditablePhotoPage.KEY_GALLERY_EDIT_INVOKE;
                // Throws NullPointerException before any work if the task was built without a
                // page.
                Objects.requireNonNull(editablePhotoPage);
                GLog.d("EditablePhotoPage", "[initCameraAddressResolver]");
                LocationUtils.parseSensorAreaListFromAsset(editablePhotoPage.mActivity);
                boolean isNewProject = ConfigAbilityWrapper.getBoolean("feature_is_camera_config_new_project");
                boolean isRegionCn = ConfigAbilityWrapper.getBoolean("is_region_cn");
                // The second argument is the negation of is_region_cn, so it is true outside the
                // CN region. The new-project flag is passed through unchanged.
                WatermarkLocationParser.init(editablePhotoPage.mActivity, !isRegionCn, isNewProject, null);
                return null;
            default:
                EditablePhotoPage fetchPage = this.page;
                CoroutineScope fetchScope = (CoroutineScope) scopeArg;
                Continuation fetchContinuation = (Continuation) continuationArg;
                String fetchInvokeKey = EditablePhotoPage.KEY_GALLERY_EDIT_INVOKE;
                // Uses the application context rather than the activity, so the fetch does not
                // hold on to the page's activity.
                RemoteModelInfoManager.fetch(fetchPage.mActivity.getApplicationContext(), null, false, "EditablePhotoPage");
                return null;
        }
    }
}
