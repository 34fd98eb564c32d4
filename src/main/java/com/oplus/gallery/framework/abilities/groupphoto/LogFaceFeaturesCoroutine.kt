package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

// Logs every face feature, only while the group photo expression debug switch is on.
private inline fun logFaceFeatures(frameFaceFeatureList: PreHandleFaceInfo, reason: String) {
    // Any value other than 1 returns here, so no face is read or logged.
    if (GProperty.DEBUG_GROUP_PHOTO_EXPRESSION != 1) {
        return
    }
    for (face in frameFaceFeatureList.resultList) {
        // An empty resultList logs nothing; each face logs its own line.
        GLog.w("GroupPhotoAbilityImpl", 3) {
            "<$reason> faceInfo isBase=${face.isBase}, isEyeOpen=${face.isEyeOpen}, faceRect=${face.faceRect}"
        }
    }
}
