package com.oplus.gallery.business_lib.model.data.base.source

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.PathMatcher
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * A source of media objects whose paths start with [prefix]. Subclasses fill [mPathToKindMap]
 * (paths matched exactly) and [mAllChildPathToKindMap] (paths whose children, at any depth, share
 * the kind), then call [setupMatcher]; [createMediaObject] builds the object for a matched path.
 */
abstract class PathSource(val prefix: String) {
    protected val mPathToKindMap: HashMap<Path, Int> = HashMap()
    protected val mAllChildPathToKindMap: HashMap<Path, Int> = HashMap()
    protected val mMatcher: PathMatcher = PathMatcher()
    protected val mContext: Context
        get() = ContextGetter.context

    protected fun setupMatcher() {
        mPathToKindMap.forEach { (path, kind) -> mMatcher.add(path, kind) }
        mAllChildPathToKindMap.forEach { (path, kind) ->
            mMatcher.add(path, kind)
            mMatcher.add(path.getChild("**"), kind)
        }
    }

    abstract fun createMediaObject(path: Path): MediaObject

    /**
     * Whether a page opened from this path stays on it after an edit saves a new file.
     */
    open fun isKeepOriginalPageAfterEdit(path: Path?): Boolean = false
}
