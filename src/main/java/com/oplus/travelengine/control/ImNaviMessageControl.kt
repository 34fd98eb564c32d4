/*
 * Carries IM navigation messages between the engine and app callers, and filters incoming
 * notifications for addresses. init fetches the notification config through OCarEngine and also
 * registers for config broadcasts, using one wrapper listener for both. That wrapper forwards each
 * config to the caller and rebuilds the per-package address regexes in the shared
 * imAddressRegexMap. onNewAppNotification reads that map through isImAddressMessage, so nothing
 * can match until a config has arrived, and a matched notification is passed on only in cast mode.
 * The two message methods wrap AIDL stubs so that results reach the caller's listener on the UI
 * thread.
 */
package com.oplus.travelengine.control

import android.app.Notification
import android.content.Context
import android.service.notification.StatusBarNotification
import com.oplus.travelengine.IImNaviMessageListener
import com.oplus.travelengine.carlinkpresence.OCarUtils
import com.oplus.travelengine.common.entity.ImNaviMessageDetails
import com.oplus.travelengine.common.entity.ImNotificationConfig
import com.oplus.travelengine.common.utils.AppUtils
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastReceiver
import com.oplus.travelengine.databroadcast.business.imnotification.ImNaviMessageListener
import com.oplus.travelengine.databroadcast.business.imnotification.ImNotificationProcessor
import com.oplus.travelengine.databroadcast.business.imnotification.config.ImNotificationConfigDataListener
import com.oplus.travelengine.databroadcast.business.imnotification.config.ImNotificationConfigProcessor
import com.oplus.travelengine.engine.IntelligenceAbilityEngine
import com.oplus.travelengine.engine.OCarEngine
import com.oplus.travelengine.listener.CallbackReference

object ImNaviMessageControl {
    /**
     * Keyed by notification package name, written by the config wrapper built in init and read by
     * isImAddressMessage. A package's entry is replaced when a later config lists it again, but
     * nothing here removes entries for packages a later config leaves out.
     */
    @JvmField
    var imAddressRegexMap: MutableMap<String?, Regex> = mutableMapOf()

    @JvmStatic
    fun init(context: Context, listener: ImNotificationConfigDataListener) {
        try {
            LogWrapper.d("ImNaviMessageControl", "init")
            val configListener = object : ImNotificationConfigDataListener {
                override fun getImNotificationConfig(imNotificationConfig: ImNotificationConfig?) {
                    listener.getImNotificationConfig(imNotificationConfig)
                    // The caller's listener sees every config, including null, before the map is
                    // touched.
                    if (imNotificationConfig == null) {
                        return
                    }
                    val imNotificationList = imNotificationConfig.imNotificationList ?: return
                    for (item in imNotificationList) {
                        // Patterns are OR-joined after nulls are dropped, so ["a.*", null, "b.*"]
                        // gives "a.*|b.*". A null list gives an empty pattern, which matches only
                        // empty text, and isImAddressMessage rejects empty text first, so that
                        // package never matches.
                        val regexStr = item.addressRegexList?.filterNotNull()?.joinToString("|") ?: ""
                        imAddressRegexMap[item.packageName] = regexStr.toRegex()
                    }
                }
            }
            // The same wrapper serves both the one-off fetch and later broadcasts, so either
            // source refreshes the map.
            OCarEngine.getImNotificationConfig(context, configListener)
            DataBroadcastReceiver.registerProcessor(context, ImNotificationConfigProcessor(), configListener)
        } catch (e: Throwable) {
            LogWrapper.eSdk("ImNaviMessageControl", "init", e)
        }
    }

    @JvmStatic
    fun getImNaviMessageDetails(context: Context, listener: ImNaviMessageListener) {
        try {
            LogWrapper.d("ImNaviMessageControl", "getImNaviMessageDetails")
            // If no reply arrives in time, the timeout lambda reports error code -6 with empty
            // details.
            val listenerRef = CallbackReference<ImNaviMessageListener>(
                listener
            ) {
                LogWrapper.d("ImNaviMessageControl", "get IM navi message details time out!")
                it?.onImNaviMessage(-6, ImNaviMessageDetails())
            }
            OCarEngine.getImNaviMessageDetails(
                context,
                object : IImNaviMessageListener.Stub() {
                    override fun onImNaviMessage(errCode: Int, details: ImNaviMessageDetails) {
                        AppUtils.runOnUiThread {
                            // The reply goes through the same CallbackReference as the timeout
                            // callback rather than straight to the listener.
                            listenerRef.invokeAndGc(false) {
                                it?.onImNaviMessage(errCode, details)
                            }
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            LogWrapper.eSdk("ImNaviMessageControl", "getImNaviMessageDetails", e)
        }
    }

    @JvmStatic
    fun registerImNaviMessageListener(context: Context, listener: ImNaviMessageListener) {
        try {
            LogWrapper.d("ImNaviMessageControl", "registerImNaviMessageListener")
            OCarEngine.registerImNaviMessageListener(context, object : IImNaviMessageListener.Stub() {
                override fun onImNaviMessage(errCode: Int, details: ImNaviMessageDetails) {
                    // Unlike getImNaviMessageDetails, pushed messages are not wrapped in a
                    // CallbackReference, so there is no timeout on this path.
                    AppUtils.runOnUiThread {
                        listener.onImNaviMessage(errCode, details)
                    }
                }
            })
            // The same listener is also registered for ImNotificationProcessor broadcasts, so it
            // can receive messages from both the engine stub and the broadcast path.
            DataBroadcastReceiver.registerProcessor(context, ImNotificationProcessor(), listener)
        } catch (e: Throwable) {
            LogWrapper.eSdk("ImNaviMessageControl", "registerImNaviMessageListener", e)
        }
    }

    fun isImAddressMessage(sbn: StatusBarNotification): Boolean {
        LogWrapper.securityInfo("ImNaviMessageControl", "judgeImAddressMsg")
        // Only the EXTRA_TEXT extra is examined, and a notification with no text or empty text is
        // rejected before any regex lookup.
        val notificationText = sbn.notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        if (notificationText.isNullOrEmpty()) {
            LogWrapper.securityW("ImNaviMessageControl", "Notification text key is wrong!")
            return false
        }
        // A package with no entry is treated as not an address message, and this includes any
        // notification that arrives before the first config.
        val regex = imAddressRegexMap[sbn.packageName] ?: kotlin.run {
            LogWrapper.securityW("ImNaviMessageControl", "Im regex is null! RegexList: $imAddressRegexMap")
            return false
        }
        // matches requires the whole text to fit one of the joined patterns; a pattern that fits
        // only a substring does not count.
        return regex.matches(notificationText)
    }

    fun onNewAppNotification(context: Context, sbn: StatusBarNotification) {
        try {
            LogWrapper.d("ImNaviMessageControl", "onNewAppNotification")
            // Both filters must pass before the engine sees the notification, and the regex check
            // runs before the cast-mode check.
            if (!isImAddressMessage(sbn)) {
                LogWrapper.securityW("ImNaviMessageControl", "Not address msg, do not need handle.")
                return
            }
            if (!OCarUtils.isCastMode(context)) {
                LogWrapper.securityW("ImNaviMessageControl", "Current not in cast mode.")
                return
            }
            IntelligenceAbilityEngine.onNewAppNotification(context, sbn)
        } catch (e: Throwable) {
            LogWrapper.eSdk("ImNaviMessageControl", "onNewAppNotification", e)
        }
    }
}
