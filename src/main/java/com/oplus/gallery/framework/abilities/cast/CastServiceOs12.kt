/*
 * Bridges the gallery's cast interface to a DLNA projection helper that is looked up per Activity.
 * It turns the current media item into either a playable Source or a BitmapInfo, and forwards
 * player commands and device-list results to that helper. startCastDevicePage is the only place
 * that stores projectionPlayerHelper and registers projectionListener, so until it has run,
 * commands reach no device. Actions from sendAction pass through runOnCastSingleNotBusyThread into
 * onActionHandle, which reports a numeric result code to the caller. Helper callbacks flow back
 * the other way, through projectionListener into the cast-state and remote-controller listeners
 * inherited from BaseCastService.
 */
package com.oplus.gallery.framework.abilities.cast

import android.app.Activity
import android.content.Context

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.ui.dialog.AppDisabledDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.framework.abilities.cast.action.DeviceListActivityResultAction
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperation
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperationAction
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction
import com.oplus.gallery.framework.abilities.cast.device.EmptyCastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.BitmapInfo
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.SourceConverter
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.Device
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.DlnaCastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionListener
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionPlayerHelper
import com.oplus.gallery.framework.abilities.cast.utils.runOnCastSingleNotBusyThread

class CastServiceOs12 : BaseCastService() {
    /**
     * Created on first use by createCastSource, then reused for every conversion.
     */
    private val sourceConverter: SourceConverter by lazy {
        SourceConverter()
    }
    /**
     * Decided by region alone, both at construction and in setSupportCast; getSupportCast returns
     * it unchanged.
     */
    private var supportCast: Boolean = FeatureUtils.isRegionCN()
    /**
     * Set by setCastSourceAdapter and read at index 0 on content updates; while null,
     * createCastSource returns null and the update only logs.
     */
    private var castSourceAdapter: ICastSourceAdapter? = null
    /**
     * Assigned only in startCastDevicePage; while null, player commands, playback and close are
     * skipped.
     */
    private var projectionPlayerHelper: ProjectionPlayerHelper? = null

