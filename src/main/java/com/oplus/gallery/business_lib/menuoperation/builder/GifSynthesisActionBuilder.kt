/*
 * Collects the inputs for a GIF synthesis action through chained setters and turns them into a
 * flat map with string keys in innerBuild. Each setter only stores its argument and returns the
 * same builder via apply, so calls can be chained in any order, and a later call to the same
 * setter overwrites the earlier value. Nothing is checked, so any field that is never set reaches
 * the map with its default.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class GifSynthesisActionBuilder : ActionBuilder() {

    /**
     * The fragment is held through a WeakReference, so the built map does not keep it reachable.
     * Whoever reads "action_gif_fragment_ref" gets the reference itself and must call get() and
     * handle null once the fragment is collected.
     */
    @Suppress("PropertyPermissionCheck")
    private var fragmentRef: WeakReference<BaseFragment>? = null

    private var currentPage: String? = null

    private var constraintDisplayRect: Rect? = null

    private var contentDisplayRect: Rect? = null

    private var thumbnail: Drawable? = null

    private var isCShot = false

    private var imageUri: String? = null

    private var imagePath: String? = null

    private var isEditFromPhoto = false

    private var chainFrom: String? = null

    /**
     * Defaults to 0, which is also the default argument of setInvalidImageCount, so calling that
     * setter with no argument resets the count to 0.
     */
    private var invalidImageCount = 0

    private var requestCode: Int = 0

    private var bestPicMediaId: Int = 0

    /**
     * This is a Long while bestPicMediaId is an Int. Both default to 0 and go out under
     * "action_gif_best_cshot_Id" and "action_gif_best_pic_media_id".
     */
    private var cShotId: Long = 0L

    private var inLockedMode = false

    private var isOlive = false

    /**
     * Defaults to 0, is set through setJumpTye and is emitted as "action_gif_jump_type".
     */
    private var jumpType = 0

    /**
     * The caller's list reference is stored as given, so the map entry shares that list object
     * with the caller.
     */
    private var pathList: List<Path> = emptyList()

    private var invokerToken = ""

    private var originSetPath = ""

    /**
     * Builds a new map on every call with all 20 keys present, even when a value is null, empty or
     * 0. For example, if only setIsOlive(true) ran, "action_gif_from_olive" is true,
     * "action_gif_image_uri" is null and "action_gif_path_list" is the empty list.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("action_gif_editor_from_photo", isEditFromPhoto)
            put("action_gif_form_cshot", isCShot)
            put("action_gif_from_olive", isOlive)
            put("action_gif_image_uri", imageUri)
            put("action_gif_image_path", imagePath)
            put("action_gif_path_list", pathList)
            put("action_gif_fragment_ref", fragmentRef)
            put("action_gif_current_page", currentPage)
            put("action_gif_thumbnail", thumbnail)
            put("action_gif_content_display_rect", contentDisplayRect)
            put("action_gif_constraint_display_rect", constraintDisplayRect)
            put("action_gif_invalid_image_count", invalidImageCount)
            put("action_gif_request_code", requestCode)
            put("action_gif_invoker_token", invokerToken)
            put("action_gif_best_pic_media_id", bestPicMediaId)
            put("action_gif_best_cshot_Id", cShotId)
            put("action_gif_is_lock_mode", inLockedMode)
            put("action_gif_origin_set_path", originSetPath)
            put("action_gif_jump_type", jumpType)
            // This is the only key without the action_gif_ prefix, and its value stays null unless
            // setChainFrom is called.
            put("chain_from", chainFrom)
        }
    }

    fun setIsCShot(isCShot: Boolean) = apply { this.isCShot = isCShot }

    fun setIsOlive(isOlive: Boolean) = apply { this.isOlive = isOlive }

    fun setImageUri(imageUri: String) = apply { this.imageUri = imageUri }

    fun setImagePath(imagePath: String) = apply { this.imagePath = imagePath }

    fun setIsEditFromPhoto(isEditFromPhoto: Boolean) = apply { this.isEditFromPhoto = isEditFromPhoto }

    fun setPathList(pathList: List<Path>) = apply { this.pathList = pathList }

    /**
     * Each call wraps the fragment in a new WeakReference and replaces any earlier reference.
     */
    fun setFragment(fragment: BaseFragment) = apply { this.fragmentRef = WeakReference(fragment) }

    fun setCurrentPage(currentPage: String?) = apply { this.currentPage = currentPage }

    fun setThumbnail(thumbnail: Drawable?) = apply { this.thumbnail = thumbnail }

    fun setContentDisplayRect(contentDisplayRect: Rect?) = apply { this.contentDisplayRect = contentDisplayRect }

    fun setConstraintDisplayRect(constraintDisplayRect: Rect?) = apply { this.constraintDisplayRect = constraintDisplayRect }

    fun setChainFrom(chainFrom: String?) = apply { this.chainFrom = chainFrom }

    fun setInvalidImageCount(invalidImageCount: Int = 0) = apply { this.invalidImageCount = invalidImageCount }

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun setOriginSetPath(originSetPath: String) = apply { this.originSetPath = originSetPath }

    fun setInvokerToken(invokerToken: String) = apply { this.invokerToken = invokerToken }

    fun setBestPicMediaId(bestPicMediaId: Int) = apply { this.bestPicMediaId = bestPicMediaId }

    fun setCShotId(cShotId: Long) = apply { this.cShotId = cShotId }

    fun setInLockedMode(inLockedMode: Boolean) = apply { this.inLockedMode = inLockedMode }

    fun setJumpTye(jumpType: Int) = apply { this.jumpType = jumpType }
}
