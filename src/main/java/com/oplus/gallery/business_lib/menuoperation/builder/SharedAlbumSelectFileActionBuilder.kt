/*
 * Gathers file-selection limits and packs them into a map, and innerBuild adds fixed per-image and
 * per-video byte limits that no setter changes. The count and total-size limits stay 0 unless
 * their setters are called, and the activity travels as a WeakReference that may already be
 * cleared when read.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.app.Activity
import com.oplus.gallery.basebiz.R
import java.lang.ref.WeakReference
import java.util.HashMap

class SharedAlbumSelectFileActionBuilder() : ActionBuilder() {
     private var maxCountLimit = 0
     private var maxSizeLimit = 0L
     /**
      * Holds a string resource id, not text; it defaults to the base maximum-count toast.
      */
     private var countLimitHintMaximum = R.string.base_select_max_count_limit_toast
     private var activityRef: WeakReference<Activity>? = null

     fun setMaxCountLimit(maxCountLimit: Int): SharedAlbumSelectFileActionBuilder {
          this.maxCountLimit = maxCountLimit
          return this
     }

     /**
      * @param maxSizeMb 上限，单位 MB
      */
     fun setMaxSizeLimit(maxSizeMb: Long): SharedAlbumSelectFileActionBuilder {
          // Converts megabytes to bytes: 5 becomes 5 * 1024 * 1024 = 5242880, computed in Long
          // because the parameter is Long.
          this.maxSizeLimit = maxSizeMb * 1024 * 1024L
          return this
     }

     fun setActivity(activity: Activity): SharedAlbumSelectFileActionBuilder {
          this.activityRef = WeakReference(activity)
          return this
     }

     /**
      * 达到最大张数的提示语
      */
     fun setCountLimitHintMaximum(hint: Int): SharedAlbumSelectFileActionBuilder {
          countLimitHintMaximum = hint
          return this
     }

     override fun innerBuild(): HashMap<String, Any?> {
          return HashMap<String, Any?>().apply {
               put("max-count-limit", maxCountLimit)
               put("max-size-limit", maxSizeLimit)
               // 50 MiB is 52428800 bytes and 200 MiB is 209715200 bytes.
               put("single-image-max-size-limit", 50 * 1024 * 1024L) // 50M
               put("single-video-max-size-limit", 200 * 1024 * 1024L) // 200M
               put("count_limit_hint_maximum", countLimitHintMaximum)
               put("activity_ref", activityRef)
          }
     }
}
