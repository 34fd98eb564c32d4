/*
 * Runs one posted task on four untyped values, with kind choosing the task and how each value is
 * cast. Kinds 3 and 4 hand a file transfer or a space request to the cloud library, 10 and 11
 * deliver a broadcast, 12 runs a cloud config button's action, 18 to 20 size the memories editor's
 * toolbar and time seek bar, 21 resumes a download and 22 starts the pixelate SDK's init. Kinds 18
 * to 20 first check that the activity is still alive, since the post may run after it has closed.
 * Download progress lives in DownloadProgressRequest's static fields, which download reads and
 * writes.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest
import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.broadcast.bus.ProxyReceiver
import com.oplus.gallery.foundation.uikit.broadcast.bus.ReceiverData
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.framework.abilities.ocloudsync.config.CloudConfigUtils
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudConfigUpdateTask
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorMemoriesBaseUiController
import com.oplus.pay.opensdk.download.callback.OnDownloadListener
import com.oplus.pay.opensdk.download.request.DownloadProgressRequest
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import com.oplus.stdmpp.pixelatesdk.biz.PixelateSdkProxy
import com.oplus.stdmpp.pixelatesdk.util.TrackHelper
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Runs one of several posted tasks, chosen by [kind], on four captured values. Each case does what
 * the code that posts it leaves for later.
 */
class TaskRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        // There is no else branch: a kind not listed, such as 5, does nothing, and a value of the
        // wrong type fails with ClassCastException only here.
        when (kind) {
            3 -> (first as CloudIOScheduler).runTransferFile(
                second as CloudIOFile, third as CloudDataType, fourth as CloudIOFileListener
            )
            4 -> CloudSpaceController.runApplySpaceCallback(
                first as String, second as CloudDataType, third as CloudApplySpaceRequest,
                fourth as ICloudApplySpaceCallback
            )
            // ActionReceiver's delivery to one matching receiver, on that receiver's own scheduler.
            10 -> (second as ReceiverData).original.receiver?.onReceive(third as Context, fourth as Intent?)
            // ProxyReceiver's delivery to the real receiver behind its stub; first is the action.
            11 -> (second as ProxyReceiver).stubReceiver.receiver?.onReceive(third as Context, fourth as Intent?)
            12 -> {
                val buttonInfo = second as CloudConfigResponseData.ConfigData.ButtonInfo
                CloudConfigUtils.executeButtonAction(
                    buttonInfo.getButtonAction(),
                    first as AppCompatActivity,
                    buttonInfo.linkInfo.jumpLink,
                    CloudConfigUpdateTask(buttonInfo, third as SyncStateInfoCreator.CloudConfigInfo)
                )
            }
            // The activity check comes before second or fourth is cast, so a closed activity
            // returns without touching the controller or the view.
            18 -> {
                val activity = first as BaseActivity
                val config = third as AppUiResponder.AppUiConfig
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d(TAG, "adaptToolBarContainer, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                adaptToolBarContent(
                    activity, (second as EditorMemoriesBaseUiController).isLandscapeLayout(config), config, fourth as View
                )
            }
            19 -> adaptTimeSeekBar(
                first as BaseActivity, second as EditorMemoriesBaseUiController,
                third as AppUiResponder.AppUiConfig, fourth as View
            )
            // Kind 20 is kind 19 with first and second swapped: the activity arrives in second and
            // the controller in first.
            20 -> adaptTimeSeekBar(
                second as BaseActivity, first as EditorMemoriesBaseUiController,
                third as AppUiResponder.AppUiConfig, fourth as View
            )
            21 -> download(first as String, second as Activity, third as OnDownloadListener, fourth as String)
            22 -> PicPrivacyParser.runInitAsync(
                first as Context, second as PixelateSdkProxy, third as TrackHelper,
                fourth as PicPrivacyParser.InitCallBack
            )
        }
    }

    /**
     * The time seek bar gets the grid width of the window, less the horizontal navigation bar, and
     * the controller's start and end paddings.
     */
    private fun adaptTimeSeekBar(
        activity: BaseActivity,
        controller: EditorMemoriesBaseUiController,
        config: AppUiResponder.AppUiConfig,
        seekBar: View
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            GLog.d(TAG, "adaptTimeSeekBarContainer, UI controller has been destroyed, cancel perform post runnable")
            return
        }
        // The current window width, read as pixels, is turned into dp before it goes to
        // getTimeSeekBarWidth; a current value that is not an Int throws here.
        val windowWidth = ScreenUtils.pixelToDp(config.windowWidth.current as Int)
        val params = seekBar.layoutParams
        // The dp width goes back to pixels before the navigation bar height is taken off; if
        // dpToPixel gives 1080 px and the bar is 120 px, the width is 960 px.
        params.width = ScreenUtils.dpToPixel(VideoEditorUIConfig.getTimeSeekBarWidth(windowWidth)) -
            activity.horizontalNaviBarHeight(false)
        seekBar.layoutParams = params
        // Relative paddings follow layout direction, so in a right-to-left layout the start
        // padding lands on the right.
        seekBar.setPaddingRelative(
            controller.timeSeekBarStartPadding, seekBar.paddingTop,
            controller.timeSeekBarEndPadding, seekBar.paddingBottom
        )
    }

    /**
     * Starts or resumes the download: the Range header asks only for the bytes not yet written,
     * and DownloadCallback writes them at that offset.
     */
    private fun download(url: String, activity: Activity, listener: OnDownloadListener, path: String) {
        // The RANGE header names an open range from downloadedBytes: with 4096 bytes written it
        // asks for bytes=4096-, and from zero it asks for the whole file.
        val request = Request.Builder()
            .url(url)
            .header("RANGE", "bytes=" + DownloadProgressRequest.downloadedBytes + "-")
            .build()
        val call = OkHttpClient().newCall(request)
        // The call is stored in the static field before it starts, so a reader of currentCall sees
        // it even while queued; a later download overwrites it.
        DownloadProgressRequest.currentCall = call
        // enqueue returns at once and OkHttp runs the request on its own threads, so
        // DownloadCallback is not called on the thread that ran this task.
        call.enqueue(DownloadCallback(listener, activity, path))
    }

    private companion object {
        const val TAG = "TaskRunnable"
    }
}
