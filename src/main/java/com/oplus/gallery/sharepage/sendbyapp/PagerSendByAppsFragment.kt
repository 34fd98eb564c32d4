/*
 * Shows share targets as a horizontally paged grid with a dot indicator that follows the pager.
 * doViewCreated attaches a HorizontalScrollPageAdapter and the page callback, and starts
 * AIWidgetsHelper on an IO coroutine when that feature is on. setAllData gives the adapter the app
 * list, with AI widgets merged in, and onAppUiStateChanged sets the rows, columns and pager height
 * from the window state. A tap ends in onHandleShare, which reads the adapter's clicked item,
 * starts an AI widget, a normal app or a zoom-window app, dismisses the dialog and records the
 * share on TrackScope.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.aiunit.vision.TrackSendShareCoroutine
import com.oplus.gallery.addon.content.pm.ResolveInfoWrapper
import com.oplus.gallery.addon.zoomwindow.ZoomWindowManagerWrapper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.safeStartActivity
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.sharepage.widget.HorizontalScrollPageAdapter
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PagerSendByAppsFragment : SendByAppsFragment() {
  private var viewPager: ViewPager2? = null
  private var pageIndicator: COUIPageIndicator? = null
  private var pagerAdapter: HorizontalScrollPageAdapter? = null
  /**
   * Passes each pager scroll event unchanged to the indicator. The same instance is registered in
   * doViewCreated and unregistered in onDestroy, so it must stay one object for the fragment's
   * life.
   */
  private val pageChangeListener =
    object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
      ) {
        pageIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
      }

      override fun onPageSelected(position: Int) {
        pageIndicator?.onPageSelected(position)
      }

      override fun onPageScrollStateChanged(state: Int) {
        pageIndicator?.onPageScrollStateChanged(state)
      }
    }

  override fun doViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.doViewCreated(view, savedInstanceState)

    val shareRecyclerView = view.findViewById<ViewPager2>(R.id.apps_viewpager)
    viewPager = shareRecyclerView
    // The adapter starts with shareIntent as it is at view creation. Later intents reach it only
    // through updateIntent in onShareIntentChanged.
    val pagerAdapter = HorizontalScrollPageAdapter(shareIntent)
    pagerAdapter.setActionListener(this)
    this.pagerAdapter = pagerAdapter
    shareRecyclerView?.adapter = pagerAdapter
    pageIndicator = view.findViewById(R.id.resolver_dot_view)
    viewPager?.registerOnPageChangeCallback(pageChangeListener)

    // The feature check and init run off the main thread. If the fragment has no context by the
    // time this runs, init is skipped. Each onChanged from the helper reloads the list through
    // updateResolveInfo.
    AppScope.launch(Dispatchers.IO) {
      if (!AIWidgetsHelper.featureEnabled()) {
        return@launch
      }
      context?.let {
        AIWidgetsHelper.init(
          it,
          selectionData,
          object : AIWidgetsHelper.AIWidgetsCallback {
            override fun onChanged() {
              updateResolveInfo()
            }
          },
        )
      }
    }
  }

  /**
   * A count of 0 or 1 hides the indicator and leaves its old dot count in place. For example, 1
   * gives GONE, while 3 sets three dots and shows them.
   */
  private fun updateDotsIndicator(dotsCount: Int) {
    pageIndicator?.run {
      if (dotsCount > 1) {
        setDotsCount(dotsCount)
        visibility = View.VISIBLE
      } else {
        visibility = View.GONE
      }
    }
  }

  /**
   * Ignores position and returns the adapter's current itemData, the same item that onHandleShare
   * and startApp treat as the clicked one.
   */
  override fun getItemData(position: Int): ResolveInfo? = pagerAdapter?.itemData

  override fun getLayoutId(): Int = R.layout.sharepage_pager_send_apps_fragment

  /**
   * The branches are tried in order and the first match wins. A middle-height screen in
   * multi-window at 359dp gets a 2×3 grid. At 360dp it falls through to the middle/large check,
   * and then landscape or multi-window gives 1×4 with the single-item height. Each branch casts to
   * RelativeLayout.LayoutParams, so the layout must keep the pager inside a RelativeLayout.
   */
  override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
    super.onAppUiStateChanged(uiConfig)
    val context = context
    if (context == null) {
      GLog.w(TAG, 3, "[refreshViewpagerLayout] context is null. ")
      return
    }

    if (ScreenUtils.isMiddleHeight(context) && uiConfig.isInMultiWindow.current && uiConfig.windowWidthDp.current < 360) {
      viewPager?.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.height =
          this@PagerSendByAppsFragment.resources.getDimensionPixelSize(R.dimen.main_resolver_share_recycleview_height)
        this.layoutParams = layoutParams
      }
      pagerAdapter?.pageRows = 2
      pagerAdapter?.pageColumns = 3
    } else if (ScreenUtils.isMiddleAndLargeScreen(context)) {
      viewPager?.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.height =
          this@PagerSendByAppsFragment.resources.getDimensionPixelSize(R.dimen.main_resolver_share_recycleview_height)
        this.layoutParams = layoutParams
      }
      pagerAdapter?.pageRows = 2
      pagerAdapter?.pageColumns = 4
    } else if (uiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE ||
      uiConfig.isInMultiWindow.current
    ) {
      viewPager?.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.height =
          this@PagerSendByAppsFragment.resources.getDimensionPixelSize(R.dimen.main_resolver_share_recycleview_item_height)
        this.layoutParams = layoutParams
      }
      pagerAdapter?.pageRows = 1
      pagerAdapter?.pageColumns = 4
    } else {
      viewPager?.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.height =
          this@PagerSendByAppsFragment.resources.getDimensionPixelSize(R.dimen.main_resolver_share_recycleview_height)
        this.layoutParams = layoutParams
      }
      pagerAdapter?.pageRows = 2
      pagerAdapter?.pageColumns = 4
    }
    // After rows and columns change, the adapter is fully refreshed so items regroup into pages.
    // The dots are then recounted from the new itemCount.
    pagerAdapter?.notifyDataSetChanged()
    updateDotsIndicator(pagerAdapter?.itemCount ?: 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
    // Release uses the same feature check as the init in doViewCreated.
    if (AIWidgetsHelper.featureEnabled()) {
      AIWidgetsHelper.release()
    }
  }

  override fun onHandleShare() {
    val adapter = pagerAdapter ?: return
    val clickPosition = adapter.clickPosition
    // A negative clickPosition means no item was recorded as clicked. The method logs and stops
    // before any launch or tracking.
    if (clickPosition < 0) {
      GLog.e(TAG, 3, "handleShareAction: position = $clickPosition, riList.size=${adapter.itemCount}")
      return
    }

    // The selected items are saved before the target starts, so they are available when a later
    // step deletes the originals.
    if (ShareUtils.isDeleteSharePhotoEnable()) {
      // 如果开启了分享后删除原图, 保存当前选中的图片.
      selectionData?.getSelectedItems()?.let {
        ShareUtils.setShareDeleteItems(it)
      }
    }

    val itemData = adapter.itemData ?: return
    val activityInfo = adapter.itemData?.activityInfo ?: return
    // A missing context counts as "cannot share to zoom window" and takes the common path.
    val canShareToZoomWindow = context?.let { ShareUtils.canShareToZoomWindow(it, activityInfo.packageName) } ?: false
    GLog.d(TAG, 3, "handleShareAction: $clickPosition, activityInfo = $activityInfo, canShareToZoomWindow = $canShareToZoomWindow, intent = $shareIntent, intent.extras = ${shareIntent?.extras}")

    if (!canShareToZoomWindow) {
      // common share
      if (AIWidgetsHelper.isAiWidgetsClicked(itemData)) {
        AIWidgetsHelper.onItemClick(itemData)
      } else {
        startApp()
      }
    } else {
      // share to window
      if (AIWidgetsHelper.isAiWidgetsClicked(itemData)) {
        val bundle = Bundle()
        // The zoom windowing mode goes to the AI widget as a start-options bundle. The dialog is
        // dismissed here because this branch does not go through startApp.
        bundle.putInt(KEY_LAUNCH_WINDOWING_MODE, ZoomWindowManagerWrapper.windowingModeZoom())
        AIWidgetsHelper.onItemClick(itemData, bundle)
        galleryShareDialog?.dialog?.dismiss()
      } else {
        val packageName = activityInfo.packageName
        val className = activityInfo.name
        // This branch sets NEW_TASK and the component on a copy of shareIntent. The zoom windowing
        // mode goes in the start options bundle, not in the intent.
        shareIntent?.let { Intent(it) }?.run {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          component = ComponentName(packageName, className)
          val bundle = Bundle()
          bundle.putInt(KEY_LAUNCH_WINDOWING_MODE, ZoomWindowManagerWrapper.windowingModeZoom())
          // A failed start is only logged. The dialog is still dismissed below.
          runCatching { context?.startActivity(this, bundle) }.onFailure { ex ->
            GLog.e(TAG, 3, "shareIntoZoomWindow error = ", ex)
          }
        } ?: GLog.e(TAG, 3, "shareIntoZoomWindow error:originIntent = null")
        galleryShareDialog?.dialog?.dismiss()
      }
    }
    // This runs after every launch path above, whether it succeeded or not.
    if (galleryShareDialog?.isFromExternal == true) {
      GalleryShareDialog.exitGalleryShare(context, false)
    }
    // Tracking uses activityInfo.packageName and runs on its own scope, so it does not wait for
    // the launch.
    val packageName = activityInfo.packageName
    TrackScope.launch {
      TrackSendShareCoroutine(this@PagerSendByAppsFragment, packageName).invoke(this)
    }
  }

  /**
   * Launches the clicked app from a copy of shareIntent, so the stored intent keeps no component
   * or flags from this launch.
   */
  private fun startApp() {
    val adapter = pagerAdapter ?: return
    val clickPosition = adapter.clickPosition
    if (clickPosition < 0) {
      GLog.e(TAG, 3, "[startApp]: position = $clickPosition, resolveInfoList.size=${adapter.itemCount}")
      return
    }
    val itemData = adapter.itemData ?: return
    val originIntent = shareIntent ?: return
    val intent = getReplacementIntent(Intent(originIntent), itemData)
    // FORWARD_RESULT passes any result from the target back to whoever started this activity,
    // rather than to the gallery.
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
    val activityInfo = itemData.activityInfo
    // Here the package comes from applicationInfo, while the zoom-window path uses
    // activityInfo.packageName.
    intent.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
    GLog.d(TAG, 3, "startApp: $clickPosition, activityInfo = $activityInfo, intent = $intent, intent.extras = ${intent.extras}")
    context?.safeStartActivity(intent)
    galleryShareDialog?.dialog?.dismiss()
  }

  /**
   * Wraps the intent in a chooser when the target forwards it to another user profile.
   */
  private fun getReplacementIntent(intent: Intent, resolveInfo: ResolveInfo): Intent {
    // Any exception from the wrapper or the checks gives back the passed intent unchanged. A
    // chooser is built only when the target is one of the two cross-profile forwarder activities
    // and the user id differs from -2.
    return runCatching {
      var replacementIntent = intent
      val targetUserId = ResolveInfoWrapper.getTargetUserId(resolveInfo)
      val activityInfo = resolveInfo.activityInfo
      // -2 is UserHandle.USER_CURRENT
      if (targetUserId != -2 &&
        (TextUtils.equals(activityInfo.name, "com.android.internal.app.ForwardIntentToParent") ||
          TextUtils.equals(activityInfo.name, "com.android.internal.app.ForwardIntentToManagedProfile"))
      ) {
        replacementIntent = Intent.createChooser(replacementIntent, null)
        // The chooser is told not to launch a single match on its own, so the user still sees the
        // choice.
        replacementIntent.putExtra("android.intent.extra.AUTO_LAUNCH_SINGLE_CHOICE", false)
      }
      replacementIntent
    }.onFailure {
      GLog.e(TAG, 3, "getReplacementIntent, call fail:$it")
    }.getOrDefault(intent)
  }

  override fun onOrderChanged() {
    updateResolveInfo()
  }

  /**
   * AI widgets are requested again for every new intent, and the adapter always gets the intent.
   * The list is reloaded only when either flag is true.
   */
  override fun onShareIntentChanged(
    intent: Intent,
    localClassifyEnable: Boolean,
    needRefresh: Boolean,
  ) {
    if (AIWidgetsHelper.featureEnabled()) {
      AIWidgetsHelper.requestWidgetsAsync(intent)
    }
    pagerAdapter?.updateIntent(intent)
    if (localClassifyEnable || needRefresh) {
      updateResolveInfo()
    }
  }

  /**
   * AI widgets are inserted at index min(list.size, 8). With 5 apps and 2 widgets, they land at
   * 5–6 at the end. With 12 apps, they take 8–9 and apps 9–12 move to 10–13.
   */
  override fun setAllData(list: List<ResolveInfo>) {
    if (AIWidgetsHelper.featureEnabled()) {
      val finalList = mutableListOf<ResolveInfo>()
      finalList.addAll(list)
      val aiList = AIWidgetsHelper.getAIList()
      if (aiList.isNotEmpty()) {
        // AI widgets go after at most the first 8 apps
        finalList.addAll(if (list.size < 8) list.size else 8, aiList)
      }
      pagerAdapter?.setPagerDataList(finalList)
    } else {
      pagerAdapter?.setPagerDataList(list)
    }
    // The dot count is refreshed after every data set, because the merged list can change the page
    // count.
    updateDotsIndicator(pagerAdapter?.itemCount ?: 0)
  }

  override fun setTouchable(touchable: Boolean) {
    val contentView = view ?: return
    GLog.d(TAG, 3, "[setTouchable]. old=${contentView.isEnabled}, new=$touchable")
    // Only a real change is applied. A disabled view drops to 30% opacity, and enabling restores
    // full opacity.
    if (contentView.isEnabled != touchable) {
      contentView.isEnabled = touchable
      contentView.alpha = if (touchable) 1f else 0.3f
    }
  }

  companion object {
    const val TAG = "PagerSendByAppsFragment"
    private const val KEY_LAUNCH_WINDOWING_MODE = "android.activity.windowingMode"

    /**
     * Copies the dialog and its selectionData onto the fragment. doViewCreated (AI init),
     * onHandleShare and startApp read these later.
     */
    fun newInstance(panelDialog: GalleryShareDialog): PagerSendByAppsFragment {
      val fragment = PagerSendByAppsFragment()
      fragment.galleryShareDialog = panelDialog
      fragment.selectionData = panelDialog.selectionData
      return fragment
    }
  }
}
