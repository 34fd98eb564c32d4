/*
 * Packs many unrelated deferred actions into one Runnable type. The constructor stores two untyped
 * values and an integer tag. run switches on that tag, casts target and argument to the types that
 * branch expects, and performs the action. Tag 12 is by far the largest branch: for a CryptoCore
 * it schedules the certificate upgrade, then registers keys, then loads scene data, in that order.
 * A tag paired with values of the wrong types fails with a ClassCastException at the first cast.
 * Any tag without its own branch, including 20, falls through to the final branch, which submits a
 * task.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.content.Context
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.impl.component.ActionWrap
import com.ai.slp.library.utils.ExecutorUtils
import com.allawn.cryptography.core.CryptoCore
import com.allawn.cryptography.entity.CertUpgradeCycleEnum
import com.allawn.cryptography.exception.InvalidArgumentException
import com.allawn.cryptography.keymanager.CertUpgradeManager
import com.allawn.cryptography.keymanager.entity.UpgradeCertResponse
import com.allawn.cryptography.util.LogUtil
import com.allawn.cryptography.util.SceneUtil
import com.allawn.cryptography.util.ThreadUtil
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SimpleButtonGroupCtrl
import com.garberex.appcompat.card.COUICardButtonPreference
import com.garberex.appcompat.opensource.COUIOpenSourceStatementAdapter
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.garberex.appcompat.searchview.COUISearchBar
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.garberex.appcompat.searchview.ImeInsetsAnimationCallback
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent
import com.heytap.cloudkit.libcommon.track.CloudTrackManager
import com.heytap.cloudkit.libpay.pay.CloudPayManager
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider
import com.oplus.aiunit.eraser.client.InpaintClient
import com.oplus.cardwidget.domain.executor.ExecutorTask
import com.oplus.cardwidget.util.Logger
import com.oplus.cardwidget.util.TaskExecutor

import java.security.KeyStoreException
import java.util.Objects


import org.json.JSONException

/**
 * Runs one of several deferred actions; [tag] selects the action and
 * [target] and [argument] are the values it works on.
 */
