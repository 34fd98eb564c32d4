// Stand-in for the cloud SDK's tracking kinds.
package com.heytap.cloudkit.libcommon.track;

public enum CloudTrackType {
     NORMAL,
     LOG
}
