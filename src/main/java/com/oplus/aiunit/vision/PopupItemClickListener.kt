/*
 * Handles a tap in a link-action popup list. It dismisses the popup, maps the tapped position
 * through items to an action, and runs that action on inputStr. Then it reports the action to
 * SuperTextDI and to the feature's onPopupItemClick. featureIndex decides how feature and items
 * are cast and which action set applies: for addresses, items is a list of string resource ids,
 * and for email, phone and URL it is a map from position to the keys "ZERO" to "THREE". Activity
 * launches sit in try/catch, so the reporting calls after them run whether or not a launch
 * succeeded.
 */
package com.oplus.aiunit.vision

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager

import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.supertext.adapter.MapAppAdapter
import com.oplus.supertext.core.data.MapAppEntity
import com.oplus.supertext.core.deeplink.AddonWrapper
import com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
import com.oplus.supertext.core.deeplink.feature.EmailLinkFeature
import com.oplus.supertext.core.deeplink.feature.LinkFeature
import com.oplus.supertext.core.deeplink.feature.MapDownloadAdapterCallback
import com.oplus.supertext.core.deeplink.feature.PhoneLinkFeature
import com.oplus.supertext.core.deeplink.feature.WebUrlLinkFeature
import com.oplus.supertext.core.deeplink.utils.CarControlUtils
import com.oplus.supertext.core.deeplink.utils.DeepLinkUtils
import com.oplus.supertext.core.deeplink.utils.MapAppUtils
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.checkInstalledApp
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.ostatic.R

import java.util.ArrayList
import java.util.HashMap

/**
 * 功能: 支持文本地址，邮箱，手机号，URL超链接动作弹框的点击事件
 *
 * 1. 文本地址选择文本 (featureIndex 0)
 * - 【复制地址】、【导航到这里】、【发送到车机】
 * 2. 邮箱选择文本 (featureIndex 1)
 * - 【发送邮件】、【保存到联系人】、【复制邮箱号】
 * 3. 手机号选择文本 (featureIndex 2)
 * - 【拨打电话】、【发送短信】、【保存到联系人】、【复制手机号】
 * 4. 网址链接选择文本 (其他 featureIndex)
 * - 【用浏览器打开】、【用窗口打开】、【保存到浏览器收藏夹】、【复制网址】
 */
