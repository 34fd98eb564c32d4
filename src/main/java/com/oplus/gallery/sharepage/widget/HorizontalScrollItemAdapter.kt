/*
 * Shows one page of share targets in a RecyclerView. Each cell starts as an empty FrameLayout
 * while its real layout is inflated asynchronously. Binding waits until setContentView delivers
 * the inflated view. Loaded label, text and icon data is kept in an LRU cache keyed by package
 * name plus activity name, so rebinding a known target skips loading. A holder's tag records which
 * target it last bound, and a loaded result is posted to the main-thread handler only when the
 * holder still carries that result's tag.
 */
package com.oplus.gallery.sharepage.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView

import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.aiunit.vision.FutureResultListener
import com.oplus.aiunit.vision.HolderActionRunnable
import com.oplus.aiunit.vision.HorizontalItemClickListener
import com.oplus.aiunit.vision.HorizontalScrollLongClickListener
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.BuildConfig
import com.oplus.gallery.sharepage.IItemListener
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.gallery.sharepage.sendbyapp.ResolveInfoLoader

import java.util.HashSet

/**
 * shareIntent stays mutable, and a null intent means cache misses load nothing.
 */
class HorizontalScrollItemAdapter(
    var shareIntent: Intent?, private val context: Context,
    private val layoutInflater: AsyncLayoutInflater
) : RecyclerView.Adapter<HorizontalScrollItemAdapter.HorizontalScrollItemHolder>() {
    var itemListener: IItemListener? = null
    /**
     * Holds at most 100 entries, keyed as package name plus activity class name with no separator,
     * for example "com.a" + "com.a.Send" gives "com.acom.a.Send".
     */
    internal val itemCache: LruCache<String, ActionSendItemInfo> = LruCache(100)
    private var resolveInfoLoader: ResolveInfoLoader = ResolveInfoLoader(context)
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())
    private var dataList: MutableList<ResolveInfo> = mutableListOf()

    /**
     * Returns null for any index outside 0 until itemCount, including every index when the list is
     * empty.
     */
    fun getItem(index: Int): ResolveInfo? {
        return if (index < itemCount && index >= 0) {
            dataList[index]
        } else {
            null
        }
    }

    fun getContext() = context

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * addAll copies the elements into this adapter's own list, so a subList view passed in by the
     * page adapter is not kept. The whole list is then redrawn.
     */
    fun setDataList(datas: List<ResolveInfo>) {
        dataList.clear()
        dataList.addAll(datas)
        notifyDataSetChanged()
    }

    fun setIItemListener(listener: IItemListener) {
        itemListener = listener
    }

    /**
     * The holder may not have its views yet. bindItem either binds now or parks the info until
     * inflation finishes.
     */
    override fun onBindViewHolder(holder: HorizontalScrollItemHolder, position: Int) {
        if (dataList.size <= 0) {
            return
        }
        val realPosition = position
        val rInfo = dataList[realPosition]
        holder.bindItem(rInfo)
    }

    /**
     * The cell is full width, with a fixed height from resources. It is returned before its
     * content is inflated, so its child views stay null until setContentView runs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalScrollItemHolder {
        val context = parent.context
        val layout = FrameLayout(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.main_resolver_share_recycleview_item_height)
        )
        layout.layoutParams = layoutParams
        val holder = HorizontalScrollItemHolder(layout)
        layoutInflater.inflate(
            R.layout.main_send_apps_resolver_item, layout,
            CallbackRouter(holder, 10)
        )
        // Click handlers on the container are set once per holder; the icon gets its own handlers
        // on each bind.
        holder.itemView.setOnClickListener(HorizontalItemClickListener(this, holder, 0))
        holder.itemView.setOnLongClickListener(
            HorizontalScrollLongClickListener(this, holder, 0)
        )
        return holder
    }

    /**
     * Giving every position its own view type means RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Child views are looked up in setContentView and stay null until then, so all view access
     * uses safe calls.
     */
    inner class HorizontalScrollItemHolder(val itemContainer: ViewGroup) :
        RecyclerView.ViewHolder(itemContainer) {
        var tag: String = ""
        var iconView: ImageView? = null
        var pinnedLabelIcon: ImageView? = null
        var pinnedNameIcon: ImageView? = null
        var labelView: TextView? = null
        var nameView: TextView? = null
        var labelContent: LinearLayout? = null
        /**
         * Only the latest ResolveInfo bound before inflation finished is kept. It is replayed by
         * setContentView.
         */
        private var pendingResolveInfo: ResolveInfo? = null
        /**
         * Set once inflation finishes. Its being non-null is what lets bindItem bind immediately.
         */
        private var boundHolder: HorizontalScrollItemHolder? = null

        /**
         * Shows a cached item at once, or else loads one. The holder's tag is set before any
         * loading so that late results can be matched against it. Icon click listeners are
         * attached at the end, except when the synchronous path exits early.
         */
        @Suppress("NestedBlockDepth")
        private fun bindResolveInfo(holder: HorizontalScrollItemHolder, resolverInfo: ResolveInfo) {
            val activityInfo = resolverInfo.activityInfo
            val tag: String = activityInfo.applicationInfo.packageName + activityInfo.name
            // A cache hit skips loading, but still records its tag so any older pending result no
            // longer matches.
            val itemFromCache = itemCache.get(tag)
            if (itemFromCache != null) {
                holder.tag = tag
                updateItemViews(itemFromCache, holder)
            } else {
                holder.tag = tag
                // Without a share intent, a cache miss loads nothing. With one, the build flag
                // picks synchronous loading here or hands the work to ResolveInfoLoader.
                shareIntent?.let { shareIntent ->
                    if (BuildConfig.isRealmeEdition) {
                        val itemText: String = resolverInfo.loadLabel(context.packageManager)
                            .toString()
                        val appLabel: String =
                            context.packageManager.getApplicationLabel(activityInfo.applicationInfo)
                                .toString()
                        // 应用名与入口名相同时不单独显示应用名
                        val itemLabel: String? = if (appLabel != itemText) {
                            appLabel
                        } else {
                            null
                        }
                        val textDraw: Drawable = resolverInfo.loadIcon(context.packageManager)
                        // This is built the same way as the outer tag, so it matches the cache key
                        // and the holder's tag.
                        val tag: String =
                            activityInfo.applicationInfo.packageName + activityInfo.name
                        val actionSendItemInfo =
                            ActionSendItemInfo(itemLabel, itemText, textDraw, tag, resolverInfo)
                        // This return also skips the icon listener setup at the end of the method,
                        // and no entry is cached.
                        if (actionSendItemInfo.isEmpty()) {
                            GLog.d(
                                TAG,
                                3,
                                "onBindViewHolder,resolverInfo realme is null or empty"
                            )
                            return
                        }
                        // Caching happens before the tag check, so a later bind of the same target
                        // is served from the cache even if this result is not shown.
                        itemCache.put(actionSendItemInfo.itemTag, actionSendItemInfo)
                        if (holder.tag == actionSendItemInfo.itemTag) {
                            // For the packages named in PACKAGE_NAME_OSHARE and GMS_CORE_ID, the
                            // app label is dropped, so they take the no-label layout.
                            if (AppBrandConstants.Package.PACKAGE_NAME_OSHARE == actionSendItemInfo.resolveInfo.activityInfo.packageName || GMS_CORE_ID == actionSendItemInfo.resolveInfo.activityInfo.packageName) {
                                actionSendItemInfo.label = null
                            }
                            // The view update is posted to the main-thread handler rather than
                            // applied directly.
                            handler.post(
                                HolderActionRunnable(
                                    this,
                                    actionSendItemInfo,
                                    holder,
                                    0
                                )
                            )
                        }
                    } else {
                        // Loading is delegated, and the result comes back through a
                        // FutureResultListener bound to this adapter and this holder.
                        resolveInfoLoader.processResolverInfoLoaded(
                            shareIntent,
                            resolverInfo,
                            FutureResultListener(
                                this@HorizontalScrollItemAdapter,
                                holder,
                                this,
                                1
                            )
                        )
                    }
                }
            }
            // Listeners go on this holder's own icon view, while the holder parameter is passed
            // along to them.
            iconView?.setOnClickListener(HorizontalItemClickListener(this@HorizontalScrollItemAdapter, holder, 1))
            iconView?.setOnLongClickListener(HorizontalScrollLongClickListener(this@HorizontalScrollItemAdapter, holder, 1))
        }

        /**
         * Fills in the icon and text, works out the pinned state, and chooses which pinned marker
         * to show depending on whether the item has a label.
         */
        fun updateItemViews(itemInfo: ActionSendItemInfo, holder: HorizontalScrollItemHolder) {
            val currentComponent: ComponentName = ComponentName(
                itemInfo.resolveInfo.activityInfo.packageName,
                itemInfo.resolveInfo.activityInfo.name
            )
            // The short form is "package/.Class" when the class name begins with the package name,
            // so the pinned list has to store the same form to match.
            val componentName = currentComponent.flattenToShortString()
            // 置顶应用列表以“;”分隔保存在系统设置中
            val pinnedList: String? = Settings.Secure.getString(
                context.contentResolver,
                PIN_LIST_KEY
            )
            // A null or empty setting means nothing is pinned. Otherwise the value is split on
            // ";", for example "a/.X;b/.Y" gives {a/.X, b/.Y}, and the entry must match the
            // component exactly.
            val isPine = if (!TextUtils.isEmpty(pinnedList)) {
                val pinnedApdAr = pinnedList!!.split(";")
                val hasPinned = HashSet<String>(pinnedApdAr)
                val isPined: Boolean = hasPinned.contains(componentName)
                isPined
            } else {
                false
            }
            // The pinned state is written back onto the cached info object, so it is recomputed on
            // every update.
            itemInfo.isPenned = isPine
            iconView?.setImageDrawable(itemInfo.icon)
            nameView?.text = itemInfo.text
            val label = itemInfo.label
            // With a label, the label row is shown and carries the pinned marker, while the name
            // marker is hidden. Without a label, the row is hidden and the marker sits beside the
            // name.
            when {
                label != null -> {
                    labelContent?.visibility = View.VISIBLE
                    labelView?.text = label
                    if (itemInfo.isPenned) {
                        holder.pinnedLabelIcon?.visibility = View.VISIBLE
                        holder.pinnedNameIcon?.visibility = View.GONE
                    } else {
                        holder.pinnedLabelIcon?.visibility = View.GONE
                        holder.pinnedNameIcon?.visibility = View.GONE
                    }
                }
                else -> {
                    holder.labelContent?.visibility= View.GONE
                    if (itemInfo.isPenned) {
                        holder.pinnedNameIcon?.visibility = View.VISIBLE
                    } else {
                        holder.pinnedNameIcon?.visibility = View.GONE
                    }
                    // This image change applies whether or not the marker is visible.
                    if (GMS_CORE_ID == itemInfo.resolveInfo.activityInfo.packageName) {
                        holder.pinnedNameIcon?.setImageResource(R.drawable.icon_shared_pinned_blue)
                    }
                }
            }
        }

        /**
         * Must run before any binding takes effect. It resolves the child views, attaches the
         * inflated view to the container, and then binds any info that arrived while inflation was
         * running.
         */
        fun setContentView(view: View, holder: HorizontalScrollItemHolder) {
            iconView = view.findViewById(R.id.resolver_item_icon)
            pinnedLabelIcon = view.findViewById(R.id.resolver_item_label_pinned)
            pinnedNameIcon = view.findViewById(R.id.resolver_item_name_pinned)
            labelView = view.findViewById(R.id.resolver_item_label)
            nameView = view.findViewById(R.id.resolver_item_name)
            labelContent = view.findViewById(R.id.resolver_item_label_content)
            itemContainer.addView(view)
            boundHolder = holder
            pendingResolveInfo?.let { bindResolveInfo(holder,it) }
        }


        /**
         * Before setContentView, the info is only parked, and a later call replaces it.
         */
        fun bindItem(rInfo: ResolveInfo) {
            boundHolder?.let {holder->
                bindResolveInfo(holder,rInfo)
            } ?: run {
                this.pendingResolveInfo = rInfo
            }
        }

    }

    companion object {
        const val defaultViewType = 0
        private const val TAG = "HorizontalScrollItemAdapter"
        private const val GMS_CORE_ID = "com.google.android.gms"
        /**
         * The settings key whose value lists pinned components separated by ";".
         */
        private const val PIN_LIST_KEY = "gallery_pin_list"
    }

}
