/*
 * Packs several unrelated callbacks into one class. In each of convert, onDone and
 * onUpdateProgress, the kind number picks a branch, and first and second hold that branch's
 * captured values, which are cast to the types it expects. convert turns backup entries, scan
 * states, image infos or shared album responses into ContentValues, or an array of them. onDone
 * finishes async jobs for AI filter styles, ID photo saving, magic elimination, watermarks and
 * saved edits, and onUpdateProgress tints a menu icon's background by animation progress. A kind
 * means something different in each method, so first and second must match the method that will be
 * called, or the cast throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.AiFilterManager
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterAddStyleCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.BackgroundConfig
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.EliminateScopeRequester
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.magic.MagicEliminateRequester
import com.oplus.gallery.pictureeditorpage.app.watermark.AddWatermarkDecoratorCallback
import com.oplus.gallery.pictureeditorpage.app.watermark.AddWatermarkDecoratorCallback.OperationRecordCallback
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.sharealbum.helper.SharedAlbum2DbConvert
import kotlin.jvm.internal.Ref

/**
 * first, second and kind are fixed at construction, so each instance serves exactly one branch per
 * method; a kind outside a method's listed numbers falls into that method's else branch instead of
 * failing.
 */
class JobConvertAnimCallbackAdapter(
    val first: Any?,
    val second: Any?,
    val kind: Int
) : AsyncLoader.JobCallback<Any?>, AnimationUpdateListener, IConvert<Any?, Any?> {
    /**
     * In every branch the argument is only cast to Void? and then ignored, so the result depends
     * on first and second alone.
     */
    override fun convert(any: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (kind) {
            // 0
            0 -> {
                // Kind 0: the backup entry's content values, plus media_id when a media Uri is
                // given, e.g. a Uri whose path ends in /42 adds media_id 42.
                val entry = first as BackupEntry
                val mediaUri = second as Uri?
                any as Void?
                val values = BackupEntry.toContentValues(entry)
                if (mediaUri != null) {
                    // ContentUris.parseId reads the Uri's last path segment as a long, and it
                    // throws if that segment is not a number.
                    values.put("media_id", ContentUris.parseId(mediaUri))
                }
                values
            }
            // 1
            1 -> {
                // Kind 1: first and second are Ref holders, so the values written are whatever
                // their element fields hold when convert runs, not when the adapter was built.
                val tag = first as Ref.LongRef
                val rippleState = second as Ref.IntRef
                any as Void?
                val values = ContentValues()
                values.put("ext_tag_flags", tag.element)
                values.put("scan_state", rippleState.element)
                values
            }
            // 2
            2 -> {
                // Kind 2: the version is put only when it is neither null nor empty, so without
                // one the values carry scan_state alone.
                val version = first as String?
                val imageInfo = second as BaseImageInfo
                any as Void?
                val values = ContentValues()
                if (!version.isNullOrEmpty()) {
                    values.put("version", version)
                }
                values.put("scan_state", imageInfo.mScanState)
                values
            }
            // 3
            3 -> {
                // Kind 3: returns an Array<ContentValues> with one entry per info whose scan state
                // is non-zero, each stamped with the same version; an empty list, or one where
                // every scan state is 0, gives an empty array.
                val infos = first as List<BaseImageInfo>
                val version = second as String
                any as Void?
                val list = ArrayList<ContentValues>()
                val size = infos.size
                for (i in 0 until size) {
                    val info = infos[i]
                    // Only entries that carry a scan state are written
                    if (info.mScanState != 0) {
                        val values = ContentValues()
                        values.put("media_id", info.mMediaId)
                        values.put("local_media_table_id", info.mGalleryId)
                        values.put("_data", info.mFilePath)
                        values.put("media_type", info.mMediaType)
                        values.put("invalid", info.mInvalid)
                        values.put("is_recycled", info.mIsRecycled)
                        values.put("version", version)
                        values.put("scan_state", info.mScanState)
                        values.put("datetaken", info.mDateTaken)
                        list.add(values)
                    }
                }
                list.toTypedArray()
            }
            // else
            else -> {
                // Any other kind hands the response to the shared-album converter's own convert
                // and returns whatever that gives.
                val item = first as SharedAlbum2DbConvert
                val response = second as SharedAlbumResponse
                any as Void?
                item.convert(response)
            }
        }
    }

    override fun onDone(result: Any?) {
        when (kind) {
            // 0
            0 -> {
                // Kind 0: the entry count passed on completion is read from the manager's
                // jsonEntries at the moment the job finishes.
                val callback = first as IAiFilterAddStyleCallback
                val manager = second as AiFilterManager
                val entry = result as AiFilterEntry?
                // The save task's result, as AiFilterAddStyleLambda handles it: a null entry is
                // reported with code 4, else the entry with the current number of entries.
                if (entry == null) {
                    GLog.e("AiFilterManager", "[saveAiFilterStyle] failed! SaveStyleTask result null!")
                    callback.onAddFailed(4)
                } else {
                    callback.onAddComplete(entry, manager.jsonEntries.size)
                }
            }
            // 1
            1 -> {
                // Kind 1: the ID photo save. A null bitmap ends the save as failed straight away;
                // otherwise config stays null unless both the image pack and its background entry
                // exist.
                val sheet = first as AiIDPhotoSheet
                val listener = second as EditorBaseState.OnSavedListener
                val bitmap = result as Bitmap?
                var config: BackgroundConfig? = null
                if (bitmap == null) {
                    GLog.w("AiIdPhotoSheet", "summitSaveTask, bitmap is null!")
                    sheet.dealAfterSaveOnMainThread(listener, false)
                    return
                }
                val aiIDPhotoManager = sheet.aiIDPhotoManager
                val imagePack = sheet.getImagePack()
                if (imagePack != null) {
                    val photoBackgroundEntry = imagePack.photoBackgroundEntry
                    if (photoBackgroundEntry != null) {
                        config = photoBackgroundEntry.backgroundConfig
                    }
                }
                // After this call the save is finished through SaveInternalFutureCallback, which
                // carries the sheet and listener; this method reports nothing more itself.
                aiIDPhotoManager.adjustForPrint(bitmap, config, SaveInternalFutureCallback(sheet, listener))
            }
            // 2
            2 -> {
                // Kind 2: tells the requester's listener about the final elimination state, and
                // the status carries the requester and the bitmap captured at construction.
                val entry: EliminateScopeRequester = first as MagicEliminateRequester
                val bitmap = second as Bitmap?
                val textureObject = result as Texture?
                entry.eliminateListener.onStateChange(EliminateStatus(EliminateState.FINAL_RESULT, entry, bitmap))
            }
            // 3
            3 -> {
                // Kind 3: when the image pack reports a watermark, the bitmap goes through the
                // watermark processor. Otherwise a no-watermark operation is recorded and the
                // texture and bitmap go straight to the decorator's callback.
                val callback = first as AddWatermarkDecoratorCallback
                val texture = second as Texture?
                val bitmap = result as Bitmap?
                if (callback.watermarkImagePack?.hasWatermark() ?: false) {
                    // Here the bitmap must be non-null, because the !! throws on a null job
                    // result.
                    val function = callback.OperationRecordCallback(bitmap!!, texture)
                    val imagePack = callback.watermarkImagePack
                    // watermarkImagePack is read again after the hasWatermark check; if it is null
                    // now, the record callback is invoked with two nulls and no watermark is
                    // added.
                    if (imagePack == null) {
                        GLog.w(
                            "AddWatermarkDecoratorCallback",
                            "[addWatermark] can't add because watermarkImagePack is null"
                        )
                        function.invoke(null, null)
                    } else {
                        // The watermark result is routed through DecoratorWatermarkResultHandler, which
                        // holds the operation-record callback.
                        callback.watermarkProcessor.addWatermarkAsync(
                            bitmap,
                            imagePack.copyWatermarkInfo(),
                            addWatermarkFunc = DecoratorWatermarkResultHandler(callback, function, imagePack)
                        )
                    }
                } else {
                    val watermarkOperationRecord = callback.adapter.watermarkOperationRecord
                    val type = OperationType.WATERMARK_OPERATION_NONE
                    val imagePack = callback.watermarkImagePack
                    // Even without a watermark, an operation of type NONE is pushed, carrying a
                    // copy of the watermark info when a pack exists, and this happens before the
                    // result is passed on.
                    watermarkOperationRecord.pushOperation(type, imagePack?.copyWatermarkInfo(), null)
                    callback.callback.invoke(texture, bitmap)
                }
            }
            // 4
            4 -> {
                // Kind 4: the callback, the edit result and the job's texture go to
                // DecoratorWatermarkResultHandler.onWatermarkTextureReady, which handles them.
                val callback = first as (Texture?, Bitmap?) -> Unit
                val editResult = second as WatermarkEditResult
                val textureObject = result as Texture?
                DecoratorWatermarkResultHandler.onWatermarkTextureReady(callback, editResult, textureObject)
            }
            // else
            else -> {
                // Other kinds: the adapter's cache is cleared, then a successful save is reported;
                // a null listener skips only the report, not the clearing.
                val adapter = first as EditorPhotoDataAdapter
                val listener = second as EditorBaseState.OnSavedListener?
                val bitmap = result as Bitmap?
                adapter.clearCache()
                listener?.onSaved(true)
            }
        }
    }

    /**
     * Every branch sets the icon background to EditorUIConfig.getAnimAlphaColor(progress, color)
     * using a base color from an adapter or from resources. A color of 0 leaves the icon as it is,
     * and most branches also skip a null icon.
     */
    override fun onUpdateProgress(progress: Float) {
        when (kind) {
            // 0
            0 -> {
                // Kind 0: the base color is the mosaic style adapter's maskColor.
                val styleAdapter = first as MosaicSection.MosaicStyleAdapter
                val ivIcon = second as EditorMenuItemView?
                val oriColor = styleAdapter.maskColor
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 1
            1 -> {
                // Kinds 1, 2 and 5 share this shape and differ only in the adapter type.
                // first is the controller's own (anonymous) menu adapter; its mask color is the
                // menu item mask color.
                val controller: EditorMenuAdapter<*> = first as EditorMenuAdapter<*>
                val item = second as BaseRecycleViewHolder
                // The color comes from the item view's context, not the adapter, so controller is
                // only checked by its cast.
                val oriColor = item.itemView.context.getColor(R.color.base_editor_menu_item_mask)
                // The cast is nullable, so an item without the icon view is skipped rather than
                // failing.
                val ivIcon = item.findViewById(R.id.base_editorMenuItem_item_icon) as EditorMenuItemView?
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 2
            2 -> {
                val controller: EditorMenuAdapter<*> = first as EditorMenuAdapter<*>
                val item = second as BaseRecycleViewHolder
                val oriColor = item.itemView.context.getColor(R.color.base_editor_menu_item_mask)
                val ivIcon = item.findViewById(R.id.base_editorMenuItem_item_icon) as EditorMenuItemView?
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 3
            3 -> {
                // Kinds 3 and 8 read their adapter's maskColor.
                val adapter = first as MosaicMenuAdapter
                val ivIcon = second as EditorMenuItemView?
                val oriColor = adapter.maskColor
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 4
            4 -> {
                // Kinds 4, 6, 9 and the else branch cast second to a non-null EditorMenuItemView,
                // so a null icon throws at the cast; only a zero color is skipped.
                val adapter = first as MusicMenuAdapter
                val ivIcon = second as EditorMenuItemView
                val borderColor = adapter.maskColor
                if (borderColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, borderColor)
                }
            }
            // 5
            5 -> {
                val controller: EditorMenuAdapter<*> = first as EditorMenuAdapter<*>
                val item = second as BaseRecycleViewHolder
                val oriColor = item.itemView.context.getColor(R.color.base_editor_menu_item_mask)
                val ivIcon = item.findViewById(R.id.base_editorMenuItem_item_icon) as EditorMenuItemView?
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 6
            6 -> {
                val adapter = first as FilterMenuAdapter
                val ivIcon = second as EditorMenuItemView
                // This adapter's color comes from mMaskColor rather than maskColor.
                val borderColor = adapter.mMaskColor
                if (borderColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, borderColor)
                }
            }
            // 7
            7 -> {
                val controller: EditorMenuAdapter<*> = first as EditorMenuAdapter<*>
                val ivIcon = second as EditorMenuItemView?
                val oriColor = ivIcon?.context?.getColor(R.color.base_editor_menu_item_mask) ?: 0
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 8
            8 -> {
                val adapter = first as EditorRotateClipMenuAdapter
                val ivIcon = second as EditorMenuItemView?
                val oriColor = adapter.maskColor
                if (ivIcon != null && oriColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, oriColor)
                }
            }
            // 9
            9 -> {
                val adapter = first as EditorSongMenuAdapter
                val ivIcon = second as EditorMenuItemView
                val borderColor = adapter.maskColor
                if (borderColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, borderColor)
                }
            }
            // else
            else -> {
                // Any kind above 9, or a negative kind, lands here and must come with an
                // EditorTemplateMenuAdapter.
                val adapter = first as EditorTemplateMenuAdapter
                val ivIcon = second as EditorMenuItemView
                val borderColor = adapter.maskColor
                if (borderColor != 0) {
                    ivIcon.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, borderColor)
                }
            }
        }
    }
}
