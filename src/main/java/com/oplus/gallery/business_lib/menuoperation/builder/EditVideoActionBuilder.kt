/*
 * Collects the inputs for a video edit action and returns them from innerBuild in one map. These
 * are the fragment, the caller name and token, the model type, the video Uri, the media item path,
 * the screen orientation and the chain source. Setters chain by returning the builder, and
 * anything left unset is null in the map.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.net.Uri
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

/**
 * 编辑视频操作builder
 */
class EditVideoActionBuilder : ActionBuilder() {

    private var invoker: String? = null
    private var invokerToken: String? = null
    private var modelType: String? = null
    /**
     * Held through a WeakReference that is stored under fragment, so the builder does not keep the
     * fragment alive.
     */
    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var screenOrientation: Int? = null
    private var videoUri: Uri? = null
    private var mediaItemPath: String? = null
    private var chainFrom: String? = null

    /**
     * modelType goes out under media_model_type and screenOrientation under
     * init_screen_orientation, the same keys the photo edit builder uses.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "fragment" to fragmentRef,
            "invoker" to invoker,
            "invoker_token" to invokerToken,
            "media_model_type" to modelType,
            "video_uri" to videoUri,
            "media_item_path" to mediaItemPath,
            "init_screen_orientation" to screenOrientation,
            "chain_from" to chainFrom
        )
    }

    fun setChainFrom(chainFrom: String?): EditVideoActionBuilder {
        this.chainFrom = chainFrom
        return this
    }

    fun setFragment(fragment: BaseFragment): EditVideoActionBuilder {
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    fun setInvoker(invoker: String): EditVideoActionBuilder {
        this.invoker = invoker
        return this
    }

    fun setInvokerToken(token: String): EditVideoActionBuilder {
        this.invokerToken = token
        return this
    }

    /**
     * Accepts null, so a path set earlier can be cleared.
     */
    fun setMediaItemPath(mediaItemPath: String?): EditVideoActionBuilder {
        this.mediaItemPath = mediaItemPath
        return this
    }

    fun setModelType(modelType: String): EditVideoActionBuilder {
        this.modelType = modelType
        return this
    }

    fun setScreenOrientation(screenOrientation: Int?): EditVideoActionBuilder {
        this.screenOrientation = screenOrientation
        return this
    }

    fun setVideoUri(videoUri: Uri): EditVideoActionBuilder {
        this.videoUri = videoUri
        return this
    }
}
