/*
 * Declares the contract for exchanging events with the camera over IPC. IIPCAbility exposes a
 * single ICallCamera channel. Every ICallCamera method takes a Context and either reports a
 * gallery state change or asks for a thumbnail region. Only loadTransitionThumbRegion and
 * notifyPhotoListStatusChanged return a value, and both are nullable. Both the ability and the
 * channel extend AutoCloseable. The nested companion holds the action, permission, component and
 * integer codes used with these calls.
 */
package com.oplus.gallery.framework.abilities.ipc

import android.content.ComponentName
import android.content.Context
import android.graphics.Rect

interface IIPCAbility : AutoCloseable {

    /**
     * The single camera channel owned by this ability.
     */
    val callCamera: ICallCamera

    interface ICallCamera : AutoCloseable {

        /**
         * Nullable, so callers must handle a missing region.
         */
        fun loadTransitionThumbRegion(context: Context): Rect?

        fun prepareReturningFromGallery(context: Context)

        fun notifyEnteringGallery(context: Context)

        fun notifyExitingGallery(context: Context)

        fun notifyBrowsingMedia(
            context: Context,
            id: Int, contentUri: Long, isCamera: Boolean,
            idList: ArrayList<Int>, isReverseOrder: Boolean, time: Long,
        )

        /**
         * Same as the overload above but without the contentUri argument.
         */
        fun notifyBrowsingMedia(
            context: Context,
            id: Int, isCamera: Boolean,
            idList: ArrayList<Int>, isReverseOrder: Boolean, time: Long,
        )

        /**
         * idList defaults to null, so callers may pass only uriId.
         */
        fun notifyPriorityProcessPhotoSet(context: Context, uriId: Int, idList: ArrayList<Int>? = null)

        /**
         * If the caller gives no status, loadingStatus defaults to -1, which lies outside the
         * LOADING_START, LOADING_CANCEL and LOADING_FINISHED values 1 to 3.
         */
        @Suppress("OplusCompileOnly")
        fun notifyPhotoLoadingCompleted(
            context: Context, photoType: Int, photoFilePath: String,
            fileSizeBytes: Long, loadingStatus: Int = -1,
        )

        fun notifyPhotoRotated(context: Context, photoType: Int, type: Int)

        fun notifyPhotoStatusChanged(context: Context, photoType: Int, status: Int, type: Int)

        /**
         * The result's value can be compared with CameraResult.ACCEPT (1), and the caller must
         * handle a null result.
         */
        fun notifyPhotoListStatusChanged(
            context: Context,
            mediaIdList: List<Int>,
            mediaStatus: Int,
            action: Int,
        ): CameraResult?

        fun notifyStartCShotPage(context: Context, photoType: Int, startTime: Long)

        fun notifyPhotoPresentRegion(context: Context, thumbRegion: Rect)

        fun hideSeamlessTransition(context: Context)

        data class CameraResult(val value: Int) {
            companion object {
                /**
                 * Allow Gallery to perform accept operation
                 */
                const val ACCEPT = 1
            }
        }

        companion object {
            /**
             * for notify camera
             */
            object Other {
                /**
                 * seamless transition finish event.
                 */
                const val ACTION_SEAMLESS_TRANSITION_FINISH = "com.oplus.camera.action.SEAMLESS_TRANSITION_FINISH"

                const val PERMISSION_OPLUS_COMPONENT_SAFE = "oplus.permission.OPLUS_COMPONENT_SAFE"

                val CAMERA_INTEGRATION_UI_COOPERATION_COMPONENT: ComponentName
                    get() = cameraComponentLazy.value

                /**
                 * Built on the first read of CAMERA_INTEGRATION_UI_COOPERATION_COMPONENT, then the
                 * same instance is returned on every later read.
                 */
                private val cameraComponentLazy: Lazy<ComponentName> = lazy {
                    ComponentName(
                        "com.oplus.camera",
                        "com.oplus.camera.Camera"
                    )
                }
            }

            /**
             * for notify camera
             */
            object ParamsValue {

                const val PHOTO_STATUS_ROTATION = 1
                const val PHOTO_STATUS_DELETION = 2
                const val PHOTO_STATUS_RESTORATION = 4

                const val PHOTO_TYPE_QUICK = 1
                const val PHOTO_TYPE_TMP = 2
                const val PHOTO_TYPE_CONTENT = 3

                /**
                 * Loading codes are START 1, CANCEL 2 and FINISHED 3. They are declared out of
                 * numeric order, so match on value, not position.
                 */
                const val LOADING_CANCEL = 2

                const val LOADING_START = 1
                const val LOADING_FINISHED = 3

            }
        }
    }
}
