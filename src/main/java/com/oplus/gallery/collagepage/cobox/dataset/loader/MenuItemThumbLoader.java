package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.oplus.aiunit.vision.DeferredTaskRunnable;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.utils.FIFOMap;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.collagepage.cobox.view.MenuListItem;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;

import java.lang.ref.WeakReference;

/**
 * The loader task which load sample photo for {@link CollageSolution}.
 */
public class MenuItemThumbLoader extends CollageAsyncLoader.Task {

    /**
     * The collage solution.
     */
    public CollageSolution solution;

    /**
     * The WeakReference instance of Context.
     */
    public WeakReference<Context> contextRef;

    /**
     * The WeakReference instance of MenuListItem.
     */
    public WeakReference<MenuListItem> itemRef;

    /**
     * The WeakReference instance of FIFOMap.
     */
    public WeakReference<FIFOMap<CollageSolution, Drawable>> cacheRef;

    /**
     * The constructor method of MenuItemThumbLoader.
     *
     * @param context The context of being to decode thumb drawable.
     * @param solution The collage solution.
     * @param item The menu item.
     * @param cache The FIFOMap instance of cache.
     */
    public MenuItemThumbLoader(final Context context,
                        final CollageSolution solution,
                        final MenuListItem item,
                        final FIFOMap<CollageSolution, Drawable> cache) {
        // Context, item and cache are held weakly so a queued task does not keep them alive. The
        // solution is held strongly.
        this.solution = solution;
        this.contextRef = new WeakReference<>(context);
        this.itemRef = new WeakReference<>(item);
        this.cacheRef = new WeakReference<>(cache);
    }

    @Override
    public boolean onPrepare() {
        // The task runs only if the context and menu item are still reachable.
        return contextRef.get() != null && itemRef.get() != null;
    }

    @Override
    public void onRelease() {
        // cacheRef is kept, and the solution stays set.
        contextRef = null;
        itemRef = null;
    }

    @Override
    public void onRun() {
        // Get instance of Context.
        Context context = contextRef.get();
        // The context may have been collected between prepare and run.
        if (context == null) {
            return;
        }
        BitmapDrawable drawable = null;
        // Nothing to load without a solution.
        if (solution == null) {
            return;
        }
        FIFOMap<CollageSolution, Drawable> cache = null;
        if (cacheRef != null) {
            cache = cacheRef.get();
            // Fetch result from cache if enabled.
            if (cache != null) {
                // The cache may only hold BitmapDrawable values; the cast throws otherwise.
                drawable = (BitmapDrawable) cache.get(solution);
            }
        }
        // Decode the thumb picture of item if result is invalid.
        if (drawable == null) {
            // Get complete the path of thumb picture by root path and source path.
            final String path = TextUtils.concatPathWithRoot(solution.getThumbSrcPath());
            // Decode the thumb picture of item from the assets.
            drawable = (BitmapDrawable) DecodeUtils.decodeDrawable(context.getAssets(), path);
            // Put decode result into cache if enabled.
            if (cache != null && drawable != null) {
                // Only successful decodes are cached, so a failed one is retried on the next load.
                cache.add(solution, drawable);
            }
        }
        // Get instance of MenuListItem.
        if (itemRef.get() != null) {
            final MenuListItem item = itemRef.get();
            getCallbackHandler().post(
                new DeferredTaskRunnable(drawable, item, 11));
        }
    }
}
