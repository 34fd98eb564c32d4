/*
 * Shows a one-tap row that sends the gallery's share intent straight to the device's
 * nearby-sharing activity. updateShareIntent stores the intent and resolves the target activity,
 * hiding the row when there is none; updateIconAndText then fills the title and icon from that
 * result. initNearbySharing wires in the activity, dialog and selection and builds a
 * ShareConvertHelper. Its callback rewrites the intent on an IO thread, then on the UI thread
 * starts the resolved component, dismisses the dialog and launches tracking. resolveInfo is
 * resolved only while it is null and then reused, and the callback reads shareIntent and
 * resolveInfo, so both should be set before a click.
 */
package com.oplus.gallery.sharepage.sendbynearby

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.R
import com.oplus.aiunit.vision.ShareTrackCoroutine
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendByNearbyShare(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    internal var activity: Activity? = null
    internal var shareDialog: GalleryShareDialog? = null
    private var dialog: Dialog? = null
    internal var selectionData: SelectionData<Path>? = null
    /**
     * Set only by updateShareIntent; the conversion callback rewrites it in place and then
     * launches a copy of it.
     */
    internal var shareIntent: Intent? = null
    internal var shareConvertHelper: ShareConvertHelper? = null
    var securityShareHelper: SecurityShareHelper? = null
    var downloadOriginalPhotoTrigger: ((callback: (path: Set<Path>) -> Unit) -> Unit)? = null
    private var nearbyShareGroup: View? = null
    private var nearbyShareTitle: TextView? = null
    private var nearbyShareIcon: ImageView? = null
    /**
     * Cached nearby-sharing target: lookups run only while this is null, so later intents reuse
     * the first successful resolution.
     */
    internal var resolveInfo: ResolveInfo? = null
    private var prioritySession: PrioritySession = DefaultScheduler.scheduler.createPrioritySession(6, "SendByNearbyShare")
    init {
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.main_resolver_dialog_send_nearbyshare, this)

        nearbyShareGroup = findViewById(R.id.open_nearbyshare_group)
        nearbyShareGroup?.run {
            // Add press feedback.
            FeedbackAnimatorHelper(this, 0).enablePressFeedback(this)
        }

        nearbyShareTitle = findViewById(R.id.open_nearbyshare_title_tv)
        nearbyShareIcon = findViewById(R.id.nearbyshare_icon_image_view)
    }

    /**
     * Init Nearby Shares
     *
     * @param activity [BaseActivity]
     * @param panelDialog [GalleryShareDialog]
     */
    fun initNearbySharing(activity: BaseActivity, panelDialog: GalleryShareDialog) {
        this.activity = activity
        shareDialog = panelDialog
        this.dialog = panelDialog.dialog
        selectionData = panelDialog.selectionData
        // Raises this session's priority before it is passed to the converter, so calling
        // initNearbySharing again re-raises it for the new helper.
        prioritySession.bringToFront()
        shareConvertHelper = ShareConvertHelper(
            activity,
            prioritySession,
            selectionData?.getSelectedItems(),
            { _, pathMap ->
                if (!(activity.isFinishing || activity.isDestroyed)) {
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // Runs on IO and updates the stored shareIntent with the selected items
                        // and the pathMap that the converter passes in.
                        ShareUtils.updateShareIntent(shareIntent, selectionData?.getSelectedItems(), pathMap)
                        withContext(Dispatchers.UI) {
                            // This return leaves only the withContext block, so nothing is
                            // launched, the dialog stays open and no tracking runs.
                            if (resolveInfo == null) {
                                GLog.w(TAG, "handleShareAction. resolveInfo is null, skip.")
                                return@withContext
                            }

                            // Records the selected items for delete-after-share before the target
                            // activity is started.
                            if (ShareUtils.isDeleteSharePhotoEnable()) { // record share delete items
                                selectionData?.getSelectedItems()?.run {
                                    ShareUtils.setShareDeleteItems(this)
                                }
                            }

                            GLog.d(TAG, "onItemClick : $resolveInfo")
                            // Copies the stored intent, so the flags and explicit component are
                            // added only to this launch and not to shareIntent.
                            val newIntent = Intent(shareIntent).apply {
                                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                                resolveInfo!!.activityInfo.run {
                                    // An explicit component from the resolved activityInfo sends
                                    // the intent directly to the nearby-sharing app instead of
                                    // showing a chooser.
                                    component = ComponentName(
                                        applicationInfo.packageName,
                                        name
                                    )
                                }
                            }
                            // A failed start is only logged, so the dialog is still dismissed and
                            // tracking still runs afterwards.
                            try {
                                context.startActivity(newIntent)
                            } catch (e: Exception) {
                                GLog.e(TAG, "OnItemClick, e: $e")
                            }
                            dialog?.run {
                                if (isShowing) {
                                    dismiss()
                                }
                            }

                            GLog.v(TAG, "handleShareAction nearby share:")
                            TrackScope.launch(block = ShareTrackCoroutine(this@SendByNearbyShare))
                        }
                    }
                }
            }
        )
        // The row has no click listener until initNearbySharing runs.
        nearbyShareGroup?.setOnClickListener {
            ClickDispatcher(this@SendByNearbyShare, 23).onClick(it)
        }
    }

    fun setTouchable(flag: Boolean) {
        // The row is dimmed to 30% opacity while disabled, and both enabled and clickable are
        // cleared so it ignores touches.
        alpha = if (flag) 1f else 0.3f
        nearbyShareGroup?.isEnabled = flag
        nearbyShareGroup?.isClickable = flag
    }

    fun updateIconAndText() {
        // Nothing changes without an intent. If updateShareIntent has not resolved a target yet,
        // it is resolved here.
        shareIntent?.let {
            if (resolveInfo == null) {
                resolveInfo = getNearbySharingResolveInfo(context!!, it)
            }
            resolveInfo?.run {
                val packageManager = context.packageManager
                val label = activityInfo.loadLabel(packageManager)
                // An empty or null label is replaced with "", so the formatted title still
                // renders, just without an app name.
                val safeLabel = if (label.isNullOrEmpty()) {
                    GLog.e(TAG, "updateIconAndText, loadLabel is empty")
                    ""
                } else {
                    label
                }
                val titleStr = String.format(context.getString(R.string.main_resolver_share), safeLabel)
                nearbyShareTitle?.text = titleStr

                // A null icon is still passed on, which clears any previous image.
                val icon = activityInfo.loadIcon(packageManager)
                if (icon == null) {
                    GLog.e(TAG, "updateIconAndText, loadIcon is null")
                }
                nearbyShareIcon?.setImageDrawable(icon)
            }
        }
    }

    fun updateShareIntent(intent: Intent?) {
        // A null intent is ignored, and the previously stored intent stays in place.
        if (intent == null) {
            return
        }
        this.shareIntent = intent
        if (resolveInfo == null) {
            resolveInfo = getNearbySharingResolveInfo(context!!, intent)
            if (resolveInfo == null) {
                GLog.d(TAG, "updateShareIntent: no nearby share")
                // This is the only visibility change in this class; nothing here makes the row
                // visible again.
                visibility = View.GONE
            }
        }
    }

    companion object {
        private const val TAG = "SendByNearbyShare"

        /**
         * Nearby Shares is available when the resolve result is returned
         *
         * @param context Context
         * @param intent Intent
         */
        fun getNearbySharingResolveInfo(context: Context, intent: Intent): ResolveInfo? {
            // The Secure setting is read under a key taken from resources; a missing or empty
            // value falls back to the bundled default component string.
            var nearbySharingPackageName = Settings.Secure.getString(context.contentResolver, context.getString(R.string.main_config_nearby_sharing_component_key))
            if (TextUtils.isEmpty(nearbySharingPackageName)) {
                nearbySharingPackageName = context.getString(R.string.main_config_nearby_sharing_component)
            }
            // An empty or null name, or one that unflattenFromString rejects (for example a name
            // without a "/"), ends the lookup with null. "com.example/.Receiver" parses to package
            // com.example and class com.example.Receiver.
            val shareCn: ComponentName = (if (TextUtils.isEmpty(nearbySharingPackageName) || nearbySharingPackageName == null) {
                null
            } else {
                ComponentName.unflattenFromString(nearbySharingPackageName)
            }) ?: return null

            // Copies the caller's intent so setting the component does not change it.
            val shareCnIntent = Intent(intent)
            shareCnIntent.component = shareCn
            val packageManager = context.packageManager
            // Returns null when the named component is not installed or cannot handle this intent;
            // GET_META_DATA also loads the activity's metadata.
            return packageManager?.resolveActivity(shareCnIntent, PackageManager.GET_META_DATA)
        }
    }
}
