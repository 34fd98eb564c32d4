/*
 * Routes photo-page position and pull-down events to the IPicturePositionController registered
 * under a string route key. Callers that hold only a route name can reach the page that owns it.
 * Controllers live in one HashMap keyed by route. A controller must be registered before its route
 * is queried, because an unknown route returns defaults rather than failing.
 */
package com.oplus.gallery.business_lib.maindm

import android.graphics.Rect
import com.oplus.gallery.business_lib.api.IMainDM
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.ui.IPicturePositionController
import com.oplus.gallery.router_lib.annotations.Component

@Component(interfaceName = "com.oplus.gallery.business_lib.api.IMainDM")
class MainDM : IMainDM {
    /**
     * This map is not synchronized. Registering the same key again replaces the earlier
     * controller.
     */
    private val positionControllers = HashMap<String, IPicturePositionController>()

    override fun registerPhotoPageAnimatorController(key: String, positionController: IPicturePositionController) {
        positionControllers[key] = positionController
    }

    override fun unregisterPhotoPageAnimatorController(key: String) {
        positionControllers.remove(key)
    }

    override fun onPictureChanged(route: String?, currentIndex: Int) {
        positionControllers[route]?.onPictureChanged(currentIndex)
    }

    override fun getItemPosition(route: String?, currentIndex: Int, isHidePhotoBg: Boolean): Rect {
        // A route with no registered controller, including a null route, returns an empty Rect
        // with all edges at zero.
        return positionControllers[route]?.getItemRect(currentIndex, isHidePhotoBg) ?: Rect()
    }

    /**
     * Returns -1 when no controller is registered for the route.
     */
    override fun getItemIndex(route: String?, path: Path?): Int =
        positionControllers[route]?.getItemIndex(path) ?: -1

    override fun onPullDownStart(route: String?, currentIndex: Int) {
        positionControllers[route]?.onPullDownStart(currentIndex)
    }

    override fun onPullDownFinish(route: String?, currentIndex: Int, isPull: Boolean) {
        positionControllers[route]?.onPullDownFinish(currentIndex, isPull)
    }
}
