// Test-side placeholder for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names
// in its method signatures; SDK 35's android-all lacks it, so the shadow would not load.
package android.app.wallpaper;

/**
 * Left empty on purpose: the shadow only needs this name to resolve when it loads.
 */
public final class WallpaperDescription {
}
