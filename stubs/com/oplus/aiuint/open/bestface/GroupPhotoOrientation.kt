// Stand-in for the group-photo best-face SDK's image orientation: which way the faces in the
// picture stand (the engine picks it from the picture's rotation); value is what the face
// detector plugin is sent.
package com.oplus.aiuint.open.bestface

enum class GroupPhotoOrientation(val value: Int) {
    UP(0),
    LEFT(1),
    DOWN(2),
    RIGHT(3),
}
