package com.oplus.gallery.pictureeditorpage.picture

import android.os.Bundle
import androidx.core.os.bundleOf
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard

@RouterNormal(path = "router://main/picture_extend_activity")
class PictureExtendActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.basebiz.R.layout.main_activity_picture_extend)
        val intent = getIntent()
        // The intent must carry key_id and key_model_type, or the non-null assertions below throw
        // during onCreate. key_title may be absent and is passed on as null.
        val albumId = IntentUtils.getStringExtra(intent, "key_id")
        val albumTitle = IntentUtils.getStringExtra(intent, "key_title")
        val albumModelType = IntentUtils.getStringExtra(intent, "key_model_type")
        val info = AlbumViewData(
            albumId!!,
            0,
            albumModelType!!,
            true,
            0L,
            0,
            albumTitle
        )
        // The album fragment is placed in base_fragment_container and receives the album data in
        // its bundle under albumViewData.key. This activity serves as its fragment stack.
        supportFragmentManager.start(
            resId = com.oplus.gallery.photoeditor.R.id.base_fragment_container,
            postCard = PostCard("router://main/album_fragment"),
            tag = BaseAlbumFragment::class.java.toString(),
            data = bundleOf(
                "albumViewData.key" to info
            ),
            fragmentStack = this,
            anim = BaseFragment.DEFAULT_ANIM_ARRAY
        )
    }
}
