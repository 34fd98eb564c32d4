/*
 * Registers this module's app initialization for the two process names listed in its annotation.
 */
package com.oplus.gallery.explorepage

import android.app.Application
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class ExploreModule(app: Application) : BaseAppInit(app)
