/*
 * Forwards analytics events from the super-text feature to SuperTextReportHelper, with most events
 * passing through one gate. setContext must run first: it stores the Context and initializes the
 * helper, and until then almost every event method returns without reporting. setDIEnable flips
 * both this object's flag and the helper's static flag, so one switch silences both layers. Each
 * event method checks isAvailable and then calls one or two helper methods with a fixed category,
 * action key or code string. The session-id and start-time methods skip the gate and always reach
 * the helper.
 */
package com.oplus.supertext.core.di

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.utils.SuperTextReportHelper
import com.oplus.supertext.interfaces.ToolbarItem

/**
 * The entry point of super-text Dependency-injection.
 *
 * If you need to obtain data related to SuperText, please write code here
 * instead of hardcoding in the internal code of super-text.
 */
@SuppressLint("StaticFieldLeak")
object SuperTextDI {

    /**
     * The context used to initialize ReportHelper and upload relevant data
     */
    private var context: Context? = null

    /**
     * Whether relevant data reporting is required
     */
    private var enabled: Boolean = true

    /**
     * Map that defines action keywords for the toolbar
     */
    private var actionNames = hashMapOf(
        ToolbarItem.COPY to "copy",
        ToolbarItem.SHARE to "share",
        ToolbarItem.SELECT_ALL to "select_all",
        ToolbarItem.SEARCH to "search",
        ToolbarItem.OPEN_URL to "open",
        ToolbarItem.DIAL to "call",
        ToolbarItem.SEND_EMAIL to "send_email",
        ToolbarItem.SAVE_CONTACT to "add",
        ToolbarItem.SEND_MESSAGE to "send_message",
    )

    /**
     * Stores the context in this singleton and initializes the helper with it; the reference is
     * kept for as long as the object lives. A second call replaces the stored context and runs the
     * helper's init again.
     */
    @JvmStatic
    fun setContext(context: Context) {
        this.context = context
        SuperTextReportHelper.init(context)
    }

    /**
     * Writes the same value to both flags. Only the local one is read by isAvailable, so disabling
     * stops every gated method here, while the static flag lets code that reaches the helper by
     * other routes see the same switch.
     */
    @JvmStatic
    fun setDIEnable(enabled: Boolean) {
        this.enabled = enabled
        // reportHelper是给dynamic创建的,所以此处作为给用户开放的api，统一设置置reportHelper的静态开关状态
        SuperTextReportHelper.REPORT_STATIC_FLAG = enabled
    }

    /**
     * Both conditions must hold. For example, enabled is true but setContext was never called, so
     * the result is false and every gated event is dropped without any error.
     */
    private fun isAvailable(): Boolean {
        return context != null && enabled
    }

    /**
     * 记录进入静态识别的时间
     */
    fun markComeInStaticRecognizeTime() {
        if (!isAvailable()) {
            return
        }
        // The timestamp is taken at the moment of the call, so this has to be called exactly when
        // static recognition starts, not afterwards.
        SuperTextReportHelper.setComeInStaticRecognizeTime(System.currentTimeMillis())
    }

    /**
     * 将选中文本时间记录+上报
     */
    fun markSelectTextTim(){
        if (!isAvailable()) {
            return
        }
        // Like the other mark methods, this passes the current wall-clock time in milliseconds and
        // lets the helper both record and report it.
        SuperTextReportHelper.setSelectTextTimeAndReport(System.currentTimeMillis())
    }

    /**
     * 将超级链接时间记录+上报
     */
    fun markSuperLinkTime(){
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.setClickSuperLinkTimeAndReport(System.currentTimeMillis())
    }


    /**
     * 将文本框选时间记录+上报
     */
    fun markTrackedTextTime(){
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.setsBoxSelectionTimeAndReport(System.currentTimeMillis())
    }

    /**
     * 静态状态变化上报
     */
    fun onStaticStatusChange(status:Boolean){
        if (!isAvailable()) {
            return
        }
        // The status flag is handed over unchanged and does not affect any state in this object.
        SuperTextReportHelper.upDateContext(status)
    }


    /**
     * The time string is passed through as given, with no parsing or validation. The preview exit
     * and icon-click methods report under the same "recognize_text_preview" family with different
     * codes.
     */
    fun onDynamicEnterFloatView(time: String) {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportTypeSuperTextViewControllerImpl(
            context!!, "recognize_text_preview_consuming", time
        )
    }

