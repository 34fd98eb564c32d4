/*
 * Runs the collage menu action in three stages. onCheckAndPrepare validates paramMap and fills
 * selectedPaths and currentFragmentRef. onRun turns those paths into filePaths and posts a
 * CollageDownloadRunnable. launchCollageForResult is called by DownloadFinishListener on a
 * successful finish, and it starts the collage activity through the router. If no route resolves,
 * it first registers the installed plugin or installs it. The later stages read state set by the
 * earlier ones, so onCheckAndPrepare must succeed before onRun. Each failure ends the operation
 * with an error result code and a TrackResult.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.oplus.aiunit.vision.CollageDownloadRunnable
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.dfm.ICollageRouterRegister
import com.oplus.gallery.basebiz.dfm.PluginName
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.collage.CollageDataHelper
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.arch.plugin.install.IPluginInstallListener
import com.oplus.gallery.foundation.arch.plugin.install.PluginInstallRequest
import com.oplus.gallery.foundation.arch.plugin.install.PluginManager
import com.oplus.gallery.foundation.arch.router.PluginRouterRegister
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import java.lang.ref.WeakReference

/**
 * handle collage operation.
 *
 * 拼图
 */
class CollageOperation(
    needTrack: Boolean,
    paramMap: Map<String, Any>,
    onReceiveResult: ((String, Map<String, Any>?) -> Unit)?,
) : MenuOperation(needTrack, paramMap, onReceiveResult) {

    companion object {
        const val TAG: String = "CollageOperation"
        /**
         * This is the request code the collage activity is started with in startCollageActivity.
         */
        const val REQUEST_PHOTO_EFFECT: Int = 0x04
    }

    //选中的照片列表
    internal var selectedPaths: ArrayList<Path> = arrayListOf()

    //当前页面
    private var currentPage: String? = null

    //选中的照片文件路径
    private val filePaths: ArrayList<String> = arrayListOf()

    /**
     * The lateinit field is set only by a successful onCheckAndPrepare, and reading it earlier
     * throws. It is held weakly, so each get() may return null, and the launch is then skipped
     * without setting a result.
     */
    internal lateinit var currentFragmentRef: WeakReference<Fragment>

    /**
     * Only onInstalled and onFailed act; every progress and cancel callback is ignored.
     */
    private val pluginInstallListener: IPluginInstallListener = object : IPluginInstallListener {
        override fun onDownloading(downloadedBytes: Long, totalBytes: Long) = Unit
        override fun onDownloaded() = Unit
        override fun onInstalling() = Unit
        override fun onCanceling() = Unit
        override fun onCancelled() = Unit
        override fun onInstallPending() = Unit
        override fun onDownloadSizeAboveThreshold() = Unit

        override fun onInstalled() {
            //注册
            PluginRouterRegister.register(ICollageRouterRegister::class.java)
            // If the fragment was collected during the install, nothing is started and no result
            // is set.
            currentFragmentRef.get()?.let {
                startCollageActivity(it, filePaths)
            }
            // The listener unregisters itself after one install, so later install events cannot
            // start a second collage page.
            PluginManager.unregisterListener(this)
        }

        override fun onFailed(errorCode: Int) {
            GLog.e(TAG, "onFailed errorCode:$errorCode")
            PluginManager.unregisterListener(this)
            // The failure result is posted through mainHandler, just as onRun posts its
            // asynchronous failures.
            mainHandler.post {
                setResult(
                    "result_failed",
                    null,
                    TrackResult("failed_external_dependencies_unsatisfied", "onFailed errorCode:$errorCode")
                )
            }
        }
    }

    override fun getMenuTypeForTrack(): String {
        return "collage"
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(selectedPaths)
    }

    /**
     * Any activity result, whatever its content, finishes the operation with the default result
     * after the base handling.
     */
    override fun handleResult(result: Map<String, Any>?) {
        super.handleResult(result)
        setResult()
    }

    override fun onRun() {
        // The lambda is a callback given to the helper, and whenever it is invoked it posts
        // "result_error_not_support_ratio". filePaths is appended to and never cleared, so a
        // second onRun would add the files twice.
        filePaths.addAll(CollageDataHelper.INSTANCE.getFilePathsFromPath(selectedPaths) {
            mainHandler.post {
                setResult(
                    "result_error_not_support_ratio",
                    null,
                    TrackResult("failed_process_data_invalid")
                )
            }
        })
        // filePaths is never null, so this check only tests for an empty list.
        if (!filePaths.isNullOrEmpty()) {
            // The runnable receives this operation and 0. The usage-time update runs right after
            // posting, without waiting for the runnable.
            mainHandler.post(
                CollageDownloadRunnable(
                    this,
                    0
                )
            )
            //更新用户使用时间
            ApiDmManager.getCloudSyncDM().updateUsageTimeByFilepath(filePaths, false)
        } else {
            GLog.w(TAG, "onRun, filePaths isNullOrEmpty")
            val trackResult = TrackResult(
                "failed_process_data_invalid",
                "onRun, filePaths isNullOrEmpty"
            )
            setResult("result_error_no_data", null, trackResult)
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun onCheckAndPrepare(): Boolean {
        // The local name shadows the field, so the list is copied into the field only after it
        // proves non-empty. The unchecked cast does not verify the element types.
        val selectedPaths = paramMap["path_list"] as? List<Path>
        if (selectedPaths.isNullOrEmpty()) {
            val trackResult = VisionUtils.logAndCreateTrackResult(
                TAG, "onCheckAndPrepare, path list = null", null, 4, null,
                "failed_param_no_data",
                "onCheckAndPrepare, path list = null"
            )
            setResult("result_error_no_data", null, trackResult)
            return false
        } else {
            this.selectedPaths.addAll(selectedPaths)
        }
        // The fragment type is unchecked, so only the WeakReference wrapper is verified here.
        val fragmentRef = paramMap["fragment_ref"] as? WeakReference<Fragment>
        if (fragmentRef == null) {
            val trackResult = VisionUtils.logAndCreateTrackResult(
                TAG, "onCheckAndPrepare, activity = null", null, 4, null,
                "failed_param_no_context",
                "onCheckAndPrepare, activity = null"
            )
            setResult("result_error_no_context", null, trackResult)
            return false
        } else {
            this.currentFragmentRef = fragmentRef
        }
        // current_page is optional; it stays null when absent and is forwarded as a null extra.
        this.currentPage = paramMap["current_page"] as? String
        // The checks run in order: any video, then fewer than 2, then more than 9. For example, 1
        // photo gives count_too_less, 10 gives count_too_much, and 2 to 9 photos pass.
        val hasVideoItem = TypeFilterUtils.isHasVideoItemInList(this.selectedPaths)
        if (hasVideoItem) {
            val trackResult =
                TrackResult("failed_param_invalid", "onCheckAndPrepare, has video")
            setResult("result_error_has_video", null, trackResult)
            return false
        }
        //发现选中数量<2
        if (this.selectedPaths.size < 2) {
            setResult("result_error_count_too_less", null, TrackResult("failed_param_invalid"))
            return false
        }
        //发现选中数量>9
        if (this.selectedPaths.size > 9) {
            setResult("result_error_count_too_much", null, TrackResult("failed_param_invalid"))
            return false
        }
        return true
    }

    internal fun launchCollageForResult() {
        // A non-null router means the collage route is already available, so the page can start
        // directly.
        val collageRouter = RouterManager.getRouterCenter().getRouter(
            PostCard("router://collage/collage_activity")
        )
        if (null == collageRouter) {
            // If the plugin is installed but its route was not registered yet, it is registered
            // here and started at once, with no install.
            if (PluginManager.isInstalled(PluginName.COLLAGE.getPluginName())) {
                PluginRouterRegister.register(ICollageRouterRegister::class.java)
                currentFragmentRef.get()?.let {
                    startCollageActivity(it, filePaths)
                }
            } else {
                // Plugin missing: install it and start the collage page once installed
                PluginManager.registerListener(pluginInstallListener)
                PluginManager.install(
                    PluginInstallRequest.Builder()
                        .addPlugin(PluginName.COLLAGE.getPluginName())
                        .build()
                )
            }
        } else {
            currentFragmentRef.get()?.let {
                startCollageActivity(it, filePaths)
            }
        }
    }

    @Suppress("LongMethod")
    private fun startCollageActivity(fragment: Fragment, fileList: ArrayList<String>) {
        // Without an activity, nothing is started and no result is set.
        val activity: FragmentActivity? = fragment.activity
        if (null != activity) {
            Starter.ActivityStarter(
                startContext = fragment,
                postCard = PostCard(
                    "router://collage/collage_activity"
                ),
                requestCode = REQUEST_PHOTO_EFFECT,
                intentConfigurator = { intent ->
                    intent.setPackage(activity.packageName)
                    intent.action = AppBrandConstants.Action.ACTION_COLLAGE
                    intent.putExtra("IMAGE_COUNT", fileList.size)
                    intent.putStringArrayListExtra("IMAGE_PATH_LIST", fileList)
                    intent.putExtra(
                        "navigate_title_text",
                        activity.getString(R.string.base_for_collage_back_title)
                    )
                    intent.putExtra("current_page", currentPage)
                }
            ).start()
        }
    }

    /**
     * cancel does nothing, so no stage that onRun or launchCollageForResult has started is stopped
     * by it.
     */
    override fun cancel() {}
}
