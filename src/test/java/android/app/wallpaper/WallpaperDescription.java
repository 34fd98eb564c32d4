package android.app.wallpaper;

/**
 * Stands in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its members: without it
 * the shadow can't be read on the SDK 35 the tests run on, and WallpaperManager can't be created.
 */
public final class WallpaperDescription {
}