    /**
     * Releases only the projection helper; nothing happens if no device page was started.
     */
    override fun close() {
        projectionPlayerHelper?.release()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createCastSource(castSourceAdapter: ICastSourceAdapter?, resIndex: Int): Any? {
        val adapter = castSourceAdapter ?: return null
        val mimeType = adapter.getMimeType(resIndex)
        // Chooses by MIME type: video becomes a Source; an image becomes a Source only if the
        // helper can play that image type, otherwise a BitmapInfo built from the screen nail, file
        // path and modified time; any other type yields null.
        return when {
            // 媒体库转Source对象
            MimeTypeUtils.isVideo(mimeType) -> sourceConverter.toSource(adapter, resIndex, mimeType).apply {
                // toSource may return null, hence this?; the Long start position is narrowed with
                // toInt, so 5000L becomes 5000, but values beyond Int range wrap.
                this?.startPosition = adapter.getVideoStartPosition(resIndex).toInt()
            }

            MimeTypeUtils.isImage(mimeType) -> {
                // A null helper makes this comparison false, so images then always take the
                // BitmapInfo path.
                if (projectionPlayerHelper?.isSupportImageFileMimeType(adapter.getMimeType(resIndex)) == true) {
                    sourceConverter.toSource(adapter, resIndex, mimeType)
                } else {
                    BitmapInfo(
                        adapter.getScreenNailBitmap(resIndex),
                        adapter.getFilePath(resIndex),
                        adapter.getModifiedDateInMs(resIndex)
                    )
                }
            }

            else -> null
        }
    }

    /**
     * Every branch returns false: the two volume-key interception features are off here, and
     * unknown names are logged and also answer false.
     */
    override fun getFeature(featureName: String): Boolean {
        when (featureName) {
            ICastService.FEATURE_INTERCEPT_ON_KEYCODE_VOLUME_UP_WHEN_VIDEO,
            ICastService.FEATURE_INTERCEPT_ON_KEYCODE_VOLUME_DOWN_WHEN_VIDEO -> return false

            else -> {
                GLog.d(TAG, "getFeature not implemented featureName=$featureName")
                return false
            }
        }
    }

    override fun getSupportCast(): Boolean = supportCast

    /**
     * Reports 0 once a known action has been dispatched and 1 for any action type not handled
     * here; content updates report through onUpdateContentActionHandle.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun onActionHandle(
        action: ICastAction,
        actionResult: ((resultCode: Int, action: ICastAction, result: String?) -> Unit)?
    ) {
        when (action) {
            is UpdateContentAction -> {
                onUpdateContentActionHandle(action, actionResult)
            }

            is PlayerOperationAction -> {
                // Operations other than STOP, PAUSE, PLAY and SEEK_TO are logged, yet still
                // reported as 0.
                when (action.operation) {
                    PlayerOperation.STOP -> {
                        projectionPlayerHelper?.stop()
                    }

                    PlayerOperation.PAUSE -> {
                        projectionPlayerHelper?.pause()
                    }

                    PlayerOperation.PLAY -> {
                        projectionPlayerHelper?.resume()
                    }

                    PlayerOperation.SEEK_TO -> {
                        projectionPlayerHelper?.seekTo(action.seekToPosition)
                    }

                    else -> {
                        GLog.d(TAG, "sendAction ignore action=$action")
                    }
                }
                actionResult?.invoke(0, action, null)
            }

            is DeviceListActivityResultAction -> {
                // Passes the result of the device-list Activity opened in startCastDevicePage back
                // to the helper.
                projectionPlayerHelper?.onDevicesListActivityResult(
                    action.resultCode, action.data
                )
                actionResult?.invoke(0, action, null)
            }

            else -> {
                actionResult?.invoke(1, action, null)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun onUpdateContentActionHandle(
        action: UpdateContentAction,
        actionResult: ((resultCode: Int, action: ICastAction, result: String?) -> Unit)?
    ) {
        // Only updates for the current item are played; any other update is answered with code 2
        // and nothing is sent.
        if (!action.updateCurrent) {
            actionResult?.invoke(2, action, null)
            return
        }
        // Always reads item 0 of the adapter.
        val source = createCastSource(castSourceAdapter, 0)
        val isReplay = action.replay
        // A Source goes to playSource with the replay flag, a BitmapInfo to playBitmap; both then
        // call onPresentPrepared, even when no helper is stored.
        if (source is Source) {
            projectionPlayerHelper?.playSource(source, isReplay)
            remoteControllerListener.onPresentPrepared()
        } else if (source is BitmapInfo) {
            projectionPlayerHelper?.playBitmap(source)
            remoteControllerListener.onPresentPrepared()
        } else {
            GLog.d(TAG, "playSource source is not supported: source=$source")
        }
        // Reached for supported and unsupported sources alike, so code 0 here does not mean
        // anything was played.
        actionResult?.invoke(0, action, null)
    }

    override fun sendAction(
        action: ICastAction,
        actionStateCallback: ((resultCode: Int, action: ICastAction, result: String?) -> Unit)?
    ) {
        // onActionHandle and the callback run inside the block given to
        // runOnCastSingleNotBusyThread, so when they run depends on that function.
        runOnCastSingleNotBusyThread {
            onActionHandle(action, actionStateCallback)
        }
    }

    /**
     * Replaces the adapter; the next current-item update reads from it.
     */
    override fun setCastSourceAdapter(castSourceAdapter: ICastSourceAdapter?) {
        this.castSourceAdapter = castSourceAdapter
    }

    override fun setSupportCast(isSupport: Boolean) {
        // 忽略传入值，仅按是否国内地区决定
        supportCast = FeatureUtils.isRegionCN()
    }

    override fun startCastDevicePage(activityContext: Context) {
        GLog.d(TAG, "startCastDevicePage")
        // A context that is not an Activity returns silently, because both the request code and
        // the device-list page need an Activity.
        val activity = activityContext as? Activity ?: return
        // The launching Intent must carry INTENT_KEY_REQUEST_CODE; -1 marks a missing extra and
        // aborts.
        val requestCode = activity.intent.getIntExtra(ICastService.INTENT_KEY_REQUEST_CODE, -1)
        if (requestCode == -1) {
            GLog.d(TAG, "startCastDevicePage requestCode is -1")
            return
        }

        // If the DLNA service package is disabled, a dialog naming that package is shown instead.
        if (PackageInfoUtils.isPackageEnabled(activity, LINKED_PACKAGE_NAME)) {
            // The helper is keyed by the Activity's hashCode; a null result only logs and leaves
            // the stored helper unchanged.
            val projectionPlayerHelper =
                ProjectionPlayerHelper.getInstance(activity.hashCode())
            if (projectionPlayerHelper == null) {
                GLog.e(
                    "CastServiceOs12",
                    "startDevicesListActivityForResult, No link ProjectionPlayerHelper"
                )
            } else {
                // The stored helper is fetched again with the same key and gets projectionListener
                // before any binding, so callbacks from the device-list flow reach this service.
                this.projectionPlayerHelper =
                    ProjectionPlayerHelper.getInstance(activity.hashCode())
                this.projectionPlayerHelper?.init(projectionListener)

                // When already bound, the page opens at once; otherwise bind is requested and the
                // launch is queued to run after binding.
                if (projectionPlayerHelper.isBinded) {
                    projectionPlayerHelper.startDevicesListActivityForResult(activity, requestCode)
                } else {
                    GLog.d(TAG, "startDevicesListActivityForResult, not bound")
                    projectionPlayerHelper.bind()
                    projectionPlayerHelper.addAfterBindPendingOperations {
                        projectionPlayerHelper.startDevicesListActivityForResult(activity, requestCode)
                    }
                }
            }
        } else {
            AppDisabledDialog.showDialog(activity, LINKED_PACKAGE_NAME)
        }
    }

    /**
     * Each callback first runs the base ProjectionListener behaviour, then forwards the event to
     * the listeners from BaseCastService.
     */
    private val projectionListener = object : ProjectionListener() {
        override fun onCompletion() {
            super.onCompletion()
            // end playing
            remoteControllerListener.onPlaybackCompletion()
        }

        override fun onConnect(deviceInfo: Device?) {
            super.onConnect(deviceInfo)
            GLog.d(TAG, "onConnect deviceInfo=$deviceInfo")
            // A null device skips the state report, but onPresentStart still fires.
            deviceInfo?.let { castStateListener.onCastStateChanged(2, DlnaCastDevice(it), 0) }
            remoteControllerListener.onPresentStart()
        }

        override fun onDisconnect(deviceInfo: Device?) {
            super.onDisconnect(deviceInfo)
            GLog.d(TAG, "onConnect onDisconnect=$deviceInfo")
            // EmptyCastDevice is used when no device is given, so state listeners always receive a
            // device object.
            val castDevice = (deviceInfo?.let { DlnaCastDevice(it) } ?: EmptyCastDevice())
            castStateListener.onCastStateChanged(3, castDevice, 0)
            // Playback on the helper is stopped after every disconnect.
            projectionPlayerHelper?.stop()
        }

        override fun onError(code: Int) {
            super.onError(code)
            // show error
            remoteControllerListener.onError(code)
        }

        override fun onLoading() {
            super.onLoading()
            // show loading
            remoteControllerListener.onLoading()
        }

        override fun onPause() {
            super.onPause()
            // pause playing
            remoteControllerListener.onPlaybackPause()
        }

        // Int position and duration are widened to Long; the playing flag falls back to false when
        // no helper is stored.
        override fun onPositionUpdate(position: Int, duration: Int) {
            super.onPositionUpdate(position, duration)
            // update progress bar
            remoteControllerListener.onPlaybackPositionUpdate(
                position.toLong(), duration.toLong(), projectionPlayerHelper?.isVideoPlaying() ?: false
            )
        }

        override fun onStart() {
            super.onStart()
            // start playing
            remoteControllerListener.onPlaybackResume()
        }

        override fun onStop() {
            super.onStop()
            // end playing
            remoteControllerListener.onPresentStop()
        }
    }

    companion object {
        // device linked package
        const val LINKED_PACKAGE_NAME = "com.android.dlna.service"
        /**
         * Log tag for this class; the error log in startCastDevicePage passes the same text as a
         * literal.
         */
        private const val TAG = "CastServiceOs12"
    }
}
