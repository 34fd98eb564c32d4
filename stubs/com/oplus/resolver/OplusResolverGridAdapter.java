// Stand-in for the outside system share library's grid adapter: a RecyclerView adapter of share
// targets on page g, whose taps go to the click listener f.
package com.oplus.resolver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.widget.OplusItem;

import java.util.ArrayList;
import java.util.List;

public class OplusResolverGridAdapter extends RecyclerView.Adapter<OplusResolverGridAdapter.a_2> {
    public IOplusResolverGridItemClickListener f;
    public int g;
    public int lastNotifiedPosition = -1;
    private final List<OplusItem> items = new ArrayList<>();

    /** Holder of one target: a is its view. */
    public static class a_2 extends RecyclerView.ViewHolder {
        public final View a;

        public a_2(View view) {
            super(view);
            this.a = view;
        }
    }

    /** Holder of a device target with a count badge. */
    public static class ResolverGridItemHolder extends a_2 {
        public final View badge;
        public final TextView countText;

        public ResolverGridItemHolder(View view, View badge, TextView countText) {
            super(view);
            this.badge = badge;
            this.countText = countText;
        }
    }

    public void setItems(List<OplusItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOplusResolverGridItemClickListener listener) {
        f = listener;
    }

    @NonNull
    @Override
    public a_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ImageView(parent.getContext()));
        layout.addView(new TextView(parent.getContext()));
        return new a_2(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull a_2 holder, int position) {
        OplusItem item = items.get(position);
        LinearLayout layout = (LinearLayout) holder.a;
        ((ImageView) layout.getChildAt(0)).setImageDrawable(item.icon);
        ((TextView) layout.getChildAt(1)).setText(item.label);
        holder.a.setOnClickListener(v -> {
            if (f != null) {
                f.onItemClick(g, holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
