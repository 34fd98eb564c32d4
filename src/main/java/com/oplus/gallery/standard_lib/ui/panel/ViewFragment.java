/*
 * A Fragment whose view comes from a caller callback, falling back to the base implementation when
 * no callback is set. The view is detached from any current parent before it is returned, so a
 * view that was built earlier can be handed over again.
 */
package com.oplus.gallery.standard_lib.ui.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ViewFragment extends Fragment {

    public OnCreateViewCallback viewCallback;
    public View createdView = null;

    public ViewFragment() {
    }

    /**
     * The callback is not kept across recreation: a fragment rebuilt through the no-argument
     * constructor has none.
     */
    public ViewFragment(OnCreateViewCallback callback) {
        viewCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (viewCallback != null) {
            createdView = viewCallback.onCreateView(inflater, container, savedInstanceState);
        } else {
            createdView = super.onCreateView(inflater, container, savedInstanceState);
        }

        // A view that still has a parent cannot be added to a new container, so it is removed from
        // its old parent first.
        if (createdView != null) {
            ViewGroup parent = (ViewGroup) createdView.getParent();
            if (parent != null) {
                parent.removeView(createdView);
            }
        }

        return createdView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callback when the fragment is destroyed. createdView is kept.
        viewCallback = null;
    }

    public interface OnCreateViewCallback {
        View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    }
}
