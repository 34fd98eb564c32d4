/*
 * Copies the activity intent's data URI and MIME type onto another Intent and grants read access
 * to that URI.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.pictureeditorpage.GalleryActionTransitActivity

/**
 * [SetIntentDataAction] 表示把当前窗体intent的数据与类型设置到传入的Intent对象中.
 *
 * @param activity 当前窗体的activity对象.
 */
class SetIntentDataAction(private val activity: GalleryActionTransitActivity) :
    Function1<Intent, Unit> {
    /**
     * 把当前窗体intent的数据与类型设置到传入的Intent对象中,并授予读取URI的权限.
     *
     * @param intent 意图对象.
     */
    override fun invoke(intent: Intent) {
        intent.setDataAndType(activity.intent.data, activity.intent.type)
        // Assignment replaces any flags already on intent rather than adding to them.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

    }
}
