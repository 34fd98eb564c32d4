/*
 * Starts the photo page fragment inside this activity's base container and puts it on the back
 * stack, handing it the launching intent's extras marked with "key_from_self_split" set to true.
 */
package com.oplus.gallery.photo_page.ui

import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard

@RouterNormal(path = "router://selfsplit/selfsplit_activity")
class PhotoSelfSplitActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()

        val formalExtras = intent.extras
        // When the intent carries no extras, extras stays null and the fragment gets no self-split
        // marker at all.
        val extras = formalExtras?.apply {
            putBoolean("key_from_self_split", true)
        }
        // BaseActivity.startFragment has no back-stack flag, so the page is started through the
        // fragment helper it uses.
        supportFragmentManager.start(
            resId = R.id.base_fragment_container,
            postCard = PostCard("router://picture3d/picture_fragment"),
            data = extras,
            fragmentStack = this,
            addToBackStack = true
        )
    }
}
