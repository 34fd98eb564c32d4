/*
 * Hosts the widget display-list page. It reads the widget code and mode from its launch intent and
 * closes itself when the code is missing or empty. Otherwise it routes to the display-list
 * fragment with a bundle describing the album to show. Closing always plays a push-down exit
 * animation.
 */
package com.oplus.gallery.widgetpage.ui.displaylist

import android.os.Bundle
import android.text.TextUtils
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.widgetpage.R
import com.oplus.gallery.basebiz.R as BasebizR

@RouterNormal(path = "router://widget/display_list_activity")
class WidgetDisplayListActivity : BasePermissionsActivity() {

    override fun finish() {
        super.finish()
        // Runs after super.finish, so every finish, including the early one in onCreate, exits
        // with the push-down animation.
        overridePendingTransition(
            BasebizR.anim.base_fragment_enter_empty_anim,
            BasebizR.anim.oplus_rounded_corners_base_fragment_push_down
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()

        val widgetCode =
            IntentUtils.getStringExtra(intent, "widget_code")
        // Without a widget code no album path can be built, so the activity closes before any
        // fragment is started.
        if (TextUtils.isEmpty(widgetCode)) {
            GLog.e(TAG, "onCreate widgetCode=$widgetCode invalid!")
            finish()
            return
        }
        val postCard = PostCard("router://widget/display_list_fragment")
        val bundle = VisionUtils.createStringBundle(
            "widget_code",
            widgetCode
        )
        // A missing mode becomes 0, which the selection listener treats as no mode to apply.
        bundle.putInt(
            "widget_mode",
            IntentUtils.getIntExtra(
                intent,
                "widget_mode",
                0
            )
        )
        // The album path is a child of the widget display-list root keyed by the widget code, so
        // each code maps to its own list.
        bundle.putString(
            "media-path",
            SourceConstants.Local.PATH_ALBUM_WIDGET_DISPLAY_LIST.getChild(widgetCode).toString()
        )
        bundle.putString(
            "model_type",
            "/Local/WidgetDisplayListAlbum"
        )
        bundle.putString(
            "album_title",
            getString(R.string.widget_custom_title)
        )
        bundle.putBoolean("support_is_self_album", true)
        supportFragmentManager.start(
            null, BasebizR.id.base_fragment_container, postCard,
            data = bundle, fragmentStack = this, addToBackStack = true, anim = BaseFragment.FROM_BOTTOM_ANIM_ARRAY, flags = 1
        )
    }

    companion object {
        const val TAG = "WidgetDisplayListActivity"
    }

}
