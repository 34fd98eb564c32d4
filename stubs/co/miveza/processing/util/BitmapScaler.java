// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap sizing helpers. */
public final class BitmapScaler {
    private BitmapScaler() {}

    /**
     * Returns a new bitmap that fits in maxWidth x maxHeight with the aspect ratio kept (never
     * enlarged). Always a copy, so the caller may recycle it. Null or recycled input gives null.
     */
    public static Bitmap scale(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null || source.isRecycled() || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float ratio = Math.min(1f, Math.min(maxWidth / (float) w, maxHeight / (float) h));
        int nw = Math.max(1, Math.round(w * ratio));
        int nh = Math.max(1, Math.round(h * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(source, nw, nh, true);
        if (scaled == source) {
            Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
            scaled = source.copy(config, false);
        }
        return scaled;
    }

    /** Reads only the size of the image at [path]; outWidth/outHeight stay -1 when it is no image. */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }
}
