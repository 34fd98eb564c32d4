package com.oplus.aiunit.vision

/**
 * Observer of the beauty effect's "key_face_detection" value: a Boolean (face found or not) goes to
 * [callback]; any other value is reported as null (not detected).
 */
class BeautyFaceDetectionObserver(
    private val callback: (Boolean?) -> Unit
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        callback(value as? Boolean)
    }
}
