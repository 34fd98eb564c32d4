/*
 * Click listener for one resolver grid cell that reports the stored position to the adapter's
 * item-click listener.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.resolver.IOplusResolverGridItemClickListener;
import com.oplus.resolver.OplusResolverGridAdapter;

public final class ResolverGridItemClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Captured at construction, so a cell's position must be current when this listener is made.
     */
    public final int position;
    public final OplusResolverGridAdapter adapter;

    public ResolverGridItemClickListener(OplusResolverGridAdapter oplusResolverGridAdapter, int position, int mode) {
        this.mode = mode;
        this.adapter = oplusResolverGridAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches run the same steps, so the mode doesn't change the result.
        switch (this.mode) {
            case 0: {
                // The adapter's f is read when the click happens, so a listener set or cleared
                // later still takes effect. When it is null the click is ignored.
                IOplusResolverGridItemClickListener listener = this.adapter.f;
                if (listener != null) {
                    // The adapter's g goes first, followed by the stored position.
                    listener.onItemClick(this.adapter.g, this.position);
                }
                return;
            }
            default: {
                IOplusResolverGridItemClickListener listener = this.adapter.f;
                if (listener != null) {
                    listener.onItemClick(this.adapter.g, this.position);
                }
                return;
            }
        }
    }
}
