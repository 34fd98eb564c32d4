/*
 * Runs one deferred job per instance. The constructor captures three untyped values and an integer
 * tag, and run() picks a branch by that tag, casts the values to the types that branch expects and
 * does the work. That work ranges from certificate upgrade and cloud-sync bookkeeping to view
 * setup, broadcast fan-out and editor rendering. The creator must pair each tag with the right
 * value types: a mismatched value throws ClassCastException at the cast, and any tag outside 2–28
 * falls to the ID-photo background branch. Several branches hand further work to TaskRunnable,
 * ListenerDispatcher or DeferredTaskRunnable instead of finishing it inline.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.allawn.cryptography.EncryptException
import com.allawn.cryptography.core.CryptoCore
import com.allawn.cryptography.data.source.CryptoSceneDataRepository
import com.allawn.cryptography.entity.SceneData
import com.allawn.cryptography.exception.BizDataNotFoundException
import com.allawn.cryptography.exception.InvalidArgumentException
import com.allawn.cryptography.keymanager.CertUpgradeManager
import com.allawn.cryptography.keymanager.entity.UpgradeCertResponse
import com.allawn.cryptography.noiseprotocol.HandshakeState
import com.allawn.cryptography.noiseprotocol.NoiseUtil
import com.allawn.cryptography.util.LogUtil
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.scrollview.COUINestedScrollView
import com.garberex.appcompat.scrollview.COUIScrollView
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudCancelUnpaidOrderRequest
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.heytap.usercenter.accountsdk.AccountAgentWrapper
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.callback.ProcessCallback
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.cloudkitlib.metadata.BackupDataResult
import com.oplus.cloudkitlib.metadata.IMetaDataListener
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumPanelDialog
import com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumSetFragment
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.ui.dialog.SpringFestivalWatermarkGuideFragment
import com.oplus.gallery.collagepage.cobox.render.CollageLayout
import com.oplus.gallery.collagepage.cobox.view.AsyncCollageView
import com.oplus.gallery.collagepage.cobox.view.CollageView
import com.oplus.gallery.collagepage.cobox.view.SyncCollageView
import com.oplus.gallery.concisephotopage.ui.section.reactivefold.PhotoContinuationPageSection
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper
import com.oplus.gallery.foundation.networkaccess.db.DownloadDb
import com.oplus.gallery.foundation.uikit.broadcast.bus.ActionReceiver
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.broadcast.bus.ProxyReceiver
import com.oplus.gallery.foundation.uikit.broadcast.bus.ReceiverData
import com.oplus.gallery.foundation.util.cpu.CPUCoreBindUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalContent
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalDirection
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoDownloadState
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoContinuationPageManagementViewModel
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecyclerViewConfig
import com.oplus.gallery.photoeditor.viewaction.BaseEditViewAction
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.background.AiIDPhotoBackgroundSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.file.File
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Future

/**
 * Runs one of several deferred tasks, selected by [taskId], on the captured [target], [argument] and [extra].
 */
class ThreeArgDispatchRunnable(target: Any?, argument: Any?, extra: Any?, taskId: Int) : Runnable {
    /**
     * All four values are fixed at construction. taskId alone decides the branch, and the other
     * three are cast to that branch's types, so null is accepted only where a branch casts to a
     * nullable type, such as the listener and layout in 15 and 16 or the SQL and args in 18.
     */
    @JvmField val taskId: Int; @JvmField val target: Any?; @JvmField val argument: Any?; @JvmField val extra: Any?
    
    init { this.taskId = taskId; this.target = target; this.argument = argument; this.extra = extra }

