/*
 * Hosts a selection panel that other apps open with pick, get-content and gallery-specific
 * actions. onNecessaryPermissionOK normalises the intent extras for each action, finishes at once
 * for launcher and unknown actions, and builds a SelectInputData from the extras unless one was
 * restored from saved state. It then registers with the selection model and opens the panel
 * dialog. Dismissing that dialog finishes the activity, so cancel, an empty save and
 * finishSelection all end it the same way. A save, from the menu or as soon as anything is picked
 * in single-select mode, hands the selected paths to the coroutine or saver matching the action
 * and then clears the selection.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.CropSelectedItemCoroutine
import com.oplus.aiunit.vision.SelectionResultCoroutine
import com.oplus.aiunit.vision.SelectionResultSaver
import com.oplus.aiunit.vision.SetWallpaperAction
import com.oplus.aiunit.vision.ShareAlbumAddCoroutine
import com.oplus.aiunit.vision.SingleEditCoroutine
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.selectionpage.SelectionTrackHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import kotlinx.coroutines.launch

@RouterNormal(path = "router://main/selection_action_activity")
class SelectionActivity : BasePermissionsActivity(), OnSelectionListener<Path> {

    /**
     * Holds the selected paths; its selection data is created in onNecessaryPermissionOK and
     * destroyed in onDestroy.
     */
    private val selectionModel = PathQuickSelectionModel()

    /**
     * Created once in startSelectionDialog; its dismiss listener finishes this activity.
     */
    private var panelDialog: PanelDialog? = null

    internal var selectInputData: SelectInputData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring this first lets onNecessaryPermissionOK skip rebuilding it from the intent,
        // which also keeps the previous selectionDataId.
        selectInputData = savedInstanceState?.getParcelable(SELECT_INPUT_DATA_SAVE_KEY)
        super.onCreate(savedInstanceState)
        setContentView()
        overridePendingTransition(
            R.anim.selection_activity_open_enter_anim,
            R.anim.selection_activity_open_exit_anim
        )
    }

    override fun onNecessaryPermissionOK(isGranted: Boolean) {
        super.onNecessaryPermissionOK(isGranted)
        val action = intent.action ?: run {
            GLog.e(TAG, "onCreate: action is null !")
            finish()
            return
        }
        GLog.d(TAG, "onCreate: $action")
        // The platform size-limit extra is moved under this activity's own key, so later reads use
        // EXTRA_MAX_SIZE_LIMIT only.
        if (intent.hasExtra(MediaStore.EXTRA_SIZE_LIMIT)) {
            intent.putExtra(
                EXTRA_MAX_SIZE_LIMIT,
                IntentUtils.getLongExtra(intent, MediaStore.EXTRA_SIZE_LIMIT, Long.MAX_VALUE)
            )
            intent.removeExtra(MediaStore.EXTRA_SIZE_LIMIT)
        }
        // true means this activity has nothing to show for the action and finishes right away;
        // every selection action returns false.
        val needStartOtherService = when (action) {
            Intent.ACTION_PICK -> {
                intent.removeExtra(EXTRA_MEDIA_FOLDER_PATH)
                false
            }
            AppBrandConstants.Action.ACTION_TIMELINE_SELECTION -> {
                intent.removeExtra(Intent.EXTRA_ALLOW_MULTIPLE)
                // Timeline, wallpaper and feature selections are forced to a single item: multiple
                // selection is removed and the count limit set to 1.
                intent.putExtra(EXTRA_MAX_COUNT_LIMIT, 1)
                intent.removeExtra(EXTRA_MEDIA_FOLDER_PATH)
                false
            }
            in AppBrandConstants.Action.ACTION_SET_WALLPAPER_SELECTION,
            in AppBrandConstants.Action.ACTION_GALLERY_FEATURE -> {
                intent.type = "image/*"
                intent.removeExtra(Intent.EXTRA_ALLOW_MULTIPLE)
                intent.putExtra(EXTRA_MAX_COUNT_LIMIT, 1)
                intent.removeExtra(EXTRA_MEDIA_FOLDER_PATH)
                false
            }
            Intent.ACTION_GET_CONTENT -> {
                // The folder path is kept for get-content only when ApiLevelUtil.isAndroidQ() is
                // true.
                if (!ApiLevelUtil.isAndroidQ()) {
                    intent.removeExtra(EXTRA_MEDIA_FOLDER_PATH)
                }
                false
            }
            Intent.ACTION_MAIN -> {
                if (intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true) {
                    GLog.w(TAG, "checkActionArgs: will start gallery main activity")
                    // A launcher start opens the gallery main activity before this one finishes.
                    Starter.ActivityStarter(this, postCard = PostCard(ROUTER_PATH_MAIN_ACTIVITY)).start()
                }
                true
            }
            else -> {
                GLog.w(TAG, "dealSave: ${intent.action} have other conditions.")
                true
            }
        }
        if (needStartOtherService) {
            finish()
            return
        }

        // While the permission dialog is showing, no selection data is created and no panel is
        // opened.
        if (CTAHelper.isPermissionDialogShowing()) {
            return
        }

        if (selectInputData == null) {
            val isMultiSelect = IntentUtils.getBooleanExtra(intent, Intent.EXTRA_ALLOW_MULTIPLE, false)
            val parentPath = IntentUtils.getStringExtra(intent, EXTRA_MEDIA_FOLDER_PATH)?.let {
                // The folder path is turned into a bucket id and then into a child of the
                // all-albums path, which the panel uses as its starting album.
                SourceConstants.Local.PATH_ALBUM_ANY_ALL.getChild(FilePathUtils.getBucketIdWithParentPath(it)).toString()
            }
            selectInputData = SelectInputData(
                selectMulti = isMultiSelect,
                selectType = parseSelectType(intent.resolveType(this)),
                countAtMost = IntentUtils.getIntExtra(intent, EXTRA_MAX_COUNT_LIMIT, DEFAULT_MAX_COUNT_LIMIT)
                    .coerceAtMost(DEFAULT_MAX_COUNT_LIMIT),
                maxSizeLimit = IntentUtils.getLongExtra(intent, EXTRA_MAX_SIZE_LIMIT, DEFAULT_MAX_SIZE_LIMIT) * BYTES_PER_MB,
                imageMaxSizeLimit = IntentUtils.getLongExtra(intent, EXTRA_SINGLE_IMAGE_MAX_SIZE_LIMIT, DEFAULT_MAX_SIZE_LIMIT) *
                    BYTES_PER_MB,
                videoMaxSizeLimit = IntentUtils.getLongExtra(intent, EXTRA_SINGLE_VIDEO_MAX_SIZE_LIMIT, DEFAULT_MAX_SIZE_LIMIT) *
                    BYTES_PER_MB,
                fromWhere = PAGE_FROM_EXTERNAL,
                pathStr = parentPath
            )
        }
        selectInputData?.let {
            // Passing the current id lets the model reuse selection data that was kept across
            // recreation.
            it.selectionDataId = selectionModel.createSelectionData(it.selectionDataId)
            selectionModel.registerOnSelectionListener(this)
        }
        startSelectionDialog()
    }

    /**
     * Saving selectInputData carries the selection settings and the selection data id into the
     * recreated activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SELECT_INPUT_DATA_SAVE_KEY, selectInputData)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectionModel.destroySelectionData()
    }

    override fun finish() {
        // finish can be reached from several paths, such as the dismiss listener after an earlier
        // finish; the guard keeps the transition and bar reset from running twice.
        if (isFinishing) {
            return
        }
        super.finish()
        overridePendingTransition(
            R.anim.selection_activity_close_enter_anim,
            R.anim.selection_activity_close_exit_anim
        )
        GLog.d(TAG, "finish")
        // Resets the navigation bar colour as the activity closes.
        setNaviBarColor(Color.TRANSPARENT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With more than one fragment stacked, cancel and save are left to other handlers by
        // returning false.
        if (fragmentStackSize() > 1) {
            return false
        }
        return when (item.itemId) {
            com.oplus.gallery.business_lib.R.id.cancel -> {
                // The cancelled result is set before dismissing, because the dismiss ends the
                // activity.
                setResult(RESULT_CANCELED)
                dismissPanelDialog()
                true
            }
            com.oplus.gallery.basebiz.R.id.save -> {
                handleSave()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onSelectItemChange(index: Int, isSelect: Boolean) {
        //Do nothing.
    }

    override fun onSelectionChange(data: Path?, state: NotifyState) {
        if (selectInputData == null) {
            return
        }

        // In single-select mode the first selection change with anything selected saves at once,
        // with no save tap needed.
        if (!selectInputData!!.selectMulti && selectionModel.getSelectedItemCount() > 0) {
            handleSave()
        }
    }

    /**
     * Maps the resolved mime type to the select type (0: image, 1: video, 2: any)
     * and normalizes the intent type accordingly.
     */
    private fun parseSelectType(type: String?): Int {
        GLog.d(TAG, "parseSelectType. type=$type")
        return when (type) {
            "vnd.android.cursor.dir/image", "image/*" -> {
                intent.type = "image/*"
                0
            }
            "vnd.android.cursor.dir/video", "video/*" -> {
                intent.type = "video/*"
                1
            }
            else -> {
                intent.type = "*/*"
                2
            }
        }
    }

    private fun startSelectionDialog() {
        if (selectInputData == null) {
            return
        }
        // A second call, for example after another permission callback, keeps the existing dialog
        // instead of opening another.
        if (panelDialog == null) {
            panelDialog = selectInputData?.run {
                Starter.DialogFragmentStarter<PanelDialog>(
                    supportFragmentManager,
                    createBundle(),
                    PostCard(ROUTER_PATH_SELECTION_PANEL_DIALOG)
                )
            }?.start()
            GLog.d(TAG, "startSelectionDialog: start panelDialog: $panelDialog")
            // Dismissal of the panel, for whatever reason, ends the activity.
            panelDialog?.setOnDismissListener {
                finish()
            }
        }
    }

    internal fun trackSelection(list: List<Path>) {
        selectInputData?.let {
            // Reports the selection page with the current input data and the given paths.
            SelectionTrackHelper.trackSelectionPage(this, it, "0", list)
        }
    }

    private fun handleSave() {
        val selectItems: Set<Path> = selectionModel.getSelectedItems()
        GLog.d(TAG, "onOptionsItemSelected click save: $selectItems")
        // An empty selection ends the activity with RESULT_CANCELED through the panel dismiss.
        if (selectItems.isEmpty()) {
            GLog.e(TAG, "onOptionsItemSelected: select none, but click save !")
            setResult(RESULT_CANCELED)
            dismissPanelDialog()
        } else {
            val intentAction = intent.action
            GLog.d(TAG, "dealSave action is $intentAction")
            when (intentAction) {
                Intent.ACTION_PICK -> {
                    // A pick request carrying a non-empty crop extra is sent to the crop flow
                    // instead of returning the paths directly.
                    val cropAction = IntentUtils.getStringExtra(intent, ACTION_CROP)
                    if (!cropAction.isNullOrEmpty()) {
                        lifecycleScope.launch {
                            CropSelectedItemCoroutine(selectItems, this@SelectionActivity).run()
                        }
                    } else {
                        lifecycleScope.launch {
                            SelectionResultCoroutine(this@SelectionActivity, selectItems)
                        }
                    }
                }
                Intent.ACTION_GET_CONTENT -> {
                    // Get-content needs the input data for its limits; without it nothing is
                    // launched.
                    selectInputData?.let { data ->
                        lifecycleScope.launch {
                            SelectionResultSaver(this@SelectionActivity, data, selectItems).start()
                        }
                    }
                }
                in AppBrandConstants.Action.ACTION_SET_WALLPAPER_SELECTION -> {
                    lifecycleScope.launch {
                        SetWallpaperAction(selectItems, this@SelectionActivity)
                    }
                }
                in AppBrandConstants.Action.ACTION_GALLERY_FEATURE -> {
                    lifecycleScope.launch {
                        SingleEditCoroutine(selectItems, this@SelectionActivity)
                    }
                }
                AppBrandConstants.Action.ACTION_TIMELINE_SELECTION -> {
                    lifecycleScope.launch {
                        ShareAlbumAddCoroutine(this@SelectionActivity, selectItems)
                    }
                }
                else -> {
                    GLog.w(TAG, "dealSave: ${intent.action} have other conditions.")
                }
            }
        }
        // Runs after either branch, so the model's selection is cleared even when nothing was
        // dispatched.
        selectionModel.unSelectAll { selectItems }
    }

    /**
     * Ends the selection once its result is set: the panel is dismissed, which finishes the activity.
     */
    internal fun finishSelection() = dismissPanelDialog()

    /**
     * The picked items were added to the shared album (ShareAlbumAddCoroutine): the selection ends with
     * RESULT_OK, as the other save flows end it.
     */
    internal fun onSelectedItemsAdded() {
        // The OK result is set before the panel is dismissed, since the dismissal finishes the
        // activity.
        setResult(RESULT_OK)
        finishSelection()
    }

    private fun dismissPanelDialog() {
        panelDialog?.dismiss()
    }

    companion object {
        private const val TAG = "SelectionActivity"
        private const val SELECT_INPUT_DATA_SAVE_KEY = "selectInputData.saveKey"
        private const val ROUTER_PATH_SELECTION_PANEL_DIALOG = "router://main/selection_panel_dialog"
        private const val ROUTER_PATH_MAIN_ACTIVITY = "router://app/main_activity"
        private const val EXTRA_MAX_SIZE_LIMIT = "max-size-limit"
        private const val EXTRA_MEDIA_FOLDER_PATH = "media-folder-path"
        private const val EXTRA_MAX_COUNT_LIMIT = "max-count-limit"
        private const val EXTRA_SINGLE_IMAGE_MAX_SIZE_LIMIT = "single-image-max-size-limit"
        private const val EXTRA_SINGLE_VIDEO_MAX_SIZE_LIMIT = "single-video-max-size-limit"
        private const val ACTION_CROP = "crop"
        private const val PAGE_FROM_EXTERNAL = "from_external"
        /**
         * Upper bound for countAtMost, whatever the caller requests.
         */
        private const val DEFAULT_MAX_COUNT_LIMIT = 100

        // size limits from the intent are given in MB
        private const val DEFAULT_MAX_SIZE_LIMIT = 1048576L
        private const val BYTES_PER_MB = 1048576L
    }
}
