/*
 * Reports to the setting data manager that a privacy agreement is always required.
 */
package com.oplus.gallery.settingpage;

import com.oplus.gallery.business_lib.api.ISettingDM;

public final class RegionPrivacySettingImpl implements ISettingDM.IRegionPrivacySetting {
    @Override
    public boolean isPrivacyAgreementRequired() {
        return true;
    }
}
