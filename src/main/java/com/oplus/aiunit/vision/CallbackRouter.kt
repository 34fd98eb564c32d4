/*
 * Acts as one callback object for many listener interfaces from gallery, editor, player and
 * statistics code, and forwards each call to the wrapped target. Where an interface serves several
 * targets, the method switches on kind to pick the concrete type that target is cast to and the
 * branch that runs. Single-target methods cast directly. The router keeps no state beyond target
 * and kind, so every effect lands on the target's own fields and methods. Kind and target must
 * match, because each `as` cast throws ClassCastException on the wrong type.
 */
package com.oplus.aiunit.vision

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.ActivityNotFoundException
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.os.bundleOf

import com.coloros.gallery3d.app.tab.TabFragment
import com.garberex.appcompat.panel.COUIPanelDragListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.oplus.gallery.albumsetpage.allalbum.ui.RecycleAlbumFragment
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToOperation
import com.oplus.gallery.business_lib.timeline.thumbnailload.ThumbTaskStrategy
import com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationBottomMenu
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail
import com.oplus.gallery.pictureeditorpage.app.adjustment.AdjustmentSheet
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.AutoEnhanceFace
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterLoadFiltersCallback
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.EditorAiIDPhotoSizeUIController
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState
import com.oplus.gallery.pictureeditorpage.app.enhance.OcrResultActivity
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.AutoMosaicProcessor
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.AutoMosaicResult
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkSheet
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorSaveListener
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TextureProcessor
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenuItem
import com.oplus.gallery.pictureeditorpage.splitmenu.SplitMenuManager
import com.oplus.gallery.settingpage.SettingsActivity
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.widget.HorizontalScrollItemAdapter
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.panel.ViewFragment
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper
import com.oplus.gallery.videoeditorpage.memories.app.EditorMusicState
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener
import com.oplus.gallery.videoeditorpage.video.app.EditorSongState
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFxUIController
import com.oplus.resolver.OplusOShareManager
import com.oplus.resolver.OplusResolverGridAdapter
import com.oplus.statistics.data.PeriodDataBean
import com.oplus.statistics.data.SettingKeyDataBean
import com.oplus.statistics.util.Supplier
import com.oplus.tbl.exoplayer2.decoder.OutputBuffer
import com.oplus.tbl.exoplayer2.ext.av1.Gav1Decoder
import com.oplus.tbl.exoplayer2.extractor.BinarySearchSeeker
import com.oplus.tbl.exoplayer2.extractor.FlacStreamMetadata
import com.oplus.tbl.exoplayer2.text.SimpleSubtitleDecoder
import com.oplus.tbl.exoplayer2.text.SubtitleOutputBuffer
import com.oplus.tbl.exoplayer2.trackselection.ExoTrackSelection
import com.oplus.tbl.exoplayer2.trackselection.RandomTrackSelection
import com.oplus.tbl.exoplayer2.trackselection.TrackSelectionUtil
import com.oplus.tbl.exoplayer2.upstream.cache.CacheWriter
import com.oplus.tbl.exoplayer2.video.VideoDecoderOutputBuffer
import com.oplus.tbl.exoplayer2.video.VideoFrameReleaseHelper
import com.oplus.tblplayer.cache.impl.CacheTaskImpl

import java.io.IOException
import java.util.ArrayList

import org.json.JSONException

/**
 * Shared callback that forwards to [target]; [kind] tells which target type it wraps
 * for callbacks that serve several targets.
 */
