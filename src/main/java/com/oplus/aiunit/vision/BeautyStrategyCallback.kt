package com.oplus.aiunit.vision

/**
 * DetectingVM's beauty detect-by-strategy callback under the name it calls it by: the same job as
 * [FaceDetectCallback] (reply the face state to the request, cache it as the beauty result).
 */
internal typealias BeautyStrategyCallback = FaceDetectCallback
