/*
 * Builds the fallback card content through the DSL coder. It optionally sets the "image" view to a
 * drawable resource. It also makes a tap on "mainLayout" start an activity in this app's package
 * with targetAction. That activity receives widgetCode as "widget_code" and "isNeedLauncherAnim"
 * set to "false".
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item.packer

import android.content.Intent
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.StartActivityClickEntity

class DefaultDataPack(val widgetCode: String, val targetAction: String, val imageResId: Int? = null) :
        BaseDataPack() {
    override fun onPack(coder: DSLCoder): Boolean {
        GLog.d(TAG, "onPack,widgetCode: $widgetCode")
        // When imageResId is null, the "image" view is left as the layout defines it.
        imageResId?.let {
            coder.setImageViewResource("image", imageResId)
        }
        StartActivityClickEntity().apply {
            this.setParams("widget_code", widgetCode)
            this.packageName = ContextGetter.context.packageName
            this.action = targetAction
            this.category = Intent.CATEGORY_DEFAULT
            this.setParams("isNeedLauncherAnim", "false")
            // No activity transition and a new task. NEW_TASK is the usual requirement when an
            // activity is started from outside an activity context.
            this.addFlag(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            this.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let {
            coder.setOnClickStartActivity("mainLayout", it)
        }

        return true;
    }

    companion object {
        private const val TAG = "Update.BaseDataPack"
    }
}