    /**
     * Executes exactly one branch per call. Nothing here records that it already ran, so calling
     * run() twice repeats that branch's work.
     */
    override fun run() {
        when (taskId) {
            // Certificate upgrade for one biz name: target is the crypto core, argument the
            // upgrade manager and extra the biz name.
            2 -> {
                val cryptoCore = target as CryptoCore
                val certUpgradeManager = argument as CertUpgradeManager
                val bizName = extra as String
                try {
                    val upgradeCertResponse = UpgradeCertResponse()
                    // The freshly created response object is handed to upgradeCert, and that same
                    // object is what gets assigned below on success; the return value serves only
                    // as a status code.
                    val upgradeCert = certUpgradeManager.upgradeCert(upgradeCertResponse)
                    // Interruption is checked before the status, so an interrupted upgrade is only
                    // logged and its result dropped even when the code is 200.
                    if (Thread.currentThread().isInterrupted) {
                        LogUtil.d("CryptoCore", "checkBizCert current thread is interrupted while upgrading $bizName certificate.")
                    } else if (upgradeCert == 200) {
                        // Stored only for status 200; any other code leaves the stored entry for
                        // bizName untouched and logs nothing.
                        cryptoCore.j.getUpgradeCertResponse(bizName).assign(upgradeCertResponse)
                    }
                } catch (e: BizDataNotFoundException) {
                    // Only these three exception types are caught and logged; any other exception
                    // from the upgrade escapes run() to whatever executes this runnable.
                    LogUtil.e("CryptoCore", "checkBizCert download $bizName certificate error. $e")
                } catch (e: InvalidArgumentException) {
                    LogUtil.e("CryptoCore", "checkBizCert download $bizName certificate error. $e")
                } catch (e: JSONException) {
                    LogUtil.e("CryptoCore", "checkBizCert download $bizName certificate error. $e")
                }
            }
            // Removes scene data keyed by the argument string; both argument and extra must be
            // non-null, or the casts throw.
            3 -> (target as CryptoSceneDataRepository).removeSceneData(argument as String, extra as SceneData)
            4 -> {
                // Handshake case: the state, a JSON info object and the biz name are passed on,
                // with null as the second argument.
                val handshakeState = target as HandshakeState
                val info = argument as JSONObject
                val bizName = extra as String
                try {
                    NoiseUtil.g(handshakeState, null, info, bizName)
                } catch (e: InvalidArgumentException) {
                    // The log reads the biz field from info; exceptions other than the three
                    // caught types propagate out of run().
                    LogUtil.e("NoiseUtil", "handshake0 noise handshake error, biz is ${info.optString("biz")}. $e")
                } catch (e: JSONException) {
                    LogUtil.e("NoiseUtil", "handshake0 noise handshake error, biz is ${info.optString("biz")}. $e")
                } catch (e: EncryptException) {
                    LogUtil.e("NoiseUtil", "handshake0 noise handshake error, biz is ${info.optString("biz")}. $e")
                }
            }
            // Forwards the button, text and buffer type unchanged to the static helper; a null
            // text or buffer type fails its non-null cast first.
            5 -> COUIButton.a(target as COUIButton, argument as CharSequence, extra as TextView.BufferType)
            6 -> {
                // Cancels the unpaid order named by the response's pay serial number, then reports
                // the outcome.
                val cloudUpgradeViewModel = target as CloudUpgradeViewModel
                val response = argument as CloudGetUnpaidOrderDetailResponse
                val liveData = extra as MutableLiveData<Boolean>
                // cancelUnpaidOrder returns the response directly, so run() waits for the request
                // on whatever thread executes this runnable.
                val cloudBaseResponse = CloudUpgradeRepository.cancelUnpaidOrder(CloudCancelUnpaidOrderRequest(response.getPaySn()))
                cloudUpgradeViewModel.a("onCancelOrder cancelUnpaidOrder", cloudBaseResponse)
                // postValue delivers to observers on the main thread whatever thread runs this.
                // The value is true only for code 200, so a 500 response posts false.
                liveData.postValue(cloudBaseResponse.code == 200)
            }
            // Forwards the scheduler and two strings to its static helper; case 8 below does the
            // same with a file and its data type.
            7 -> CloudIOScheduler.h(target as CloudIOScheduler, argument as String, extra as String)
            8 -> CloudIOScheduler.n(target as CloudIOScheduler, argument as CloudIOFile, extra as CloudDataType)
            // Forwards the wrapper, context and string to its static helper; a null in any slot
            // fails the cast.
            9 -> AccountAgentWrapper.a(target as AccountAgentWrapper, argument as Context, extra as String)
            // Forwards the detector, input slot and callback; the star projection means the
            // detector's type arguments are not checked here.
            10 -> FrameDetector.b(target as FrameDetector<*, *>, argument as FrameInputSlot, extra as ProcessCallback)
            11 -> {
                // Simulated backup failure: every record in target becomes a backup error carrying
                // its sysRecordId and ERROR_BACKUP_RESPONSE_NULL, as the debug log line says.
                val list = target as List<AbsMetaData<*>>
                val iMetaDataListener = argument as IMetaDataListener<AbsMetaData<*>>
                val finishLock = extra as SyncLock
                GLog.d("CloudDebugUtil", "backupMetaData debug on error")
                // One error is made per record, in list order, so three records yield three errors
                // with matching ids. An empty list yields no errors, but the listener and lock are
                // still notified below.
                val backupResponseErrors = ArrayList<CloudBackupResponseError>()
                for (cloudMetaDataRecord in list) {
                    val cloudBackupResponseError = CloudBackupResponseError()
                    cloudBackupResponseError.setSysRecordId(cloudMetaDataRecord.sysRecordId)
                    cloudBackupResponseError.setCloudKitError(CloudKitError.ERROR_BACKUP_RESPONSE_NULL)
                    backupResponseErrors.add(cloudBackupResponseError)
                }
                // The target list, an empty list and the errors go to BackupDataResult; the
                // listener then receives whatever that result exposes as successList.
                val backupDataResult = BackupDataResult(list, emptyList(), backupResponseErrors)
                iMetaDataListener.onMetaDataBatchBackupServerResult(backupDataResult.successList)
                // The lock is told the batch is finished only after the listener call has
                // returned.
                finishLock.notifyFinish(SyncResult(backupDataResult))
            }
            // The nullable callback is passed through as is, together with the init config.
            12 -> (target as SearchManager).checkServiceStateAsync(argument as InitConfig, extra as com.oplus.dmp.sdk.InitCallback?)
            // Animates toward the new album index, or -1 when the selection view model or its
            // index is null. The lambda creates the album through the grandparent dialog and does
            // nothing if that grandparent is not a SelectionAlbumPanelDialog.
            13 -> (target as SelectionAlbumSetFragment).let { fragment ->
                fragment.startMoveAnimation(fragment.selectionViewModel()?.getNewAlbumIndex() ?: -1) {
                    (fragment.parentFragment?.parentFragment as? SelectionAlbumPanelDialog)?.dealCreateAlbum(argument as String, extra as String)
                }
            }
            14 -> {
                // Sets up the guide panel view: title, summary, brand image, text-area height and
                // scroll behaviour.
                val specSpringFestivalWatermarkGuideFragment = target as SpringFestivalWatermarkGuideFragment
                val view = argument as View
                val resources = extra as Resources
                val context = specSpringFestivalWatermarkGuideFragment.context
                val resources2: Resources? = context?.resources
                // This is the upper bound for the text area; without a context it is 0, which then
                // forces the height below to 0.
                val valueOf = Integer.valueOf(resources2?.getDimensionPixelSize(R.dimen.base_multiple_page_guides_text_field_max_size) ?: 0)
                // The text height is title + description + margin + bottom padding, capped by the
                // bound. With a bound of 600, 80 + 300 + 16 + 24 = 420 gives 420, while 200 + 500
                // + 16 + 24 = 740 gives 600. Missing views or context count as 0.
                val min = minOf(valueOf, (specSpringFestivalWatermarkGuideFragment.titleView?.height ?: 0) + (specSpringFestivalWatermarkGuideFragment.descView?.height ?: 0) + (specSpringFestivalWatermarkGuideFragment.context?.resources?.getDimensionPixelSize(R.dimen.base_multiple_page_guides_text_desc_margin_top) ?: 0) + (specSpringFestivalWatermarkGuideFragment.context?.resources?.getDimensionPixelSize(R.dimen.base_multiple_page_guides_text_field_padding_bottom) ?: 0))
                // The divider line is looked up here because both the scroll listener and the
                // delayed task built below receive it.
                val findViewById = view.findViewById<View>(R.id.divider_line)
                val textView = view.findViewById<View>(R.id.page_title) as? TextView
                // Strings come from extra's Resources rather than the fragment's context, so the
                // text is set even when the fragment has no context.
                textView?.setText(resources.getString(com.oplus.gallery.basebiz.R.string.basebiz_spring_festival_watermark_guide_panel_title), TextView.BufferType.NORMAL)
                val textView2 = view.findViewById<View>(R.id.summary) as? TextView
                textView2?.setText(resources.getString(com.oplus.gallery.basebiz.R.string.basebiz_spring_festival_watermark_guide_panel_description), TextView.BufferType.NORMAL)
                val imageView = view.findViewById<View>(R.id.image_content) as? ImageView
                if (imageView != null) {
                    // The first brand flag wins, then the second; if neither is set, the third
                    // brand's drawable is applied.
                    val booleanValue = ConfigAbilityWrapper.getBoolean("is_realme_brand")
                    val i = R.drawable.basebiz_realme_spring_festival_watermark_guide_panel_source
                    if (!booleanValue) {
                        val booleanValue2 = ConfigAbilityWrapper.getBoolean("is_oneplus_brand")
                        val i2 = R.drawable.basebiz_oneplus_spring_festival_watermark_guide_panel_source
                        if (!booleanValue2) {
                            val booleanValue3 = ConfigAbilityWrapper.getBoolean("is_oppo_brand")
                            val i3 = R.drawable.basebiz_oppo_spring_festival_watermark_guide_panel_source
                            imageView.setImageResource(if (booleanValue3) i3 else i3)
                        } else {
                            imageView.setImageResource(i2)
                        }
                    } else {
                        imageView.setImageResource(i)
                    }
                }
                // The computed height is applied only if text_field is a COUIScrollView; otherwise
                // it is dropped.
                val cOUIScrollView = view.findViewById<View>(R.id.text_field) as? COUIScrollView
                if (cOUIScrollView != null) {
                    // The layout params are changed and set back, so the view lays itself out
                    // again with the new height.
                    val layoutParams = cOUIScrollView.getLayoutParams()
                    layoutParams.height = min
                    cOUIScrollView.setLayoutParams(layoutParams)
                }
                // If scroll_container is a COUINestedScrollView, it gets a scroll listener and a
                // task posted after 500 ms, both built with the divider line; other view types get
                // neither.
                val findViewById2 = view.findViewById<View>(R.id.scroll_container)
                (findViewById2 as? COUINestedScrollView)?.apply { setOnScrollChangeListener(ListenerDispatcher(this, findViewById, 11)); postDelayed(DeferredTaskRunnable(this, findViewById, 7), 500L) }
            }
            15 -> {
                // Async collage completion: the listener from argument is told first, then the
                // view's own listener.
                val asyncCollageView = target as AsyncCollageView
                val onCollageSolutionLoadedCompletedListener = argument as CollageView.OnCollageSolutionLoadedCompletedListener?
                val collageLayout = extra as CollageLayout?
                onCollageSolutionLoadedCompletedListener?.onCollageSolutionLoadedCompleted()
                // The layout in extra is removed from coBox, recycled and reported as removed only
                // when the view has its own listener and extra is non-null. The removal callback
                // comes after recycle, so it receives an already recycled layout.
                asyncCollageView.collageSolutionLoadedCompletedListener?.run { onCollageSolutionLoadedCompleted(); if (collageLayout != null) { asyncCollageView.coBox.removeLayout(collageLayout); collageLayout.recycle(); asyncCollageView.rootLayoutRemovedListener?.onRootLayoutRemoved(collageLayout) } }
            }
            16 -> {
                // Same sequence as case 15, for the synchronous view and its
                // solutionLoadedListener field.
                val syncCollageView = target as SyncCollageView
                val onCollageSolutionLoadedCompletedListener = argument as CollageView.OnCollageSolutionLoadedCompletedListener?
                val collageLayout = extra as CollageLayout?
                onCollageSolutionLoadedCompletedListener?.onCollageSolutionLoadedCompleted()
                syncCollageView.solutionLoadedListener?.run { onCollageSolutionLoadedCompleted(); if (collageLayout != null) { syncCollageView.coBox.removeLayout(collageLayout); collageLayout.recycle(); syncCollageView.rootLayoutRemovedListener?.onRootLayoutRemoved(collageLayout) } }
            }
            17 -> {
                // Launches the continuous-shot page on the display reported by the fold info, then
                // clears the pending continuation.
                val photoContinuationPageSection = target as PhotoContinuationPageSection
                val fragmentActivity = argument as FragmentActivity
                val photoContinuationPageManagementViewModel = extra as PhotoContinuationPageManagementViewModel.ContinuationInfo
                val bundle = photoContinuationPageManagementViewModel.bundle
                runCatching {
                    // The display id falls back to 0 when no display info is available.
                    val invoke = photoContinuationPageSection.reactiveFold.displayInfo.value?.defaultDisplay?.displayId ?: 0
                    // A missing route or router class ends the block quietly with no log; only
                    // thrown exceptions reach onFailure.
                    val postCard = RouterManager.getRouterCenter().getRouter(PostCard("router://photopage/cshot_activity")) ?: return@runCatching
                    val routerClass = postCard.routerClass ?: return@runCatching
                    val makeBasic = ActivityOptions.makeBasic()
                    // The launch display goes into the options bundle, while the continuation
                    // bundle goes into the intent extras; the two are kept separate.
                    makeBasic.setLaunchDisplayId(invoke)
                    val bundle2 = makeBasic.toBundle()
                    val intent = Intent(fragmentActivity, routerClass)
                    // Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(268435456)
                    intent.putExtras(bundle)
                    fragmentActivity.startActivity(intent, bundle2)
                    fragmentActivity.overridePendingTransition(com.oplus.gallery.photo_page.R.anim.picture3d_photopage_to_cshotpage_bottom_in, com.oplus.gallery.photo_page.R.anim.picture3d_photopage_to_cshotpage_silent)
                }.onFailure { GLog.e("PhotoContinuationPageSection", "[startCshotPage] it:$it") }
                // This runs after the block whether the launch succeeded, returned early or threw,
                // so the continuation info is cleared in every outcome.
                photoContinuationPageSection.continuationPageManagement.clearContinuationInfo()
            }
            18 -> {
                // Search-info delete hook: target names the table, argument is optional SQL and
                // extra optional selection args.
                val setName = target as String
                val sql = argument as String?
                val args = extra as Array<String>?
                CPUCoreBindUtils.bindBgCore(android.os.Process.myTid())
                GLog.d("SearchInfoSyncHelper", "delete, table:$setName")
                // Only local_media deletions are forwarded with their SQL and args; any other
                // table name is logged and dropped.
                if (setName == "local_media") {
                    SearchInfoSyncHelper.dispatchSearchMessage(setName, sql, args, null, false)
                }
            }
            19 -> {
                // Removes a download's bookkeeping: first the url mapping, then the info row keyed
                // by the file's absolute path.
                val downloadDb = target as DownloadDb
                val url = argument as String
                val file = extra as File
                downloadDb.urlFileMapDao().deleteByUrl(url)
                downloadDb.downloadInfoDao().deleteByFilePath(file.getAbsolutePath())
            }
            20 -> {
                // Broadcast fan-out runs under the receiver's monitor, so any other code locking
                // the same receiver waits until the whole set has been walked.
                val actionReceiver = target as ActionReceiver
                val intent = argument as Intent
                val context = extra as Context
                synchronized(actionReceiver) {
                    val it = actionReceiver.receiverDataSet.iterator()
                    while (it.hasNext()) {
                        val receiverData = it.next() as ReceiverData
                        // Entries whose original receiver is still active go on to the category
                        // check; inactive ones are logged and unregistered instead.
                        if (actionReceiver.checkOriginalReceiverActiveAction.invoke(receiverData.original)) {
                            // Only a null result from matchCategories lets an entry through; any
                            // non-null result skips it without a log.
                            if (receiverData.filter.matchCategories(intent.getCategories()) == null) {
                                val scheduler = receiverData.scheduler
                                // Delivery is posted to the entry's own scheduler as a new
                                // runnable instead of running here; an entry with no scheduler is
                                // skipped without a log.
                                if (scheduler != null) {
                                    scheduler.post(TaskRunnable(actionReceiver, receiverData, context, intent, 10))
                                }
                            }
                        } else {
                            GLog.w("ActionReceiver", "[onReceive] ${receiverData.original} not activated, ignore ${actionReceiver.properties.action}.")
                            BroadcastDispatcher.unregisterReceiverInternal(receiverData.original)
                        }
                    }
                }
            }
            21 -> {
                // Single-receiver proxy: the same active check as case 20, but for one stub
                // receiver and its one scheduler.
                val proxyReceiver = target as ProxyReceiver
                val intent = argument as Intent?
                val context = extra as Context
                synchronized(proxyReceiver) {
                    // A null intent gives a null action, which is still posted and logged as such.
                    val action = intent?.action
                    if (proxyReceiver.checkOriginalReceiverActiveAction.invoke(proxyReceiver.stubReceiver)) {
                        val scheduler = proxyReceiver.scheduler
                        if (scheduler != null) {
                            // Unlike case 20, a missing scheduler here is logged.
                            scheduler.post(TaskRunnable(action, proxyReceiver, context, intent, 11))
                        } else {
                            GLog.w("ProxyReceiver", "[onReceive] Scheduler is null for act=$action receiver=${proxyReceiver.stubReceiver.receiver}")
                        }
                    } else {
                        GLog.w("ProxyReceiver", "[onReceive] ${proxyReceiver.stubReceiver} not activated, ignore $action.")
                        BroadcastDispatcher.unregisterReceiverInternal(proxyReceiver.stubReceiver)
                    }
                }
            }
            22 -> {
                // Closed-sync tip action: context must be an Activity, or the cast throws before
                // the validity check.
                val context = target as Context
                val syncStateInfoCreator = argument as SyncStateInfo.SyncStateInfoAction
                val syncStateInfo = extra as SyncStateInfoCreator.CloudSyncClosedInfo
                val launcherNow = context as Activity
                if (launcherNow.isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "CloudSyncClosedInfo.performAction, activity is invalid, $context")
                } else {
                    // Turns the album sync switch on from the main tip entrance; the toast is
                    // shown from the callback passed in.
                    CloudPageHelper.setAlbumSyncSwitch(launcherNow, true, CloudSyncOpenEntrance.MAIN_TIP) {
                        // The closed-sync tip's callback: the switch-opened toast, as CloudConfigUtils shows it.
                        com.oplus.gallery.standard_lib.ui.util.ToastUtil.showShortToast(
                            com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_switch_open_toast
                        )
                    }
                    // The tip tap is tracked after the switch request is issued, using the
                    // action's text and the tip's text.
                    SyncStateInfoCreator.trackTipAction(false, syncStateInfoCreator.text, syncStateInfo.text, null)
                }
            }
            23 -> {
                val context = target as Context
                val syncStateInfoCreator = argument as SyncStateInfo.SyncStateInfoAction
                val noCloudSpaceInfo = extra as SyncStateInfoCreator.NoCloudSpaceInfo
                // No-space tip: context must be both an Activity and an AppCompatActivity, since
                // its support fragment manager hosts the upgrade dialog.
                val launcherNow2 = context as Activity
                if (launcherNow2.isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "NoCloudSpaceInfo.performAction, activity is invalid, $context")
                } else {
                    CloudPageHelper.showStorageUpgradeDialog((context as AppCompatActivity).getSupportFragmentManager(), null)
                    SyncStateInfoCreator.trackTipAction(false, syncStateInfoCreator.text, noCloudSpaceInfo.text, null)
                }
            }
            24 -> {
                // Restores the download indicator for the item still on screen.
                val photoCloudSyncSection = target as PhotoCloudSyncSection
                val photoDownloadState = argument as PhotoDownloadState?
                val photoFunctionalContent = extra as PhotoFunctionalContent
                // Acts only when the state's itemPath equals lastItemPath; a null state matches
                // only a null lastItemPath.
                if (photoCloudSyncSection.lastItemPath == photoDownloadState?.itemPath) {
                    // The content is always removed first and re-added only with a positive saved
                    // progress: 40 sets the bar to 40 and shows the content again, while 0 leaves
                    // it hidden.
                    photoCloudSyncSection.functionalSection?.removeFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, photoFunctionalContent)
                    val progress = photoCloudSyncSection.savedProgress
                    if (progress > 0) {
                        photoCloudSyncSection.progressBar?.setProgress(progress)
                        photoCloudSyncSection.functionalSection?.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, photoFunctionalContent)
                    }
                }
                // Set in every case, including a path mismatch.
                photoCloudSyncSection.firstDisplay = true
            }
            25 -> {
                // Ends the enter transition: the pending action is cleared and its runnable
                // removed from the page view before notifying. If the page has no view, the
                // runnable is not removed.
                val photoPageTransitionManager = target as PhotoPageTransitionManager
                val runnable = argument as Runnable
                val str = extra as String
                photoPageTransitionManager.pendingEnterAction = null
                photoPageTransitionManager.sectionPage.pageInstance.getView()?.removeCallbacks(runnable)
                photoPageTransitionManager.notifyOrScheduleEnterTransitionEnd(str, true)
            }
            26 -> {
                // Applies a function-detection batch unless its task was cancelled; a cancelled
                // task leaves currentItems unchanged.
                val cachedFuncTask = target as PhotoFuncViewModel.CachedFuncTask
                val photoFuncViewModel = argument as PhotoFuncViewModel
                val list = extra as List<FuncItem>
                if (!cachedFuncTask.isCancelled()) {
                    // Items are appended, not replaced, and the change notice and idle check
                    // follow in that order, so both see the new list.
                    photoFuncViewModel.currentItems.addAll(list)
                    photoFuncViewModel.onFuncDetectInfoChanged()
                    photoFuncViewModel.checkPageIdle()
                }
            }
            27 -> {
                // Pushes the new recycler config, then the UI state, to whichever of the two
                // sticker dialogs exist; each dialog is updated on its own.
                val stickerSection = target as StickerSection
                val stickerRecyclerViewConfig = argument as StickerRecyclerViewConfig
                val editorAppUiConfig = extra as EditorAppUiConfig
                val stickerManagement = stickerSection.recentManagementDialog
                if (stickerManagement != null) {
                    stickerManagement.updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)
                    stickerManagement.onAppUiStateChanged(editorAppUiConfig.appUiConfig)
                }
                val stickerManagement2 = stickerSection.customManagementDialog
                if (stickerManagement2 != null) {
                    stickerManagement2.updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)
                    stickerManagement2.onAppUiStateChanged(editorAppUiConfig.appUiConfig)
                }
            }
            28 -> {
                // Waits for the future, stores its boolean as support_loss_less_cache, then opens
                // the editor with the processed intent.
                val baseEditViewAction = target as BaseEditViewAction<Any?>
                val intent = argument as Intent
                val future = extra as Future<Boolean>
                runCatching {
                    // get() blocks this thread until the future completes. A failed, cancelled or
                    // interrupted wait throws, onFailure logs it and the editor is not opened.
                    val bool = future.get()
                    intent.putExtra("support_loss_less_cache", bool)
                    baseEditViewAction.startPhotoEditorPage(baseEditViewAction.processArgs(intent))
                }.onFailure { GLog.e("BaseEditViewAction", "dealFromAction: ", it) }
            }
            else -> {
                // Default branch: every taskId not matched above, including 0, 1 and anything
                // above 28, lands here and expects an ID-photo background sheet.
                val aiIDPhotoBackgroundSheet = target as AiIDPhotoBackgroundSheet
                val photoBackgroundEntry = argument as PhotoBackgroundEntry
                val cropRect = extra as CropRect
                // A cancelled sheet ignores the result entirely, keeping its current entry and
                // crop.
                if (!aiIDPhotoBackgroundSheet.isCanceled) {
                    // The entry and crop are stored before rendering, so the sheet's state matches
                    // what is drawn.
                    aiIDPhotoBackgroundSheet.currentBgEntry = photoBackgroundEntry
                    aiIDPhotoBackgroundSheet.currentCropRect = cropRect
                    // mEditorBase must be an EditorAiIDPhotoBaseState, or the cast throws.
                    val aiIDPhotoPreviewManager = (aiIDPhotoBackgroundSheet.mEditorBase as EditorAiIDPhotoBaseState).aiIDPhotoPreviewManager
                    val photoView = aiIDPhotoBackgroundSheet.mPhotoView
                    val imagePack = aiIDPhotoBackgroundSheet.getImagePack()
                    // The effect pack combines the current pack's size entry (null when there is
                    // no pack) with the new background and crop.
                    aiIDPhotoPreviewManager.renderSizeAndBackground(photoView, aiIDPhotoBackgroundSheet.buildEffectImagePack(imagePack?.getPhotoSizeEntry(), photoBackgroundEntry, cropRect))
                    // onApplyFinish runs only after the render call returns.
                    aiIDPhotoBackgroundSheet.onApplyFinish()
                }
            }
        }
    }
}
