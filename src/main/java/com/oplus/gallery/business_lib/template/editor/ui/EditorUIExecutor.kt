/*
 * Switches an editor screen between responsive layouts supplied by an IEditorUIScheme. init must
 * run before setScheme, which reads the stored activity and inflater. On each config change the
 * scheme picks a template layout id, and the template is inflated only once into layoutCache. The
 * params and padding of the scheme's listed view ids are copied from the template onto the
 * matching live views under the scheme's root, and then the scheme is told about the config.
 */
package com.oplus.gallery.business_lib.template.editor.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.foundation.util.debug.GLog

class EditorUIExecutor {

    /**
     * Id of the template last applied; 0 means none, so after setScheme any non-zero id the scheme
     * returns is applied.
     */
    private var currentLayoutId = 0

    private lateinit var baseActivity: BaseActivity
    private lateinit var layoutInflater: LayoutInflater
    val layoutCache = HashMap<Int, View>()
    private val editorAppUiConfig by lazy { EditorAppUiConfig(baseActivity.currentAppUiConfig, false) }

    private var scheme: IEditorUIScheme? = null

    fun init(activity: BaseActivity) {
        this.baseActivity = activity
        layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun onAppUiConfigChanged(config: EditorAppUiConfig) {
        checkUpdateLayout(config)
    }

    fun setScheme(scheme: IEditorUIScheme?, initLayoutMap: HashMap<Int, View>? = null) {
        // Setting the same scheme again resets nothing and does not re-read the config.
        if (this.scheme == scheme) return
        layoutCache.clear()
        currentLayoutId = 0
        initLayoutMap?.let { layoutCache.putAll(it) }
        this.scheme = scheme
        editorAppUiConfig.updateConfig(baseActivity.currentAppUiConfig, false)
        checkUpdateLayout(editorAppUiConfig)
    }

    fun getLayoutFromLayoutCache(id: Int): View? {
        return layoutCache[id]
    }

    fun checkUpdateLayout(config: EditorAppUiConfig) {
        val scheme = scheme ?: return

        val newLayoutId = scheme.getContentLayoutId(config.appUiConfig)

        // An id of 0 or an unchanged id skips the copying but still reaches onUiConfigChanged
        // below.
        if (currentLayoutId != newLayoutId && newLayoutId != 0) {
            if (!layoutCache.containsKey(newLayoutId)) {
                // Passing the root without attaching lets the root generate the layout params of
                // the template's top view.
                val newLayoutView = layoutInflater.inflate(newLayoutId, scheme.getRootView(), false)
                layoutCache[newLayoutId] = newLayoutView
            }
            val layoutView = layoutCache[newLayoutId] ?: return

            currentLayoutId = newLayoutId
            val rootView = scheme.getRootView()

            val ids = scheme.getReconfigureViewIds()
            ids.forEach { id ->
                val sourceView = layoutView.findViewById<View>(id) ?: return@forEach
                val sourceLayoutParam = sourceView.layoutParams
                var targetView: View = rootView?.findViewById<View>(id) ?: return@forEach
                val targetLayoutParam = targetView.layoutParams ?: return@forEach
                // With the same param class, the live view takes the template's params object
                // itself. Otherwise only width and height are copied, which keeps the param type
                // of the live view's parent.
                if (targetLayoutParam.javaClass == sourceLayoutParam.javaClass) {
                    targetView.layoutParams = sourceLayoutParam
                } else {
                    targetView.layoutParams = targetView.layoutParams.apply {
                        width = sourceLayoutParam.width
                        height = sourceLayoutParam.height
                    }
                }
                targetView.setPadding(
                    sourceView.paddingLeft,
                    sourceView.paddingTop,
                    sourceView.paddingRight,
                    sourceView.paddingBottom
                )
            }
        }

        GLog.d(TAG, "checkUpdateLayout, strategy.onUIConfigChanged \n config = $config")
        scheme.onUiConfigChanged(baseActivity, newLayoutId, config)
    }

    companion object {
        private const val TAG = "EditorUIExecutor"
    }
}
