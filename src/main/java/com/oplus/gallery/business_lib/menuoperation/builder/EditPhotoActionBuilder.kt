/*
 * Collects the many inputs of a photo edit action and returns them from innerBuild as one map.
 * These include the media item, source-page flags, the caller's identity, display data such as the
 * thumbnail, color space and HDR content, and a transition bounds provider. Each setter stores one
 * field and returns the builder, so calls chain in any order and a later call overwrites an
 * earlier one. Fields that are not set keep their defaults: null for objects, false for flags, 0
 * for requestCode and 0L for startEditorTime. Several keys differ from the field names, so a
 * reader must match the map keys, not the names.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.graphics.ColorSpace
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.ui.transition.ITransitionBoundsProvider
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import java.lang.ref.WeakReference

/**
 * 编辑图片操作builder
 */
class EditPhotoActionBuilder : ActionBuilder() {

    private var isCshot: Boolean = false
    private var mediaSetPath: String? = null
    private var invoker: String? = null
    private var invokerToken: String? = null
    private var modelType: String? = null
    private var editSkill: String? = null
    /**
     * Only a WeakReference to the fragment is kept, and the fragment key carries that reference,
     * so a reader must call get() and expect null once the fragment is gone.
     */
    private var fragmentRef: WeakReference<Fragment>? = null
    private var isFromPhotoPage: Boolean = false
    private var chainFrom: String? = null
    private var isEditFromPhoto: Boolean = false
    private var isShowBackTitle: Boolean = false
    private var isSupportLossLessCache: Boolean = false
    private var mediaItem: MediaItem? = null
    private var thumbnail: Drawable? = null
    private var colorSpace: ColorSpace? = null
    /**
     * The Bundle is stored by reference, so changes made to it after setExtras show up in the
     * built map.
     */
    private var extras: Bundle? = null
    /**
     * Defaults to 0, so request_code is always an Int in the map, even when no code has been set.
     */
    private var requestCode: Int = 0
    /**
     * Nullable, and setScreenOrientation accepts null. The value goes out under
     * init_screen_orientation.
     */
    private var screenOrientation: Int? = null
    private var hdrImageContent: IHdrImageContent? = null
    /**
     * Defaults to 0L when setStartEditorTime is not called. The value is stored as given, and no
     * clock is read here.
     */
    private var startEditorTime: Long = 0L
    private var positionStrategy: ITransitionBoundsProvider? = null

    /**
     * Several keys differ from the field names: isEditFromPhoto goes under editor_from_photo,
     * modelType under media_model_type, positionStrategy under photo_position_for_editor, and
     * mediaItem under the camelCase key mediaItem.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "is_cshot" to isCshot,
            "media_set_path" to mediaSetPath,
            "invoker" to invoker,
            "invoker_token" to invokerToken,
            "media_model_type" to modelType,
            "edit_skill" to editSkill,
            "fragment" to fragmentRef,
            "from_photopage" to isFromPhotoPage,
            "chain_from" to chainFrom,
            "editor_from_photo" to isEditFromPhoto,
            "show_back_title" to isShowBackTitle,
            "support_loss_less_cache" to isSupportLossLessCache,
            "mediaItem" to mediaItem,
            "thumbnail" to thumbnail,
            "color_space" to colorSpace,
            "extras" to extras,
            "request_code" to requestCode,
            "init_screen_orientation" to screenOrientation,
            "hdr_image_content" to hdrImageContent,
            "start_editor_time" to startEditorTime,
            "photo_position_for_editor" to positionStrategy
        )
    }

    fun setChainFrom(chainFrom: String?): EditPhotoActionBuilder {
        this.chainFrom = chainFrom
        return this
    }

    fun setColorSpace(colorSpace: ColorSpace?): EditPhotoActionBuilder {
        this.colorSpace = colorSpace
        return this
    }

    /**
     * edit skill.
     */
    fun setEditSkill(editSkill: String): EditPhotoActionBuilder {
        this.editSkill = editSkill
        return this
    }

    fun setExtras(extras: Bundle?): EditPhotoActionBuilder {
        this.extras = extras
        return this
    }

    fun setFragment(fragment: Fragment): EditPhotoActionBuilder {
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    fun setHdrImageContent(hdrImageContent: IHdrImageContent?): EditPhotoActionBuilder {
        this.hdrImageContent = hdrImageContent
        return this
    }

    fun setInvoker(invoker: String): EditPhotoActionBuilder {
        this.invoker = invoker
        return this
    }

    fun setInvokerToken(token: String): EditPhotoActionBuilder {
        this.invokerToken = token
        return this
    }

    fun setIsCshot(isCshot: Boolean): EditPhotoActionBuilder {
        this.isCshot = isCshot
        return this
    }

    fun setIsEditFromPhoto(isEditFromPhoto: Boolean): EditPhotoActionBuilder {
        this.isEditFromPhoto = isEditFromPhoto
        return this
    }

    fun setIsFromPhotoPage(isFromPhotoPage: Boolean): EditPhotoActionBuilder {
        this.isFromPhotoPage = isFromPhotoPage
        return this
    }

    fun setIsShowBackTitle(isShowBackTitle: Boolean): EditPhotoActionBuilder {
        this.isShowBackTitle = isShowBackTitle
        return this
    }

    fun setIsSupportLossLessCache(isSupportLossLessCache: Boolean): EditPhotoActionBuilder {
        this.isSupportLossLessCache = isSupportLossLessCache
        return this
    }

    fun setMediaItem(mediaItem: MediaItem): EditPhotoActionBuilder {
        this.mediaItem = mediaItem
        return this
    }

    /**
     * The path is kept as a plain String and goes out under media_set_path.
     */
    fun setMediaSetPath(pathString: String): EditPhotoActionBuilder {
        this.mediaSetPath = pathString
        return this
    }

    fun setModelType(modelType: String): EditPhotoActionBuilder {
        this.modelType = modelType
        return this
    }

    /**
     * 设置图片传递给组件的位置信息.
     */
    fun setPositionStrategy(positionStrategy: ITransitionBoundsProvider): EditPhotoActionBuilder {
        this.positionStrategy = positionStrategy
        return this
    }

    fun setRequestCode(requestCode: Int): EditPhotoActionBuilder {
        this.requestCode = requestCode
        return this
    }

    fun setScreenOrientation(screenOrientation: Int?): EditPhotoActionBuilder {
        this.screenOrientation = screenOrientation
        return this
    }

    fun setStartEditorTime(startEditorTime: Long): EditPhotoActionBuilder {
        this.startEditorTime = startEditorTime
        return this
    }

    /**
     * Accepts null, which clears any thumbnail set before.
     */
    fun setThumbnail(thumbnail: Drawable?): EditPhotoActionBuilder {
        this.thumbnail = thumbnail
        return this
    }
}
