/*
 * Routes one click callback to a dozen unrelated handlers. Each handler casts target and extra to
 * the types it expects, so the clickType passed at construction must match those two objects, or
 * the cast throws on the first click. The branches cover photo and edit menus, a file-manager jump
 * from a snackbar, share-gallery selection, sending through OShare, slideshow indicators, timeline
 * menu items, map-app lists and several doodle toolkit widgets. Each branch either handles the
 * click itself or hands it to a listener or static helper on its target.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.foundation.ui.dialog.AppDisabledDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.adapter.PhotoMenuThumbAdapter
import com.oplus.gallery.pictureeditorpage.common.adapter.BaseEditRecycleAdapter
import com.oplus.gallery.settingpage.PrivacyPolicyViewContentImpl
import com.oplus.gallery.sharepage.DispatchClickMessage
import com.oplus.gallery.sharepage.ShareGalleryAdapter
import com.oplus.gallery.sharepage.sendbyoshare.SendByOShareFragment
import com.oplus.gallery.slidingshow_page.ui.adapter.SlidingShowIndicatorAdapter
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.timelinepage.TimelineTabFragment
import com.oplus.supertext.adapter.MapAppAdapter
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolKitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserMenu
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitLassoMenuPaste
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitStrokeSeeker

// Click listener shared by several views; clickType selects which handler runs for target and extra.
class ViewClickListener(private val target: Any, private val extra: Any, private val clickType: Int) : View.OnClickListener {


    override fun onClick(view: View) {
        // Values 0 through 11 each pick a handler. Any other value, including negatives, falls to
        // the stroke-seeker branch at the end.
        when (this.clickType) {
            // The clicked view's id is stored in anchorPosition. A later click on the same id
            // proceeds only when ClickUtil.clickable(200) returns true, while a click on a
            // different id always selects the holder's item.
            0 -> { (target as PhotoMenuThumbAdapter).apply { val id: Int = view.id; if (ClickUtil.clickable(200) || id != this.anchorPosition) { val position: Int = (extra as RecyclerView.ViewHolder).position; selectItem(position, data[position]); this.anchorPosition = id } } }
            // mLastClickViewId is set before itemClickEvent runs, so the adapter already holds the
            // new id when it handles the event. A true checkClickEvent result drops the click
            // entirely.
            1 -> { (target as BaseEditRecycleAdapter<*>).apply { val id: Int = view.id; if (!checkClickEvent(id)) { if (Config.GLog.DEBUG_CLICK_MENU) GLog.d("BaseEditRecycleAdapter", "onClick, viewId: $id"); mLastClickViewId = id; itemClickEvent(view, (extra as BaseRecycleViewHolder).layoutPosition, view.id) } } }
            // The intent action depends on the isOplusFileManager flag, and the file's path
            // travels as the CurrentDir extra. The activity is started from the snackbar's
            // context.
            2 -> { val file: File = extra as File; val intent: Intent = Intent().apply { action = if (PrivacyPolicyViewContentImpl.isOplusFileManager) "oplus.intent.action.filemanager.BROWSER_FILE" else "oppo.filemanager.intent.action.BROWSER_FILE"; putExtra("CurrentDir", file.path) }; (target as COUISnackBar).context.startActivity(intent) }
            // Clicking toggles selection of the item at the holder's layoutPosition. Before a new
            // selection, showLimitToast gets the would-be count (selected count plus one) and
            // 1000. A true result returns early, leaving selection, check state, usage time and
            // the item listener untouched. Otherwise the check mark is read back from the
            // selection, and the cloud usage time is updated only when the item's id parses to a
            // Path. The listener fires for both select and unselect.
            3 -> { (target as ShareGalleryAdapter).apply { val itemViewHolder: ShareGalleryAdapter.ItemViewHolder? = extra as ShareGalleryAdapter.ItemViewHolder?; val layoutPosition: Int = itemViewHolder!!.layoutPosition; galleryView?.snapItemToCenter(layoutPosition); if (selection.isItemSelected(layoutPosition)) { selection.unselectItem(layoutPosition) } else { if (ShareHelper.showLimitToast(selection.getSelectedItemCount() + 1, 1000)) return; selection.selectItem(layoutPosition) }; val isItemSelected: Boolean = selection.isItemSelected(layoutPosition); itemViewHolder.isChecked = isItemSelected; GLog.d("ShareGalleryAdapter", null, DispatchClickMessage(layoutPosition, isItemSelected)); val viewData: ViewData? = data[layoutPosition]; if (viewData != null) { val id: String? = viewData.id; if (id != null) { val path: Path? = Path.fromString(id); if (path != null) { ApiDmManager.getCloudSyncDM().updateUsageTime(arrayListOf(path)) } } }; onItemClickListener.onItemClick(itemViewHolder.itemView, layoutPosition) } }
            // A fast double click is only logged. A null context does nothing, and a disabled
            // custom-OShare feature shows a toast. If the OShare package is disabled, a dialog is
            // shown instead. With the new UI, the download-original trigger receives a callback
            // that opens the OShare UI with the resulting intent. Otherwise sending is switched on
            // and the security tip is dismissed.
            4 -> { val anchorView: View = target as View; val sendByOShareFragment: SendByOShareFragment = extra as SendByOShareFragment; GLog.d("SendByOShareFragment", "onClick openOShare", null); if (DoubleClickUtils.isFastDoubleClick()) { GLog.d("SendByOShareFragment", "onClick openOShare too fast , ignored !", null) } else { val isCustomOShareSupported: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_oshare"); val context: Context? = anchorView.context; if (context != null) { if (!isCustomOShareSupported) { ToastUtil.showShortToast(R.string.base_feature_is_disabled_tip) } else if (PackageInfoUtils.isPackageEnabled(context, AppBrandConstants.Package.PACKAGE_NAME_OSHARE)) { if (sendByOShareFragment.isNewUiEnabled()) { val shareConvertHelper: ShareConvertHelper? = sendByOShareFragment.shareConvertHelperLazy.value; val shareIntentCallback = { intent: Intent -> sendByOShareFragment.startOshareUi(intent) }; sendByOShareFragment.downloadOriginalPhotoTrigger?.invoke(SendByOShareCallback(sendByOShareFragment, shareConvertHelper, -1, shareIntentCallback)) } else { sendByOShareFragment.oShareServiceManager?.switchSend(true); sendByOShareFragment.securityShareHelper?.dismissTipView() } } else { AppDisabledDialog.showDialog(context, AppBrandConstants.Package.PACKAGE_NAME_OSHARE) } } } }
            // The target is called with the indicator holder's position.
            5 -> { (target as (Int) -> Unit).invoke((extra as SlidingShowIndicatorAdapter.IndicatorViewHolder).position) }
            // The menu item in extra is passed on to the fragment's onOptionsItemSelected.
            6 -> { (target as TimelineTabFragment).apply { val menuItem: MenuItem? = extra as MenuItem?; ClickUtil.clickable(); onOptionsItemSelected(menuItem!!) } }
            // The list entry at the holder's layoutPosition goes to the adapter's listener.
            7 -> { (target as MapAppAdapter).apply { listener.onItemClick(list[(extra as MapAppAdapter.MapViewHolder).layoutPosition]) } }
            // Handling is left to Toolkit.onSwitchClicked, which receives the switch, the toolkit
            // and the clicked view.
            8 -> { Toolkit.onSwitchClicked(target as COUISwitch, extra as Toolkit, view) }
            // Handling is left to Toolkit.onPopupWindowClicked, which receives the popup window,
            // the view in extra and the clicked view.
            9 -> { Toolkit.onPopupWindowClicked(target as DeToolKitPopupWindow, extra as View, view) }
            // The clicked view is marked selected before the stroke is reported. If no listener is
            // set, nothing is reported.
            10 -> { (target as DeToolkitEraserMenu).apply { val stroke: Paint.Stroke? = extra as Paint.Stroke?; selectStroke(view); onStrokeChangeListener?.invoke(stroke!!) } }
            // The menu is dismissed before the builder's paste listener runs.
            11 -> { (target as DeToolkitLassoMenuPaste).apply { val builder: DeToolkitLassoMenuPaste.Builder? = extra as DeToolkitLassoMenuPaste.Builder?; dismiss(); builder!!.pasteListener.invoke() } }
            else -> { (target as DeToolkitStrokeSeeker).apply { val stroke: Paint.Stroke? = extra as Paint.Stroke?; selectStrokeView(view); strokeChangeListener?.invoke(stroke!!) } }
        }
    }
}