class PopupItemClickListener(
    private val popWindow: COUIPopupListWindow,
    private val feature: LinkFeature,
    private val context: Context,
    private val inputStr: String,
    private val items: Any,
    private val featureIndex: Int
) : AdapterView.OnItemClickListener {

    companion object{
        /**
         * Used as the log tag for the navigate-to messages in the address branch.
         */
        private const val DIALOG_TAG = "AddressLinkFeature"
    }

    /**
     * Only position is read; parent, view and id are ignored. Each branch dismisses the popup
     * before the lookup, so the popup closes even when the position maps to no known action.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (featureIndex) {
            0 -> {
                // featureIndex 0 requires feature to be an AddressLinkFeature, or this cast
                // throws, and items to hold string resource ids in popup row order.
                val feature = feature as AddressLinkFeature
                val context = context
                val itemList = items as ArrayList<Int?>
                val inputStr = inputStr
                // Inside with(feature), the this passed to MultiActionMenuItemListener and
                // MapDownloadAdapterCallback below is the AddressLinkFeature, not this listener.
                with(feature) {
                    popWindow.dismiss()
                    // The position indexes the list directly, so list order must match the popup
                    // rows. A resource id that matches none of the three cases, or a null entry,
                    // falls to the empty else.
                    val strId = itemList.get(position)
                    when (strId) {
                        R.string.send_address_to_car -> {
                            CarControlUtils.sendAddressToCar(context, inputStr)
                            SuperTextDI.onSendAddressToCar(inputStr)
                            onPopupItemClick(PopupItem.SEND_ADDRESS_TO_CAR)
                        }
                        R.string.navigate_to -> {
                            LogUtils.d(DIALOG_TAG, "checkMapAppInstalled start")
                            // Both map apps are checked by package name, and the four install
                            // combinations lead to three paths below.
                            val isGaoDeInstalled = checkInstalledApp(context, "com.autonavi.minimap")
                            val isBaiduInstalled = checkInstalledApp(context, "com.baidu.BaiduMap")
                            // When both are installed, the app comes from getRecentMapApp if
                            // getUsageStats returns true. Otherwise true is passed, which is the
                            // value the one-installed path passes when only the first-checked app
                            // is present.
                            if (isGaoDeInstalled && isBaiduInstalled) {
                                LogUtils.d(DIALOG_TAG, "all maps are installed, getRecentMapApp")
                                if (MapAppUtils.getUsageStats(context)) {
                                    openMapApp(context, inputStr, MapAppUtils.getRecentMapApp(context))
                                } else {
                                    LogUtils.d(DIALOG_TAG, "getUsageStats failed")
                                    openMapApp(context, inputStr, true)
                                }
                            } else if (!isGaoDeInstalled && !isBaiduInstalled) {
                                LogUtils.d(DIALOG_TAG, "all maps are not installed, showAppDownloadDialog")
                                SuperTextDI.onCancelNavigateTo(inputStr)
                                val bottomSheetLayout = bottomSheetDialog
                                // The sheet is created on first use and reused afterwards. An
                                // existing one goes through dismissBottomSheetDialog before its
                                // content is replaced.
                                if (null == bottomSheetLayout) {
                                    bottomSheetDialog = COUIBottomSheetDialog(
                                        context,
                                        com.support.panel.R.style.DefaultBottomSheetDialog
                                    )
                                } else {
                                    dismissBottomSheetDialog()
                                }
                                // The layout is inflated with no parent because setContentView
                                // below attaches it to the sheet.
                                val view =
                                    LayoutInflater.from(context).inflate(
                                        R.layout.address_dialog_layout_map_download,
                                        null
                                    )
                                var toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)

                                toolbar.title = context.getString(R.string.app_install)
                                toolbar.setIsTitleCenterStyle(true)

                                toolbar.inflateMenu(R.menu.menu_panel_cancel)
                                // The cancel menu item delegates to MultiActionMenuItemListener,
                                // which gets the feature as its receiver and index 2.
                                toolbar.menu.findItem(R.id.cancel)
                                    .setOnMenuItemClickListener(MultiActionMenuItemListener(this, 2))
                                var adapter: MapAppAdapter
                                // The order of this list, first-checked app then second, is the
                                // row order in the sheet. Its adapter gets a
                                // MapDownloadAdapterCallback bound to the context and the feature.
                                val mdata = ArrayList<MapAppEntity>().apply {
                                    add(
                                        MapAppEntity(
                                            context.getString(
                                                R.string.map_gd
                                            ), ContextCompat.getDrawable(
                                                context,
                                                R.drawable.address_ic_map_gaode
                                            )
                                        )
                                    )
                                    add(
                                        MapAppEntity(
                                            context.getString(
                                                R.string.map_bd
                                            ), ContextCompat.getDrawable(
                                                context,
                                                R.drawable.address_ic_map_baidu
                                            )
                                        )
                                    )
                                }.also {
                                    adapter =
                                        MapAppAdapter(
                                            it,
                                            MapDownloadAdapterCallback(context, this)
                                        )
                                }

                                val recyclerView: COUIRecyclerView = view.findViewById(R.id.recyView)
                                recyclerView.layoutManager = LinearLayoutManager(context)
                                recyclerView.adapter = adapter
                                // Content, background colour and a hidden drag view are all set
                                // before show(), so the sheet appears already styled.
                                bottomSheetDialog?.run {
                                    setContentView(view)
                                    getDragableLinearLayout()
                                        .setBackgroundColor(ContextCompat.getColor(context, R.color.color_F5F5F5))
                                    getDragableLinearLayout().dragView.visibility = View.INVISIBLE
                                    show()
                                }

                            } else {
                                // When exactly one app is installed, isGaoDeInstalled selects it.
                                // For example, if only the second-checked app is present, false is
                                // passed.
                                LogUtils.d(DIALOG_TAG, "just only one map are installed, jumpMapApp")
                                openMapApp(context, inputStr, isGaoDeInstalled)
                            }
                            // This runs after all three paths, so a navigate-to click is reported
                            // even when only the download sheet was shown. The none-installed path
                            // also reported a cancel before this.
                            SuperTextDI.onClickNavigateTo()
                            onPopupItemClick(PopupItem.NAVIGATE_TO)
                        }
                        R.string.copy_address -> {
                            // Copy actions launch no activity, so they need no try/catch before
                            // reporting.
                            DeepLinkUtils.copyLink(context, inputStr)
                            SuperTextDI.onCopyAddress()
                            onPopupItemClick(PopupItem.COPY_ADDRESS)
                        }
                        else -> {}
                    }
                }
            }

            1 -> {
                // featureIndex 1 requires an EmailLinkFeature, and items maps positions to "ZERO",
                // "ONE" and "TWO". A position with no entry yields null and does nothing.
                val feature = feature as EmailLinkFeature
                val context = context
                val itemList = items as HashMap<Int, String>
                val inputStr = inputStr
                with(feature) {
                    popWindow.dismiss()
                    val key = itemList.get(position)
                    when (key) {
                        "ZERO" -> {
                            // Uri.fromParts makes a mailto: URI from the address, and
                            // ACTION_SENDTO with it is offered to mail handlers.
                            val uri = Uri.fromParts("mailto", inputStr, null)
                            val sendIntent = Intent(Intent.ACTION_SENDTO, uri)
                            try {
                                // If no activity handles the intent, the failure is only logged,
                                // and the open-email event is still reported below.
                                context.startActivity(sendIntent)
                            } catch (exception: ActivityNotFoundException) {
                                LogUtils.e("EmailAddressLinkFeature", "ActivityNotFoundException")
                            }
                            SuperTextDI.onOpenEmail()
                            onPopupItemClick(PopupItem.SEND_EMAIL)
                        }
                        "ONE" -> {
                            // Saving tries the first insert action with a contact item type and
                            // the address in the "email" extra. Only if no activity handles it is
                            // the same intent retried with the second action. A second failure is
                            // silently ignored.
                            val saveIntent = Intent(EmailLinkFeature.oplusInsertAction)
                            saveIntent.type = "vnd.android.cursor.item/contact"
                            saveIntent.putExtra("email", inputStr)
                            try {
                                context.startActivity(saveIntent)
                            } catch (exception: ActivityNotFoundException) {
                                val fallbackIntent = Intent(EmailLinkFeature.oppoInsertAction)
                                fallbackIntent.type = "vnd.android.cursor.item/contact"
                                fallbackIntent.putExtra("email", inputStr)
                                try {
                                    context.startActivity(fallbackIntent)
                                } catch (exp: ActivityNotFoundException) {
                                }
                            }
                            SuperTextDI.onSaveEmail()
                            onPopupItemClick(PopupItem.SAVE_EMAIL_ADDRESS)
                        }
                        "TWO" -> {
                            DeepLinkUtils.copyLink(context, inputStr)
                            SuperTextDI.onCopyEmail()
                            onPopupItemClick(PopupItem.COPY_EMAIL_ADDRESS)
                        }
                        else -> {
                        }
                    }
                }
            }

            2 -> {
                // featureIndex 2 requires a PhoneLinkFeature, with items mapping positions to
                // "ZERO" through "THREE". An unmapped position does nothing after the dismiss.
                val feature = feature as PhoneLinkFeature
                val context = context
                val itemList = items as HashMap<Int, String>
                val inputStr = inputStr
                with(feature) {
                    popWindow.dismiss()
                    when (itemList.get(position)) {
                        "ZERO" -> {
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call. FLAG_ACTIVITY_NEW_TASK lets it start from
                                // a non-Activity context.
                                val callIntent =
                                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$inputStr"))
                                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(callIntent)
                            } catch (exception: Exception) {
                                LogUtils.e("PhoneLinkFeature", exception.toString())
                            }
                            SuperTextDI.onDialDirect()
                            onPopupItemClick(PopupItem.CALL_PHONE_NUMBER)
                        }
                        "ONE" -> {
                            try {
                                // An sms: URI built from the number is sent with ACTION_SENDTO.
                                // Only ActivityNotFoundException is caught here.
                                val smsIntent =
                                    Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", inputStr, null))
                                smsIntent.putExtra("sms_view_model", false)
                                context.startActivity(smsIntent)
                            } catch (exception: ActivityNotFoundException) {
                                LogUtils.e("PhoneLinkFeature", exception.toString())
                            }
                            SuperTextDI.onSendSMS()
                            onPopupItemClick(PopupItem.SMS_PHONE_NUMBER)
                        }
                        "TWO" -> {
                            // This uses the same two-step fallback as saving an email: first
                            // insert action, then second, with the number in the "phone" extra and
                            // a second failure ignored.
                            val saveIntent =
                                Intent(PhoneLinkFeature.OPLUS_INSERT_OR_EDIT_ACTION)
                            saveIntent.type = "vnd.android.cursor.item/contact"
                            saveIntent.putExtra("phone", inputStr)
                            try {
                                context.startActivity(saveIntent)
                            } catch (exception: ActivityNotFoundException) {
                                val fallbackIntent =
                                    Intent(PhoneLinkFeature.OPPO_INSERT_OR_EDIT_ACTION)
                                fallbackIntent.type = "vnd.android.cursor.item/contact"
                                fallbackIntent.putExtra("phone", inputStr)
                                try {
                                    context.startActivity(fallbackIntent)
                                } catch (exp: ActivityNotFoundException) {
                                }
                            }
                            SuperTextDI.onSavePhoneNumber()
                            onPopupItemClick(PopupItem.SAVE_PHONE_NUMBER)
                        }
                        "THREE" -> {
                            DeepLinkUtils.copyLink(context, inputStr)
                            SuperTextDI.onCopyPhoneNumber()
                            onPopupItemClick(PopupItem.COPY_PHONE_NUMBER)
                        }
                        else -> {
                        }
                    }
                }
            }

            else -> {
                // Every featureIndex other than 0, 1 and 2 lands here, and feature must then be a
                // WebUrlLinkFeature.
                val feature = feature as WebUrlLinkFeature
                val context = context
                val itemList = items as HashMap<Int, String>
                val inputStr = inputStr
                with(feature) {
                    popWindow.dismiss()
                    when (itemList.get(position)) {
                        "ZERO" -> {
                            try {
                                // The text goes through normalizeUrl before parsing, and the
                                // launch uses custom slide enter and exit animations built by
                                // ActivityOptions.
                                val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(normalizeUrl(inputStr)))
                                context.startActivity(
                                    openIntent,
                                    ActivityOptions.makeCustomAnimation(
                                        context,
                                        com.support.appcompat.R.anim.coui_open_slide_enter,
                                        com.support.appcompat.R.anim.coui_open_slide_exit
                                    ).toBundle()
                                )
                            } catch (exception: Exception) {
                                // Any exception, including a missing browser, is logged with its
                                // message, and reporting still follows.
                                LogUtils.e("WebUrlLinkFeature", "openWebAddress error: ${exception.message}")
                            }
                            SuperTextDI.onOpenWeb()
                            onPopupItemClick(PopupItem.OPEN_URL)
                        }
                        "ONE" -> {
                            // 去掉空格后保存为浏览器书签
                            var url = Regex(" ").replace(inputStr, "")
                            if (TextUtils.isEmpty(url)) {
                                url = "http://"
                            }
                            // The bookmark insert is sent as ACTION_INSERT with a bookmark
                            // directory type, and the url is carried in a Bundle extra.
                            val intent = Intent(Intent.ACTION_INSERT)
                            val bundle = Bundle()
                            intent.type = "vnd.android.cursor.dir/bookmark"
                            bundle.putString("url", url)
                            intent.putExtras(bundle)
                            try {
                                context.startActivity(intent)
                            } catch (exception: ActivityNotFoundException) {
                                LogUtils.e("WebUrlLinkFeature", exception.toString())
                            }
                            SuperTextDI.onSaveWeb()
                            onPopupItemClick(PopupItem.SAVE_URL)
                        }
                        "TWO" -> {
                            // Copying uses the raw inputStr, not the normalized or space-stripped
                            // form the other URL actions use.
                            DeepLinkUtils.copyLink(context, inputStr)
                            SuperTextDI.onCopyWeb()
                            onPopupItemClick(PopupItem.COPY_URL)
                        }
                        "THREE" -> {
                            try {
                                // This builds the same normalized ACTION_VIEW intent as "ZERO" but
                                // hands it to AddonWrapper's zoom-window manager instead of
                                // startActivity.
                                val openZoomIntent = Intent(Intent.ACTION_VIEW, Uri.parse(normalizeUrl(inputStr)))
                                AddonWrapper.OplusZoomWindowManager.startZoomWindow(context, openZoomIntent)
                            } catch (exception: java.lang.Exception) {
                                LogUtils.e("WebUrlLinkFeature", "openWebAddress error: ${exception.message}")
                            }
                            SuperTextDI.onOpenWebZoomWindow()
                            onPopupItemClick(PopupItem.OPEN_URL_IN_ZOOM)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
