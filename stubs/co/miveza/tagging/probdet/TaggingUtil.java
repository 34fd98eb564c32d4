// Stand-in for the photo tagging engine of the image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.tagging.probdet;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Tags a photo with the engine's model; without the engine no tag is found. */
public final class TaggingUtil {
    private TaggingUtil() {}

    /**
     * Returns the tag features found in bitmap, by name. The tagging model is not part of this
     * build, so the map is always empty and the rating goes on without tag features.
     */
    public static Map<String, Object> tagPhoto(AssetManager assets, Bitmap bitmap) {
        return new HashMap<>();
    }
}
