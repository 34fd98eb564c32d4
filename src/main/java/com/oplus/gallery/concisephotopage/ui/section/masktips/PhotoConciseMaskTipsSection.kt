/*
 * Opens a tips activity on the default display when the device is unfolded and this page sits on
 * another display, then drives the activity's text through a Messenger handshake. Each displayInfo
 * change runs showMaskTipsIfNeeded, which puts a Messenger wrapping the main-thread handler into
 * the intent. The tips activity replies with its own Messenger, which is kept in
 * maskTipsMessenger, and showSwipeUpTip then sends the text. Permission dialog callbacks switch
 * style and resend the text, and onStop sends a clear message and resets the launch state so the
 * activity can be launched again later.
 */
package com.oplus.gallery.concisephotopage.ui.section.masktips

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.concisephotopage.ui.section.masktips.activity.ConciseMaskTipsActivity
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel
import java.util.Locale

class PhotoConciseMaskTipsSection(
  sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
  private var style: TipsStyle = TipsStyle.Default
) : AbstractPhotoSection(sectionPage) {
  enum class TipsStyle {
    Default,
    NoPermission,
  }

  private val secondaryDisplaySupported by lazy {
    ConfigAbilityWrapper.getBoolean("feature_is_support_authorizing_on_secondary_display")
  }

  internal val reactiveFoldViewModel: PhotoReactiveFoldViewModel = viewModel.reactiveFold

  // 接收副屏提示页面发来的 Messenger
  private val handler = Handler(Looper.getMainLooper()) { msg ->
    (msg.replyTo ?: msg.obj as? Messenger)?.let {
      maskTipsMessenger = it
      showSwipeUpTip()
    }
    true
  }

  /**
   * Adds the instance hash in uppercase hex, for example hash 255 gives
   * "PhotoConciseMaskTipsSection(0xFF)", so logs from several sections can be told apart.
   */
  internal val tag = "$TAG(0x${hashCode().toString(16).uppercase(Locale.ROOT)})"

  internal val displayInfo: PhotoReactiveFoldViewModel.DisplayInfo?
    get() = reactiveFoldViewModel.displayInfo.value

  override fun onViewCreated(view: View) {
    super.onViewCreated(view)

    val activity = sectionPage.pageInstance.activity
    if (activity == null) {
      GLog.w(TAG) { "[onViewCreated] skip collectDisplayInfo, activity is null, $this" }
    } else {
      reactiveFoldViewModel.collectDisplayInfo(activity)
    }

    // 初始化CTA拒绝时的透明页面
    if (style == TipsStyle.NoPermission) {
      val activity = sectionPage.pageInstance.activity
      if (activity == null) {
        GLog.w(TAG) { "[onViewCreated] skip setTranslucent, activity is null, $this" }
      } else {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setTranslucent is only called on Android R and above, so older devices get the
        // transparent background without translucency.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
          activity.setTranslucent(true)
        } else {
          GLog.w(TAG) { "[onViewCreated] setTranslucent is not supported below Android R" }
        }
      }
    }

    // Every displayInfo emission repeats the launch check; the activityLaunched guard keeps
    // repeated emissions from starting a second activity.
    reactiveFoldViewModel.displayInfo.observe(this) {
      showMaskTipsIfNeeded()
    }
  }

  /**
   * Set after startActivity and cleared only in onStop, so at most one launch happens between
   * stops.
   */
  internal var activityLaunched = false

  internal var authorizing = false

  internal var maskTipsMessenger: Messenger? = null

  // 展开态且宿主不在默认屏时，在默认屏启动提示页面
  internal fun showMaskTipsIfNeeded() {
    if (activityLaunched) {
      GLog.d(tag) { "[showMaskTipsIfNeeded] ignore, mask tips activity already launched" }
      return
    }
    // Comparing with "!= false" treats a null fold status as closed, so a launch needs a known,
    // unfolded state.
    if (reactiveFoldViewModel.foldStatusDiff.value?.newFoldStatus?.isClosed != false) {
      GLog.d(tag) { "[showMaskTipsIfNeeded] ignore, fold status is closed or unknown" }
      return
    }
    // Null displayInfo is treated like the host being on the default display, which skips the
    // launch.
    if (displayInfo?.isHostOnDefaultDisplay != false) {
      GLog.d(tag) { "[showMaskTipsIfNeeded] ignore, host is on default display" }
      return
    }
    val activity = sectionPage.pageInstance.activity
    if (activity == null) {
      GLog.d(tag) { "[showMaskTipsIfNeeded] ignore, activity is null, $this" }
      return
    }
    val defaultDisplay = displayInfo?.defaultDisplay
    if (defaultDisplay == null) {
      GLog.d(tag) { "[showMaskTipsIfNeeded] ignore, no default display" }
      return
    }
    val messenger = Messenger(handler)
    GLog.d(tag) { "[showMaskTipsIfNeeded] start mask tips activity, messenger=$messenger" }
    val intent = Intent(activity, ConciseMaskTipsActivity::class.java).apply {
      // NEW_TASK with MULTIPLE_TASK starts the tips in a separate task, which setLaunchDisplayId
      // then places on the default display.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
      putExtra("remoteMessenger", messenger)
    }
    val options = ActivityOptions.makeBasic()
    options.setLaunchDisplayId(defaultDisplay.displayId)
    activity.startActivity(intent, options.toBundle())
    activityLaunched = true
  }

  override fun onStop() {
    super.onStop()
    GLog.d(tag) { "[onStop] finish mask tips" }
    // The clear message must go out before maskTipsMessenger is nulled, or sendMessage would drop
    // it.
    sendMessage(MSG_CLEAR_MASK_TIPS, null)
    GLog.d(tag) { "[onStop] clear maskTipsMessenger" }
    activityLaunched = false
    maskTipsMessenger = null
  }

  internal fun showSwipeUpTip() {
    val activity = sectionPage.pageInstance.activity
    if (activity == null) {
      GLog.e(TAG) { "[onBindMaskTipsMessenger] activity is null" }
    } else {
      sendMessage(
        MSG_SHOW_MASK_TIPS,
        activity.getText(
          when (style) {
            TipsStyle.NoPermission -> R.string.photopage_concisephoto_swipe_up_to_authorized
            else -> R.string.concisephoto_mask_tips_swipe_up_to_view
          }
        )
      )
    }
  }

  /**
   * Messages sent before the handshake has stored a messenger, or after onStop, are only logged
   * and dropped.
   */
  private fun sendMessage(what: Int, obj: Any?) {
    val messenger = maskTipsMessenger
    if (messenger == null) {
      GLog.d(tag) { "[sendMsgToMaskTips] ignore, no maskTipsMessenger" }
    } else {
      messenger.send(Message.obtain().apply {
        this.what = what
        this.obj = obj
      })
    }
  }

  /**
   * Style is updated even without a messenger, so the text sent after a later handshake matches
   * the dialog state.
   */
  private val permissionDialogStateListener = object : CTAHelper.PermissionDialogStateListener {
    override fun onShow() {
      GLog.d(TAG) { "[onShow]" }
      style = TipsStyle.NoPermission
      if (maskTipsMessenger != null) {
        showSwipeUpTip()
      } else {
        GLog.d(TAG) { "[onShow] have no maskTipsMessenger" }
      }
    }

    override fun onDismiss() {
      GLog.d(TAG) { "[onDismiss]" }
      style = TipsStyle.Default
      if (maskTipsMessenger != null) {
        showSwipeUpTip()
      } else {
        GLog.d(TAG) { "[onDismiss] have no maskTipsMessenger" }
      }
    }
  }

  override fun onCreate() {
    super.onCreate()
    // 支持副屏授权时，监听权限弹窗状态
    if (secondaryDisplaySupported) {
      CTAHelper.registerPermissionDialogStateListener(permissionDialogStateListener)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The lazy flag is read once and then fixed, so this check matches the one in onCreate and the
    // listener is unregistered only if it was registered.
    if (secondaryDisplaySupported) {
      CTAHelper.unregisterPermissionDialogStateListener(permissionDialogStateListener)
    }
  }

  companion object {
    private const val TAG = "PhotoConciseMaskTipsSection"
    /**
     * Sent as Message.what to the tips activity's Messenger, with the text or null as obj.
     */
    private const val MSG_SHOW_MASK_TIPS = 3
    private const val MSG_CLEAR_MASK_TIPS = 4
  }
}
