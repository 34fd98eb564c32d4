package com.oplus.gallery.photo_page.ui

import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://selfsplit/selfsplit_activity")
class PhotoSelfSplitActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()

        val formalExtras = intent.extras
        // With no intent extras this stays null, so the fragment starts without the self-split
        // flag.
        val extras = formalExtras?.apply {
            putBoolean("key_from_self_split", true)
        }
        startFragment(
            R.id.base_fragment_container,
            "router://picture3d/picture_fragment",
            extras,
            addToBackStack = true
        )
    }
}