    fun onDynamicExitFloatView() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportTypeSuperTextViewControllerImpl(
            context!!, "recognize_text_preview", "3"
        )
    }

    /**
     * When the extraction button was clicked, its click time is recorded before the report is
     * sent. Any other icon click reports a different code and records no time.
     */
    fun onDynamicIconClick(isClickExtractionBtn: Boolean) {
        if (!isAvailable()) {
            return
        }
        if (isClickExtractionBtn) {
            SuperTextReportHelper.setClickExtractionButtonTimeAndReport(System.currentTimeMillis())
            SuperTextReportHelper.reportTypeSuperTextViewControllerImpl(
                context!!, "recognize_text_preview", "1"
            )
        } else {
            SuperTextReportHelper.reportTypeSuperTextViewControllerImpl(
                context!!, "recognize_text_preview", "2"
            )
        }
    }

    fun onShowTextToolBar() {
        if (!isAvailable()) {
            return
        }
        // Uses the "type_appear" key, unlike the toolbar action methods further down, which all
        // report under "type".
        SuperTextReportHelper.invokeViewReportType(context!!, "type_appear", "2")
    }

    /**
     * 文本框第一次确认传true,非第一次确认传false
     */
    fun onTextSelected(isFirstConfirm:Boolean){
        // The isFirstConfirm argument is never read. Every call, whether it is a first
        // confirmation or not, only sets boxSelectFlag to true.
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.boxSelectFlag = true
    }

    @JvmStatic
    fun createSessionId() {
        // Not gated by isAvailable, so a session id is created even when reporting is disabled or
        // no context has been set.
        SuperTextReportHelper.setSessionId()
    }


    /**
     * Falls back to an empty string when the helper holds no session id, so Java callers never
     * receive null.
     */
    @JvmStatic
    fun getSessionId() = SuperTextReportHelper.sessionId ?: ""

    @JvmStatic
    fun markStartTime(time: Long) {
        // Also ungated. It overwrites the helper's start time with whatever value the caller
        // passes.
        SuperTextReportHelper.startTime = time
    }

    @JvmStatic
    fun onCreatePhoneNumberWindow() {
        if (!isAvailable()) {
            return
        }
        // The four popup-window methods share the same call and differ only in the code string
        // they pass.
        SuperTextReportHelper.superLinkDPopupWindowFactoryReportType(
            context!!, "3"
        )
    }

    @JvmStatic
    fun onCreateWebWindow() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.superLinkDPopupWindowFactoryReportType(
            context!!, "2"
        )
    }

    @JvmStatic
    fun onCreateEmailWindow() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.superLinkDPopupWindowFactoryReportType(
            context!!, "1"
        )
    }

    @JvmStatic
    fun onCreateAddressWindow() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.superLinkDPopupWindowFactoryReportType(
            context!!, "5"
        )
    }

    /**
     * open url
     */
    @JvmStatic
    fun onOpenWeb() {
        if (!isAvailable()) {
            return
        }
        // Each link-action method from here on makes two reports in a fixed order. First it
        // reports the activity task with a link category and an action key. Then it reports the
        // path cover with "e", a per-action tag and true.
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "web_url", "open_url"
        )
        // The clickSuperLinkTime passed here is whatever value the helper holds when this line
        // runs. This method does not capture a new time.
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f1", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onSaveWeb() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "web_url", "add_to_bookmarks"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f2", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onCopyWeb() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "web_url", "copy_url"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f3", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    /**
     * web zoom window
     */
    @JvmStatic
    fun onOpenWebZoomWindow() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "web_url", "floating_window_open"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f4", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onDialDirect() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "phone_number", "make_a_call"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f8", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onSendSMS() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "phone_number", "send_message"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f9", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onSavePhoneNumber() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "phone_number", "save_the_number"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f10", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onCopyPhoneNumber() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "phone_number", "copy_number"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e", "f11", SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onOpenEmail() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "email", "send_mail"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f12",
            SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onSaveEmail() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "email", "save_email_addresses"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f13",
            SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onCopyEmail() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "email", "copy_the_email_address"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f14",
            SuperTextReportHelper.clickSuperLinkTime, true
        )
    }

    @JvmStatic
    fun onClickNavigateTo() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "address", "navigate_to"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f15",
            SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onCopyAddress() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "address", "copy_address"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f16",
            SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    @JvmStatic
    fun onSendAddressToCar(text: String) {
        if (!isAvailable()) {
            return
        }
        // The context is passed without !!. This is safe to rely on because the isAvailable check
        // above has already proven it non-null. The send-to-car report is sent before the two
        // link-action reports.
        SuperTextReportHelper.reportSendAddressToCar(context, text)
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!,
            "address",
            "send_address_to_car"
        )
        SuperTextReportHelper.reportRecognizePathCover(
            "e",
            "f17",
            SuperTextReportHelper.clickSuperLinkTime,true
        )
    }

    fun onClickToolItem(action: String, linkType: LinkType) {
        if (!isAvailable()) {
            return
        }
        // Unlike the fixed-key methods, the action string and link type come from the caller and
        // are forwarded as-is.
        SuperTextReportHelper.reportWithTextType(context, action, linkType)
    }

    fun onToolCopy() {
        if (!isAvailable()) {
            return
        }
        // The toolbar methods each report under "type" with their own code. Copy, share and
        // select-all report only that code, with no category report.
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "1")
    }

    fun onToolSearch() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "4")
    }

    fun onToolSendEmail() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "7")
        // The action key is looked up in actionNames, so SEND_EMAIL yields "send_email". The
        // lookup type is nullable, but every key used by these tool methods has an entry in the
        // map.
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "email", actionNames[ToolbarItem.SEND_EMAIL]
        )
    }

    fun onToolSendSMS() {
        if (!isAvailable()) {
            return
        }
        // SMS is reported under the "phone_number" category with the SEND_MESSAGE keyword
        // "send_message", not under a separate SMS category.
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "9")
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!,
            "phone_number",
            actionNames[ToolbarItem.SEND_MESSAGE]
        )
    }

    fun onToolCall() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "6")
        // DIAL maps to "call", so this reports "call" under "phone_number". The link-action method
        // onDialDirect reports "make_a_call" instead.
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "phone_number", actionNames[ToolbarItem.DIAL]
        )
    }

    fun onToolOpen() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "5")
        // OPEN_URL maps to "open", while the link-action method onOpenWeb reports "open_url" for
        // the same category.
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!, "web_url", actionNames[ToolbarItem.OPEN_URL]
        )
    }

    fun onToolShare() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "2")
    }

    fun onToolSelectAll() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "3")
    }

    fun onToolAddPhone() {
        if (!isAvailable()) {
            return
        }
        // Shares code "8" and the SAVE_CONTACT keyword "add" with onToolAddEmail. Only the
        // category differs: "phone_number" here and "email" there.
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "8")
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!,
            "phone_number",
            actionNames[ToolbarItem.SAVE_CONTACT]
        )
    }

    fun onToolAddEmail() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.invokeViewReportType(context!!, "type", "8")
        SuperTextReportHelper.reportRecognizeActivityTaskDoDur(
            context!!,
            "email",
            actionNames[ToolbarItem.SAVE_CONTACT]
        )
    }

    @JvmStatic
    fun onSpecificOperateNavigateTo(text: String, isInstalledAutoNavigation: Boolean) {
        if (!isAvailable()) {
            return
        }
        // The code is chosen from the flag. For example, isInstalledAutoNavigation = true sends
        // "2" and false sends "3". onCancelNavigateTo sends "1" through the same helper call, so
        // the three codes together separate the three outcomes.
        SuperTextReportHelper.reportNavigateTo(
            context,
            text,
            if (isInstalledAutoNavigation) {
                "2"
            } else {
                "3"
            }
        )
    }

    @JvmStatic
    fun onGoMapAppDownload(isReturnDownload: Boolean) {
        if (!isAvailable()) {
            return
        }
        // isReturnDownload = true sends "2" and false sends "3". onCancelMapAppDownload uses "1"
        // for the same dialog report.
        SuperTextReportHelper.reportMapAppDownloadDialog(
            context,
            if (isReturnDownload) {
                "2"
            } else {
                "3"
            }
        )
    }

    @JvmStatic
    fun onCancelMapAppDownload() {
        if (!isAvailable()) {
            return
        }
        SuperTextReportHelper.reportMapAppDownloadDialog(
            context, "1"
        )
    }

    @JvmStatic
    fun onCancelNavigateTo(text: String) {
        if (!isAvailable()) {
            return
        }
        // The text is forwarded unchanged together with the cancel code, matching the argument
        // order of the call in onSpecificOperateNavigateTo.
        SuperTextReportHelper.reportNavigateTo(
            context, text, "1"
        )
    }

    /**
     * 退出高亮状态
     */
    fun onStaticExitHighlight() {
        if (!isAvailable()) {
            return
        }
        // Takes no arguments and sends nothing from this object's state. The only gate is the
        // availability check above.
        SuperTextReportHelper.reportCancelIcon()
    }
}
