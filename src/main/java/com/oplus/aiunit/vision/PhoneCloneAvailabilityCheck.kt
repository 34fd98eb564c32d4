package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.timelinepage.childview.TimelineEmptyView

/** Determines whether the phone clone entry is available. */
class PhoneCloneAvailabilityCheck(private val view: TimelineEmptyView) {

    /** Returns true if the phone clone entry can be offered to the user. */
    suspend fun check(): Boolean =
        with(view) {
            // && short-circuits, so the package lookup runs only after every earlier flag passes.
            // A cloud sync still loading also hides the entry.
            !FeatureUtils.isPhoneCloneDisabled &&
                !FeatureUtils.isSoftBank &&
                !FeatureUtils.isContainerUser() &&
                FeatureUtils.isPrimaryUser() &&
                !isSuperPowerSaveState() &&
                PackageInfoUtils.isPackageExist(context, AppBrandConstants.Package.PACKAGE_NAME_PHONE_CLONE) &&
                !cloudSyncLoading
        }
}
