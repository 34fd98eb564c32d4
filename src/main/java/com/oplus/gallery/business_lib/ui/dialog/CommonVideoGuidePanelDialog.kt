/*
 * Builds a panel whose view stacks four layers: a TextureView for the video, a hidden ImageView, a
 * black cover and a centred progress spinner. It plays a raw-resource video on the texture once
 * the texture's surface exists. onCreateView reads the video name from the arguments and lays out
 * the layers. onSurfaceTextureAvailable connects the dialog's single MediaPlayer to a Surface over
 * that texture and prepares it asynchronously, passing preparation and completion to listener
 * objects built with this dialog. Losing the texture resets the player and frees the Surface,
 * while onDestroy releases the player for good.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.content.ContentResolver
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.oplus.aiunit.vision.MediaCompletionHandler
import com.oplus.aiunit.vision.PreparedListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

/**
 * Panel that plays a guide video from the app's raw resources. The cover hides the video until the
 * player is prepared; when it has played, the progress goes and the video's first frame stays.
 */
@RouterNormal(path = "router://main/video_guide_panel_dialog")
class CommonVideoGuidePanelDialog : PanelDialog(), TextureView.SurfaceTextureListener {

    /**
     * Name of the raw resource that holds the guide video (argument [KEY_VIDEO_ID]).
     */
    internal var mVideoId: String? = null
    /**
     * Created with the dialog and reused when the texture is re-created. onSurfaceTextureDestroyed
     * only resets it, so a later onSurfaceTextureAvailable can set a data source again. Only
     * onDestroy releases it.
     */
    internal val mediaPlayer = MediaPlayer()
    internal var coverView: View? = null
    internal var mProgressView: View? = null
    internal var mFrameView: ImageView? = null
    /**
     * Holds the Surface wrapping the current texture so it can be released when that texture goes
     * away; it is null while no texture is attached.
     */
    private var playerSurface: Surface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        mVideoId = arguments?.getString(KEY_VIDEO_ID)
        val root = FrameLayout(context)
        // Added first, so the frame image, cover and spinner added after it are drawn above the
        // video.
        root.addView(TextureView(context).also { it.surfaceTextureListener = this }, matchParent())
        mFrameView = ImageView(context).also {
            it.visibility = View.GONE
            root.addView(it, matchParent())
        }
        coverView = View(context).also {
            it.setBackgroundColor(Color.BLACK)
            root.addView(it, matchParent())
        }
        mProgressView = ProgressBar(context).also {
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        return root
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val videoUri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${requireContext().packageName}/raw/$mVideoId")
        // Exceptions thrown while setting up the player are caught and logged instead of leaving
        // the fragment. The cover and spinner then stay as they were laid out.
        runCatching {
            mediaPlayer.setSurface(Surface(surface).also { playerSurface = it })
            mediaPlayer.setDataSource(requireContext(), videoUri)
            mediaPlayer.setOnPreparedListener(PreparedListener(this, 0))
            mediaPlayer.setOnCompletionListener(MediaCompletionHandler(this, 0))
            // Returns at once. The prepared listener set above is called only later, when
            // preparation finishes.
            mediaPlayer.prepareAsync()
        }.onFailure {
            GLog.e(TAG, "onSurfaceTextureAvailable, can't play $videoUri", it)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Reset puts the player back in its idle state, so the next available texture can set a
        // new data source. Returning true lets the TextureView release its SurfaceTexture itself,
        // after the Surface built over it has been released here.
        mediaPlayer.reset()
        playerSurface?.release()
        playerSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
    }

    private fun matchParent() =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    companion object {
        private const val TAG = "CommonVideoGuidePanelDialog"
        const val KEY_VIDEO_ID = "video_id"
    }
}