class TargetArgumentRunnable(
    val target: Any?,
    val argument: Any?,
    val tag: Int
) :
    Runnable {
    override fun run() {
        when (tag) {
            // Most tags make a single static call that takes target and argument as they are. The
            // casts show which two types each call expects.
            // Tag 9 reports the throwable to actionWrap one second late. If the thread is
            // interrupted during the wait, a RuntimeException is thrown and the error is never
            // reported.
            9 -> {
                val actionWrap = target as ActionWrap
                val throwable = argument as Throwable
                Objects.requireNonNull(actionWrap)
                try {
                    Thread.sleep(1000L)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                }
                actionWrap.onThrowErrorEx(throwable)
            }
            // Tag 10 runs target and hands any Throwable it raises, errors included, to
            // iContext.throwError instead of letting it propagate directly out of run.
            10 -> {
                val runnable = target as Runnable
                val iContext = argument as IContext
                val executor = ExecutorUtils.a
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    iContext.throwError(e)
                }
            }
            11 -> {
                // Only InvalidArgumentException and JSONException are logged and swallowed here.
                // Any other exception from upgradeCertByVersion propagates out of run.
                val certUpgradeManager = target as CertUpgradeManager
                val upgradeCertResponse = argument as UpgradeCertResponse
                try {
                    certUpgradeManager.upgradeCertByVersion(upgradeCertResponse)
                } catch (e: InvalidArgumentException) {
                    LogUtil.e("CryptoCore", "fetchByVersion upgrade error. $e")
                } catch (e: JSONException) {
                    LogUtil.e("CryptoCore", "fetchByVersion upgrade error. $e")
                }
            }
            12 -> {
                val cryptoCore = target as CryptoCore
                val certUpgradeCycleEnum = argument as CertUpgradeCycleEnum
                // Tag 12 sets up crypto resources. This set of aliases that have a stored biz
                // certificate record may be null. When it is, the download step skips its
                // filtering and the scene step treats it as empty.
                val loadAllBizCertRecordInSP =
                    com.allawn.cryptography.keymanager.Util.loadAllBizCertRecordInSP(
                        cryptoCore.c,
                        cryptoCore.j,
                        cryptoCore.e
                    )
                com.allawn.cryptography.keymanager.Util.readAllLocalKeysRecordInSP(
                    cryptoCore.c,
                    cryptoCore.f,
                    cryptoCore.j,
                    cryptoCore.e,
                    cryptoCore.d
                )
                // A copy, so that removing aliases later in this branch leaves the keys of
                // cryptoCore.e untouched.
                val bizAliases = HashSet(cryptoCore.e.keys)
                val seconds = certUpgradeCycleEnum.seconds
                // The result serves as the delay in seconds before upgrading, and its sign picks
                // one of the two paths below.
                val upgradeCertInSeconds = com.allawn.cryptography.keymanager.Util.upgradeCertInSeconds(
                    cryptoCore.j.bizUpgradeTime,
                    seconds
                )
                // A negative delay means the upgrade is already due. cryptoCore.f runs on every
                // alias at once, and a PeriodicUploadTask is posted one full cycle later; for
                // example, a 3600-second cycle posts it 3,600,000 ms ahead.
                if (upgradeCertInSeconds < 0) {
                    LogUtil.d(
                        "CryptoCore",
                        "initCertUpgrade upgrade the biz certificate immediately"
                    )
                    cryptoCore.f(bizAliases)
                    ThreadUtil.getMainThreadHandler()
                        .postDelayed(PeriodicUploadTask(cryptoCore, bizAliases, seconds.toInt()), seconds * 1000L)
                } else {
                    // Otherwise only aliases with no stored record are passed to cryptoCore.e; for
                    // example, aliases {a, b} with stored record {a} leave {b}. Non-empty results
                    // are saved with -1L. A KeyStoreException during the save only logs a warning,
                    // so the scheduling below still happens.
                    val newBizAliases = HashSet(bizAliases)
                    if (loadAllBizCertRecordInSP != null) {
                        newBizAliases.removeAll(loadAllBizCertRecordInSP)
                    }
                    val downloadedCerts = cryptoCore.e(newBizAliases)
                    if (!downloadedCerts.isEmpty()) {
                        try {
                            com.allawn.cryptography.keymanager.Util.saveBizCertRecordInSP(
                                cryptoCore.c,
                                downloadedCerts,
                                cryptoCore.j,
                                -1L
                            )
                        } catch (e: KeyStoreException) {
                            LogUtil.w(
                                "CryptoCore",
                                "initCertUpgrade failed to store the downloaded certificate record locally. $e"
                            )
                        }
                    }
                    LogUtil.d(
                        "CryptoCore",
                        "initCertUpgrade upgrade the biz certificate after " + upgradeCertInSeconds + " seconds"
                    )
                    // The CacheRetryTask waits for the remaining delay (for example, 120 seconds
                    // becomes 120,000 ms) and receives the cycle length in seconds, narrowed to
                    // Int.
                    ThreadUtil.getMainThreadHandler().postDelayed(
                        CacheRetryTask(
                            cryptoCore,
                            bizAliases,
                            seconds.toInt(),
                            0
                        ), upgradeCertInSeconds * 1000L
                    )
                }
                val appKeyAliases = cryptoCore.f
                val localBizKeyPairsMapKeySet = cryptoCore.j.localBizKeyPairsMapKeySet
                // A non-negative result registers only the application aliases missing from
                // localBizKeyPairsMapKeySet, passing true; for example, {x, y} minus {x} registers
                // {y}, and an empty difference registers nothing. A negative result registers
                // every application alias, passing false.
                if (com.allawn.cryptography.keymanager.Util.registerKeysInSeconds(cryptoCore.j.keysRegisterTime) >= 0) {
                    val newAppKeyAliases = HashSet<String?>()
                    if (appKeyAliases != null) {
                        newAppKeyAliases.addAll(appKeyAliases)
                    }
                    if (localBizKeyPairsMapKeySet != null) {
                        newAppKeyAliases.removeAll(localBizKeyPairsMapKeySet)
                    }
                    if (!newAppKeyAliases.isEmpty()) {
                        LogUtil.d(
                            "CryptoCore",
                            "initKeyRegister register the new application public key immediately"
                        )
                        cryptoCore.d(newAppKeyAliases, true)
                    }
                } else if (!appKeyAliases.isEmpty()) {
                    LogUtil.d(
                        "CryptoCore",
                        "initKeyRegister register all application public key immediately"
                    )
                    cryptoCore.d(appKeyAliases, false)
                }
                // Scene data is looked up for the union of the stored biz certificate aliases and
                // cryptoCore.g.
                val sceneAliases = HashSet(loadAllBizCertRecordInSP.orEmpty())
                sceneAliases.addAll(cryptoCore.g)
                val loadLocalSceneDataInSP = SceneUtil.loadLocalSceneDataInSP(cryptoCore, sceneAliases)
                if (loadLocalSceneDataInSP != null) {
                    for ((key, value) in loadLocalSceneDataInSP) {
                        // Keys for which splitKeyAlias returns null are skipped. For all other
                        // keys, the first part is the alias the value is stored under.
                        val splitKeyAlias = SceneUtil.splitKeyAlias(key)
                        if (splitKeyAlias != null) {
                            val alias = splitKeyAlias[0]
                            // Each addition holds cryptoCore.b's monitor, so it is serialized with
                            // any other code that synchronizes on that object.
                            synchronized(cryptoCore.b) {
                                cryptoCore.i.addSceneData(alias, value)
                            }
                        }
                    }
                }
                LogUtil.d("CryptoCore", "initCryptoResource finish")
            }
            // Tag 13 reruns cryptoCore.f with the alias set, reaching the CryptoCore through the
            // PeriodicUploadTask held in target.
            13 -> (target as PeriodicUploadTask).cryptoCore.f(argument as Set<String>)
            14 -> SimpleButtonGroupCtrl.a(target as SimpleButtonGroupCtrl, argument as COUIButton)
            15 -> COUICardButtonPreference.b(target as COUICardButtonPreference, argument as TextView)
            16 -> COUIOpenSourceStatementAdapter.a(target as COUIOpenSourceStatementAdapter, argument as ArrayList<*>)
            17 -> COUIRedDotFrameLayout.a(target as COUIRedDotFrameLayout, argument as COUIHintRedDot)
            18 -> COUISearchBar.a(target as COUISearchBar, argument as ImeInsetsAnimationCallback)
            19 -> COUISearchViewAnimate.b(target as COUISearchViewAnimate, argument as ImeInsetsAnimationCallback)
            // Tag 21 passes the event's type, id and parameters to the manager's statistics
            // export.
            21 -> {
                val cloudTrackManager = target as CloudTrackManager
                val cloudTrackEvent = argument as CloudTrackEvent
                cloudTrackManager.statistics
                    .export(
                        cloudTrackEvent.eventType,
                        cloudTrackEvent.eventId,
                        cloudTrackEvent.trackParams
                    )
            }
            // Tag 22 builds a pay request from the unpaid order's fields, with an empty string in
            // the ninth position. postValue hands it to the main thread, so this works from a
            // background thread, but observers may see the value later.
            22 -> {
                val cloudGetUnpaidOrderDetailResponse =
                    target as CloudGetUnpaidOrderDetailResponse
                val logTag = CloudUpgradeViewModel.h
                (argument as MutableLiveData<Any?>).postValue(
                    CloudPayManager.getPayRequest(
                        CloudAppContext.getAppContext(),
                        cloudGetUnpaidOrderDetailResponse.id,
                        cloudGetUnpaidOrderDetailResponse.sign,
                        cloudGetUnpaidOrderDetailResponse.price,
                        cloudGetUnpaidOrderDetailResponse.productName,
                        cloudGetUnpaidOrderDetailResponse.productDesc,
                        cloudGetUnpaidOrderDetailResponse.payType,
                        cloudGetUnpaidOrderDetailResponse.notifyUrl,
                        "",
                        cloudGetUnpaidOrderDetailResponse.countryCode,
                        cloudGetUnpaidOrderDetailResponse.currencyName,
                        cloudGetUnpaidOrderDetailResponse.type,
                        cloudGetUnpaidOrderDetailResponse.signAgreementNotifyUrl,
                        cloudGetUnpaidOrderDetailResponse.renewalExtra,
                        cloudGetUnpaidOrderDetailResponse.partnerId,
                        cloudGetUnpaidOrderDetailResponse.creditEnable
                    )
                )
            }
            // Tag 23 has the manager report the given switch state.
            23 -> (target as CloudSwitchReportManager).reportImpl(
                argument as CloudSwitchState
            )
            24 -> CloudIOScheduler.c(target as CloudIOScheduler, argument as String)
            25 -> CloudIOScheduler.l(target as CloudIOScheduler, argument as CloudDataType)
            // Unlike the other static-call tags, tag 26 passes a String rather than the owning
            // object as its first argument.
            26 -> CloudMetaDataSyncMgr.d(
                target as String,
                argument as CloudDataType
            )
            27 -> UCAccountSDKInitProvider.a(target as UCAccountSDKInitProvider, argument as Context)
            // Tag 28 casts argument to the callback and uses it both as the receiver and as the
            // second argument, with target as the animator to cancel.
            28 -> (argument as InpaintClient.InternalPaintCallback).let { it.cancelThresholdAnimator(
                target as ValueAnimator,
                it
            ) }
            else -> {
                // Any tag without its own branch (0 through 8, 20, or anything above 28) lands
                // here and expects a widget code String and a Function0<Unit>.
                val widgetCode = target as String
                val task = argument as Function0<Unit>
                val executorTask = ExecutorTask
                // The widget code goes only into the debug log. The task is wrapped in
                // UnitFunctionWrapper and submitted under the "ExecutorTask" name.
                Logger.debug("ExecutorTask", widgetCode, "runOnDataThread, task submit")
                TaskExecutor.submit("ExecutorTask", UnitFunctionWrapper(task))
            }
        }
    }
}
