/*
 * Collects the paths to act on, the fragment and the current page name for a collage action.
 * innerBuild returns them under path_list, fragment_ref and current_page.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class CollageActionBuilder : ActionBuilder() {
    /**
     * Defaults to an empty list, so path_list is never null. The list passed to setPathList is
     * kept as is, so later changes to a mutable list show up in the map.
     */
    private var pathList: List<Path> = emptyList()
    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var currentPage: String? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "path_list" to pathList,
            "fragment_ref" to fragmentRef,
            "current_page" to currentPage
        )
    }

    /**
     * 设置当前所坐落的页面
     */
    fun setCurrentPage(currentPage: String?): CollageActionBuilder {
        this.currentPage = currentPage
        return this
    }

    /**
     * 设置fragment
     */
    fun setFragment(fragment: BaseFragment): CollageActionBuilder {
        // Held weakly, so the fragment can be collected and the reference's get() can return null.
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    /**
     * 设置需要操作的path list
     */
    fun setPathList(pathList: List<Path>): CollageActionBuilder {
        this.pathList = pathList
        return this
    }
}
