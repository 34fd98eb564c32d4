/*
 * Adapts a list of ResolveInfo entries into share-app rows, with a cache keyed by package name
 * plus activity name. On a bind, a cache hit is drawn at once. On a miss, the row's views are
 * cleared and ResolveInfoLoader is asked, using the current share intent, to build the
 * ActionSendItemInfo. Its result is posted to the main thread, where it is cached and drawn only
 * if the holder still shows that item. Clicks and long clicks on the row or its icon pass the
 * bound position to ItemClickListener.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.addon.utils.OplusChangeTextUtilWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.R

open class BaseResolverRecyclerAdapter(
    context: Context,
    var shareIntent: Intent?,
) : RecyclerView.Adapter<BaseResolverRecyclerAdapter.ResolverViewHolder>() {

    companion object {
        /**
         * LruCache with the default sizeOf counts entries, so at most 100 loaded items are kept.
         */
        private const val INFO_CACHE_SIZE = 100
        private const val TAG = "BaseResolverRecyclerAdapter"
    }

    /**
     * Loader results come back on another callback path and are posted through this main-looper
     * handler before views or the cache are touched.
     */
    internal val handler: Handler
    internal var itemClickListener: ItemClickListener? = null

    /**
     * app信息缓存
     */
    val infoCache: LruCache<String, ActionSendItemInfo> = LruCache(INFO_CACHE_SIZE)

    private var resolveInfoLoader: ResolveInfoLoader = ResolveInfoLoader(context)

    /**
     * APP数据
     */
    val resolveInfos: ArrayList<ResolveInfo> = ArrayList()

    /**
     * Computed once in init from the dimension and the font scale at construction. Every bindItem
     * reuses it as a pixel size.
     */
    private var nameTextSize = -1

    init {
        handler = Handler(Looper.getMainLooper())
        val textScale = OplusChangeTextUtilWrapper.getSuitableFontSize(
            context.resources
                .getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.common_oplus_resolve_dialog_app_name_font_size),
            context.resources.configuration.fontScale,
            OplusChangeTextUtilWrapper.G2
        ).toInt()
        nameTextSize = textScale
    }

    fun bindItem(info: ActionSendItemInfo, holder: ResolverViewHolder) {
        holder.icon.setImageDrawable(info.icon)

        val label = info.label
        // An empty string hides the label the same way null does, using GONE so it takes no space.
        if (!TextUtils.isEmpty(label)) {
            holder.label.visibility = View.VISIBLE
            holder.label.text = label
        } else {
            holder.label.visibility = View.GONE
        }

        holder.name.text = info.text
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
    }

    /**
     * 获取APP数据
     */
    fun getItem(position: Int): ResolveInfo? {
        // Any index outside 0 until itemCount gives null rather than throwing.
        if (position < itemCount && position >= 0) {
            return resolveInfos[position]
        }

        return null
    }

    override fun getItemCount(): Int {
        return resolveInfos.size
    }

    /**
     * 设置数据并刷新
     */
    fun setAllDataAndNotify(list: List<ResolveInfo>) {
        // Only the list is replaced. infoCache keeps its entries, so items with the same tag bind
        // at once after a refresh.
        resolveInfos.clear()
        resolveInfos.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 设置点击事件
     */
    fun setOnItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 更新Intent数据
     *
     * @param intent 分享的Intent
     */
    fun updateIntent(intent: Intent) {
        shareIntent = intent
    }

    override fun onBindViewHolder(holder: ResolverViewHolder, position: Int) {
        if (itemCount <= position) {
            GLog.d(TAG) {
                "onBindViewHolder,itemCount = " +
                    "$itemCount, position = $position"
            }
            return
        }
        val item = getItem(position) ?: return
        val activityInfo = item.activityInfo
        // The tag is a plain concatenation, e.g. package "p" and activity "q.Send" give "pq.Send".
        // It is the key for both infoCache and the holder check below.
        val itemTag = activityInfo.applicationInfo.packageName + activityInfo.name
        // Set before any load starts, so a late result for an earlier item sees a different tag
        // and is not drawn.
        holder.tag = itemTag
        val info = infoCache[itemTag]
        if (info != null) {
            bindItem(info, holder)
        } else {
            // A recycled holder would otherwise show the previous app's icon and name while this
            // one loads.
            holder.icon.setImageDrawable(null)
            holder.label.visibility = View.GONE
            holder.name.text = ""
            // With no share intent nothing is loaded, and the holder's views stay cleared.
            shareIntent?.let {
                resolveInfoLoader.processResolverInfoLoaded(
                    it,
                    item
                ) { future ->
                    val loadedInfo = future.get() ?: return@processResolverInfoLoaded
                    // 回到主线程缓存并绑定，holder 已被复用时不绑定
                    handler.post {
                        infoCache.put(loadedInfo.itemTag, loadedInfo)
                        if (holder.tag == loadedInfo.itemTag) {
                            bindItem(loadedInfo, holder)
                        }
                    }
                }
            }
        }

        // The lambdas capture the position given to this bind, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position) }
        holder.icon.setOnClickListener { itemClickListener?.onItemClick(position) }
        holder.itemView.setOnLongClickListener {
            itemClickListener?.onItemLongClick(position)
            true
        }
        holder.icon.setOnLongClickListener {
            itemClickListener?.onItemLongClick(position)
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolverViewHolder {
        val item = LayoutInflater.from(parent.context)
            .inflate(R.layout.main_oplus_resolver_item, parent, false)
        return ResolverViewHolder(item)
    }

    inner class ResolverViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.resolver_item_icon)
        val label: TextView = itemView.findViewById(R.id.resolver_item_label)
        val name: TextView = itemView.findViewById(R.id.resolver_item_name)
        /**
         * Stays empty until onBindViewHolder sets it, so it matches no loaded item's tag before
         * then.
         */
        var tag: String = ""
    }

    /**
     * 点击分享应用事件
     *
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
    }
}
