/*
 * Holds the values of one directory-path update and formats them into a single log line each time
 * invoke is called, not at construction. The text starts with "prepareUpdateDirPaths, dirPath: ".
 * It then lists the path, modify time, switch status, compare time, cloud switch status and cloud
 * display name, each after its label.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.PathMask;

import kotlin.jvm.functions.Function0;

public final class UpdateDirPathsInfo implements Function0 {
    public final String cloudDirDisplayName;
    public final int cloudSwitchStatus;
    public final long compareUpdateTime;
    public final String dirPath;
    public final long modifyTime;
    public final int switchStatus;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String dirPath = this.dirPath;
        long modifyTime = this.modifyTime;
        int switchStatus = this.switchStatus;
        long compareUpdateTime = this.compareUpdateTime;
        int cloudSwitchStatus = this.cloudSwitchStatus;
        String cloudDisplayName = this.cloudDirDisplayName;
        StringBuilder stringBuilderNewLogBuilder = LogTextBuilderUtils.newLogBuilder("prepareUpdateDirPaths, dirPath: ");
        // The directory path goes through appendMaskedPath with PathMask.INSTANCE instead of being
        // appended directly. That call also receives the following " modifyTime: " label.
        LogFormatUtils.appendMaskedPath(PathMask.INSTANCE, dirPath, stringBuilderNewLogBuilder, " modifyTime: ");
        stringBuilderNewLogBuilder.append(modifyTime);
        stringBuilderNewLogBuilder.append(" switchStatus: ");
        stringBuilderNewLogBuilder.append(switchStatus);
        // This helper gets the label, the time and the next label in that order, in the same way
        // as the masked-path step above.
        VisionLogHelper.appendStringLongString(stringBuilderNewLogBuilder, " compareUpdateTime: ", compareUpdateTime, " cloudSwitchStatus: ");
        stringBuilderNewLogBuilder.append(cloudSwitchStatus);
        stringBuilderNewLogBuilder.append(" cloudDirDisplayName: ");
        // A null display name appears as the text null, since StringBuilder appends it that way.
        stringBuilderNewLogBuilder.append(cloudDisplayName);
        return stringBuilderNewLogBuilder.toString();
    }

    public UpdateDirPathsInfo(String dirPath, long modifyTime, int switchStatus, long compareUpdateTime, int cloudSwitchStatus, String cloudDirDisplayName) {
        this.dirPath = dirPath;
        this.modifyTime = modifyTime;
        this.switchStatus = switchStatus;
        this.compareUpdateTime = compareUpdateTime;
        this.cloudSwitchStatus = cloudSwitchStatus;
        this.cloudDirDisplayName = cloudDirDisplayName;
    }
}