class CallbackRouter(val target: Any?, val kind: Int) : GestureRecognizerView.GLInvalidateRequest, PermissionDialogHelper.PositiveClickListener,
    PhotoEditorView.OnTouchListener, Supplier<String>, OutputBuffer.Owner<OutputBuffer>, PanelDialog.OnDismissListener, ProgressListener, AsyncLayoutInflater.OnInflateFinishedListener,
    COUIPanelDragListener, EditorStateManager.OnLoadingTouchListener, SaveFileTask.ContentResolverQueryCallback, Sheet.TextureUpdateCallback,
    VideoFrameReleaseHelper.DisplayHelper.Listener, LoadingHelper.OnDialogDismissListener, BinarySearchSeeker.SeekTimestampConverter,
    AsyncLoader.JobCallback<Any?>, GLSplitMenu.OnPrepareMenuListener,
    BottomNavigationView.OnNavigationItemSelectedListener, MusicTrimFragment.ResultCallback,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory, ViewFragment.OnCreateViewCallback,
    CacheWriter.ProgressListener, ThumbTaskStrategy, OplusOShareManager.OShareListener {
    /**
     * Runs when the user confirms a permission dialog. Each branch first records a privacy
     * authorization under its own key, then enables open network use, and only then notifies the
     * target. The target's follow-up therefore already sees network permission set.
     */
    override fun onPositiveClick() {
        when (kind) {
            0 -> {
                val state = target as EditorEnhanceTextState
                // mPrivacyAbility may be null. The safe call then skips authorization, but the
                // network flag and onPrivacyAuthorized still run.
                state.mPrivacyAbility?.authorizePrivacy("authorize_enhance_text")
                NetworkPermissionManager.setUseOpenNetwork(true)
                state.onPrivacyAuthorized()
            }

            // Kind 1 uses the app-level ability rather than one held by the target, and closes it
            // only when the lookup found one.
            1 -> {
                val fragment = target as SettingsActivity.SettingFragment
                // The application context must be a GalleryApplication for this lookup; any other
                // context type makes the cast throw.
                val appAbility = (ContextGetter.context as GalleryApplication)
                    .getAppAbility(IPrivacyAuthorizingAbility::class.java)
                if (appAbility != null) {
                    appAbility.authorizePrivacy("authorize_share_album")
                    IOUtils.closeQuietly(appAbility)
                }
                NetworkPermissionManager.setUseOpenNetwork(true)
                // The share-album preference is checked before cloud sync is switched on. If the
                // preference is null, only the sync switch happens.
                fragment.shareAlbumPref?.isChecked = true
                fragment.switchCloudSync(true)
            }

            else -> {
                // Every kind other than 0 and 1 lands here, so the target must be the video
                // editor's base state.
                val state = target as com.oplus.gallery.videoeditorpage.base.app.EditorBaseState
                val appAbility = (ContextGetter.context as GalleryApplication)
                    .getAppAbility(IPrivacyAuthorizingAbility::class.java)
                appAbility?.authorizePrivacy("authorize_request_server_update_and_download")
                IOUtils.closeQuietly(appAbility)
                NetworkPermissionManager.setUseOpenNetwork(true)
                state.onAllowOpenNetwork()
            }
        }
    }

    /**
     * Turns the gesture view's invalidate request into a GL render request on the sticker
     * controller's editor state.
     */
    override fun notifyGLInvalidate() {
        (target as com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController).mEditorState.requestGLRender()
    }

    /**
     * Kind 3 relays the touch to the navigate state's listener, and any other kind to the state
     * manager's listener. Either listener may be null, and then the touch is dropped.
     */
    override fun onLoadingTouch() {
        when (kind) {
            3 -> (target as EditorNavigateState).mOnLoadingTouchListener?.onLoadingTouch()
            else -> (target as EditorStateManager).mLoadingOnTouchListener?.onLoadingTouch()
        }
    }

    /**
     * Shows the badge only when a device is connected and the count is non-zero. For example,
     * connected with 3 devices sets the text to 3 and shows the badge, while connected with 0
     * devices hides it.
     */
    override fun onDevicesChange(connected: Boolean, deviceCount: Int) {
        (target as OplusResolverGridAdapter.ResolverGridItemHolder).apply {
            if (deviceCount == 0 || !connected) {
                // INVISIBLE keeps the badge's layout space, and the old count text is left as it
                // was.
                badge.visibility = View.INVISIBLE
            } else {
                countText.text = deviceCount.toString()
                badge.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Gives the order in which thumbnail window types are loaded, starting with the current
     * window's type. For a current type of MONTH the order is MONTH, DAY, YEAR, PICKED_MONTH,
     * PICKED_DAY.
     */
    override val thumbLoadableTypeOrder: List<String> get() {
        // A null swManager, a null window or a null type all fall through to the else branch, just
        // like an unmatched string.
        when ((target as com.oplus.gallery.timelinepage.TimelineTabViewModel).swManager?.curWindow?.type) {
            "PICKED_DAY" -> return listOf("PICKED_DAY", "PICKED_MONTH", "DAY")
            "PICKED_MONTH" -> return listOf("PICKED_MONTH", "PICKED_DAY", "DAY")
            "DAY" -> return listOf("DAY", "MONTH", "YEAR", "PICKED_MONTH", "PICKED_DAY")
            "YEAR" -> return listOf("YEAR", "MONTH", "DAY", "PICKED_MONTH", "PICKED_DAY")
            "DAY_M" -> return listOf("DAY_M", "MONTH", "PICKED_MONTH", "PICKED_DAY")
            "MONTH" -> return listOf("MONTH", "DAY", "YEAR", "PICKED_MONTH", "PICKED_DAY")
            "PICKED_YEAR" -> return listOf("PICKED_YEAR", "PICKED_MONTH", "PICKED_DAY", "DAY")
            else -> {}
        }
        // Reached when the type is null or matches none of the seven listed strings.
        return emptyList()
    }

    /**
     * Returns the controller's existing effects panel view instead of inflating a new one, so
     * inflater, container and savedInstanceState are unused.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return (target as EditorFxUIController).mFxPanelView
    }

    /**
     * Reads the cursor's current row without moving it, using fixed column positions: 0 timestamp,
     * 1 source id, 2 path, 3 tag flags, 4 mime type, 5 and 6 latitude and longitude, 7 favorite, 8
     * sync status, 9 cshot id. The query's projection must keep this order, and the cursor must
     * not be null because of `!!`.
     */
    override fun onCursorResult(cursor: Cursor?) {
        val task = target as SaveFileTask
        task.mSavingTimestamp = cursor!!.getLong(0)
        task.mSourceId = cursor.getInt(1)
        task.mSourcePath = cursor.getString(2)
        // mLatLng must already hold at least two slots. Index 0 gets column 5 and index 1 gets
        // column 6.
        task.mLatLng[0] = cursor.getDouble(5)
        task.mLatLng[1] = cursor.getDouble(6)
        task.mMimeType = cursor.getString(4)
        task.mSyncStatus = cursor.getInt(8)
        task.mIsFavor = cursor.getString(7)
        task.mTagFlags = cursor.getInt(3)
        task.mCshotId = cursor.getLong(9)
        // Builds a single debug line holding every value just read into the task.
        val builder = StringBuilder("initArgument, mSaveTimeStamp=")
        builder.append(task.mSavingTimestamp)
        builder.append(" ,mSourceId=")
        builder.append(task.mSourceId)
        builder.append(" ,mSourcePath=")
        // the source path is masked before it is logged
        builder.append(PathMask.mask(task.mSourcePath))
        builder.append(" ,mMimeType=")
        GLog.d(
            "SaveFileTask",
            builder.append(task.mMimeType).append(" ,mSyncStatus=").append(task.mSyncStatus).append(" ,mIsFavor=")
                .append(task.mIsFavor).append(" ,mTagFlags=").append(task.mTagFlags).append(" ,mCshotId=").append(task.mCshotId)
                .toString()
        )
    }

    /**
     * Kind 4 finishes the editor state through its page's state manager and then unregisters
     * itself from the loading helper. Other kinds only unregister. In both cases later dismissals
     * of that helper no longer reach this router.
     */
    override fun onDialogDismiss() {
        when (kind) {
            4 -> {
                val state = target as EditorBaseState
                state.mEditablePage.editorStateManager.finish(state)
                state.loadingHelper.setOnDialogDismissListener(null)
            }

            else -> (target as EditorSaveListener).state.loadingHelper.setOnDialogDismissListener(null)
        }
    }

    /**
     * Kind 9 marks the share dialog as dismissed and returns false. Other kinds take their return
     * value from PanelFragment.dispatchPanelDrag.
     */
    override fun onDragWhileEditing(): Boolean = when (kind) {
        9 -> {
            val dialog = target as GalleryShareDialog
            GLog.d("GalleryResolverDialog", "manual close panel by drag.")
            dialog.isDismissed = true
            false
        }

        else -> PanelFragment.dispatchPanelDrag((target as PanelFragment))
    }

    /**
     * Converts bytes read into a whole percentage for the download listener. For example, 512 of
     * 2048 bytes gives 512 / 2048 * 100 = 25. A zero content length or a null listener sends no
     * progress, and done is never read.
     */
    override fun progress(bytesRead: Long, contentLength: Long, done: Boolean) {
        val listener = target as DownloadListener?
        if (contentLength != 0L && listener != null) {
            // toInt truncates, so 2047 of 2048 bytes reports 99, not 100.
            listener.onProgress((bytesRead * 1.0f / contentLength * 100).toInt())
        }
    }

    /**
     * Kind 24 returns video frames to the AV1 decoder, and any other kind returns subtitle
     * buffers. The buffer must be the matching subclass, or the cast throws.
     */
    override fun releaseOutputBuffer(buffer2: OutputBuffer?) = when (kind) {
        24 -> (target as Gav1Decoder).releaseOutputBuffer((buffer2 as VideoDecoderOutputBuffer))
        else -> (target as SimpleSubtitleDecoder).releaseOutputBuffer((buffer2 as SubtitleOutputBuffer))
    }

    /**
     * Maps a seek time in microseconds to a sample number using the FLAC stream metadata.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (target as FlacStreamMetadata).getSampleNumber(timeUs)
    }

    /**
     * Builds a log message only when asked. Kinds 18 and 19 describe data bean updates, 20 and 21
     * describe exceptions, 22 a package version name, and any other kind a NameNotFoundException.
     */
    override fun get(): String = when (kind) {
        // After the first cast, target is smart-cast, so the later getEventID and getLogMap calls
        // need no second cast.
        18 -> StringBuilder("onSettingKeyUpdate logTag:").append((target as SettingKeyDataBean).getLogTag()).append(", eventID:").append(target.getEventID()).append(", keys:").append(target.getLogMap()).toString()
        19 -> StringBuilder("onStaticDataUpdate logTag:").append((target as PeriodDataBean).getLogTag()).append(", eventID:").append(target.getEventID()).toString()
        20 -> StringBuilder("recordCommon: addTrackEvent exception:").append((target as Throwable)).toString()
        21 -> (target as JSONException).toString()
        22 -> StringBuilder("versionName=").append((target as PackageInfo).versionName).toString()
        else -> StringBuilder("getDataCollectionAppVersion exception: ").append((target as PackageManager.NameNotFoundException).toString()).toString()
    }

    /**
     * Handles a dialog dismissal per kind. It finishes the selection activity, completes copy or
     * move operations that still have no result, closes the details dialog, or resets the ID photo
     * size selection.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                val activity = target as SelectionActivity
                GLog.d(
                    "SelectionActivity",
                    "startSelectionDialog: panelDialog was dismissed, will finish activity. " + activity.selectInputData
                )
                // If finish throws, the error is logged, and finish is tried again after setting
                // result code 0, the value of Activity.RESULT_CANCELED.
                runCatching { activity.finish() }.onFailure { e ->
                    GLog.e("SelectionActivity", "startSelectionDialog: panelDialog was dismissed, finish exception=", e)
                    activity.setResult(0)
                    activity.finish()
                }
            }

            1 -> {
                val operation = target as CopyToOperation
                GLog.d("CopyToOperation", "setOnDismissListener")
                // A null extraBundle means no result was delivered before dismissal, so the
                // operation is completed with result_code 0.
                if (operation.extraBundle == null) {
                    GLog.d("CopyToOperation", "setOnDismissListener: callbackBundle is null")
                    operation.onSelectionFinished(bundleOf("result_code" to 0))
                }
            }

            2 -> {
                val operation = target as MoveToOperation
                // MoveToOperation checks resultBundle instead of extraBundle, but otherwise
                // follows the same rule as kind 1.
                if (operation.resultBundle == null) {
                    GLog.d("MoveToOperation", "setOnDismissListener: callbackBundle is null")
                    operation.onSelectionFinished(bundleOf("result_code" to 0))
                }
            }

            // Passes true to the close listener. A null closeListener skips the call.
            3 -> (target as DetailsDialogHelper).closeListener?.onClose(true)
            else -> (target as EditorAiIDPhotoSizeUIController).adapter.resetLastClickedEntry()
        }
    }

    /**
     * Hands the asynchronously inflated view to the holder that is the target. resid and parent
     * are not used.
     */
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        val holder = target as HorizontalScrollItemAdapter.HorizontalScrollItemHolder
        holder.setContentView(view, holder)
    }

    /**
     * Delegates to the random selection factory to build a track selection for the given
     * definition.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition?): ExoTrackSelection {
        return RandomTrackSelection.Factory.a((target as RandomTrackSelection.Factory), (definition))
    }

    /**
     * Passes the selected menu items to the manager so it can update their checked status.
     */
    override fun onPrepareMenu(selectTextList: ArrayList<GLSplitMenuItem>?) {
        (target as SplitMenuManager).updateGLSplitMenuCheckStatus((selectTextList))
    }

    /**
     * On success, the watermark bitmap is saved to a temp file before the watermark info is
     * refreshed from a copy of the image pack's info. On failure nothing changes.
     */
    override fun callback(success: Boolean, bitmap: Bitmap?, texture: Texture?) {
        val sheet = target as WatermarkSheet
        if (success) {
            sheet.mAdapter.saveTmpFile(bitmap)
            sheet.updateWatermarkInfo(sheet.copyImagePackWatermarkInfo())
            // A null texture leaves the current post-effect texture in place.
            if (texture != null) {
                sheet.mAdapter.textureDrum.setPostEffectTexture(texture)
            }
        }
    }

    /**
     * Delivers an async job's result to the owner chosen by kind. Each branch casts result to its
     * own expected type, so the job and kind must agree.
     */
    override fun onDone(result: Any?) {
        when (kind) {
            0 -> {
                val sheet = target as AdjustmentSheet
                // The face result is stored even when the sheet is no longer active. The inactive
                // case only logs a warning.
                sheet.autoEnhanceFace = result as AutoEnhanceFace?
                val face = sheet.autoEnhanceFace
                // A null result logs a face count of 0.
                GLog.d("AdjustmentSheet", "detectFace faceCount: " + (face?.mFaceCount ?: 0))
                if (!sheet.isActive()) {
                    GLog.w("AdjustmentSheet", "detectFace, Nonactive Sheet, ignore!")
                }
            }

            1 -> {
                val callback = target as IAiFilterLoadFiltersCallback
                // A null list is reported as a failed style load with code 5. A non-null list,
                // even an empty one, counts as completed.
                val list = result as List<Nothing>?
                if (list == null) {
                    GLog.e("AiFilterManager", "[loadFilters] failed! LoadStylesTask return null!")
                    callback.onLoadStyleFailed(5)
                } else {
                    callback.onLoadStyleCompleted(list)
                }
            }

            2 -> (target as EliminateSheet).mPhotoView.setTexture(result as Texture?)

            3 -> {
                val processor = target as AutoMosaicProcessor
                // The callback receives the result before the working flag clears. Then, under the
                // processor's lock, any queued job is submitted and the pending slot is emptied.
                processor.callback.onDone(result as AutoMosaicResult)
                processor.isJobWorking = false
                synchronized(processor) {
                    val job = processor.pendingJob
                    if (job != null) {
                        processor.submitJob(job)
                    }
                    processor.pendingJob = null
                }
            }

            // The target itself is the saved listener and may be null. result is ignored, and
            // success is always reported as true.
            4 -> (target as EditorBaseState.OnSavedListener?)?.onSaved(true)

            // Handles a finished photo load. The pack is set on the texture drum even when it is
            // null. A decoded bitmap then becomes the pre-effect texture, may seed a new preview
            // screennail, and is pushed onto the adapter's effect stack.
            5 -> {
                val adapter = target as EditorPhotoDataAdapter
                val pack = result as ImagePack?
                adapter.textureDrum.setImagePack(pack)
                if (pack != null && pack.bitmap != null) {
                    adapter.mediaItem = pack.mediaItem
                    val bitmap = pack.bitmap
                    // The cache is cleared only when a bitmap arrived. A failed load keeps the
                    // existing cache.
                    adapter.cacheManager.clear()
                    val texture = Texture(bitmap)
                    val currentScreenNail = adapter.textureDrum.previewScreennail
                    val screenNail: PreviewScreenNail
                    val screenNailChanged: Boolean
                    // An existing screennail that still has a bitmap is reused, and listeners hear
                    // of no change. Otherwise a new one is built from the bitmap, scaled by its
                    // long side to the full thumbnail size.
                    if (currentScreenNail != null && currentScreenNail.bitmap != null) {
                        screenNail = currentScreenNail
                        screenNailChanged = false
                    } else {
                        val resized = BitmapUtils.resizeByLongSide(
                            bitmap,
                            ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey()),
                            false
                        )
                        screenNail = PreviewScreenNail(resized)
                        adapter.textureDrum.setPreviewScreennail(screenNail)
                        screenNailChanged = true
                    }
                    adapter.textureDrum.setPreEffectTexture(texture)
                    // Screennail-change notifications go out before texture-init notifications.
                    // Each loop holds the adapter's lock, so other code synchronized on the
                    // adapter cannot run while the listeners are called.
                    if (screenNailChanged) {
                        synchronized(adapter) {
                            for (listener in adapter.effectTextureListeners) {
                                listener.onPreviewScreenNailChanged(screenNail)
                            }
                        }
                    }
                    synchronized(adapter) {
                        for (listener in adapter.effectTextureListeners) {
                            listener.onPreEffectTextureInit(texture)
                        }
                    }
                    // The texture is uploaded only if pushPreEffect accepts the bitmap. Otherwise
                    // the error listeners hear of a cache save failure, and a new IOException is
                    // created only to put a stack trace in the log.
                    if (adapter.pushPreEffect(bitmap)) {
                        adapter.uploadTexture(texture)
                    } else {
                        synchronized(adapter) {
                            for (listener in adapter.adapterErrorListeners) {
                                listener.onTextureCacheSaveFailed()
                            }
                        }
                        GLog.e("EditorPhotoDataAdapter", "[PhotoLoadTask][onDone] failed to push texture stack", IOException())
                    }
                } else {
                    // Both a null pack and a pack without a bitmap end here as a photo load
                    // failure.
                    GLog.e("EditorPhotoDataAdapter", "[PhotoLoadTask][onDone] bitmap decode failed")
                    synchronized(adapter) {
                        for (listener in adapter.adapterErrorListeners) {
                            listener.onPhotoLoadFailed()
                        }
                    }
                }
            }

            // Passes the texture, possibly null, to the processor.
            6 -> (target as TextureProcessor).handleNextJob(result as Texture?)

            else -> {
                // The cast to a function type is unchecked. A function with other parameter types
                // passes this line and fails only when invoked.
                @Suppress("UNCHECKED_CAST")
                val onDone = target as (Texture, Bitmap?) -> Unit
                val texture = result as Texture
                val bitmap = GLES20Canvas.textureToBitmap(texture.id, texture.width, texture.height)
                // only the alpha channel of the rendered texture is handed on
                val alphaBitmap = bitmap.copy(Bitmap.Config.ALPHA_8, true)
                // The full-color readback is recycled right after the ALPHA_8 copy is made, so
                // only the copy stays in memory.
                bitmap.recycle()
                onDone.invoke(texture, alphaBitmap)
            }
        }
    }

    /**
     * Forwards cache write progress to the cache task's static progress handler.
     */
    override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        CacheTaskImpl.progress((target as CacheTaskImpl), requestLength, bytesCached, newBytesCached)
    }

    /**
     * Forwards a default display change to the frame release helper.
     */
    override fun onDefaultDisplayChanged(defaultDisplayIndex: Display?) {
        VideoFrameReleaseHelper.a((target as VideoFrameReleaseHelper), (defaultDisplayIndex))
    }

    /**
     * Every kind returns true, which keeps the clicked item marked as selected. Kind 0 switches
     * pages, kinds 1 to 3 forward the item, and any other kind handles OCR result actions.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = when (kind) {
        0 -> {
            val fragment = target as TabFragment
            // The index is the item's position in tabMenuIds, so the second id gives 1. An id
            // missing from the list gives -1, which is passed on unchanged.
            val index = fragment.tabMenuIds.indexOf(item.itemId)
            // In selection mode the click is accepted, but the pager stays on its page.
            if (!fragment.isSelectionMode) {
                if (fragment.viewPager.currentItem != index) {
                    // false switches pages without a scroll animation.
                    fragment.viewPager.setCurrentItem(index, false)
                }
            }
            true
        }

        1 -> {
            (target as RecycleAlbumFragment).onBottomMenuBarItemClicked((item))
            true
        }

        2 -> {
            (target as TemplateFragment).onBottomMenuBarItemClicked((item))
            true
        }

        3 -> {
            (target as PhotoIsolationBottomMenu).adapter?.onBottomMenuItemClicked(item)
            true
        }

        else -> {
            val activity = target as OcrResultActivity
            val itemId = item.itemId
            // Share, copy and save-to-note each record a track action with their own item id: 1,
            // 21 and 22. Every path, including unexpected ids, then records a recognize sub-click.
            if (itemId == R.id.navigation_share) {
                val textContent = activity.textContent
                if (textContent == null) {
                    GLog.w("OcrResultActivity", "clickShare, mTextContent is null")
                } else {
                    val text = textContent.text
                    if (TextUtils.isEmpty(text)) {
                        GLog.w("OcrResultActivity", "clickShare, text === " + text)
                    } else {
                        // Shares the text as plain text through the system chooser.
                        val intent = Intent("android.intent.action.SEND")
                        intent.type = "text/plain"
                        intent.putExtra("android.intent.extra.TEXT", text.toString())
                        activity.startActivity(Intent.createChooser(intent, ""))
                    }
                }
                PictureEditTrackHelper.addSubEditPageAction("item_id", "1")
            } else if (itemId == R.id.navigation_copy) {
                val textContent = activity.textContent
                if (textContent == null) {
                    GLog.w("OcrResultActivity", "clickCopy, mTextContent is null")
                } else {
                    val data = ClipData.newPlainText("", textContent.text)
                    // The clipboard manager is fetched on the first copy and cached on the
                    // activity. If the service is unavailable, no clip is set and no toast shows.
                    if (activity.clipboardManager == null) {
                        activity.clipboardManager = activity.getSystemService("clipboard") as ClipboardManager?
                    }
                    val clipboardManager = activity.clipboardManager
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(data)
                        ToastUtil.showShortToast(R.string.picture3d_enhance_text_copyed)
                    }
                }
                PictureEditTrackHelper.addSubEditPageAction("item_id", "21")
            } else if (itemId == R.id.navigation_save_note) {
                val text = activity.textContent?.text
                // Empty text only logs, non-empty text is saved to a note, and null text takes the
                // final else branch.
                if (text != null && TextUtils.isEmpty(text)) {
                    GLog.w("OcrResultActivity", "clickSaveNote, text === " + text)
                } else if (!TextUtils.isEmpty(text)) {
                    try {
                        OcrResultActivity.saveToNote(activity, text.toString())
                    } catch (e: ActivityNotFoundException) {
                        GLog.e("OcrResultActivity", "clickSaveNote", e)
                        ToastUtil.showShortToast(R.string.picture3d_note_unload_tip)
                        PictureEditTrackHelper.addSubEditPageAction("toast", "memoUninstalled")
                        PictureEditTrackHelper.onEnhanceTextPageSubClick("recognize")
                    }
                } else {
                    GLog.w("OcrResultActivity", "text or activity is null")
                }
                PictureEditTrackHelper.addSubEditPageAction("item_id", "22")
            } else {
                GLog.w("OcrResultActivity", "[setOnNavigationItemSelectedListener] itemId not expected")
            }
            PictureEditTrackHelper.onEnhanceTextPageSubClick("recognize")
            true
        }
    }

    /**
     * Kind 13 applies a trimmed local song straight to the music engine and starts playback. Any
     * other kind hands the song to the song view model.
     */
    override fun onResult(intent: Intent?) {
        when (kind) {
            13 -> {
                val state = target as EditorMusicState
                if (intent != null && intent.data != null) {
                    val path = VideoEditorHelper.getPath(state.mContext, intent.data)
                    // Missing trim extras default to 0.
                    val trimStart = IntentUtils.getLongExtra(intent, "music_trim_start", 0L)
                    val trimEnd = IntentUtils.getLongExtra(intent, "music_trim_end", 0L)
                    GLog.d("EditorMusicState", "applyLocalSong trimStart = " + trimStart + ", trimEnd = " + trimEnd)
                    state.mEngineManager.addThemeTrimMusic(path, trimStart, trimEnd)
                    state.mEngineManager.play()
                }
            }

            else -> {
                val handler = target as EditorSongState.EditorSongMessageHandler
                GLog.d("EditorSongState", "applyLocalSong data = " + intent)
                if (intent != null && intent.data != null) {
                    val data = intent.data
                    val trimStart = IntentUtils.getLongExtra(intent, "music_trim_start", 0L)
                    val trimEnd = IntentUtils.getLongExtra(intent, "music_trim_end", 0L)
                    val trimDuration = IntentUtils.getLongExtra(intent, "music_trim_duration", 0L)
                    val filePath = IntentUtils.getStringExtra(intent, "music_file_path")
                    handler.outer.mEditorSongViewModel.applyLocalSong(data.toString(), filePath, trimStart, trimEnd, trimDuration)
                } else {
                    // A null intent or missing data still reaches the view model, with null path
                    // and file, -1 trim bounds and zero duration.
                    handler.outer.mEditorSongViewModel.applyLocalSong(null, null, -1L, -1L, 0L)
                }
            }
        }
    }

    /**
     * On a down event, the editor view first triggers a post render and registers the render
     * listener. The event then goes to the text-selection handler, whose return value is returned.
     * The event must not be null because of `!!`.
     */
    override fun onTouch(event: MotionEvent?): Boolean {
        val state = target as EditorSuperTextState
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            state.editorView.triggerPostRender(true)
            state.editorView.addGLRenderListener(state.renderListener)
        }
        return state.business.onSelectTextTouchEvent(event)
    }
}
