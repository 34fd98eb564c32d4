/*
 * Long-click handler for a resolver grid item. Unless BuildConfig.isRealmeEdition is set, it
 * passes the long click to the adapter's item click listener in two calls. It returns false for
 * that edition, so the event is not consumed, and true otherwise.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.resolver.IOplusResolverGridItemClickListener;
import com.oplus.resolver.OplusResolverGridAdapter;
import com.lanmenix.aosp.addon.BuildConfig;

public final class ResolverGridLongClickListener implements View.OnLongClickListener {
    public final OplusResolverGridAdapter adapter;
    public final OplusResolverGridAdapter.a_2 holder;
    public final int position;
    public final int kind;

    public ResolverGridLongClickListener(OplusResolverGridAdapter adapter, int position, OplusResolverGridAdapter.a_2 holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        boolean handled = true;
        // Both kind branches contain the same logic.
        if (this.kind == 0) {
            if (BuildConfig.isRealmeEdition) {
                handled = false;
            } else {
                IOplusResolverGridItemClickListener listener = adapter.f;
                // With no listener, nothing is called, but the click still counts as handled.
                if (listener != null) {
                    listener.onItemLongClick(adapter.g, position);
                    // The second call reads adapter.f again and adds holder.a to the same
                    // arguments.
                    adapter.f.onItemLongClick(adapter.g, position, holder.a);
                }
            }
        } else {
            if (BuildConfig.isRealmeEdition) {
                handled = false;
            } else {
                IOplusResolverGridItemClickListener listener = adapter.f;
                if (listener != null) {
                    listener.onItemLongClick(adapter.g, position);
                    adapter.f.onItemLongClick(adapter.g, position, holder.a);
                }
            }
        }
        return handled;
    }
}
