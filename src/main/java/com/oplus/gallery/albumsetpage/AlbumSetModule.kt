/*
 * Declares an app-init module for the two listed gallery processes, adding nothing beyond
 * BaseAppInit.
 */
package com.oplus.gallery.albumsetpage

import android.app.Application
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class AlbumSetModule(app: Application) : BaseAppInit(app)
